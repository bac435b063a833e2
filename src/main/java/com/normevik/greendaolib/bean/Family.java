/*
 * Plain mutable holder with a no-argument constructor and one getter and setter per field; nothing
 * here checks values, and the numeric fields read 0 until set.
 */
package com.normevik.greendaolib.bean;

/**
 * A home of the account, keyed by the server homeId.
 */
public class Family {
    private long homeId;
    private long appUserId;
    private String homeName;
    /**
     * homeFlag and selected are primitive ints, so there is no null state: a flag that was never
     * set reads as 0.
     */
    private int homeFlag;
    private int selected;

    public Family() {
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public int getHomeFlag() {
        return homeFlag;
    }

    public void setHomeFlag(int homeFlag) {
        this.homeFlag = homeFlag;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
