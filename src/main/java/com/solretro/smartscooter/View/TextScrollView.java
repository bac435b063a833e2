/*
 * Vertical picker wheel that draws a list of (position, text) pairs in mLine rows, scaling and
 * fading each item by its distance from the middle row and drawing optional unit text beside the
 * centered item. mOffset is the scroll position in pixels: item i sits in the middle row when
 * mOffset equals (i + 1) row heights. Dragging changes mOffset directly, lifting the finger starts
 * an OverScroller fling, and once the fling ends computeScroll starts a second scroll that snaps
 * to the nearest item. Each draw works out the centered item, stores it and reports changes to the
 * scroll listener.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.solretro.smartscooter.R;

import java.util.ArrayList;
import java.util.List;

public class TextScrollView extends View {
    private String mCurText;    //当前文本
    private int mCurPos = -1;   //当前位置
    private float mCurY;        //当前触摸点Y
    /**
     * Pixel scroll position, kept between 0 and mMaxOffset by checkOffset and computeScroll.
     */
    private float mOffset;      //偏移量
    /**
     * Offset at the moment a fling or snap starts; both scrolls begin at Y 0, so the scroller's Y
     * is added to this base.
     */
    private float mOldOffset;
    private float mMaxOffset;   //最大偏移量

    private Context mContext;
    private int mCenterColorFont;
    private int mRightColorFont;
    private Paint mPaint;
    private List<Pair<Integer, String>> mList;

    private VelocityTracker mVelocityTracker;
    public OverScroller mScroller;

    /**
     * Set when the finger lifts, so that computeScroll snaps exactly once after the fling
     * finishes.
     */
    private boolean mIsFingerUp;
    /**
     * Row height in pixels, recomputed on every draw as getHeight() / mLine.
     */
    private int mWeight;
    private OnScrollListener mOnScrollListener;
    private OnInitListener mOnInitListener;
    /**
     * Index last reported to the scroll listener; -1 means nothing has been reported, so the next
     * draw reports.
     */
    private int mOldIndex = -1;
    private String mText;
    private float mTextPadding;

    /**
     * Zero means the unit text takes a size of 0.35 row heights.
     */
    private float mTextSize;
    private boolean mNeedDrawLine = true;
    /**
     * Must stay odd so that a single middle row exists; setLine ignores even values.
     */
    private int mLine = 3;

    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        mCenterColorFont = mContext.getResources().getColor(R.color.blackTextColor);
        mRightColorFont = mContext.getResources().getColor(R.color.blackTextColor);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.MONOSPACE);
        mList = new ArrayList<>();
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = dp2px(50), defaultHeight = dp2px(60);
        int finalWidth, finalHeight;
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST, as with wrap_content, falls back to 50 by 60 dp; EXACTLY and UNSPECIFIED take
        // the spec size.
        if (wSpecMode == MeasureSpec.AT_MOST) {
            finalWidth = defaultWidth;
        } else {
            finalWidth = wSpecSize;
        }
        if (hSpecMode == MeasureSpec.AT_MOST) {
            finalHeight = defaultHeight;
        } else {
            finalHeight = hSpecSize;
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWeight = getHeight() / mLine;//每个单位的高度
        calcOffset();//计算最大偏移量
        // With mLine 3 the loop draws lines at one and two row heights, framing the middle row;
        // the alpha applies to whatever color the paint holds at this point.
        if (mNeedDrawLine) {
            mPaint.setAlpha(60);
            //上下两条分割线
            for (int i = mLine / 2; i <= mLine / 2 + 1; i++) {
                canvas.drawLine(getWidth() * 0, i * mWeight , getWidth() * 1, mWeight * i, mPaint);
            }
        }
        int firstPos, lastPos;

        // First and last visible items, clamped to the list. Example with rows of 100, mLine 3 and
        // 20 items: offset 800 gives first (800 - 200) / 100 = 6 and last (800 + 200) / 100 = 10.
        if (mOffset < (mLine + 1) * mWeight) {
            firstPos = 0;
        } else {
            firstPos = (int) (mOffset - (mLine / 2 + 1) * mWeight) / mWeight;
        }

        if (mOffset > mMaxOffset - (mLine + 1) * mWeight) {
            lastPos = mList.size() - 1;
        } else {
            lastPos = (int) (mOffset + (mLine / 2 + 1) * mWeight) / mWeight;
        }
        if (firstPos < 0) {
            firstPos = 0;
        }
        if (lastPos > mList.size() - 1) {
            lastPos = mList.size() - 1;
        }

        mPaint.setColor(mCenterColorFont);
        mPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = firstPos; i <= lastPos; i++) {
            float centerX = getWidth() / 2f;//中心点X
            // Top of row i; with rows of 100 and mLine 3, item 0 has its top at 100, the middle
            // row, when mOffset is 100.
            float centerY = (mLine / 2 + 1) * mWeight - mOffset + i * mWeight;//每项顶部Y
            // The distance from the item's center to the view's center, as a fraction of height,
            // drives both size and alpha. With height 300 and rows of 100, an item one row away
            // has fraction 1/3, giving size 35 - 16.7 = 18.3 and alpha 255 - 170 = 85. At half the
            // height away alpha reaches 0 and is clamped there.
            float minPortion = Math.abs(mWeight / 2f + centerY - getHeight() / 2f) / getHeight();//最小位置百分比
            //设置字体大小
            float textSize = mWeight * 0.35f - minPortion * mWeight * 0.5f;
            //设置透明度
            int alpha = 255-(int) (Math.abs(mWeight / 2f + centerY - getHeight() / 2f) / getHeight() * 255f * 2f);
            if (alpha < 0) {
                alpha = 0;
            }
            mPaint.setTextSize(textSize);
            mPaint.setAlpha(alpha);
            //计算每个item的基线Y坐标
            float baseLineY = centerY + (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent + mWeight / 2f);
            canvas.drawText(mList.get(i).second, centerX, baseLineY, mPaint);
        }

        //Draw singal
        mPaint.setColor(mRightColorFont);
        // Index of the item in the middle row, the inverse of the centering rule: offset 300 with
        // rows of 100 gives round(350) / 100 - 1 = 2, as do offsets from about 250 up to 349.
        if (mText != null && mList.size() > 0) {
            // 第几项的数据
            int index = (Math.round(mOffset + mWeight / 2f) / mWeight) - 1;
            if (index < 0) {
                index = 0;
            } else if (index > mList.size() - 1) {
                index = mList.size() - 1;
            }

            mCurText = mList.get(index).second;
            mPaint.setTextAlign(Paint.Align.LEFT);
            if (mTextSize != 0) {
                mPaint.setTextSize(mTextSize);
            } else {
                mPaint.setTextSize(mWeight * 0.35f);
            }
            mPaint.setAlpha(255);

            float textBound = mPaint.measureText(mCurText);

            float baseLineY = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent) + getHeight() / 2f;

            // Starts the unit text just past the right edge of the centered text plus half the
            // padding, with the text measured here at the unit text's size.
            float signalPosX = getWidth() / 2f + (textBound + mTextPadding) / 2f;
            canvas.drawText(mText, signalPosX, baseLineY, mPaint);
        }

        // The init listener fires once, on the first draw with a non-empty list, and is then
        // dropped.
        if (mOnInitListener != null && mList.size() != 0) {
            mOnInitListener.onInit();
            mOnInitListener = null;
        }
        if (mList != null && mList.size() != 0) {
            // 第几项的数据
            int index = (Math.round(mOffset + mWeight / 2f) / mWeight) - 1;
            if (index < 0) {
                index = 0;
            } else if (index > mList.size() - 1) {
                index = mList.size() - 1;
            }
            mCurPos = mList.get(index).first;
            mCurText = mList.get(index).second;
            // The listener is called only when the centered index changes, so redraws within the
            // same row do not repeat it.
            if (mOnScrollListener != null && mOldIndex != index) {
                mOldIndex = index;
                mOnScrollListener.onScroll(mCurPos, mCurText);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //将当前的MotionEvent加入到VelocityTracker类实例中
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  //按下
                //强制结束Scroller的滚动
                mCurY = event.getY();
                // Stops any running fling or snap so the finger takes over from the current
                // offset.
                mScroller.forceFinished(true);
                mIsFingerUp = false;
                return true;
            case MotionEvent.ACTION_MOVE:  //移动
                float diff = event.getY() - mCurY;  //向下滑动，diff>0  向上滑动, diff<0
                // Dragging down gives a positive diff and lowers the offset, moving earlier items
                // toward the middle.
                mOffset -= diff;
                mCurY = event.getY();
                checkOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:   //抬起
            case MotionEvent.ACTION_CANCEL: //取消
                checkOffset();
                //计算并获取当前的速度
                mVelocityTracker.computeCurrentVelocity(1000);
                //获取当前的Y速度
                int yVelocity = (int) mVelocityTracker.getYVelocity();
                //清空 VelocityTracker类 中所有的MotionEvent
                mVelocityTracker.clear();
                // The fling starts at Y 0 with reversed velocity, so an upward swipe raises the
                // offset; its bounds are unlimited because computeScroll clamps instead.
                mOldOffset = mOffset;
                mIsFingerUp = true;
                mScroller.fling(0, 0, 0, -yVelocity, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                invalidate();
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamping at either end also stops the scroller, which lets the snap branch below run
            // on a later pass.
            mOffset = mOldOffset + mScroller.getCurrY();
            if (mOffset < 0) {
                //向下滑动到最顶部
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
            } else if (mOffset > mMaxOffset) {
                //向上滑动到底部
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
            } else {
                //跟随手指滑动
                invalidate();
            }
        } else {
            // Snap rule: offsets below one row go to item 0, offsets within one row of the maximum
            // go to the last item, and the rest round to the nearest row. Example with rows of
            // 100: 240 moves by -40 to 200, and 250 moves by 50 to 300.
            if (mIsFingerUp) {
                //计算Y轴的偏移量
                mIsFingerUp = false;
                int dy = 0;
                mOldOffset = mOffset;

                if (mOffset < mWeight) {
                    dy = (int) (mWeight - mOffset);
                } else if (mOffset > mMaxOffset - mWeight) {
                    dy = -(int) (mWeight - (mMaxOffset - mOffset));
                } else {
                    if (mOffset % mWeight < mWeight / 2f) {
                        dy = -(int) (mOffset % mWeight);
                    } else {
                        dy = (int) (mWeight - mOffset % mWeight);
                    }
                }
                // The snap is also relative to mOldOffset, which was just set to the current
                // offset.
                mScroller.startScroll(0, 0, 0, dy);
                invalidate();
            }
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }


    public void setOnInitListener(OnInitListener listener) {
        mOnInitListener = listener;
    }

    /**
     * n rows places the last item in the middle row; no redraw is requested, so follow with
     * refresh or invalidate.
     */
    public void moveToEnd() {
        mOffset = mList.size() * mWeight;
    }

    /**
     * One row places the first item in the middle row.
     */
    public void moveToStart() {
        mOffset = mWeight;
    }

    /**
     * Replaces the list reference; refresh recomputes the range and makes the next draw report the
     * centered item again.
     */
    public void setList(List<Pair<Integer, String>> list) {
        mList = list;
    }

    /**
     * Uses the first item whose position equals pos; an unknown position leaves the offset
     * unchanged.
     */
    public void moveTo(int pos) {
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).first == pos) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            moveToIndex(index);
        }
    }

    public void moveTo(String text) {
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).second.equals(text)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            moveToIndex(index);
        }
    }

    public void refresh() {
        calcOffset();
        mOldIndex = -1;
        invalidate();
    }

    /**
     * Uses the row height from the last draw. Shifting mOldOffset by the same delta keeps a
     * running fling or snap moving relative to the new position.
     */
    public void moveToIndex(int index) {
        float offset = mWeight + index * mWeight;
        mOldOffset += offset - mOffset;
        mOffset = offset;
    }

    public int getCurPos() {
        return mCurPos;
    }

    public String getCurText() {
        return mCurText;
    }

    /**
     * Returns the index last reported to the scroll listener, or -1 before any report or after
     * refresh.
     */
    public int getCurIndex() {
        return mOldIndex;
    }

    public void setDrawLine(boolean draw) {
        mNeedDrawLine = draw;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTextPadding(float padding) {
        mTextPadding = dp2px(padding);
    }

    public void setTextSize(float textSize) {
        mTextSize = dp2px(textSize);
    }

    public void setCenterTextColor(int color) {
        mCenterColorFont = color;
    }

    /**
     * Y positions of the two divider lines around the middle row, for example 100 and 200 with
     * three rows of 100.
     */
    public int[] getLineHeight() {
        return new int[]{mWeight * (mLine / 2), mWeight * (mLine / 2 + 1)};
    }

    public void setLine(int line) {
        if (line % 2 == 0) {
            return;
        }
        mLine = line;
    }

    public int getListSize() {
        return mList.size();
    }

    public interface OnScrollListener {
        void onScroll(int pos, String text);
    }

    public interface OnInitListener {
        void onInit();
    }

    /**
     * One row past the last item's centered offset, mirroring the lower bound 0, which is one row
     * before item 0; the snap in computeScroll pulls back from either end. Example: 20 items with
     * rows of 100 gives 2100.
     */
    private void calcOffset() {
        //最大偏移量
        mMaxOffset = (mList.size()) * mWeight + mWeight;
    }

    private void checkOffset() {
        if (mOffset < 0) {
            mOffset = 0;
        } else if (mOffset > mMaxOffset) {
            mOffset = mMaxOffset;
        }
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel.
     */
    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

}
