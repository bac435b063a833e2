/*
 * Carries one scanned device (type, name, MAC, vid, pid, icon URLs, signal value and a selection
 * flag) and lets Android pass it between components as a Parcel. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so both must change together. Each nullable Integer is written as a presence byte,
 * followed by the int only when the field is present.
 */
package com.solretro.smartscooter.ScanDevice.Adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanDevicesBean implements Parcelable {
    private Integer mType;
    private String mDeviceName;
    private String mMac;
    private Integer mVid;
    private Integer mPid;
    private String iconurl;
    private Integer bledb;
    private String bigIconUrl;
    /*** 是否被选中 */
    private boolean mSelected;

    /**
     * Rebuilds the bean from a Parcel. Each read mirrors a write in writeToParcel, and a presence
     * byte of 0 restores null for an Integer field. Reading out of order would shift every later
     * field.
     */
    protected ScanDevicesBean(Parcel in) {
        if (in.readByte() == 0) {
            mType = null;
        } else {
            mType = in.readInt();
        }
        mDeviceName = in.readString();
        mMac = in.readString();
        if (in.readByte() == 0) {
            mVid = null;
        } else {
            mVid = in.readInt();
        }
        if (in.readByte() == 0) {
            mPid = null;
        } else {
            mPid = in.readInt();
        }
        iconurl = in.readString();
        if (in.readByte() == 0) {
            bledb = null;
        } else {
            bledb = in.readInt();
        }
        bigIconUrl = in.readString();
        // The selection flag travels as a single byte, and any nonzero value reads back as true.
        mSelected = in.readByte() != 0;
    }

    /**
     * Android uses this factory to recreate beans, and arrays of them, from a Parcel; it simply
     * delegates to the Parcel constructor.
     */
    public static final Creator<ScanDevicesBean> CREATOR = new Creator<ScanDevicesBean>() {
        @Override
        public ScanDevicesBean createFromParcel(Parcel in) {
            return new ScanDevicesBean(in);
        }

        @Override
        public ScanDevicesBean[] newArray(int size) {
            return new ScanDevicesBean[size];
        }
    };

    /**
     * Leaves every object field null and mSelected false; callers fill the bean through the
     * setters.
     */
    public ScanDevicesBean() {

    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    public Integer getType() {
        return mType;
    }

    public void setType(Integer mType) {
        this.mType = mType;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mMac) {
        this.mMac = mMac;
    }

    public Integer getVid() {
        return mVid;
    }

    public void setVid(Integer mVid) {
        this.mVid = mVid;
    }

    public Integer getPid() {
        return mPid;
    }

    public void setPid(Integer mPid) {
        this.mPid = mPid;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public Integer getBledb() {
        return bledb;
    }

    public void setBledb(Integer bledb) {
        this.bledb = bledb;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Returns 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mType);
        }
        dest.writeString(mDeviceName);
        dest.writeString(mMac);
        if (mVid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mVid);
        }
        if (mPid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mPid);
        }
        dest.writeString(iconurl);
        if (bledb == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bledb);
        }
        dest.writeString(bigIconUrl);
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }
}
