/*
 * Wires the taps on a profile screen and fills it with the signed-in user's data. A host creates
 * it with a context and a callback. It then calls initView on the inflated layout to look up and
 * register the views, and only after that calls setUserData, which writes into those views. A tap
 * on the device row goes back to the host through OnClickListener; the other registered rows start
 * activities that are looked up by class name at run time.
 */
package com.normevik.modulebase.publicView;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

public class MeInfoPublicUtil implements View.OnClickListener {
    /**
     * 上下文
     */
    private Context mContext;
    private TextView tv_my_deviceId;
    private TextView tv_feedback;
    private TextView tv_safety;
    private TextView tv_about_us;
    private TextView tv_user_name;
    private RoundBgTextView img_me_avatar;
    private TextView tv_language;
    private TextView tv_language_value;
    private String[] languages;
    /**
     * Receives device-row taps; onClick calls it directly, so it must be non-null whenever that
     * row can be tapped.
     */
    private OnClickListener mOnClickListener;

    public MeInfoPublicUtil(Context context, OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    /**
     * Must run before setUserData, which dereferences the views found here. Only the six views
     * registered below send their ids to onClick; the avatar and the language value view are
     * looked up but get no listener.
     */
    public void initView(View v) {
        tv_my_deviceId = v.findViewById(R.id.tv_my_device);
        tv_feedback = v.findViewById(R.id.tv_feedback);
        tv_safety = v.findViewById(R.id.tv_safety);
        tv_about_us = v.findViewById(R.id.tv_about_us);
        tv_user_name = v.findViewById(R.id.tv_user_name);
        tv_language = v.findViewById(R.id.tv_language);
        img_me_avatar = v.findViewById(R.id.img_me_avatar);
        tv_language_value = v.findViewById(R.id.tv_language_value);

        tv_my_deviceId.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_safety.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        tv_language.setOnClickListener(this);
    }

    /**
     * A null user leaves the views as they are. The name view gets the nickname together with a
     * second string made of the user_id label, a full-width colon and the app user id.
     */
    public void setUserData(User user){
        if(user == null){
            return;
        }
        tv_user_name.setText(TextUtils.setTitleText(mContext, user.getNickname(),
                mContext.getResources().getColor(R.color.blackTextColor), 14, mContext.getResources().getString(R.string.user_id) + "：" + user.getAppUserId(), false,true));
        AvatarUtils.showAvatarNoFlash(mContext, img_me_avatar, 90, user.getPhoto());
        languages = mContext.getResources().getStringArray(R.array.language_array);
        // The stored language id is used directly as an index into language_array, so it must lie
        // between 0 and the array length minus one.
        tv_language_value.setText(languages[SP.getInstance().getLanguageId()]);
    }

    @Override
    public void onClick(View v) {
        // The target activities are resolved by name at run time, so no compile-time reference to
        // them is needed; if a class is absent, the exception is only printed and the tap does
        // nothing.
        int i = v.getId();
        try {
            if (i == R.id.tv_my_device) {//我的设备
                mOnClickListener.onDeviceClick();
            } else if (i == R.id.tv_feedback) {//问题反馈
                mContext.startActivity(new Intent(mContext, Class.forName("cn.net.aicare.modulecustomize.CustomizeProblemAndSuggestActivity")));
            } else if (i == R.id.tv_safety) {//数据安全
                mContext.startActivity(new Intent(mContext, Class.forName("com.normevik.elink.activity.user.MeDataActivity")));
            } else if (i == R.id.tv_about_us) {//关于我们
                mContext.startActivity(new Intent(mContext, Class.forName("com.normevik.elink.AboutActivity")));
            } else if (i == R.id.tv_user_name) {
                mContext.startActivity(new Intent(mContext, Class.forName("com.normevik.elink.activity.user.UserInfoActivity")));
            } else if (i == R.id.tv_language) {
                mContext.startActivity(new Intent(mContext,Class.forName("com.normevik.elink.activity.user.SetLanguageActivity")));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Implemented by the host to handle the device row, the one tap this helper does not turn into
     * an activity launch.
     */
    public interface OnClickListener {
        void onDeviceClick();
    }

}
