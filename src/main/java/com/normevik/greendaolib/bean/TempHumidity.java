/*
 * Mutable holder for one temperature and humidity sample in which every field is boxed, so any of
 * them can be null; it offers an empty constructor for setter-based filling and an all-field
 * constructor whose parameters follow the field declaration order.
 */
package com.normevik.greendaolib.bean;

/**
 * A temperature and humidity reading, keyed by its minute (timeMin).
 */
public class TempHumidity {
    private Long createTime;
    private Long deviceId;
    /**
     * TempC and TempF are stored independently; setting one never changes the other, so callers
     * must keep them consistent.
     */
    private Float TempC;
    private Long maxId;
    private Integer dataOrigin;
    private Float TempF;
    private Float humidity;
    /**
     * timeMin, timeHour, timeDay and timeMoth are plain strings; nothing here derives them from
     * createTime, so they can disagree with it if set separately.
     */
    private String timeMin;
    private String timeHour;
    private String timeDay;
    private String timeMoth;

    public TempHumidity() {
    }

    /**
     * TempC, TempF and humidity are all Float parameters placed apart from each other, so swapping
     * two of them still compiles; check positions against the field order when calling.
     */
    public TempHumidity(Long createTime, Long deviceId, Float TempC, Long maxId, Integer dataOrigin, Float TempF, Float humidity, String timeMin, String timeHour, String timeDay, String timeMoth) {
        this.createTime = createTime;
        this.deviceId = deviceId;
        this.TempC = TempC;
        this.maxId = maxId;
        this.dataOrigin = dataOrigin;
        this.TempF = TempF;
        this.humidity = humidity;
        this.timeMin = timeMin;
        this.timeHour = timeHour;
        this.timeDay = timeDay;
        this.timeMoth = timeMoth;
    }

    /**
     * Boxed getters return null for unset fields; unboxing such a result into a primitive throws
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Float getTempC() {
        return TempC;
    }

    public void setTempC(Float TempC) {
        this.TempC = TempC;
    }

    public Long getMaxId() {
        return maxId;
    }

    public void setMaxId(Long maxId) {
        this.maxId = maxId;
    }

    public Integer getDataOrigin() {
        return dataOrigin;
    }

    public void setDataOrigin(Integer dataOrigin) {
        this.dataOrigin = dataOrigin;
    }

    public Float getTempF() {
        return TempF;
    }

    public void setTempF(Float TempF) {
        this.TempF = TempF;
    }

    public Float getHumidity() {
        return humidity;
    }

    public void setHumidity(Float humidity) {
        this.humidity = humidity;
    }

    public String getTimeMin() {
        return timeMin;
    }

    public void setTimeMin(String timeMin) {
        this.timeMin = timeMin;
    }

    public String getTimeHour() {
        return timeHour;
    }

    public void setTimeHour(String timeHour) {
        this.timeHour = timeHour;
    }

    public String getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(String timeDay) {
        this.timeDay = timeDay;
    }

    public String getTimeMoth() {
        return timeMoth;
    }

    public void setTimeMoth(String timeMoth) {
        this.timeMoth = timeMoth;
    }
}
