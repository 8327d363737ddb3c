/*
 * Plain serializable holder of seven text fields, each with a getter and setter; every field stays
 * null until set.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One user who can hold a key or receive a bicycle.
 */
public class BicycleKeyUserResponse implements Serializable {
    /**
     * Kept apart from userId; both are text and neither is derived from the other here.
     */
    private String id;
    private String userId;
    private String name;
    /**
     * Kept as text, so leading digits and any prefix survive as sent.
     */
    private String mobile;
    private String icon;
    /**
     * A string; no date parsing is done here.
     */
    private String createTime;
    /**
     * Text, not an enum, so any value the server sends is accepted.
     */
    private String gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
