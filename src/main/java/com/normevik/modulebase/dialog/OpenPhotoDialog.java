/*
 * Opens the dialog_open_photo layout at the bottom of the screen and routes clicks on its three
 * text views to the listener through one onClick.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.normevik.modulebase.R;

/** Offers the gallery or the camera for a new picture. */
public class OpenPhotoDialog extends Dialog implements View.OnClickListener {
    private final DialogListener listener;

    public interface DialogListener {
        void onCancelListener(View view);

        void onOpenPhotoListener(View view);

        void onOpenCameraListener(View view);
    }

    public OpenPhotoDialog(Context context, DialogListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_open_photo);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_open_photo).setOnClickListener(this);
        findViewById(R.id.tv_open_camera).setOnClickListener(this);
        findViewById(R.id.tv_open_cancel).setOnClickListener(this);
    }

    /**
     * Clicks do not close the dialog, so the listener has to dismiss it. The listener is called
     * without a null check, so it must not be null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open_photo) {
            listener.onOpenPhotoListener(v);
        } else if (v.getId() == R.id.tv_open_camera) {
            listener.onOpenCameraListener(v);
        } else {
            listener.onCancelListener(v);
        }
    }
}
