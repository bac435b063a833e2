/*
 * Hosts the login and registration fragments in R.id.frame_layout and switches between them with
 * one toggle label; the class is reachable through the ARouter path on it. isRegister records
 * which fragment is showing, and the label always names the other one.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

@Route(path = "/app/SelectLoginRegisteredActivity")
public class LoginActivity extends AppBaseActivity {

    private RegisteredFragment registeredFragment;
    private LoginFragment loginFragment;
    private TextView tv_register_login;
    private boolean isRegister;

    public LoginActivity() {
        mStatusBarColor = R.color.public_bg;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {
        tv_register_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching removes the current fragment instead of hiding it, so it is added
                // again to the container next time. The registration fragment object is created
                // once and then reused.
                if (!isRegister) {
                    isRegister = true;
                    tv_register_login.setText(getResources().getString(R.string.log_in));
                    hideFragment(loginFragment);
                    if (registeredFragment == null) {
                        registeredFragment = new RegisteredFragment();
                    }
                    addFragment(registeredFragment);
                } else {
                    isRegister = false;
                    tv_register_login.setText(getResources().getString(R.string.register));
                    hideFragment(registeredFragment);
                    addFragment(loginFragment);
                }
            }
        });
    }
    @Override
    protected void initWindows() {
        super.initWindows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go only to the login fragment; the registration fragment does not
        // receive them here.
        if(loginFragment!=null){
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {
        // inject runs before the first fragment is added. The login fragment is shown first, which
        // matches isRegister starting as false.
        ARouter.getInstance().inject(this);
        if(loginFragment==null){
            loginFragment = new LoginFragment();
        }
        addFragment(loginFragment);
    }

    private void addFragment(Fragment fragment) {
        if (fragment.isAdded()) {
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // but the change may then be lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss();
        }
    }

    private void hideFragment(Fragment fragment) {
        // This removes the fragment instead of hiding it, so isAdded becomes false and the next
        // addFragment call takes the add branch.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        tv_register_login = findViewById(R.id.tv_register_login);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_login_registered;
    }
}
