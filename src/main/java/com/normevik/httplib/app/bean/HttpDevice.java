/*
 * Gson fills every field from one device entry of a server answer. Only roomId, iconUrl and
 * bingIconUrl have setters, so those three are the values callers may change after parsing.
 */
package com.normevik.httplib.app.bean;

/** A device as the server sends it. */
public class HttpDevice {
    /**
     * The ids, createTime, type, vid and pid are primitives: a field absent from the JSON reads as
     * 0, not as missing.
     */
    private long deviceId;
    private long roomId;
    private String deviceName;
    private String mac;
    private long createTime;
    private int type;
    private int vid;
    private int pid;
    private String version;
    private String iconUrl;
    private String bingIconUrl;
    private long shareId;

    public long getDeviceId() {
        return deviceId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public String getVersion() {
        return version;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBingIconUrl() {
        return bingIconUrl;
    }

    public void setBingIconUrl(String bingIconUrl) {
        this.bingIconUrl = bingIconUrl;
    }

    public long getShareId() {
        return shareId;
    }
}
