/*
 * Flattened snapshot of one bicycle that merges the summary fields of a BicycleResponse with the
 * live device state of a BicycleInfoResponse, so that one object can be cached as JSON in shared
 * preferences. It is built by the copying constructor or by a fastjson round trip in getInstance,
 * then filled with device state through setDeviceInfo or setDeviceInfoAndSave.
 * setDeviceInfoAndSave also writes the whole bean under CarFragment.bicycleKey. toResponse and
 * toDeviceInfo run the reverse round trip, so matching property names between this bean and the
 * two response classes decide which values carry over.
 */
package com.lorvirio.cloud.room.entity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.apis.response.BicycleInfoResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.ui.home.CarFragment;

import java.io.Serializable;

public class SPBicycleBean implements Serializable {
    @NonNull
    public String id;
    public String code;
    public String businessCode;
    public String name;
    public String icon;
    public int enable;
    public int owned;
    public String userCount;
    public String keyCount;
    public int businessState;
    public String ccuCode;
    public String ccuid;
    public String ccuProductCode;
    public int ownerType;

    /**
     * Device-state fields from here down are set by setDeviceInfo, and mileTotal and batteryLevel
     * also through their own setters; until then they hold Java defaults such as false, 0 or null.
     */
    public boolean lockStatus;
    public int gsmStrength;
    public String deviceTime;
    public String status;
    public String longitude;
    public String latitude;
    public String mileTotal;
    public String response;
    public boolean securityStatus;
    public String keyId;
    public int gpsMoonNumber;
    public boolean lampOpenStatus;
    public int batteryLevel;

    /**
     * Serializes the response to JSON and parses it back as this type, so fastjson copies every
     * property whose name matches; the anonymous TypeReference subclass captures the target type
     * for the parser.
     */
    public static SPBicycleBean getInstance(BicycleResponse response) {
        return JSON.parseObject(JSON.toJSONString(response), new TypeReference<SPBicycleBean>() {
        });
    }

    /**
     * Copies only the summary fields one by one, leaving device state at its defaults until
     * setDeviceInfo runs; a null response throws NullPointerException on the first getter.
     */
    public SPBicycleBean(BicycleResponse response) {
        this.id = response.getId();
        this.code = response.getCode();
        this.businessCode = response.getBusinessCode();
        this.name = response.getName();
        this.icon = response.getIcon();
        this.enable = response.getEnable();
        this.owned = response.getOwned();
        this.userCount = response.getUserCount();
        this.keyCount = response.getKeyCount();
        this.businessState = response.getBusinessState();
        this.ccuCode = response.getCcuCode();
        this.ccuid = response.getCcuid();
        this.ccuProductCode = response.getCcuProductCode();
        this.ownerType = response.getOwnerType();
    }
    /**
     * Lets the JSON round trips create an empty bean before setting its properties; every field
     * starts at its default.
     */
    public SPBicycleBean() {}
    /**
     * Overwrites every device-state field from the info response with no comparison against the
     * current values, and persists nothing itself.
     */
    public void setDeviceInfo(BicycleInfoResponse response) {
        this.lockStatus = response.isLockStatus();
        this.gsmStrength = response.getGsmStrength();
        this.response = response.getResponse();
        this.latitude = response.getLatitude();
        this.gpsMoonNumber = response.getGpsMoonNumber();
        this.keyId = response.getKeyId();
        this.securityStatus = response.isSecurityStatus();
        this.lampOpenStatus = response.isLampOpenStatus();
        this.status = response.getStatus();
        this.longitude = response.getLongitude();
        this.deviceTime = response.getDeviceTime();
        this.mileTotal = response.getMileTotal();
        this.batteryLevel = response.getBatteryLevel();
    }

    /**
     * Updates and saves only when the mileage or the battery level differs from what is held, so
     * repeated identical reports skip both the field update and the preferences write.
     */
    public void setDeviceInfoAndSave(BicycleInfoResponse response, Context context) {
        // A null or empty stored mileage always goes on to update and save. Stored "120" at
        // battery 80 against a report of "120" and 80 returns early, while a report of 79 saves. A
        // change in another field alone, such as lockStatus, is not stored.
        if (!TextUtils.isEmpty(this.mileTotal)
                && this.mileTotal.equals(response.getMileTotal())
                && this.batteryLevel == response.getBatteryLevel()) {
            return;
        }
        setDeviceInfo(response);
        // Writes the whole bean, summary and device fields together, as one JSON string under
        // CarFragment.bicycleKey.
        SharedPrefsUtil.putString(context, CarFragment.bicycleKey, JSON.toJSONString(this));
    }
    /**
     * Reverse round trip: only properties whose names also exist in BicycleResponse carry over
     * into the result.
     */
    public BicycleResponse toResponse() {
        return JSON.parseObject(JSON.toJSONString(this), new TypeReference<BicycleResponse>(){});
    }
    /**
     * Same round trip into BicycleInfoResponse, the inverse of setDeviceInfo for the fields both
     * types share.
     */
    public BicycleInfoResponse toDeviceInfo() {
        return JSON.parseObject(JSON.toJSONString(this), new TypeReference<BicycleInfoResponse>(){});
    }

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

    public String getCcuid() {
        return ccuid;
    }

    public void setCcuid(String ccuid) {
        this.ccuid = ccuid;
    }

    public String getCcuCode() {
        return ccuCode;
    }

    public void setCcuCode(String ccuCode) {
        this.ccuCode = ccuCode;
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

    public String getMileTotal() {
        return mileTotal;
    }

    public void setMileTotal(String mileTotal) {
        this.mileTotal = mileTotal;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
