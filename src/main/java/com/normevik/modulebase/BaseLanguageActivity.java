/*
 * Activities that extend this class load their resources in the language id stored in SP.
 */
package com.normevik.modulebase;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

/**
 * Base of the screens that show the language the user picked.
 */
public class BaseLanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource the screen loads comes from
        // this wrapped context. SP must already be initialised, which BaseApplication.onCreate
        // does before any activity exists.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }
}
