/*
 * Lets a RecyclerView grow with its content only up to a set height. A cap is applied only when
 * maxHeight is above 0.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list that grows with its items up to a maximum height. */
public class HeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public HeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // When a cap is set it replaces the parent's height spec rather than combining with
            // it. With 0 the parent's spec passes through unchanged.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
