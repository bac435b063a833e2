/*
 * A slide-to-confirm bar: a thick rounded track with an arrow image near its right end and a
 * centred label, plus a knob image that the user drags rightwards from the left end. Touch
 * handling moves the knob position moveX, and onDraw reads it to paint a coloured fill from the
 * left inset up to the knob. While the user drags, the listener receives a percentage, then
 * onSlideEnd once the knob reaches the right end, and onCancel when the knob returns to the start
 * or is released short. restart() puts the knob back, and a listener must be set before the user
 * drags because the touch code calls it directly.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solretro.smartscooter.R;

public class EndSeekBarView extends View {
    private Context mContext;
    private Paint paint;
    private int width, height;
    private int lineHeight;
    private String textStr = "结束";
    private int bgColor, textColorD, slideColor;
    /**
     * Knob centre x in pixels; the touch code keeps it between padding and width - padding.
     */
    private float moveX;
    private Bitmap go, gogogo;
    private SlideListener slideListener;
    private int padding;
    //控制提示
    private boolean endOne = true;
    /**
     * True only when the current gesture began within 50 px of the knob's start position;
     * otherwise move events leave the knob where it is.
     */
    private boolean isCanMove;
    private int textWidth;

    public EndSeekBarView(Context context) {
        this(context, null);
    }

    public EndSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The round cap makes the thick stroke end in semicircles, so the track reaches lineHeight
        // / 2 beyond each end point.
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setTextSize(dp2px(20));

        lineHeight = dp2px(60);
        paint.setStrokeWidth(lineHeight);

        bgColor = Color.rgb(51, 51, 51);
        // A ColorDrawable background from the layout becomes the track colour and is then removed,
        // so no rectangle is painted behind the rounded track.
        Drawable drawable = getBackground();
        if (drawable instanceof ColorDrawable) {
            bgColor = ((ColorDrawable) drawable).getColor();
            setBackground(null);
        }
        paint.setStyle(Paint.Style.FILL);
        textColorD = Color.WHITE;
        slideColor = Color.rgb(255, 64, 64);
        paint.setColor(bgColor);

        // The same inset serves as both track end points and the knob's resting x.
        padding = dp2px(35);
        moveX = padding;

        // The optional title attribute replaces the default label, which stays when the attribute
        // is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EndView);
        String title = typedArray.getString(R.styleable.EndView_titile);
        if (title != null) {
            textStr = title;
        }
        typedArray.recycle();

        go = BitmapFactory.decodeResource(getResources(), R.mipmap.ailink_electric_scoote_end_ride_ic, null);
        gogogo = BitmapFactory.decodeResource(getResources(), R.mipmap.ailink_electric_scoote_arrow_ic, null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used as they are, so with wrap_content the view takes whatever size
        // the parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //默认线条
        paint.setColor(bgColor);
        paint.setStrokeWidth(lineHeight);
        canvas.drawLine(padding, height >> 1, width - padding, height >> 1, paint);
        // The arrow sits 1.8 insets left of the right edge and is centred vertically.
        canvas.drawBitmap(gogogo, width - padding * 1.8F, height / 2.0F - gogogo.getHeight() / 2, paint);

        textWidth = getTextWidth(paint, textStr);
        paint.setColor(textColorD);
        // The label is centred horizontally, and its baseline is 25 px below the vertical centre.
        canvas.drawText(textStr, (width >> 1) - (textWidth >> 1), (height >> 1) + 25, paint);
        //滑动线条
        if (moveX != padding) {
            paint.setColor(slideColor);
            canvas.drawLine(padding, height >> 1, moveX, height >> 1, paint);
        }
        canvas.drawBitmap(go, moveX - (go.getWidth() / 2), (height >> 1) - (go.getHeight() / 2), paint);
    }

    private int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Adds each glyph's width rounded up, so the total can be slightly larger than the exact text
     * width; null gives 0.
     */
    private int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str == null) {
            return iRet;
        } else {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 对外暴露
     *
     * @param slideListener
     */
    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * 回调结束
     */
    public interface SlideListener {
        void onProgress(int progress);

        void onSlideEnd();

        void onCancel();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //可以移动标志
                if (x > (padding + 50) || x < (padding - 50)) {
                    isCanMove = false;
                } else {
                    isCanMove = true;
                    // This re-arms onSlideEnd so that it can fire once in each new gesture.
                    endOne = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isCanMove) {
                    moveX = x;
                    // The percentage is measured against the full view width before any clamping;
                    // for example, x 500 in a 1000 px view gives 50, and a finger past either edge
                    // can give values below 0 or above 100.
                    slideListener.onProgress((int) (moveX / width * 100));
                    // Within 50 px of the track end the knob snaps to the end, and because endOne
                    // is cleared here, onSlideEnd fires only once even though later moves still
                    // land in this branch.
                    if (moveX >= (width - padding - 50)) {
                        moveX = width - padding;
                        if (endOne) {
                            endOne = false;
                            slideListener.onSlideEnd();
                        }
                    } else if (moveX <= padding) {
                        moveX = padding;
                        slideListener.onCancel();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A knob released short of the end snaps back and cancels; a knob that reached the
                // end stays there until restart() is called.
                if (moveX < (width - padding)) {
                    moveX = padding;
                    slideListener.onCancel();
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void restart() {
        moveX = padding;
        invalidate();
    }
}
