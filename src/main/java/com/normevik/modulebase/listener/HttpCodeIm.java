/*
 * Maps a numeric answer code to a string resource and shows that string as a short toast through
 * the application instance.
 */
package com.normevik.modulebase.listener;

import android.widget.Toast;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.R;
import com.normevik.modulebase.dialog.MyToast;

/**
 * Turns a server answer code into the message the user sees.
 */
public class HttpCodeIm {
    /**
     * One shared instance, created when the class loads; it holds no state.
     */
    private static final HttpCodeIm instance = new HttpCodeIm();

    public static HttpCodeIm getInstance() {
        return instance;
    }

    public void onCode(int code) {
        // Uses the Application from BaseApplication, so it works without an activity. If it is
        // called before that instance is set, MyToast receives null and shows nothing.
        MyToast.makeText(BaseApplication.getInstance(), getMessage(code), Toast.LENGTH_SHORT);
    }

    /** The message for a code; 400 is a request that did not reach the server. */
    public int getMessage(int code) {
        switch (code) {
            case 200:
                return R.string.successfully_txt;
            case 400:
                return R.string.http_error_code_400;
            case 1001:
                return R.string.http_error_code_1001;
            case 1002:
                return R.string.http_error_code_1002;
            case 1003:
                return R.string.http_error_code_1003;
            case 1004:
                return R.string.http_error_code_1004;
            case 1005:
                return R.string.http_error_code_1005;
            case 1006:
                return R.string.http_error_code_1006;
            // Any code not listed above, e.g. 500 or 1007, gets the generic http_error_code_other
            // message.
            default:
                return R.string.http_error_code_other;
        }
    }
}
