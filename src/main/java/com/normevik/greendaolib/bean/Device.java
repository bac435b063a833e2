/*
 * Mutable holder for one DEVICE row, mapped by DeviceDao in field order: every primitive field is
 * bound directly into a NOT NULL column and reads 0 when never set, while each String is written
 * only when non-null and read back as null from a NULL column.
 */
package com.normevik.greendaolib.bean;

/**
 * A bound device, keyed by the server deviceId; createTime holds epoch milliseconds as text.
 */
public class Device {
    /**
     * Also the SQLite row id; DeviceDao.hasKey always reports a key, so an object whose id was
     * never set is stored under 0.
     */
    private long deviceId;
    private long roomId;
    private String deviceName;
    private String mac;
    /**
     * Kept as text, so sorting on CREATE_TIME compares characters: "999" ranks above "1000" though
     * it is the smaller number.
     */
    private String createTime;
    private int type;
    private int vid;
    private int pid;
    private String version;
    /**
     * unit1 to unit3 are stored exactly as given; nothing here interprets or validates them.
     */
    private int unit1;
    private int unit2;
    private int unit3;
    private String iconUrl;
    private String attach;
    /**
     * Primitive, so a device never given one reads as 0 rather than null.
     */
    private long shareId;
    private String bindUrl;

    public Device() {
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getUnit1() {
        return unit1;
    }

    public void setUnit1(int unit1) {
        this.unit1 = unit1;
    }

    public int getUnit2() {
        return unit2;
    }

    public void setUnit2(int unit2) {
        this.unit2 = unit2;
    }

    public int getUnit3() {
        return unit3;
    }

    public void setUnit3(int unit3) {
        this.unit3 = unit3;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }
}
