/*
 * Draws a pointer image centred on a square dial, for stacking over the speedometer backdrop. The
 * image is decoded once at construction. onMeasure keeps only the centre taken from the measured
 * width, and onDraw places the bitmap so that its middle lands on that centre.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solretro.smartscooter.R;

public class SpeedometerPointView extends View {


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
    private Path trianglePath;
    private int lineOutColor;
    private int lineInColorA;
    private int lineInColorA1;
    private int lineInColorA2;
    private int intPadding =70;

    private int inLittleColorA1;
    private int inLittleColorA2;
    private int bgColor;
    private int rulerTextColor;
    private int rulerColor;
    private int cirInBgColor;
    private double radians;

    public SpeedometerPointView(Context context) {
        this(context, null);
    }

    public SpeedometerPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedometerPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        trianglePath=new Path();
        // Decoded once here with default options, so every draw reuses the same bitmap.
        bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.ailink_electric_scooter_pointer_ic,null);
    }

    private Bitmap bitmap;
    /**
     * Only the width is read, and its half serves as the centre on both axes, so the view is
     * assumed square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        circleXY = width >> 1;

    }

    /**
     * Half the bitmap size is taken from the centre on each axis; for a 600 px view and an 80 px
     * image, the top-left corner lands at 260, 260.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // pointer image centred on the dial
        canvas.drawBitmap(bitmap,circleXY-bitmap.getWidth()/2,circleXY-bitmap.getHeight()/2,paint);

    }



    /**
     * Converts density-independent pixels to pixels using the display metrics of the stored
     * context.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
