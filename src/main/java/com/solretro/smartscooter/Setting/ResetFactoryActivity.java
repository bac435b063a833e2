/*
 * Runs a password-confirmed factory reset. The OK button opens a PawDialog, and the entered text,
 * converted by ScooterUtils.getPawHex, is sent with SkateboardDevice.checkPaw while a loading
 * dialog shows. The device's answer arrives in onCheckPaw. Result 0 sends the reset command, then
 * after 2000 ms marks first use in SPScooter, returns RESULT_OK and closes. Any other result
 * reports a wrong password and reopens the dialog. finish clears the check listener.
 */
package com.solretro.smartscooter.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretro.smartscooter.Dialong.PawDialog;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.ScreenUtil;

public class ResetFactoryActivity extends BaseLanguageActivity implements SkateboardDevice.onNotifyCheckPaw {
    private ImageView iv_back;
    private PawDialog pawDialog;
    private LoadingIosDialogFragment mDialogFragment;
    private TextView tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_reset_factory);
        tv_ok = findViewById(R.id.tv_ok);
        iv_back = findViewById(R.id.iv_back);
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
        // Registered in onCreate so the answer to checkPaw reaches onCheckPaw; finish sets it back
        // to null.
        SkateboardDevice.getInstance().setmOnNotifyCheckPaw(this);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPawDialog();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The dialog is created once and reused. Its listener and red warning tip are set only on
     * creation, and clearInput empties the previous entry before each show, including the retry
     * after a wrong password.
     */
    private void showPawDialog() {
        if (pawDialog == null) {
            pawDialog = new PawDialog();
            pawDialog.setOnDialogListener(new PawDialog.OnDialogListener() {
                @Override
                public void onOk(String s) {
                    showLoading();
                    if (SkateboardDevice.getInstance() != null) {
                        SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex(s));
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            pawDialog.setTipContent(getString(R.string.electric_scooter_reset_verify_pwd), this.getResources().getColor(R.color.publicWarningRed));
        }
        pawDialog.clearInput();
        // show can throw, for example after the activity state is saved. The exception is caught,
        // so the screen stays up without the dialog.
        try {
            pawDialog.show(getSupportFragmentManager(), "ResetFactoryActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        SkateboardDevice.getInstance().setmOnNotifyCheckPaw(null);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The loading fragment is created lazily and reused between attempts. Failures while showing
     * it are caught and printed.
     */
    public void showLoading() {
        try {
            if (mDialogFragment == null) {
                mDialogFragment = new LoadingIosDialogFragment();
            }
            mDialogFragment.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismissLoading() {
        try {
            // Dismisses only when the fragment reports it is showing; exceptions are caught as in
            // showLoading.
            if (mDialogFragment != null && mDialogFragment.isShow()) {
                mDialogFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckPaw(int result) {
        // A result of 0 means the password was accepted.
        if (result == 0){
            if (SkateboardDevice.getInstance() != null)
                SkateboardDevice.getInstance().setResetCmd();

            if (iv_back != null){
                // The 2000 ms delay is posted through iv_back, so it runs on the main thread while
                // the loading dialog stays up. Afterwards first-use status is set to true, and
                // RESULT_OK tells the caller the reset command was sent.
                iv_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        SPScooter.getInstance().saveFirstUseStatus(true);
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 2000);
            }
        }else {
            // A wrong password closes the loading dialog, shows a toast and reopens the password
            // dialog for another attempt.
            dismissLoading();
            MyToast.makeText(this, getString(R.string.electric_scooter_wrong_pwd),Toast.LENGTH_SHORT);
            showPawDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
