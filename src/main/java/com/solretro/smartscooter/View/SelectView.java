/*
 * A picker with five levels and an "Auto" stop, drawn as a horizontal line with six ticks, labels
 * above them and a dot on the chosen tick. onSizeChanged computes the geometry that both onDraw
 * and whoClick use. During a touch, a free dot follows the finger along the line, and on release
 * whoClick snaps it to the nearest tick, stores the result in select and reports it to the
 * listener. setSelect lets callers set the choice from code.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solretro.smartscooter.R;

public class SelectView extends View {
    private Paint paint;
    private Context mContext;
    /**
     * width is the track length without the startX margin on each side, and partWidth is the gap
     * between neighbouring ticks.
     */
    private float width, height, middleHeight, partWidth;
    private String auto = "Auto";
    /**
     * widthAuto and widthText are the left shifts that roughly centre the labels on their ticks.
     */
    private int widthAuto = 0, widthText = 0, cirRadius, selectTextSize;
    private int startX = 0;
    /**
     * 1-5 auto 0代表auto
     */
    private int select = 3;
    /**
     * True from ACTION_DOWN until release; while it holds, onDraw paints an extra dot at moveX.
     */
    private boolean isClick = false;
    private float moveX;
    private OnSelectListener onSelectListener;

    public SelectView(Context context) {
        this(context, null, 0);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        paint = new Paint();
        paint.setStrokeWidth(dp2px(1));
        paint.setAntiAlias(true);

        // The text is measured at the unselected size; integer division applies, so a 40 px "Auto"
        // gives 40 / 3 * 2 = 26.
        unSelectText();
        widthAuto = getTextWidth(auto, paint) / 3 * 2;
        widthText = getTextWidth("5", paint) / 2;

        startX = dp2px(15);
        selectTextSize = dp2px(16);

        cirRadius = dp2px(5);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w 400 and startX 45 give a track width of 310 and a partWidth of 62.
        width = w - startX - startX;
        height = h;

        // The line sits two thirds of the way down the view, with the labels above it.
        middleHeight = height / 3 * 2;

        //20%
        partWidth = width / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Label baselines are 15 dp above the line, and the ticks rise 5 dp from it.
        float textTop = middleHeight - dp2px(15);
        float endHeight = middleHeight - dp2px(5);
        // The paint is reset because the previous frame may have left it at the highlighted colour
        // and size.
        unSelectText();
        canvas.drawLine(startX, middleHeight, startX + width, middleHeight, paint);
        canvas.drawLine(startX, middleHeight, startX, endHeight, paint);
        canvas.drawLine(startX + partWidth, middleHeight, startX + partWidth, endHeight, paint);
        canvas.drawLine(startX + partWidth * 2, middleHeight, startX + partWidth * 2, endHeight, paint);
        canvas.drawLine(startX + partWidth * 3, middleHeight, startX + partWidth * 3, endHeight, paint);
        canvas.drawLine(startX + partWidth * 4, middleHeight, startX + partWidth * 4, endHeight, paint);
        canvas.drawLine(startX + partWidth * 5, middleHeight, startX + partWidth * 5, endHeight, paint);

        // Each highlighted tick also moves moveX onto itself, so moveX matches the drawn dot.
        if (select == 1) {
            selectText();
            canvas.drawCircle(startX, middleHeight, cirRadius, paint);
            moveX = startX;
        } else {
            unSelectText();
        }
        canvas.drawText("1", startX - widthText, textTop, paint);

        if (select == 2) {
            selectText();
            canvas.drawCircle(startX + partWidth, middleHeight, cirRadius, paint);
            moveX = startX + partWidth;
        } else {
            unSelectText();
        }
        canvas.drawText("2", startX + partWidth - widthText, textTop, paint);

        if (select == 3) {
            selectText();
            canvas.drawCircle(startX + partWidth * 2, middleHeight, cirRadius, paint);
            moveX = startX + partWidth * 2;
        } else {
            unSelectText();
        }
        canvas.drawText("3", startX + partWidth * 2 - widthText, textTop, paint);

        if (select == 4) {
            selectText();
            canvas.drawCircle(startX + partWidth * 3, middleHeight, cirRadius, paint);
            moveX = startX + partWidth * 3;
        } else {
            unSelectText();
        }
        canvas.drawText("4", startX + partWidth * 3 - widthText, textTop, paint);

        if (select == 5) {
            selectText();
            canvas.drawCircle(startX + partWidth * 4, middleHeight, cirRadius, paint);
            moveX = startX + partWidth * 4;
        } else {
            unSelectText();
        }
        canvas.drawText("5", startX + partWidth * 4 - widthText, textTop, paint);

        // Auto, stored as 0, is drawn at the sixth tick at the right end of the line.
        if (select == 0) {
            selectText();
            canvas.drawCircle(startX + partWidth * 5, middleHeight, cirRadius, paint);
            moveX = startX + partWidth * 5;
        } else {
            unSelectText();
        }
        canvas.drawText(auto, startX + partWidth * 5 - widthAuto, textTop, paint);

        //随便滑动的
        if (isClick) {
            selectText();
            canvas.drawCircle(moveX, middleHeight, cirRadius, paint);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 点击在哪里
     */
    public interface OnSelectListener {
        /**
         * 点击的是哪个
         *
         * @param which
         */
        void onSelect(int which);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                // Clearing the selection removes the tick highlight while the finger is down.
                select = -1;
                moveX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isClick) {
                    moveX = event.getX();
                    // The dot is clamped to the two ends of the line.
                    if (moveX <= startX) {
                        moveX = startX;
                    }
                    if (moveX >= startX + width) {
                        moveX = startX + width;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After snapping, break passes the event on to View.onTouchEvent.
                if (isClick) {
                    whoClick();
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Picks the nearest tick, with an exact midpoint going to the lower one; with startX 45 and
     * partWidth 62, moveX 120 lies between 107 and 169 and is at most the midpoint 138, so it
     * gives 2. Past 4.5 parts it gives Auto (0).
     */
    private void whoClick() {
        // 1-5 auto 0代表auto
        if (moveX <= startX) {
            // A tap with no move keeps the raw touch x, which can lie outside the line; left of it
            // gives 1, and right of it falls through to Auto.
            select = 1;
        } else if (moveX > startX && moveX <= startX + partWidth) {
            if (moveX <= startX + partWidth / 2) {
                select = 1;
            } else {
                select = 2;
            }
        } else if (moveX > (startX + partWidth) && moveX <= startX + partWidth * 2) {
            if (moveX <= startX + partWidth + partWidth / 2) {
                select = 2;
            } else {
                select = 3;
            }
        } else if (moveX > (startX + partWidth * 2) && moveX <= startX + partWidth * 3) {
            if (moveX <= startX + partWidth * 2 + partWidth / 2) {
                select = 3;
            } else {
                select = 4;
            }
        } else if (moveX > (startX + partWidth * 3) && moveX <= startX + partWidth * 4) {
            if (moveX <= startX + partWidth * 3 + partWidth / 2) {
                select = 4;
            } else {
                select = 5;
            }
        } else if (moveX <= startX + partWidth * 4 + partWidth / 2) {
            select = 5;
        } else {
            select = 0;
        }

        // The listener is optional here.
        if (onSelectListener != null) {
            onSelectListener.onSelect(select);
        }

        isClick = false;
    }

    /**
     * During a drag the value is stored without a redraw, and whoClick overwrites it when the
     * finger lifts.
     */
    public void setSelect(int select) {
        this.select = select;
        if (!isClick) {
            invalidate();
        }
    }

    /**
     * Highlighted labels use the larger size and the blue colour resource.
     */
    private void selectText() {
        paint.setTextSize(selectTextSize);
        paint.setColor(getContext().getResources().getColor(R.color.blue));
    }

    private void unSelectText() {
        paint.setColor(getContext().getResources().getColor(R.color.public_can_press_side));
        paint.setTextSize(dp2px(14));
    }

    private int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Returns the width of the glyphs' pixel bounds, which can differ from the advance width.
     */
    private int getTextWidth(String str, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }
}
