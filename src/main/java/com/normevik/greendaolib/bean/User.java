/*
 * Mutable holder for one person's profile values, with a getter and setter per field; the ids and
 * userFlag are primitive and read 0 until set, while sex, height, weight and the two unit fields
 * are boxed so that null can mark a value not yet given.
 */
package com.normevik.greendaolib.bean;

/**
 * A user of the account: the main user (userFlag 1) and sub-users, keyed by the server subUserId.
 */
public class User {
    /**
     * Primitive, so two users that were never given ids both read 0.
     */
    private long subUserId;
    private long appUserId;
    private String nickname;
    private String photo;
    private Integer sex;
    /**
     * Plain text with no format checked here.
     */
    private String birthday;
    private Integer height;
    /**
     * Float while height is Integer, so weight keeps fractions; its unit is held separately in
     * weightUnit and is not applied here.
     */
    private Float weight;
    private Integer heightUnit;
    private Integer weightUnit;
    private int userFlag;

    public User() {
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns the boxed value; assigning a null result to an int throws NullPointerException.
     */
    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Integer getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }
}
