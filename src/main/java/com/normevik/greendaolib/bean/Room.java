/*
 * Plain mutable holder for a room: a no-argument constructor plus getters and setters, with no
 * validation and no derived values.
 */
package com.normevik.greendaolib.bean;

/**
 * A room of a home, keyed by the server roomId.
 */
public class Room {
    /**
     * Ids are primitive longs, so an unset roomId or homeId reads 0, not null.
     */
    private long roomId;
    private long homeId;
    private String roomName;
    /**
     * Text, like Device.createTime and unlike the long createTime of ElectricScooterData; no
     * format is enforced here.
     */
    private String createTime;
    private int roomFlag;

    public Room() {
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }
}
