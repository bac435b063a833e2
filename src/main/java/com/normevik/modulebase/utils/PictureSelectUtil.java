/*
 * A builder chooses gallery or camera and whether to crop, then select adds a SelectFragment with
 * no view to the activity and starts it. The fragment asks for the camera permission when needed
 * and launches the gallery, camera or crop screen. It gets each result in onActivityResult and
 * passes the final Uri to the callback. After a result, a refusal or a cancel, the fragment
 * removes itself. The output field carries, between those steps, the Uri of the file the camera or
 * crop app writes.
 */
package com.normevik.modulebase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * Picks a picture from the gallery or the camera, optionally cropped, and hands its Uri to the
 * callback. It asks for the camera permission and receives the results itself, through a
 * fragment without a view added to the activity.
 */
public class PictureSelectUtil {
    private final FragmentActivity activity;
    private boolean camera;
    private boolean crop;
    private OnCallback callback;

    public interface OnCallback {
        void onCallback(Uri uri);
    }

    private PictureSelectUtil(Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) activity;
    }

    public static PictureSelectUtil with(Activity activity) {
        return new PictureSelectUtil(activity);
    }

    public PictureSelectUtil gallery() {
        camera = false;
        return this;
    }

    public PictureSelectUtil camera() {
        camera = true;
        return this;
    }

    public PictureSelectUtil crop() {
        crop = true;
        return this;
    }

    public PictureSelectUtil setCallback(OnCallback callback) {
        this.callback = callback;
        return this;
    }

    public void select() {
        SelectFragment fragment = new SelectFragment();
        fragment.util = this;
        // commitNow attaches the fragment before start runs, because startActivityForResult and
        // requestPermissions need an attached fragment.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PictureSelect").commitNow();
        fragment.start();
    }

    /** The path of the picture behind the Uri, copied into the cache when it has none. */
    public static String getFileFromMediaUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a path, so nothing is copied. Any other scheme, e.g. content,
        // is copied into the cache.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Each call uses a fresh name, select_ plus the current milliseconds, so copies do not
        // overwrite each other. The result is null when the copy fails.
        return PhotoUtils.CopyImageToCatch(context, uri, new File(context.getCacheDir(), "select_" + System.currentTimeMillis() + ".jpg").getPath());
    }

    public static class SelectFragment extends Fragment {
        /**
         * Request codes that tell onActivityResult and onRequestPermissionsResult which step a
         * result belongs to.
         */
        private static final int PICK = 1, CAPTURE = 2, CROP = 3, PERMISSION = 4;
        private PictureSelectUtil util;
        private Uri output;

        private Uri cacheUri(String name) {
            // The files sit in the external cache directory and are shared through FileProvider7,
            // so the camera and crop apps can write them.
            return FileProvider7.getUriForFile(requireContext(), new File(requireContext().getExternalCacheDir(), name));
        }

        void start() {
            if (!util.camera) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
            } else if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION);
            } else {
                // The same camera.jpg is reused every time, so a new photo overwrites the previous
                // one.
                output = cacheUri("camera.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                startActivityForResult(intent, CAPTURE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // On grant, start runs again and now reaches the camera branch. On refusal, the
            // fragment leaves without calling back.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start();
            } else {
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelling any step, including the crop, ends the flow with no callback.
            if (resultCode != Activity.RESULT_OK) {
                finish();
                return;
            }
            // The gallery returns the picked Uri in data. The camera and crop write to output, so
            // their result is read from there.
            Uri uri = requestCode == PICK ? (data != null ? data.getData() : null) : output;
            // The requestCode != CROP check stops a cropped image from being cropped again. The
            // crop is a 300 px square.
            if (uri != null && util.crop && requestCode != CROP) {
                output = cacheUri("crop.jpg");
                startActivityForResult(PhotoUtils.startPhotoZoom(uri, output, 300), CROP);
                return;
            }
            if (uri != null && util.callback != null) {
                util.callback.onCallback(uri);
            }
            finish();
        }

        private void finish() {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
