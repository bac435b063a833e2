/*
 * Lists language_array with the saved language id checked. A tap saves the tapped position as the
 * new id and restarts the app through MainActivity, so every screen is rebuilt in that language.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.modulebase.utils.SP;

/** Picks the app's language from language_array; the app then starts again in it. */
public class SetLanguageActivity extends AppBaseActivity {
    private ListView mLvLanguage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_language;
    }

    @Override
    protected void initView() {
        mLvLanguage = findViewById(R.id.lv_language);
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.language_txt);
        mLvLanguage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_array)));
        // The language id doubles as the list position, so the array's order must match the ids SP
        // stores.
        mLvLanguage.setItemChecked(SP.getInstance().getLanguageId(), true);
    }

    @Override
    protected void initListener() {
        mLvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SP.getInstance().saveLanguageId(position);
                // Clearing the task drops every screen built in the old language. MainActivity
                // then routes on as at start-up.
                startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
