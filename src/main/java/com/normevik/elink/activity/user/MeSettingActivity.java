/*
 * Runs a settings screen with one row: it shows the stored language name as the row hint and opens
 * SetLanguageActivity when tapped. The name is found by using SP's language id as an index into
 * the language_array resource.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;

public class MeSettingActivity extends AppBaseActivity implements View.OnClickListener {

    private MyTextHintImage mImageLanguage;

    @Override
    protected void initListener() {
        mImageLanguage.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_me_setting_language:
                startActivity(new Intent(mContext, SetLanguageActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(mContext.getString(R.string.setting_txt));
        }
        int lid = SP.getInstance().getLanguageId();
        String[] lArray = mContext.getResources().getStringArray(R.array.language_array);
        // The hint is set only when the id is inside the array; with four entries, ids 0 to 3 show
        // a name and larger ids leave the row without a hint.
        if (lArray.length > lid) {
            mImageLanguage.setTextHint(lArray[lid]);
        }
    }

    @Override
    protected void initView() {
        mImageLanguage = findViewById(R.id.ll_me_setting_language);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
