/*
 * Carries a snapshot of a bicycle's reported state as a serializable bean: position, battery,
 * signal, lock, lamp and security flags, odometer and device time. Each field is private and
 * paired with a getter and setter. No method validates or converts anything, so each setter stores
 * its argument as given and each getter returns it unchanged.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

public class BicycleInfoResponse implements Serializable {
    /**
     * Odometer, coordinates and device time are kept as text, so their units and format are
     * whatever the code filling this object supplies; nothing here parses them.
     */
    private String mileTotal;
    /**
     * Primitive fields start at false or 0, so an unset flag or count reads the same as a reported
     * false or zero.
     */
    private boolean lockStatus;
    private int gsmStrength;
    private String response;
    private String latitude;
    private int gpsMoonNumber;
    private String keyId;
    private boolean securityStatus;
    private boolean lampOpenStatus;
    private int batteryLevel;
    private String longitude;
    private String deviceTime;
    private String status;

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public String getMileTotal() {
        return mileTotal;
    }

    public void setMileTotal(String mileTotal) {
        this.mileTotal = mileTotal;
    }

    /**
     * Boolean properties use the is prefix, so JavaBeans-based serializers expose this one as the
     * property lockStatus rather than isLockStatus.
     */
    public boolean isLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getGsmStrength() {
        return gsmStrength;
    }

    public void setGsmStrength(int gsmStrength) {
        this.gsmStrength = gsmStrength;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getGpsMoonNumber() {
        return gpsMoonNumber;
    }

    public void setGpsMoonNumber(int gpsMoonNumber) {
        this.gpsMoonNumber = gpsMoonNumber;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public boolean isSecurityStatus() {
        return securityStatus;
    }

    public void setSecurityStatus(boolean securityStatus) {
        this.securityStatus = securityStatus;
    }

    public boolean isLampOpenStatus() {
        return lampOpenStatus;
    }

    public void setLampOpenStatus(boolean lampOpenStatus) {
        this.lampOpenStatus = lampOpenStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
