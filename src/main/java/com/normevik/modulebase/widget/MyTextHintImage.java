/*
 * Inflates a fixed row layout into this LinearLayout. The row takes its title from the
 * android:text attribute in XML, and setTextHint changes the value text later. The layout must
 * contain both TextView ids used here.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * A settings row: its title (android:text), the current value as a hint, and an arrow.
 */
public class MyTextHintImage extends LinearLayout {
    private final TextView tvHint;

    public MyTextHintImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_text_hint_image, this, true);
        // The array holds just one attribute, so index 0 is android:text. getText returns null if
        // the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.tv_text_hint_title)).setText(array.getText(0));
        // The TypedArray must be recycled once it has been read.
        array.recycle();
        tvHint = findViewById(R.id.tv_text_hint_value);
    }

    public void setTextHint(String hint) {
        tvHint.setText(hint);
    }
}
