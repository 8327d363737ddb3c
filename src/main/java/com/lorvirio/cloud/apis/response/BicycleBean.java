/*
 * Plain serializable holder of five text fields, each with a getter and setter; every field stays
 * null until set, and nothing is checked or converted.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One bicycle in the personal info list and the bicycle part of a bicycle detail.
 */
public class BicycleBean implements Serializable {
    /**
     * The id of the bicycle, as text.
     */
    private String bicycleId;
    private String name;
    private String bicycleNumber;
    /**
     * Text as received; nothing here checks it against a user record.
     */
    private String driver;
    /**
     * Kept as a string, with no parsing into a time or duration here.
     */
    private String drivingTime;

    public String getBicycleId() {
        return bicycleId;
    }

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBicycleNumber() {
        return bicycleNumber;
    }

    public void setBicycleNumber(String bicycleNumber) {
        this.bicycleNumber = bicycleNumber;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDrivingTime() {
        return drivingTime;
    }

    public void setDrivingTime(String drivingTime) {
        this.drivingTime = drivingTime;
    }
}
