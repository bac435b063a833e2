package com.solretro.smartscooter.View;

/** One bar of the history chart: a day's distance, in km, and the label over it. */
public class ScrollBean {
    private final int index;
    private final long createTime;
    private final float distance;
    private final String timeAllDate;
    private final String showValue;

    public ScrollBean(int index, long createTime, float distance, String timeAllDate, String showValue) {
        this.index = index;
        this.createTime = createTime;
        this.distance = distance;
        this.timeAllDate = timeAllDate;
        this.showValue = showValue;
    }

    public int getIndex() {
        return index;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getDistance() {
        return distance;
    }

    public String getTimeAllDate() {
        return timeAllDate;
    }

    public String getShowValue() {
        return showValue;
    }
}
