/*
 * Lets the user pick an avatar from the gallery or take one with the camera, crops it, copies the
 * crop to a cache file, uploads that file to OSS and reports the remote image name to a
 * ChangeListener. The flow moves through host callbacks. ShowDialog starts it. The host must
 * forward its onActivityResult results, and its EasyPermissions grant and denial callbacks, to the
 * matching public methods here, and each result starts the next step. Camera capture and crop
 * share the one output Uri built in the constructor, and the copy always lands in the same
 * photo.jpg path, so every pass reuses and overwrites that file.
 */
package com.normevik.modulebase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.R;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.OpenPhotoDialog;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class ChageAvatarUtils {
    private LoadingIosDialogFragment mDialogFragment;
    private AppCompatActivity context;
    private ChangeListener changeListener;
    private OssUploadFilesUtils ossUploadHttpUtils;
    private OpenPhotoDialog mOpenPhotoDialog;
    /**
     * Target handed to the camera as EXTRA_OUTPUT and, on API 30 and above, to the crop step; it
     * is also the source read when the crop result is copied to mImagePath.
     */
    private Uri photoOutputUri;
    /**
     * Fixed path photo.jpg in the app's external cache dir. Below API 30 the crop writes here
     * directly, and CopyImageToCatch copies into it before every upload.
     */
    private String mImagePath;
    /**
     * Set only by the Fragment constructor. When set, every activity launch goes through the
     * fragment, so results arrive at the fragment's onActivityResult and must be forwarded from
     * there.
     */
    private Fragment fragment;

    /**
     * Remote object name drawn from newImagePath for the current upload and read by the success
     * callback.
     */
    private String mPhoto = "";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they are distinct
     * from the permission codes 2000 and 2001 used below.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;

    public ChageAvatarUtils(AppCompatActivity context, ChangeListener changeListener) {
        this.context = context;
        this.changeListener = changeListener;
        mImagePath = context.getExternalCacheDir() + "/photo.jpg";
        File file = new File(mImagePath);
        try {
            // On API 30 and above the Uri comes from inserting a MediaStore image row that names
            // the cache file path, display name and JPEG type; below that, FileProvider7 builds a
            // Uri for the file itself.
            if (Build.VERSION.SDK_INT >= 30) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                photoOutputUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                photoOutputUri = FileProvider7.getUriForFile(context, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If a branch throws before a Uri is set, this falls back to the androidx FileProvider
            // with authority package name plus .fileProvider, which must match a provider declared
            // in the manifest.
            if (null == photoOutputUri) {
                photoOutputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            }
        }
    }

    public ChageAvatarUtils(Fragment fragment, ChangeListener changeListener) {
        this.fragment = fragment;
        // The fragment must already be attached to an AppCompatActivity here, since its activity
        // is cast and its cache dir read at once.
        this.context = (AppCompatActivity) fragment.getActivity();
        this.changeListener = changeListener;
        mImagePath = this.context.getExternalCacheDir() + "/photo.jpg";
        File file = new File(mImagePath);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                photoOutputUri = this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                photoOutputUri = FileProvider7.getUriForFile(this.context, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null == photoOutputUri) {
                photoOutputUri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".fileProvider", file);
            }
        }

    }

    /**
     * 打开底部对话框，返回系统相册或相机进行修改
     */
    public void ShowDialog() {
        // The dialog is built once and reused. The camera option goes through the permission
        // check, while the gallery option starts at once.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(context, new OpenPhotoDialog.DialogListener() {

                @Override
                public void onCancelListener(View view) {
                    mOpenPhotoDialog.dismiss();
                }

                @Override
                public void onOpenPhotoListener(View view) {
                    openPhoto();
                    mOpenPhotoDialog.dismiss();
                }

                @Override
                public void onOpenCameraListener(View view) {
                    initPermissionsCamera();
                    mOpenPhotoDialog.dismiss();
                }
            });
        }
        mOpenPhotoDialog.show();

        // Each opening removes any photo.jpg left by an earlier pass, so the new pass starts
        // without the old image on disk.
        File file = new File(mImagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_OUTPUT makes the camera write the full picture to photoOutputUri, which is why
        // CAMERA_RETURN crops from that Uri rather than from the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        if (fragment != null) {
            fragment.startActivityForResult(intent, CAMERA_RETURN);
        } else {
            context.startActivityForResult(intent, CAMERA_RETURN);
        }
    }

    private void openPhoto() {
        Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (fragment != null) {
            fragment.startActivityForResult(mIntent, PHOTO_RETURN);
        } else {
            context.startActivityForResult(mIntent, PHOTO_RETURN);
        }

    }

    /**
     * Builds the crop Intent with PhotoUtils for the source Uri. Output goes to photoOutputUri on
     * API 30 and above and to mImagePath below that; databit is passed through unchanged. The
     * result returns as CROP_RETURN.
     */
    private void startPhotoZoom(Uri uri, final int databit) {

        Intent intent;

        if (Build.VERSION.SDK_INT >= 30) {
            intent = PhotoUtils.startPhotoZoom(uri, photoOutputUri, databit);
        } else {
            intent = PhotoUtils.startPhotoZoom(uri, mImagePath, databit);
        }

        if (fragment != null) {
            fragment.startActivityForResult(intent, CROP_RETURN);
        } else {
            context.startActivityForResult(intent, CROP_RETURN);
        }

    }

    /**
     * 界面回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 2, 3 and 4 are handled and anything else is ignored, so a host can
        // forward every result here. A cancelled capture, pick or crop ends the flow.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_RETURN:
                // The photo already sits at photoOutputUri, so that Uri is the crop source and, on
                // API 30 and above, also its target.
                startPhotoZoom(photoOutputUri, 160);
                break;
            case PHOTO_RETURN:
                // The picked image's Uri comes in data; with no data the flow stops here.
                if (data != null) {
                    startPhotoZoom(data.getData(), 160);
                }
                break;
            case CROP_RETURN:

                // The loading dialog goes up first so it covers both the copy and the upload.
                // CopyImageToCatch copies the cropped image from photoOutputUri to mImagePath and
                // returns the path to upload.
                showLoading();
                String cacheUrl = PhotoUtils.CopyImageToCatch(context, photoOutputUri, mImagePath);
                updataAiLiyun(cacheUrl);

                break;
        }

    }

    /**
     * The uploader is created once and reused. A fresh remote name is stored in mPhoto before the
     * path check; an empty path only hides the loading dialog and ends the flow with no listener
     * call.
     */
    private void updataAiLiyun(String filePath) {
        if (ossUploadHttpUtils == null)
            ossUploadHttpUtils = new OssUploadFilesUtils();
        mPhoto = ossUploadHttpUtils.newImagePath();
        if (TextUtils.isEmpty(filePath)) {
            dismissLoading();
            return;
        }
        ossUploadHttpUtils.upAvatarOss(context, mPhoto, filePath, new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest mPutObjectRequest) {
                // The listener receives mPhoto, the generated remote name, not the local file
                // path.
                changeListener.onSuccess(mPhoto);
                dismissLoading();
            }

            @Override
            public void onFailed(PutObjectRequest requestData) {
                // On failure the user sees the upload_failed_tips toast and the loading dialog
                // closes; changeListener is not called on this path.
                MyToast.makeText(context, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                dismissLoading();
            }

            // Progress is ignored; the loading dialog stays up until success or failure.
            @Override
            public void onUploading(long currentSize, long totalSize) {

            }
        });
    }


    /**
     * Receiver of the upload outcome; onSuccess is called from the OSS success callback with the
     * generated remote name.
     */
    public interface ChangeListener {

        /**
         * 成功
         */
        void onSuccess(String url);

        /**
         * 失败
         */
        void onFailed();
    }


    /**
     * 权限申请
     */
    private void initPermissionsCamera() {
        // The literal 2000 equals PERMISSIONCAMERA, so the host must pass the grant or denial for
        // it to onPermissionsOk or onPermissionDenied to continue. If the permission is already
        // held, the camera opens at once.
        if (!EasyPermissions.hasPermissions(context, CAMERA)) {
            EasyPermissions.requestPermissions(context, context.getString(R.string.open_camera_permission), 2000, CAMERA);
        } else {
            openCamera();

            if (mOpenPhotoDialog != null) {
                mOpenPhotoDialog.dismiss();
            }
        }
    }


    private final int PERMISSIONCAMERA = 2000;
    private final int PERMISSIONSTORAGE = 2001;
    private String[] CAMERA = new String[]{Manifest.permission.CAMERA};

    /**
     * These permissions are requested together under PERMISSIONSTORAGE; onPermissionDenied checks
     * the rationale against the first entry only.
     */
    private String[] Storage = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void initPermissionsStorage() {
        if (!EasyPermissions.hasPermissions(context,
                Storage)) {
            EasyPermissions.requestPermissions(context,
                    context.getString(R.string.write_stroge_permission),
                    PERMISSIONSTORAGE, Storage);
        }
    }

    /**
     * 权限申请通过
     */
    public void onPermissionsOk(int requestCode) {
        // Only the camera code resumes the flow; a grant for any other code does nothing.
        if (requestCode == PERMISSIONCAMERA) {
            openCamera();
            if (mOpenPhotoDialog != null) {
                mOpenPhotoDialog.dismiss();
            }
        }
    }

    /**
     * 权限申请拒绝
     */
    public void onPermissionDenied(int requestCode) {
        if (requestCode == PERMISSIONCAMERA) {
            // shouldShowRequestPermissionRationale is true after an ordinary denial, so the
            // request is repeated. It is false once the user has chosen not to be asked again, and
            // then a HintDataDialog offers AppStart.startUseSetActivity instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, CAMERA[0])) {
                //拒绝，请求权限
                EasyPermissions.requestPermissions(context, context.getString(R.string.open_camera_permission), PERMISSIONCAMERA, CAMERA);
            } else {
                mHintDataDialog = new HintDataDialog(context, context.getString(R.string.deactivate_tips_title), context.getString(R.string.open_camera_permission), new HintDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View view) {
                        AppStart.startUseSetActivity(context);
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                });
                mHintDataDialog.show();
            }

        } else if (requestCode == PERMISSIONSTORAGE) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Storage[0])) {
                //拒绝，请求权限
                EasyPermissions.requestPermissions(fragment.getActivity(), context.getString(R.string.write_stroge_permission), PERMISSIONSTORAGE, Storage);
            } else {
                mHintDataDialog = new HintDataDialog(context, context.getString(R.string.deactivate_tips_title), context.getString(R.string.request_permission_failed_result), new HintDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View view) {
                        AppStart.startUseSetActivity(context);
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                });
                mHintDataDialog.show();
            }


        }
    }

    /**
     * Replaced on every such denial; only the latest dialog is kept.
     */
    private HintDataDialog mHintDataDialog;

    /**
     * 显示加载框
     */
    private void showLoading() {
        try {
            // One LoadingIosDialogFragment is created and shown again on later calls. Any
            // exception from showing is printed, and the upload continues without the dialog.
            if (mDialogFragment == null) {
                mDialogFragment = new LoadingIosDialogFragment();
                mDialogFragment.show(context.getSupportFragmentManager());
            } else {
                mDialogFragment.show(context.getSupportFragmentManager());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏加载框
     */
    private void dismissLoading() {
        try {
            // isShow keeps this from dismissing a dialog that is not showing; exceptions are
            // printed and ignored.
            if (mDialogFragment != null && mDialogFragment.isShow()) {
                mDialogFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
