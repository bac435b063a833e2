/*
 * One ride record, decoded from the content list of ScooterAllDataBean. It has getters only, so
 * every value comes from decoding. deviceId ties the ride to a device, and createTime is kept as a
 * long exactly as it was decoded.
 */
package com.normevik.httplib.device.Scooter;

/** One ride as the server keeps it; ridingTime in seconds, speeds and distance in distanceUnit. */
public class ScooterDataBean {
    private long id;
    private long deviceId;
    private long createTime;
    private long ridingTime;
    private float maxSpeed;
    private float avgSpeed;
    private float distance;
    private int distanceUnit;
    private String trackPointsName;

    public long getId() {
        return id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getRidingTime() {
        return ridingTime;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public float getDistance() {
        return distance;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public String getTrackPointsName() {
        return trackPointsName;
    }
}
