package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.normevik.modulebase.R;

/** Offers the gallery or the camera for a new picture. */
public class OpenPhotoDialog extends Dialog {

    public interface DialogListener {
        void onCancelListener(View view);

        void onOpenPhotoListener(View view);

        void onOpenCameraListener(View view);
    }

    public OpenPhotoDialog(Context context, DialogListener listener) {
        super(context);
        setContentView(R.layout.dialog_open_photo);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_open_photo).setOnClickListener(listener::onOpenPhotoListener);
        findViewById(R.id.tv_open_camera).setOnClickListener(listener::onOpenCameraListener);
        findViewById(R.id.tv_open_cancel).setOnClickListener(listener::onCancelListener);
    }
}
