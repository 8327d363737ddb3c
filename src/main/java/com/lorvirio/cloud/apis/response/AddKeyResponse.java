/*
 * Holds one key record decoded from the server, with a plain getter and setter for each field. The
 * string identifiers link the key to a product, a user and a bicycle. Name and period fields are
 * typed Object, so they keep whatever value the JSON parser produces.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

public class AddKeyResponse implements Serializable {

    private String productCode;
    private String userId;
    private String bicycleId;
    /**
     * Because these four fields are Object, callers must check the runtime type before casting,
     * for example to a String or a number.
     */
    private Object name;
    private Object isPeriod;
    private Object periodStartTime;
    private Object periodEndTime;
    /**
     * A primitive int, so a missing ownerType reads as 0 and null cannot be stored.
     */
    private int ownerType;
    private String keyId;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBicycleId() {
        return bicycleId;
    }

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    /**
     * Follows the bean rule, so this getter maps to a property named isPeriod rather than period.
     */
    public Object getIsPeriod() {
        return isPeriod;
    }

    public void setIsPeriod(Object isPeriod) {
        this.isPeriod = isPeriod;
    }

    public Object getPeriodStartTime() {
        return periodStartTime;
    }

    public void setPeriodStartTime(Object periodStartTime) {
        this.periodStartTime = periodStartTime;
    }

    public Object getPeriodEndTime() {
        return periodEndTime;
    }

    public void setPeriodEndTime(Object periodEndTime) {
        this.periodEndTime = periodEndTime;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
