/*
 * Draws a horizontally scrolling bar chart of ScrollBean items in which one item is selected and
 * centred. Item i is placed at the view's centre minus i slots plus the scroll offset mPointX, so
 * item 0 sits at the centre at offset 0 and later items lie to its left. A drag sets mPointX
 * directly and keeps a tentative step count in position. On release that count is added to
 * mPosition, and the Scroller then either flings or snaps, with computeScroll feeding Scroller
 * deltas back into mPointX. Each draw reads mPosition to pick the highlighted bar and reports a
 * changed selection to the onScrollListener.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动展示-直方图
 */
public class AboutScrollHistogram extends View {

    private static String TAG = AboutScrollHistogram.class.getName();
    private Context mContext;
    private int mViewHeight;
    private int mViewWeight;
    private Paint mPaint;
    private float xStart;

    private float mMaxValue = 120f;//默认范围
    private float mMinValue = 0f;
    private Path mPath;
    private Path mPathLine;
    private List<ScrollBean> mList;
    private int mDataTextSize;//数据文字大小
    private int mTextHeight;//文字高度
    private int mTitleTextSize;//标题文字大小
    private int mTitleHeight;//标题高度
    private int mLineSize;//柱状线宽度
    private int margin;
    private int mLineDp;
    private DashPathEffect mDashPathEffect;
    private Scroller mScroller;
    /**
     * Index of the committed selected item; touch and scroll handling keep it within the list.
     */
    private int mPosition = 0;
    /**
     * Last index reported to the listener, so drawLine only calls selected when mPosition has
     * changed since then.
     */
    private int mPositionOld = 0;
    private int mPointPlaceX = 0;//每组数据占X轴位置
    private int mPointX = 0;//当前滑动偏移
    private VelocityTracker mVelocityTracker;//设置手势识别速度
    private int mShowSize=6;//一屏显示的数据组数
    /**
     * Tentative number of slots the current drag or fling has moved, not yet added to mPosition;
     * positive when the content moves right.
     */
    private int position = 0;
    /**
     * Last Scroller x read in computeScroll; every Scroller run starts at 0, so this goes back to
     * 0 before each one.
     */
    private int lastX = 0;
    /**
     * True while a fling runs, so computeScroll counts steps during it and snaps when it ends.
     */
    private boolean mIsFling = false;
    private onScrollListener mOnScrollListener;
    private int mTextColor;

    private List<ShadeColorsData> shadeColorsLine;
    /**
     * Selected item, compared by reference in drawLine; an object added to the list twice is
     * highlighted at both places.
     */
    private ScrollBean mBean;

    public AboutScrollHistogram(Context context) {
        this(context, null);
    }

    public AboutScrollHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutScrollHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        mScroller = new Scroller(mContext);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mPathLine = new Path();

