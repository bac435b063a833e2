/*
 * Immutable value for one chart bar: the time, distance and label given to the constructor are
 * kept and read back through getters.
 */
package com.solretro.smartscooter.View;

/** One bar of the history chart: a day's distance, in km, and the label over it. */
public class ScrollBean {
    private final long createTime;
    private final float distance;
    private final String showValue;

    /**
     * @param index       the day's position in the history's day list
     * @param timeAllDate the day's key
     */
    public ScrollBean(int index, long createTime, float distance, String timeAllDate, String showValue) {
        this.createTime = createTime;
        this.distance = distance;
        this.showValue = showValue;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getDistance() {
        return distance;
    }

    public String getShowValue() {
        return showValue;
    }
}
