/*
 * Plain serializable holder of fourteen text fields, each with a getter and setter. Nothing is
 * converted or checked, so isPeriod and both period times stay strings and may be null; code that
 * reads them must compare and parse them itself.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One key of a bicycle; also sent whole as the JSON body when a key is changed. isPeriod is "1"
 * when the key is limited to the period between the two "yyyy-MM-dd HH:mm:ss" times.
 */
public class BicycleKeyResponse implements Serializable {
    /**
     * Own id of this record, held apart from keyId and bicycleId.
     */
    private String id;
    private String bicycleId;
    /**
     * Separate from id; the setters never tie the two together.
     */
    private String keyId;
    private String name;
    private String icon;
    /**
     * A string, not a boolean: a check must compare with "1" and allow for null, since a missing
     * value stays null.
     */
    private String isPeriod;
    /**
     * Both period times are plain strings; the setters accept any text and do not compare start
     * with end.
     */
    private String periodStartTime;
    private String periodEndTime;
    /**
     * holderName, holderMobile, holderIcon and holderCreateTime describe the key's holder as flat
     * fields, not as a nested user object.
     */
    private String holderName;
    private String holderMobile;
    private String holderIcon;
    private String holderCreateTime;
    /**
     * Text, unlike the numeric userId of the profile detail.
     */
    private String userId;
    /**
     * Text, unlike the int owned of the home-list bicycle.
     */
    private String owner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBicycleId() {
        return bicycleId;
    }

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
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

    public String getIsPeriod() {
        return isPeriod;
    }

    public void setIsPeriod(String isPeriod) {
        // Stores the value as given, with no check that it is "1" or anything else.
        this.isPeriod = isPeriod;
    }

    public String getPeriodStartTime() {
        return periodStartTime;
    }

    public void setPeriodStartTime(String periodStartTime) {
        this.periodStartTime = periodStartTime;
    }

    public String getPeriodEndTime() {
        return periodEndTime;
    }

    public void setPeriodEndTime(String periodEndTime) {
        this.periodEndTime = periodEndTime;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getHolderMobile() {
        return holderMobile;
    }

    public void setHolderMobile(String holderMobile) {
        this.holderMobile = holderMobile;
    }

    public String getHolderIcon() {
        return holderIcon;
    }

    public void setHolderIcon(String holderIcon) {
        this.holderIcon = holderIcon;
    }

    public String getHolderCreateTime() {
        return holderCreateTime;
    }

    public void setHolderCreateTime(String holderCreateTime) {
        this.holderCreateTime = holderCreateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
