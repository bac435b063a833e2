/*
 * Draws the fixed backdrop of a round speedometer: an outer blue ring, a face with a glowing rim,
 * a tick ruler with number labels over the top three quarters, and a small hub in the middle.
 * onMeasure works out every radius and both gradients from the measured width alone, so the view
 * is treated as square. onDraw paints the face, then the ruler, then the hub, so each layer covers
 * the one before. All steps share one Paint, so each step sets its own style, colour, stroke width
 * and shader.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SpeedometerBgView extends View {


    private int outPadding = 50;
    private RadialGradient mRadialGradient;
    private RadialGradient mInGradient;
    private int circleXY;
    private Context context;
    private int width;
    private int inRadius;
    int inRadiusRuler;
    int inRadiusRulerBig;
    int pointRadius;
    int pointRadiusBig;
    private int inCirRadius;

    private Paint paint;
    private int lineOutColor;
    private int lineInColorA;
    private int lineInColorA1;
    private int lineInColorA2;
    /**
     * Gap between the view edge and the gradient face, so inRadius is half the width minus this.
     */
    private int intPadding =70;
    /**
     * With angle 10.8, the 25 gaps between 26 ticks span 270 degrees.
     */
    private int ruler = 26;
    private float angle = 10.8f;

    private int inLittleColorA1;
    private int inLittleColorA2;
    private int bgColor;
    private int rulerTextColor;
    private int rulerColor;
    private int cirInBgColor;
    private double radians;
    float textX;
    float textY;

    public SpeedometerBgView(Context context) {
        this(context, null);
    }

    public SpeedometerBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedometerBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setTextSize(dp2px(15));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        lineOutColor = Color.rgb(0x04, 0x7d, 0xc8);
        lineInColorA1 = Color.argb(0,0x10,0x16,0x24);
        lineInColorA2 = Color.argb(0x1a, 0x10, 0x16, 0x24);
        lineInColorA = Color.argb(0xFF, 0x13, 0x60, 0xc6);

        inLittleColorA1 =  Color.argb(0x4f, 0x13, 0x60, 0xc6);
        inLittleColorA2 = Color.argb(0xFF, 0x13, 0x60, 0xc6);
        bgColor = Color.rgb(0x10, 0x16, 0x24);
        // Ticks and labels start with the same translucent white, but setRulerTextColor later
        // changes only the labels.
        rulerColor = rulerTextColor= Color.argb(0x5f,0xff,0xff,0xff);
        cirInBgColor = Color.rgb(0x0b,0x0d,0x19);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For a 600 px width: circleXY is 300, inRadius 230, minor tick inner end 190, major tick
        // inner end 160 and hub radius 76.
        width = MeasureSpec.getSize(widthMeasureSpec);
        circleXY = width >> 1;
        inRadius = circleXY - intPadding;
        inRadiusRuler = inRadius - 40;
        inRadiusRulerBig = inRadiusRuler - 30;
        inCirRadius = (int) (inRadius / 3f);
        pointRadiusBig = inRadiusRulerBig - 20;
        pointRadius = inCirRadius;
        // The gradients are built on every measure with a usable radius, so they follow the size.
        if (inCirRadius > 0) {
            // Inside 90% of the radius the face keeps a faint tint, fades to transparent at 95%
            // and turns solid blue at the edge, which gives the rim its glow.
            mRadialGradient = new RadialGradient(circleXY, circleXY, inRadius, new int[]{lineInColorA2, lineInColorA1, lineInColorA},
                    new float[]{0.9f, 0.95f, 1f}, Shader.TileMode.MIRROR);

            mInGradient =  new RadialGradient(circleXY, circleXY, inCirRadius,  new int[]{cirInBgColor, inLittleColorA2, inLittleColorA1},
                    new float[]{0.9f, 0.95f, 1f}, Shader.TileMode.MIRROR);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInArc(canvas);
        drawRuler(canvas);
        drawInCir(canvas);
    }

    private void drawInArc(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineOutColor);
        paint.setStrokeWidth(10);
        canvas.drawCircle(circleXY, circleXY, circleXY - outPadding - 10, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(mRadialGradient);
        canvas.drawCircle(circleXY, circleXY, inRadius, paint);
        // Cleared so that later fills and lines use plain colours instead of the gradient.
        paint.setShader(null);

        // covers the bottom gap of the dial
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        paint.setStrokeWidth(1);
        // Canvas angles run clockwise from 3 o'clock, so the sweep from 47 to 134 degrees, centred
        // near 90, blanks the bottom wedge where there are no ticks.
        canvas.drawArc(0, 0, width, width, 47, 87, true, paint);
    }

    float x, x1, x2;
    float y, y1, y2;




    private void drawRuler(Canvas canvas) {
        for (int i = 0; i < ruler; i++) {
            // Here angle 0 points straight down and grows clockwise (x = c - sin, y = c + cos), so
            // tick 0 sits at lower left (45) and tick 25 at lower right (45 + 25 × 10.8 = 315).
            radians = (Math.toRadians(i * angle + 45));
            x = (float) (circleXY - Math.sin(radians) * (inRadius - 5));
            y = (float) (circleXY + Math.cos(radians) * (inRadius - 5));
            // Every fifth tick is a major one: it reaches further in, to inRadiusRulerBig, and
            // carries a label.
            if (i % 5 == 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1);
                x1 = (float) (circleXY - Math.sin(radians) * (inRadiusRulerBig));
                y1 = (float) (circleXY + Math.cos(radians) * (inRadiusRulerBig));

                // Hand-tuned offsets move each label off the end of its tick for indices 0 to 25.
                if (i == 0) {
                    textX = x1 + 5;
                    textY = y1 - 10;
                } else if (i == 5) {
                    textX = x1 + 10;
                    textY = y1 + 15;
                } else if (i == 10||i==15) {
                    textX = x1 - 20;
                    textY = y1 + 40;
                } else if (i == 20) {
                    textX = x1 - 55;
                    textY = y1 + 20;
                } else if (i == 25) {
                    textX = x1 - 25;
                    textY = y1 - 10;
                }
                paint.setColor(rulerTextColor);
                canvas.drawText(i + "", textX, textY, paint);
            } else {
                x1 = (float) (circleXY - Math.sin(radians) * (inRadiusRuler));
                y1 = (float) (circleXY + Math.cos(radians) * (inRadiusRuler));
            }
            // Each tick runs from just inside the face edge (inRadius - 5) to the inner end chosen
            // above.
            paint.setColor(rulerColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            canvas.drawLine(x, y, x1, y1, paint);
        }
    }

    private void drawInCir(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(mInGradient);
        paint.setColor(cirInBgColor);
        // The shader supplies the colours, so the hub shows an opaque dark centre with blue near
        // its edge.
        canvas.drawCircle(circleXY, circleXY, inCirRadius, paint);
        paint.setShader(null);

    }

    /**
     * Takes effect on the next draw only, because no redraw is requested.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setRulerTextColor(int rulerTextColor) {
        this.rulerTextColor = rulerTextColor;
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Changes the tick count and spacing, then redraws; for example, 11 ticks at 27 degrees still
     * span 270 degrees.
     */
    public void setRuler(int ruler, float angle) {
        this.ruler = ruler;
        this.angle = angle;
        invalidate();
    }
}
