/*
 * Completes a sub-user's profile after first login: it loads the user selected by the "subUserId"
 * extra, or a new User when none is stored, lets the person pick an avatar and a nickname, and
 * sends the result to the server. Picking a picture runs gallery or camera selection with
 * cropping, uploads the file to OSS, stores the new object path on mUser and posts HTTP_DATA,
 * whose handler refreshes the avatar and sends a background update. The confirm button stays
 * disabled until a nickname is set. Pressing it sends the same update with a loading dialog, and
 * only a 200 reply saves mUser locally and opens MainActivity.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.main.MainActivity;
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
import com.normevik.modulebase.utils.PictureSelectUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * Handler messages, dialog callbacks and HTTP callbacks all change the one mUser instance, so the
 * record sent on confirm carries every earlier photo and nickname change.
 */
public class FirstAddUserActivity extends AppBaseActivity implements View.OnClickListener {


    private ImageView mImgAvatar;
    private TextView mTvNext;
    private MyTextHintImage mLayoutCompatName;
    private User mUser;
    /**
     * appUserId and token are read from SP in initData; updateUser sends nothing while appUserId
     * is 0 or token is null or empty.
     */
    private long appUserId;
    private String token;
    /**
     * The what value posted after a successful avatar upload; uiHandlerMessage reacts only to this
     * code.
     */
    private final int HTTP_DATA = 11;
    private LoadingIosDialogFragment mDialogFragment;
    private OpenPhotoDialog mOpenPhotoDialog;
    private OssUploadFilesUtils mOssUploadHttpUtils;
    private SubUserHttpUtils mSubUserHttpUtils;
    /**
     * Copy of mUser's nickname, used to prefill the nickname dialog and to drive showBtn; initData
     * sets it straight from the stored user, so it can be null.
     */
    private String nickname = "";
    private Toolbar tb_public_title;

    private RoundBgTextView roundBgTextView;
    /**
     * Starts at 0, but initData and onNewIntent overwrite it with the intent extra, which falls
     * back to -1 when the extra is absent.
     */
    private long mSubUserId = 0;

    public FirstAddUserActivity() {
        // Assigned in the constructor so the colour is already set before any lifecycle callback
        // can read it.
        mStatusBarColor = R.color.public_white;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case HTTP_DATA:
                // A photo path exists only after a successful upload or when the stored user
                // already had one; in that case the text-style avatar view replaces the plain
                // image view.
                if (mUser.getPhoto() != null) {
                    mImgAvatar.setVisibility(View.INVISIBLE);
                    roundBgTextView.setVisibility(View.VISIBLE);
                    try {
                        // The age is computed from the stored birthday. If anything in this call
                        // throws, the fallback below uses sex 1 when sex is null and a fixed age
                        // of 20, at the same size of 160.
                        AvatarUtils.showAvatarNoFlash(this, roundBgTextView, 160, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
                    }catch (Exception e){
                        AvatarUtils.showAvatarNoFlash(this, roundBgTextView, 160, mUser.getPhoto(), mUser.getSex()==null?1:mUser.getSex(), 20);
                    }

                }else {
                    mImgAvatar.setVisibility(View.VISIBLE);
                    roundBgTextView.setVisibility(View.INVISIBLE);
                }

                // Sends the new photo to the server at once with isFinish false, so no loading
                // dialog appears and the screen stays open. A rejection is only reported through
                // HttpCodeIm.
                updateUser(mUser, false);
                break;
        }
    }