        mList = new ArrayList<>();
        mDataTextSize = dp2px(35);//数据文字大小
        mTextHeight = mDataTextSize;
        mTitleTextSize = dp2px(12);//标题文字大小
        mTitleHeight = mTitleTextSize;
        mLineSize = dp2px(10);//柱状线宽度
        margin = dp2px(10);
        mLineDp = dp2px(1);
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);
        mTextColor = Color.BLACK;

        shadeColorsLine = new ArrayList<>();
        shadeColorsLine.add(new ShadeColorsData(Color.WHITE, "1"));
        shadeColorsLine.add(new ShadeColorsData(Color.RED, "1"));
        shadeColorsLine.add(new ShadeColorsData(Color.GREEN, "1"));
        shadeColorsLine.add(new ShadeColorsData(Color.GRAY, "1"));

        if (mList != null && !mList.isEmpty()) {
            mBean = mList.get(mPosition);
            if (mOnScrollListener != null){
                mOnScrollListener.selected(mPosition);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewHeight = h;
        mViewWeight = w;
        // Width is split into mShowSize slots, e.g. 1080 px gives 180 px per item; touch and
        // scroll handling divide by this, so it must not be zero.
        mPointPlaceX = w / mShowSize;
        // Re-centres the selected item for the new slot width.
        mPointX = mPosition * mPointPlaceX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //最底部线
        drawBottomLine(canvas);
        //画线
        drawLine(canvas);
    }

    /**
     * 最底部线
     * @param canvas
     */
    private void drawBottomLine(Canvas canvas){
        mPath.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);

        // Baseline sits 35 px above the bottom, leaving room for the date text drawn below it.
        int bottomHeight = mViewHeight-35;

        mPath.moveTo(0, bottomHeight);
        mPath.lineTo(mViewWeight, bottomHeight);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画线 , 滑动后的线会动态调整、下方list也会跟着变化
     * @param canvas
     */
    private void drawLine(Canvas canvas){
        if (mList.isEmpty()){
            return;
        }

        //滑动时重置选中项
        if (mList.size() > mPosition){
            mBean = mList.get(mPosition);
        }
        //回调滑动点监听
        if (mOnScrollListener != null && mPositionOld != mPosition){
            mPositionOld = mPosition;
            mOnScrollListener.selected(mPosition);
        }

        //普通高度
        float ordinaryHeigh = mTextHeight+margin+margin-(mViewHeight-35);
        ordinaryHeigh = Math.abs(ordinaryHeigh);
        //每单位数值对应的高度
        float pre = ordinaryHeigh/(mMaxValue-mMinValue);

        int startLineY = mViewHeight-35;

        for (int i = 0; i < mList.size(); i++) {
            ScrollBean mScrollBean = mList.get(i);
            // Item 0 is centred when mPointX is 0; each higher index lies one slot further left,
            // and the offset shifts all bars together.
            float mStartDayLineX = (mViewWeight >> 1) - i * mPointPlaceX + mPointX;

            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mLineSize);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(mTextColor);

            //选中和未选中透明度、宽度处理
            int alpha = 127;
            // Reference comparison with the selected bean: that bar gets full alpha and a stroke
            // 10 px wider.
            if (mScrollBean == mBean){
                alpha = 255;
                mPaint.setStrokeWidth(mLineSize+10);
            }

            //高度
            float height = (startLineY)- mScrollBean.getDistance()* 10*pre;
            //只过滤整体透明度
            mPaint.setAlpha(alpha);
            canvas.drawLine(mStartDayLineX, startLineY, mStartDayLineX, height, mPaint);
        }

        //底部遮挡线
        mPaint.setAlpha(255);//不透明
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // Round caps reach half a stroke width below the baseline; this white band hides that part
        // before the labels are drawn.
        canvas.drawRect(new RectF(0,startLineY,mViewWeight,startLineY+25), mPaint);

        //文字
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mLineDp);
        mPaint.setTextSize(dp2px(9));
        mPaint.setColor(mTextColor);

        for (int i = 0; i < mList.size(); i++) {
            ScrollBean mScrollBean = mList.get(i);
            float mStartDayLineX = (mViewWeight >> 1) - i * mPointPlaceX + mPointX;

            //选中和未选中透明度、时间处理
            int alpha = 127;
            // Only the selected item shows its date under the baseline; every item shows its value
            // 25 px above its bar top, dimmed when not selected.
            if (mScrollBean == mBean){
                alpha = 255;//不透明
                mPaint.setAlpha(alpha);
                //时间（选中后显示）
                canvas.drawText(TimeUtils.getTimeDay(mScrollBean.getCreateTime(), "/"),
                        mStartDayLineX-30,startLineY+30,mPaint);
            }

            //柱状图对应的数值
            float height = startLineY- mScrollBean.getDistance()*10* pre;

            mPaint.setAlpha(alpha);//略微透明，突出选择
            canvas.drawText(mScrollBean.getShowValue(),mStartDayLineX - 20, height -25,mPaint );
        }
    }

    /**
     * 虚线
     * @param canvas
     */
    private void drawDottedLine(Canvas canvas,float startLineY){
        mPath.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);

        mPath.moveTo(0, startLineY);
        mPath.lineTo(mViewWeight, startLineY);
        mPaint.setPathEffect(mDashPathEffect);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mTextColor);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 事件触摸回调，手机滑动后展示数据区间
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained on first touch and reused for later gestures.
        if (mVelocityTracker == null){
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling or snap. A fling's steps so far are committed, as
                // at its end, so nothing stale is left for the next scroll.
                mScroller.forceFinished(true);
                if (mIsFling) {
                    mPosition = Math.max(0, Math.min(mPosition + position, mList.size() - 1));
                    mIsFling = false;
                }
                position = 0;
                lastX = 0;
                xStart = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // x is the drag distance since touch-down; the offset is rebuilt from the
                // committed position each time, not accumulated.
                int x = (int) (event.getX() - xStart);
                mPointX = mPosition * mPointPlaceX + x;
                position = x / mPointPlaceX;

                // Offset is held between one slot before item 0 and slightly past the last item.
                if (mPointX < -mPointPlaceX){
                    mPointX = -mPointPlaceX;
                } else if (mPointX > (mPointPlaceX+1) * mList.size()){
                    mPointX = (mPointPlaceX+1) * mList.size();
                }

                // Steps round to the nearest slot: with 180 px slots, a 250 px drag gives 1
                // (remainder 70) and 300 px gives 2 (remainder 120 exceeds 90); negative drags
                // round the same way below zero.
                if (Math.abs(x) % mPointPlaceX > mPointPlaceX / 2f) {
                    if (x > 0){
                        position ++;
                    } else {
                        position --;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //速度追踪器，计算滑动数据和实际位置问题
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();

                // The drag's steps are committed and clamped to a valid index before deciding
                // between fling and snap.
                mPosition = mPosition + position;
                if (mPosition >= mList.size()){
                    mPosition = mList.size()-1;
                }
                if (mPosition < 0){
                    mPosition = 0;
                }
                position = 0;

                //手势识别处理
                if (Math.abs(xVelocity) > mPointPlaceX * 2){
                    mIsFling = true;
                    // The fling runs from 0 without bounds; computeScroll clamps the offset
                    // itself.
                    mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                } else {
                    // dx is the remaining distance that centres the committed item.
                    int dx = mPointPlaceX * mPosition - mPointX;
                    mScroller.startScroll(0, 0, dx, 0, 500);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()){
            int currX = mScroller.getCurrX();
            // The Scroller reports x from its own start at 0, so only the change since the last
            // frame is added to mPointX.
            int x = currX - lastX;
            lastX = currX;
            mPointX += x;
            if (mIsFling){
                // During a fling the step count comes from the total fling distance, rounded as
                // for a drag.
                position = currX / mPointPlaceX;
                if (Math.abs(currX) % mPointPlaceX > mPointPlaceX / 2f) {
                    if (currX > 0){
                        position++;
                    } else {
                        position--;
                    }
                }
            }

            // Hitting either bound stops the Scroller, so the next frame takes the finishing
            // branch.
            if (mPointX < -mPointPlaceX){
                mPointX = -mPointPlaceX;
                mScroller.forceFinished(true);
            } else if (mPointX > (mPointPlaceX+1) * mList.size()){
                mPointX = (mPointPlaceX+1) * mList.size();
                mScroller.forceFinished(true);
            }

            invalidate();
        } else {
            // A finished fling commits its steps and starts a 500 ms snap; mIsFling is cleared
            // afterwards, so the snap's frames only move the offset.
            lastX = 0;
            if (mIsFling){
                mPosition = mPosition + position;
                if (mPosition >= mList.size()){
                    mPosition = mList.size()-1;
                }
                if (mPosition < 0){
                    mPosition = 0;
                }

                position = 0;
                int dx = mPointPlaceX * mPosition - mPointX;
                mScroller.startScroll(0, 0 , dx, 0 , 500);
                invalidate();
            }
            mIsFling = false;
        }
    }


    /**
     * dp转px
     *
     * @param dpValue dp
     * @return px
     */
    private int dp2px(float dpValue) {
        // Truncates toward zero, e.g. 10 dp at density 2.75 gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 获取文字宽度
     *
     * @param text  文字
     * @param paint 画笔
     * @return 宽度
     */
    private int getTextWidth(String text, Paint paint) {
        // Bounds are the tight glyph box, not the font's line height.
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

    private int getTextHeightCentered(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int top = bounds.top;
        int bottom = bounds.bottom;
        // Midpoint of the glyph box relative to the baseline, usually negative because text rises
        // above it.
        int centeredHeight = (top + bottom) / 2;
        return centeredHeight;
    }

    public void setOnScrollListener(onScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public void setList(List<ScrollBean> mList) {
        if (this.mList == null){
            this.mList = new ArrayList<>();
        } else {
            this.mList.clear();
        }
        // The items are copied into this view's own list. mPosition is kept, or moved to the last
        // item when the new list is shorter.
        this.mList.addAll(mList);
        if (!this.mList.isEmpty()) {
            if (mPosition >= this.mList.size()) {
                mPosition = this.mList.size() - 1;
                // Offset follows so that the clamped item is centred.
                mPointX = mPosition * mPointPlaceX;
            }
            mBean = this.mList.get(mPosition);
            // Marks this index as reported so drawLine does not report it again.
            mPositionOld = mPosition;
            if (mOnScrollListener != null){
                mOnScrollListener.selected(mPosition);
            }
        }
        invalidate();
    }

    /**
     * 设置数值的最大最小值
     *
     * @param max
     * @param min
     */
    public void setValueRange(float max, float min) {
        // max must differ from min, since drawLine divides the bar height by their difference.
        this.mMaxValue = max;
        this.mMinValue = min;
        invalidate();
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
        // The offset follows, so the selected bar is centred (onSizeChanged sets it again).
        mPointX = mPosition * mPointPlaceX;
        if (!mList.isEmpty()) {
            // The index must lie within the list when it is non-empty, or get throws
            // IndexOutOfBoundsException.
            mBean = mList.get(this.mPosition);
            mPositionOld = this.mPosition;
            if (mOnScrollListener != null){
                mOnScrollListener.selected(this.mPosition);
            }
        }
        invalidate();
    }

    public void setTextColor(int mTextColor){
        this.mTextColor = mTextColor;
        invalidate();
    }

    public void setShadeColorsLine(List<ShadeColorsData> shadeColorsLine) {
        this.shadeColorsLine = shadeColorsLine;
        invalidate();
    }

    /**
     * Receives the new selected index when it changes, from drawing or from setList and
     * setPosition.
     */
    public interface onScrollListener{
        void selected(int position);
    }


    /**
     * A colour paired with a name string; the constructor seeds four of these.
     */
    public static class ShadeColorsData {
        private int mColor;//渐变颜色
        private String mName;//渐变权重比例

        public ShadeColorsData(int mColor, String mName) {
            this.mColor = mColor;
            this.mName = mName;
        }

        public int getColor() {
            return mColor;
        }

        public String getName() {
            return mName;
        }

    }

}
