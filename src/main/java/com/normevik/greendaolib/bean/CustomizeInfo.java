/*
 * Plain mutable holder that CustomizeInfoDao fills column by column through the setters and reads
 * back through the getters; the int fields land in NOT NULL columns and default to 0, while the
 * strings may stay null.
 */
package com.normevik.greendaolib.bean;

/**
 * Customisation of a device model (type/vid/pid) fetched from the server: its name and icons.
 */
public class CustomizeInfo {
    /**
     * Boxed so it can be null before insert: CustomizeInfoDao then leaves _id unbound, SQLite
     * assigns a row id, and updateKeyAfterInsert writes it back here.
     */
    private Long id;
    private int type;
    private int vid;
    private int pid;
    private int cid;
    private String name;
    private String icon;
    private String bindIcon;

    public CustomizeInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBindIcon() {
        return bindIcon;
    }

    public void setBindIcon(String bindIcon) {
        this.bindIcon = bindIcon;
    }
}
