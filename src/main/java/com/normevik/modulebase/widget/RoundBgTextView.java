/*
 * A FrameLayout that holds one ImageView sized to fill it, so any background on the frame shows
 * around and behind the image. Callers load images through getImageView.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A round avatar: an image over a coloured round background. */
public class RoundBgTextView extends FrameLayout {
    private final ImageView imageView;

    public RoundBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the frame, and CENTER_CROP crops it to fit without stretching.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the image, or only the background. */
    public void setImg(boolean show) {
        // INVISIBLE keeps the image's space, so hiding it never changes the layout.
        imageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
