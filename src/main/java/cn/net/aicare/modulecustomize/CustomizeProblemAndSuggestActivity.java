/*
 * A feedback screen. onCreate wires the back and submit views to onClick. Submit posts the trimmed
 * text with the signed-in session from SP. The screen closes only when the server answers 200.
 * Every other outcome goes to the shared HttpCodeIm handler, and the screen stays open with the
 * text intact so the user can retry.
 */
package cn.net.aicare.modulecustomize;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpUtils;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.R;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

/** Sends the user's problem or suggestion to the server. */
public class CustomizeProblemAndSuggestActivity extends BaseLanguageActivity implements View.OnClickListener {
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etContent = findViewById(R.id.et_feedback_content);
        findViewById(R.id.iv_feedback_back).setOnClickListener(this);
        findViewById(R.id.tv_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_feedback_back) {
            finish();
        } else if (v.getId() == R.id.tv_feedback_submit) {
            submit();
        }
    }

    private void submit() {
        // Trimmed first, so text made only of spaces counts as empty and never reaches the server.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MyToast.makeText(this, R.string.feedback_empty_tips, Toast.LENGTH_SHORT);
            return;
        }
        // The session (appUserId, token) is read from SP when the user submits.
        HttpUtils.post("/feedback", BaseHttpBean.class, new HttpUtils.OnResult<BaseHttpBean>() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                // Only code 200 closes the screen. Any other code is handed to HttpCodeIm to
                // report.
                if (bean.getCode() == 200) {
                    MyToast.makeText(CustomizeProblemAndSuggestActivity.this, R.string.feedback_sent_tips, Toast.LENGTH_SHORT);
                    finish();
                } else {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }
            }

            @Override
            public void onFailed() {
                // A transport failure is reported as code 400 through the same handler as server
                // errors.
                HttpCodeIm.getInstance().onCode(400);
            }
        }, "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(), "content", content);
    }
}
