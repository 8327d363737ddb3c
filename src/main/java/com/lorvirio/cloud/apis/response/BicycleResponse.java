/*
 * Plain serializable holder of fourteen properties with a getter and setter each. Because the copy
 * into SPBicycleBean goes by property name, renaming a field here loses that property in the copy
 * without any error.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One bicycle of the home list. Property names equal those of SPBicycleBean, which copies it by a
 * JSON round trip. enable is 1 once activated; owned is 1 for the owner and 0 for a user.
 */
public class BicycleResponse implements Serializable {
    private String id;
    private String code;
    private String businessCode;
    private String name;
    private String icon;
    /**
     * A primitive, so it stays 0, the not-activated value, until set.
     */
    private int enable;
    /**
     * A primitive, so an object that was never set reads 0, as for a user rather than the owner.
     */
    private int owned;
    /**
     * Counts arrive as text; parse them before doing any arithmetic.
     */
    private String userCount;
    private String keyCount;
    /**
     * Primitive, defaults to 0 until set.
     */
    private int businessState;
    /**
     * ccuCode, ccuid and ccuProductCode are three separate text fields; none is derived from
     * another here.
     */
    private String ccuCode;
    private String ccuid;
    private String ccuProductCode;
    /**
     * Held apart from owned; the two are set independently.
     */
    private int ownerType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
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

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getKeyCount() {
        return keyCount;
    }

    public void setKeyCount(String keyCount) {
        this.keyCount = keyCount;
    }

    public int getBusinessState() {
        return businessState;
    }

    public void setBusinessState(int businessState) {
        this.businessState = businessState;
    }

    public String getCcuCode() {
        return ccuCode;
    }

    public void setCcuCode(String ccuCode) {
        this.ccuCode = ccuCode;
    }

    public String getCcuid() {
        return ccuid;
    }

    public void setCcuid(String ccuid) {
        this.ccuid = ccuid;
    }

    public String getCcuProductCode() {
        return ccuProductCode;
    }

    public void setCcuProductCode(String ccuProductCode) {
        this.ccuProductCode = ccuProductCode;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }
}
