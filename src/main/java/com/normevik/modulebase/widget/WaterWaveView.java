/*
 * Animates expanding, fading circles from the view's centre. While running, addWave records a
 * start time every speed ms and reschedules itself. onDraw drops circles older than duration and
 * draws each remaining one from its age. It keeps requesting frames about every 16 ms until no
 * circles remain. Setters other than setColor and setStyle take effect at the next wave or frame.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Ripples growing from the centre: a new circle every speed ms, each fading out over duration ms. */
public class WaterWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The start time of each live circle, in wall-clock milliseconds. Only onDraw and stop remove
     * entries.
     */
    private final List<Long> starts = new ArrayList<>();
    private long duration = 2000;
    private int speed = 500;
    private float maxRadius = 100;
    private boolean running;

    private final Runnable addWave = new Runnable() {
        @Override
        public void run() {
            // Checking running stops the chain once stop has been called, even if a post is
            // already queued.
            if (running) {
                starts.add(System.currentTimeMillis());
                invalidate();
                postDelayed(this, speed);
            }
        }
    };

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void start() {
        if (!running) {
            running = true;
            // The first wave is posted at once. A second start while running is ignored, so waves
            // are never scheduled twice.
            post(addWave);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(addWave);
        // Clearing the start times removes every circle at the next draw, and with no circles
        // onDraw stops requesting frames.
        starts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // setAlpha below changes the paint's colour, so the colour is saved here and put back
        // after drawing.
        int color = paint.getColor();
        Iterator<Long> old = starts.iterator();
        while (old.hasNext()) {
            // Circles older than duration are removed before drawing, so the fraction below stays
            // within 0..1.
            if (now - old.next() > duration) {
                old.remove();
            }
        }
        for (long start : starts) {
            float fraction = (now - start) / (float) duration;
            // The circle's growth and fade are linear in its age. With duration 2000 and maxRadius
            // 100, a circle 500 ms old has fraction 0.25, alpha 191 and radius 25.
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        paint.setColor(color);
        if (!starts.isEmpty()) {
            // Roughly 60 frames a second while circles remain.
            postInvalidateDelayed(16);
        }
    }
}
