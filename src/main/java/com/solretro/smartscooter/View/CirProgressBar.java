/*
 * Draws a circular percentage gauge made of a full background ring, a progress arc that starts at
 * 12 o'clock and sweeps clockwise, a dot with a faint halo at the arc's end, and the value with a
 * smaller percent sign in the centre. onMeasure makes the view square and smaller than its spec,
 * and onSizeChanged derives the centre, ring radius, arc bounds and text baseline from the width.
 * onDraw reads these together with the progress set through setProgress. One paint is shared by
 * every shape, with its style, colour, alpha and text size set before each use.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solretro.smartscooter.R;

/**
 * 仪表盘转圈
 */
public class CirProgressBar extends View {

    private Context mContext;
    private Paint mDottedLinePaint;

    private int mProgress;
    /**
     * Padding taken off each side of the square in onMeasure.
     */
    private int mPdDistance = 50;//padding
    private int mArcCenterX;
    private int mArcCenterY;
    private int mArcRadius;
    private int mArcRadiusProgress;
    private float mInsideDottedLineRadius;
    private float mExternalDottedLineRadius;
    /**
     * Inset of the progress ring from the view edge; rectF and mArcRadiusProgress both use it, so
     * the arc lies on the background circle.
     */
    private int mLineDistance = 40;
    private RectF rectF;
    private RectF outCirRectF;
    private int mProgressMax = 100;
    private int mProgressMin = 0;

    private int backGroundColor;
    private int progressColor;
    private SweepGradient sweepGradient;

    private int outCir;
    private int xText;
    private int textX;
    private int textY;

    public CirProgressBar(Context context) {
        this(context, null);
    }

    public CirProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mDottedLinePaint = new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStrokeWidth(3);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setStrokeCap(Paint.Cap.ROUND);

        //圆形背景色
        backGroundColor = context.getResources().getColor(R.color.public_bg);
        //进度色
        progressColor = context.getResources().getColor(R.color.blue);

        sweepGradient = new SweepGradient(0, 0,
                new int[]{context.getResources().getColor(R.color.blackTextColor),
                        context.getResources().getColor(R.color.grayTextColor),
                        context.getResources().getColor(R.color.lightGrayTextColor)},
                new float[]{0.1f, 0.3f, 0.4f});

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller spec size minus 100 px becomes the square's side, e.g. 800 x 1000 gives 700
        // x 700.
        int min = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        //当ConstraintLayout 限定宽高时，边框交叉处显示不全，需要padding
        int mSize = min - mPdDistance * 2;

        //设置图形的宽高
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //圆心
        mArcCenterX = (int) (w / 2.f);
        mArcCenterY = (int) (h / 2.f);
        //圆半径
        mArcRadius = (int) (w / 2.f);
        // Ring radius; on a square view the arc bounds inset by 40 on every side have this same
        // radius.
        mArcRadiusProgress = (int) (w / 2.f) - mLineDistance;

        //转圈
        rectF = new RectF(mLineDistance, mLineDistance, w - mLineDistance, w - mLineDistance);
        outCirRectF = new RectF(5, 5, w - 5, w - 5);

        //进度文字动态大小
        mDottedLinePaint.setTextSize(dp2px(30));
        // The baseline sits below the centre by the digits' height at 30 dp divided by 2.5, so the
        // number reads as vertically centred.
        textY = (int) (mArcCenterY + (getTextHeight("100", mDottedLinePaint)/2.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawProgress(canvas);
    }

    /**
     * 绘制进度
     *
     * @param canvas
     */
    private void onDrawProgress(Canvas canvas) {
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setAlpha(255);
        mDottedLinePaint.setColor(backGroundColor);

        //背景底圆(360°)
        canvas.drawCircle(mArcCenterX, mArcCenterY,mArcRadiusProgress, mDottedLinePaint);
        mDottedLinePaint.setColor(progressColor);

        //圆圈转动的角度
        float progressSweepAngle = mProgress * 3.6f;
        //弧度
        double anglePi = Math.toRadians(progressSweepAngle);

        // -90 starts the arc at 12 o'clock, and a positive sweep goes clockwise.
        canvas.drawArc(rectF, -90, progressSweepAngle, false, mDottedLinePaint);

        //移动
        float xSteer = (float) (Math.sin(anglePi) * mArcRadiusProgress);
        float ySteer = (float) (Math.cos(anglePi) * mArcRadiusProgress);

        float XPoint,YPoint;

        if (anglePi <= 90 || anglePi >= 270) {
            XPoint = mArcCenterX + xSteer;
            YPoint = mArcCenterY - ySteer;
        } else {
            XPoint = mArcCenterX - xSteer;
            YPoint = mArcCenterY + ySteer;
        }

        //显示进度点
        mDottedLinePaint.setStyle(Paint.Style.FILL);
        
        // An opaque 6 px core, then a 16 px halo at alpha 112.
        canvas.drawCircle(XPoint, YPoint, 6, mDottedLinePaint);
        mDottedLinePaint.setAlpha(112);
        canvas.drawCircle(XPoint, YPoint, 16, mDottedLinePaint);
        
        mDottedLinePaint.setAlpha(255);
        // Text size is set again on each draw because the percent sign leaves it at 15 dp.
        mDottedLinePaint.setTextSize(dp2px(30));
        String progress = mProgress+"";
        // Single digits get a leading zero, e.g. 5 shows as 05.
        if (mProgress < 10){
            progress = "0"+mProgress;
        }
        // Digits start a little more than half their width left of centre: 100 px text gives xText
        // 55 and textX = centre - 55, and the percent sign goes at textX + 132, past the digits'
        // end at textX + 100.
        xText = (int) (getTextWidth(progress, mDottedLinePaint) / 1.8f);

        textX = mArcCenterX-xText;
        canvas.drawText(progress, textX, textY, mDottedLinePaint);
        mDottedLinePaint.setTextSize(dp2px(15));
        canvas.drawText("%", textX +xText*2.4f,textY  , mDottedLinePaint);

    }

    /**
     * 转圈
     *
     * @param canvas
     */
    private void onDrawCir(Canvas canvas) {
        // Strokes two 120° arcs half a turn apart just inside the edge, starting at outCir
        // degrees, with the sweep gradient as shader.
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setAlpha(255);
        mDottedLinePaint.setColor(backGroundColor);
        mDottedLinePaint.setShader(sweepGradient);

        canvas.drawArc(outCirRectF, outCir, 120, false, mDottedLinePaint);
        canvas.drawArc(outCirRectF, outCir + 180, 120, false, mDottedLinePaint);

    }

    public void setProgress(int value) {
        // Stored as given; 100 draws a full ring.
        this.mProgress = value;
        invalidate();
    }

    /**
     * 获取文字宽度
     *
     * @param text  文字
     * @param paint 画笔
     * @return 宽度
     */
    private int getTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * 获取文字高度
     *
     * @param text  文字
     * @param paint 画笔
     * @return 高度
     */
    private int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * dp转px
     *
     * @param dpValue dp
     * @return px
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

}
