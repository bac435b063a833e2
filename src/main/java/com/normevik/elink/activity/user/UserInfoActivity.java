/*
 * Edits the main user's nickname and avatar. initData loads the main user from the local database;
 * if none exists, mUser stays null and every click is ignored. A nickname chosen in the dialog
 * only changes the in-memory mUser. A picked or photographed image is uploaded to OSS, its new
 * object path is stored on mUser, and a handler message refreshes the avatar and sends the whole
 * user to the server without closing the screen. The OK button sends the same record with a
 * loading dialog. On a 200 code it saves the user locally and finishes.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * 修改个人信息
 */
public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Shown when the user has no photo; roundBgTextView takes its place once an avatar exists.
     */
    private ImageView mImgAvatar;
    private MyTextHintImage mLayoutCompatName;
    private TextView mTvNext;
    private RoundBgTextView roundBgTextView;

    private long appUserId;
    private String token;
    /**
     * Holds the nickname shown as the hint; it can run ahead of the server until an update
     * succeeds.
     */
    private String nickname = "";

    private LoadingIosDialogFragment mDialogFragment;
    private SubUserHttpUtils mSubUserHttpUtils;
    private OpenPhotoDialog mOpenPhotoDialog;
    private OssUploadFilesUtils mOssUploadHttpUtils;
    /**
     * Filled from the launching intent in onNewIntent and reset there to -1 when the extra is
     * absent.
     */
    private long mSubUserId = 0;
    /**
     * Null until initData finds a main user; onClick and the upload path depend on it being set.
     */
    private User mUser = null;

    public UserInfoActivity() {
        mStatusBarColor = R.color.public_white;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_login;
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText("");
        // Id and token are read once per initData, so updateUser uses the values current when the
        // screen was last (re)loaded.
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();

        mUser = DBHelper.getInstance().findUserMain();
        if (null == mUser) {
            return;
        }
        mTvNext.setText(getString(R.string.ok_bt));

        nickname = mUser.getNickname();
        if (mUser.getPhoto() != null) {
            AvatarUtils.showAvatarNoFlash(mContext, mImgAvatar, 150, mUser.getPhoto());
        }
        // The loaded user is written back to the database unchanged.
        DBHelper.getInstance().updateUser(mUser);
        mLayoutCompatName.setTextHint(nickname);
    }


    @Override
    protected void initView() {
        mImgAvatar = findViewById(R.id.img_first_login_avatar);
        mLayoutCompatName = findViewById(R.id.tv_nick_name);
        mTvNext = findViewById(R.id.tv_first_login_next);
        roundBgTextView = findViewById(R.id.roundBgTextView);

    }

    /**
     * Message id posted after a successful avatar upload so the avatar views are updated in
     * uiHandlerMessage.
     */
    private final int HTTP_DATA = 11;

    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what==HTTP_DATA){
            // A photo path switches to the round avatar view, drawn from the photo, sex and age.
            if (mUser.getPhoto() != null) {
                mImgAvatar.setVisibility(View.INVISIBLE);
                roundBgTextView.setVisibility(View.VISIBLE);
                try {
                    // If building the avatar with the real sex and computed age throws, the
                    // fallback draws it with sex defaulting to 1 when null and age fixed at 20.
                    AvatarUtils.showAvatarNoFlash(UserInfoActivity.this, roundBgTextView, 160, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
                } catch (Exception e) {
                    AvatarUtils.showAvatarNoFlash(UserInfoActivity.this, roundBgTextView, 160, mUser.getPhoto(), mUser.getSex() == null ? 1 : mUser.getSex(), 20);
                }
            } else {
                mImgAvatar.setVisibility(View.VISIBLE);
                roundBgTextView.setVisibility(View.INVISIBLE);
            }
            // Passing false sends the whole mUser, including any nickname changed but not yet
            // confirmed, without a loading dialog and without closing the screen.
            updateUser(mUser, false);
        }



    }

    @Override
    protected void initListener() {
        mImgAvatar.setOnClickListener(this);
        mLayoutCompatName.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        roundBgTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a stored main user there is nothing to edit.
        if (mUser == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_first_login_avatar:
            case R.id.roundBgTextView:
                showOpenPhotoDialog();
                break;

            case R.id.tv_nick_name:
                showMoveName(nickname);
                break;
            case R.id.tv_first_login_next:
                updateUser(mUser, true);
                break;
        }
    }

    @Override
    protected void myFinish() {
        finish();
    }

    private void showOpenPhotoDialog() {
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(UserInfoActivity.this, new OpenPhotoDialog.DialogListener() {
                @Override
                public void onCancelListener(View v) {
                    mOpenPhotoDialog.dismiss();
                }

                @Override
                public void onOpenPhotoListener(View v) {
                    mOpenPhotoDialog.dismiss();
                    // Both the gallery and camera paths crop the image and pass the resulting file
                    // path to uploadOss.
                    PictureSelectUtil.with(UserInfoActivity.this)
                            .gallery()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri uri) {
                                    String newPath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                                    uploadOss(newPath);
                                }
                            })
                            .select();
                }

                @Override
                public void onOpenCameraListener(View v) {
                    mOpenPhotoDialog.dismiss();
                    PictureSelectUtil.with(UserInfoActivity.this)
                            .camera()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri uri) {
                                    String newPath = PictureSelectUtil.getFileFromMediaUri(mContext, uri);
                                    uploadOss(newPath);
                                }
                            })
                            .select();
                }
            });
        }
        mOpenPhotoDialog.show();
    }

    private void uploadOss(String path) {
        if (mOssUploadHttpUtils == null) {
            mOssUploadHttpUtils = new OssUploadFilesUtils();
        }
        // The destination object path is generated before the source path is checked, and it
        // becomes the user's photo value only after the upload succeeds.
        String mPhoto = mOssUploadHttpUtils.newImagePath();
        // An empty source path (for example when the URI cannot be resolved to a file) ends the
        // flow without uploading.
        if (TextUtils.isEmpty(path)) {
            dismissLoading();
            return;
        }
        mOssUploadHttpUtils.upAvatarOss(mContext, mPhoto, path, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                dismissLoading();
                // The new path is stored on mUser first so that the HTTP_DATA handling draws and
                // sends the uploaded avatar.
                mUser.setPhoto(mPhoto);
                mHandler.sendEmptyMessage(HTTP_DATA);
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                MyToast.makeText(mContext, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                dismissLoading();
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {

            }
        });
    }

    /**
     * 跟新用户信息
     */
    private void updateUser(User userDataBean, boolean isOk) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        // Without a stored id or token nothing is sent and no loading dialog is shown.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        if (isOk) {
            showLoading();
        }
        // Every editable field of the record is sent, so the server copy is replaced with the
        // in-memory user, not just the changed field.
        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, userDataBean.getSubUserId(), userDataBean.getNickname(),
                userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(), userDataBean.getHeight(),
                userDataBean.getWeight(), userDataBean.getHeightUnit(), userDataBean.getWeightUnit(),
                new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                        // Called on every response; dismissLoading is null-guarded, so this is
                        // harmless when isOk was false and no dialog was shown.
                        dismissLoading();
                        int code = updateSubUserBean.getCode();
                        if (code == 200) {
                            L.i(TAG, "修改成功:" + isOk);
                            if (isOk) {
                                nickname = userDataBean.getNickname();
                                mLayoutCompatName.setTextHint(nickname);
                            }

                            // The local database copy is updated only after the server returns
                            // 200, so a failed request leaves the stored user unchanged.
                            DBHelper.getInstance().updateUser(userDataBean);
                            if (isOk) {
                                finish();
                            }
                        } else {
                            // Non-200 codes go to HttpCodeIm, and a transport failure below is
                            // reported as 400.
                            httpDataProcess(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dismissLoading();
                        httpDataProcess(400);
                    }
                });
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    private void showMoveName(String name) {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.nickname), null)
                .setContent(name, "", InputType.TYPE_CLASS_TEXT)
                .setOk(getString(R.string.ok_bt), 0)
                .setCancel(getString(R.string.cancel_bt), 0)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String content) {
                        // The confirmed name changes only mUser and the hint; it reaches the
                        // server with the next avatar upload or the OK button, and is lost if the
                        // screen closes first.
                        nickname = content;
                        mUser.setNickname(nickname);
                        mLayoutCompatName.setTextHint(nickname);
                    }
                }).show(getSupportFragmentManager());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing "subUserId" extra yields -1; initData then reloads the main user from the
            // database and refreshes the views.
            mSubUserId = intent.getLongExtra("subUserId", -1);
        }
        initData();
    }
}