    @Override
    protected void initListener() {
        mImgAvatar.setOnClickListener(this::onClick);
        mLayoutCompatName.setOnClickListener(this::onClick);
        mTvNext.setOnClickListener(this::onClick);
        roundBgTextView.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_first_login_avatar:
            case R.id.roundBgTextView:
                showOpenPhotoDialog();
                break;
            case R.id.tv_nick_name:
                showMoveName(nickname);
                break;
            case R.id.tv_first_login_next:
                // The tag is the Boolean written by showBtn, so showBtn must have run before this
                // click. It mirrors the enabled state and blocks next() while the nickname is
                // empty.
                if ((boolean) mTvNext.getTag()) {
                    next();
                }
                break;
            default:
                break;
        }
    }

    private void next() {
        updateUser(mUser, true);
    }

    //修改头像
    private void showOpenPhotoDialog() {
        // The dialog is built once and reused. Each of its callbacks closes it before any picture
        // selection starts.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(this, new OpenPhotoDialog.DialogListener() {
                @Override
                public void onCancelListener(View v) {
                    mOpenPhotoDialog.dismiss();
                }

                @Override
                public void onOpenPhotoListener(View v) {
                    mOpenPhotoDialog.dismiss();
                    PictureSelectUtil.with(FirstAddUserActivity.this)
                            .gallery()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri mPhotoUri) {
                                    // Turns the cropped content Uri into a file path; uploadOss
                                    // returns without uploading when that path is empty.
                                    String photoPath = PictureSelectUtil.getFileFromMediaUri(FirstAddUserActivity.this.mContext, mPhotoUri);
                                    uploadOss(photoPath);
                                }
                            })
                            .select();
                }

                @Override
                public void onOpenCameraListener(View v) {
                    mOpenPhotoDialog.dismiss();
                    PictureSelectUtil.with(FirstAddUserActivity.this)
                            .camera()
                            .crop()
                            .setCallback(new PictureSelectUtil.OnCallback() {
                                @Override
                                public void onCallback(Uri uri) {
                                    String photoPath = PictureSelectUtil.getFileFromMediaUri(FirstAddUserActivity.this.mContext, uri);
                                    uploadOss(photoPath);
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
        // The object path is generated before the empty-path check, so every call asks for a new
        // name even when nothing is uploaded. Only onSuccess copies that name into mUser.
        final String mPhoto = mOssUploadHttpUtils.newImagePath();
        if (TextUtils.isEmpty(path)) {
            dismissLoading();
            return;
        }
        mOssUploadHttpUtils.upAvatarOss(mContext, mPhoto, path, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                dismissLoading();
                // The photo is set on mUser only after OSS confirms the upload. The view changes
                // are then posted to the handler instead of being made inside this callback.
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
     * Sends mUser's nickname, photo, sex and birthday for its subUserId. When isFinish is true
     * this is the final confirm: it shows loading and, on code 200, saves the user and leaves the
     * screen. When it is false it is a background sync after an avatar upload.
     */
    private void updateUser(User user, boolean isFinish) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        // Without an app user id or a token the method returns silently. Neither the server nor
        // the local database is updated, and the screen stays open.
        if (appUserId == 0) {
            return;
        }
        if (token == null || token.equals("")) {
            return;
        }
        if (isFinish) {
            showLoading();
        }
        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, user.getSubUserId(), user.getNickname(), user.getPhoto(), user.getSex(), user.getBirthday()
                , null, null, null, null, new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean bean) {
                        // This runs in both modes; dismissLoading only checks that the dialog
                        // object exists, so it also runs after a background sync that never showed
                        // it.
                        dismissLoading();
                        int code = bean.getCode();
                        if (code == 200) {
                            if (isFinish) {
                                // The local record is written only after the server accepts the
                                // change, so a rejected confirm leaves the database as it was.
                                DBHelper.getInstance().updateUser(mUser);
                                startActivity(new Intent(mContext, MainActivity.class)
                                );
                                finish();
                            }
                        } else {
                            httpDataProcess(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dismissLoading();
                        // Transport failures are passed on as code 400, so they reach the same
                        // handler as server-side error codes.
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


    private void showMoveName(String nickName) {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.nickname), null)
                .setContent(nickName, "", 1)
                .setOk(getString(R.string.ok_bt), 0)
                .setCancel(getString(R.string.cancel_bt), 0)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String content) {

                        // The dialog's text is kept as it is, so an empty string disables the
                        // confirm button again through showBtn.
                        nickname = content;
                        mUser.setNickname(nickname);

                        mLayoutCompatName.setTextHint(nickname);

                        showBtn(nickname, mTvNext);
                    }
                })
                .show(getSupportFragmentManager());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, and initData reads subUserId from it
        // again.
        setIntent(intent);
        if(intent!=null){
            mSubUserId = intent.getLongExtra("subUserId", -1);
        }
        initData();
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.user_info_complete);

        Intent intent = getIntent();
        if (intent != null) {
            mSubUserId = intent.getLongExtra("subUserId", -1);
        }

        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();

        // When findUserId returns null, a new User takes its place, so the screen always has a
        // non-null mUser to edit.
        User dbUser = DBHelper.getInstance().findUserId(mSubUserId);
        if (dbUser != null) {
            mUser = dbUser;
        } else {
            mUser = new User();
        }
        // If the views are not bound yet, the user is still loaded but the screen is not filled
        // and nothing is written back.
        if (mTvNext == null) {
            return;

        }
        mTvNext.setVisibility(View.VISIBLE);
        mTvNext.setText(R.string.ok_bt);
        nickname = mUser.getNickname();
        if (mUser.getPhoto() != null) {

            AvatarUtils.showAvatarNoFlash(mContext, mImgAvatar, 100, mUser.getPhoto());
        }
        // The loaded or newly created user is written back to the database each time the screen is
        // filled, before any edit is made.
        DBHelper.getInstance().updateUser(mUser);

        mLayoutCompatName.setTextHint(nickname);

        showBtn(nickname, mTvNext);
    }

    //按钮状态
    private void showBtn(String name, View view) {
        // Example: null or "" gives a gray, disabled button with tag false; "Ann" gives the
        // main-colour, enabled button with tag true.
        if (name == null || name.equals("")) {
            view.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
            view.setTag(false);
            view.setEnabled(false);
        } else {
            view.setBackgroundResource(R.drawable.bg_btn_rectangle_main);
            view.setTag(true);
            view.setEnabled(true);
        }
    }


    @Override
    protected void initView() {
        // The up arrow is turned off, so the toolbar offers no back navigation from this screen.
        if (mToolbar != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
        mImgAvatar = findViewById(R.id.img_first_login_avatar);
        mLayoutCompatName = findViewById(R.id.tv_nick_name);
        mTvNext = findViewById(R.id.tv_first_login_next);

        roundBgTextView=findViewById(R.id.roundBgTextView);

        tb_public_title=findViewById(R.id.tb_public_title);
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());

        ScreenUtil.setMarginTop(tb_public_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_login;
    }

    @Override
    protected void myFinish() {
    }

}
