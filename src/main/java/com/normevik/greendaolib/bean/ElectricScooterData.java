/*
 * Mutable holder for one ELECTRIC_SCOOTER_DATA row, mapped field by field by
 * ElectricScooterDataDao; the primitive fields default to 0 and always reach the database, while
 * the Float and String ones may be null.
 */
package com.normevik.greendaolib.bean;

/**
 * One ride of a scooter, keyed by the server record id (rides recorded on the phone use -createTime).
 */
public class ElectricScooterData {
    /**
     * Primitive and always bound, so it is also the SQLite row id; an object whose id was never
     * set is stored under 0.
     */
    private long id;
    private long deviceId;
    /**
     * Stored in an INTEGER column, unlike Device.createTime, which is text.
     */
    private long createTime;
    private long ridingTime;
    /**
     * Speeds round-trip through REAL columns: a float widened to double and narrowed back keeps
     * its exact value.
     */
    private float maxSpeed;
    private float avgSpeed;
    /**
     * The only boxed number: null is stored as SQL NULL and read back as null, while maxSpeed and
     * avgSpeed fall back to 0.
     */
    private Float distance;
    private int distanceUnit;
    private String timeAllDate;
    private String trackPointsName;

    public ElectricScooterData() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getRidingTime() {
        return ridingTime;
    }

    public void setRidingTime(long ridingTime) {
        this.ridingTime = ridingTime;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getTimeAllDate() {
        return timeAllDate;
    }

    public void setTimeAllDate(String timeAllDate) {
        this.timeAllDate = timeAllDate;
    }

    public String getTrackPointsName() {
        return trackPointsName;
    }

    public void setTrackPointsName(String trackPointsName) {
        this.trackPointsName = trackPointsName;
    }
}
