/*
 * Draws a speedometer as three concentric arcs whose sweep grows with the current value. Each draw
 * also rotates an external ImageView and writes the value into an external TextView. A background
 * thread started by startAnimator moves value toward the target from setValueAnimator in 0.1
 * steps, sleeping delay milliseconds between steps and requesting a redraw after each change.
 * setValue instead jumps straight to a value. Geometry comes only from the measured width, and
 * setImageView must be called before the first draw because every draw dereferences both views.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.smartscooter.Utils.ScooterUtils;

import java.lang.ref.WeakReference;

public class SpeedometerView extends View {

    private int width;
    private int circleXY;
    private int inPadding = 70;
    private int inRadius;
    int inRadiusRulerBig;
    private int inCirRadius;
    int pointRadiusBig;
    int pointRadius;
    private Paint paint;
    private double radians;
    /**
     * value is the displayed reading, angle is degrees of arc per unit of value, and imageAngle is
     * degrees of image rotation per unit; setAngle replaces the last two.
     */
    private float value = 0,angle=10.8f,imageAngle=10.92f;
    private float[] floatsLine; //每个颜色所在的位置
    private int[] colorLine;//3个颜色的渐变
    private int[] colorLine1;//3个颜色的渐变
    private int[] colorLine2;//3个颜色的渐变
    /**
     * Milliseconds the animation thread sleeps between 0.1 steps, chosen in setValueAnimator.
     */
    private int delay = 4;

    private MThread mThread;
    /**
     * Target that the animation thread moves value toward.
     */
    private float valueAnimator = 0;
    /**
     * Read by the animation thread on each pass; clearing it lets the loop exit after its current
     * sleep.
     */
    private boolean isStartAnimation;
    private Context context;
    private LinearGradient mLinearGradient;
    float x1;
    float y1;
    float padding;
    private ImageView imageView;
    float arc;
    private TextView textView;

    public SpeedometerView(Context context) {
        this(context, null);
    }

    public SpeedometerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedometerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        paint = new Paint();
        paint.setTextSize(dp2px(15));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);     //绘制空心圆或 空心矩形
        colorLine = new int[]{Color.argb(47, 19, 96, 198), Color.argb(63, 19, 96, 198), Color.argb(175, 19, 96, 198)};
        colorLine1 = new int[]{Color.argb(47, 19, 96, 198), Color.argb(111, 19, 96, 198), Color.argb(255, 19, 96, 198)};
        colorLine2 = new int[]{Color.argb(15, 255, 255, 255), Color.argb(111, 255, 255, 255), Color.argb(255, 255, 255, 255)};
        floatsLine = new float[]{0.6f, 0.8f, 1};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example with width 1080: circleXY 540, inRadius 470, inRadiusRulerBig 320, inCirRadius
        // 156, pointRadiusBig 400 and padding 154. The height spec is not used.
        width = MeasureSpec.getSize(widthMeasureSpec);
        circleXY = width >> 1; //除2
        inRadius = circleXY - inPadding;
        inRadiusRulerBig = inRadius - 150;
        inCirRadius = (int) (inRadius / 3f);
        pointRadiusBig = inRadius - inPadding;
        pointRadius = inCirRadius;
        padding = 2.2f * inPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCirNew(canvas);
    }

    private void drawCirNew(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(160);
        // End angle of the sweep: value 0 gives 45, and value 10 with angle 10.8 gives 153. Each
        // drawArc below sweeps arc - 44.7 degrees from -225, so value 0 still draws a 0.3 degree
        // sliver and value 10 sweeps 108.3 degrees.
        arc=45f + angle * value;
        imageView.setRotation(imageAngle * value);
        textView.setText(ScooterUtils.setValueText(context, "" + (int) value));

        radians = Math.toRadians(arc);

        // Point on a circle of radius inRadiusRulerBig at the current angle, measured from
        // straight below the center; it sets the far end of each gradient, so the gradient moves
        // with the sweep.
        x1 = (float) (circleXY - Math.sin(radians) * inRadiusRulerBig);
        y1 = (float) (circleXY + Math.cos(radians) * inRadiusRulerBig);
        // Each stroke needs its own gradient because the three color sets differ; all share the
        // same line and stop positions.
        mLinearGradient = new LinearGradient(0.f, width, x1, width - y1, colorLine, floatsLine, Shader.TileMode.CLAMP);
        paint.setShader(mLinearGradient);   //设置渐变
        // Wide 160 px band inset by padding on every side.
        canvas.drawArc(padding, padding, width - padding, width - padding, -225,   arc-44.7f, false, paint);

        mLinearGradient = new LinearGradient(0.f, width, x1, width - y1, colorLine1, floatsLine, Shader.TileMode.CLAMP);
        paint.setShader(mLinearGradient);   //设置渐变
        paint.setStrokeWidth(3);
        // Thin 3 px line drawn 75 px inside the wide band's bounds.
        canvas.drawArc(padding + 75, padding + 75, width - padding - 75, width - padding - 75, -225, arc-44.7f, false, paint);

        mLinearGradient = new LinearGradient(0.f, width, x1, width - y1, colorLine2, floatsLine, Shader.TileMode.CLAMP);
        paint.setShader(mLinearGradient);   //设置渐变
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Outermost 5 px rim with rounded ends, inset only 30 px from the edges.
        canvas.drawArc(30, 30, width - 30, width - 30, -225, arc-44.7f, false, paint);
        // Clears shader, stroke width and cap so the next draw starts from default paint settings.
        paint.reset();
    }

    private void outArc(Canvas canvas) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(255, 255, 255, 255));

    }

    /**
     * Calls invalidate, so it must run on the UI thread.
     */
    public void setAngle(float angle,float imageAngle) {
        this.angle = angle;
        this.imageAngle = imageAngle;
        invalidate();
    }

    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * postInvalidate lets this be called from any thread; the next draw shows the new value with
     * no animation.
     */
    public void setValue(float value) {
        this.value = value;
        postInvalidate();
    }

    /**
     * 设置动画效果的值
     *
     * @param valueAnimator
     */
    public void setValueAnimator(float valueAnimator) {
        // Smaller targets get a longer delay per 0.1 step: target 5 takes 50 steps × 10 ms ≈ 0.5 s
        // from zero, target 20 takes 200 × 4 ms ≈ 0.8 s, not counting drawing.
        // The target is rounded to the 0.1 steps that value moves in, so value can reach it.
        this.valueAnimator = Math.round(valueAnimator * 10) / 10f;
        //设置动画效果值变化的快慢
        if (valueAnimator <= 5) {
            this.delay = 10;
        } else if (valueAnimator <= 10) {
            this.delay = 8;
        } else if (valueAnimator < 15) {
            this.delay = 6;
        } else {
            this.delay = 4;
        }
    }

    public void startAnimator() {
        // Each call restarts from zero and starts a new thread that runs until endAnimator clears
        // the flag.
        value = 0;
        isStartAnimation = true;
        mThread = new WeakReference<>(new MThread()).get();
        mThread.start();
    }

    public void endAnimator() {
        isStartAnimation = false;
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

            }
        }
    }

    private class MThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // The loop keeps polling at the target, sleeping delay each pass, so a later
                // setValueAnimator call resumes movement without restarting the thread.
                while (isStartAnimation) {
                    if (value < valueAnimator) {
                        value += 0.1f;
                        // Rounding to one decimal removes float drift so value can equal
                        // valueAnimator, which setValueAnimator rounds the same way, exactly.
                        value = Math.round(value * 10) / 10f;
                        postInvalidate();
                    } else if (value > valueAnimator) {
                        // Mirror of the upward step, with the same rounding.
                        value -= 0.1f;
                        value = Math.round(value * 10) / 10f;
                        postInvalidate();
                    } else {
                        // Reached only when value equals the target, so no redraw is requested.
                        value = valueAnimator;
                    }
                    sleep(delay);

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setImageView(ImageView imageView, TextView textView) {
        // Both views are updated on every draw.
        this.imageView = imageView;
        this.textView = textView;
    }
}
