/*
 * Draws DOTS short arc segments around a 270-degree ring. The segments up to the progress share
 * are drawn in the progress colour and the rest in the background colour. Both setters clamp or
 * store their value and then invalidate, so the next onDraw repaints the whole ring.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A dotted 270-degree arc filled to the progress (0 to 100) in the progress colour. */
public class ArcProgressBar extends View {
    private static final int DOTS = 45;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressColor = Color.BLUE;
    private int bgColor = Color.LTGRAY;
    private int progress;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setmDottedDefaultColor(int progressColor, int bgColor) {
        this.progressColor = progressColor;
        this.bgColor = bgColor;
        invalidate();
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped, so 150 shows as full and -5 as empty.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with the smaller side: a 240-pixel square gives 20.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // The oval is inset by one stroke so the thick arcs are not clipped at the view's edge.
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Each dot gets a 6-degree slot: 270 / 45.
        float step = 270f / DOTS;
        for (int i = 0; i < DOTS; i++) {
            // Integer comparison of i/45 against progress/100. At 50 progress, i*100 < 2250 holds
            // for i 0 to 22, so 23 dots are coloured.
            paint.setColor(i * 100 < progress * DOTS ? progressColor : bgColor);
            // The ring starts at 135 degrees (lower left) and runs clockwise. Each arc sweeps half
            // its slot, so the dots and the gaps are equal.
            canvas.drawArc(oval, 135 + i * step, step / 2, false, paint);
        }
    }
}
