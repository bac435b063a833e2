/*
 * Draws five bars of rising height. The first value bars are filled blue and the rest gray.
 * setValue stores the value unchecked and redraws.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Signal strength as five rising bars, value 1 to 5 filled. */
public class SignalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value;

    public SignalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width holds nine equal columns: five bars with a gap of the same width between each
        // pair.
        float barWidth = getWidth() / 9f;
        for (int i = 0; i < 5; i++) {
            // Values of 0 or below leave all bars gray, and values of 5 or above fill all five.
            paint.setColor(i < value ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            float left = i * 2 * barWidth;
            // Bar i starts at (4 - i)/5 of the height, so the first bar is one fifth tall and the
            // last is full height.
            canvas.drawRect(left, getHeight() * (4 - i) / 5f, left + barWidth, getHeight(), paint);
        }
    }
}
