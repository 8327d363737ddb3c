/*
 * Serializable holder for one device's lock, GPS, battery, mileage, speed and lamp state. All
 * fields are public and mutable, and DeviceParser writes them from server JSON or from BLE frames.
 * A single instance is reused and overwritten field by field, so a field keeps its last value
 * until a frame or JSON document that carries it arrives again. toString prints every field for
 * logging.
 */
package com.lorvirio.bluetooth.convert;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    /**
     * From JSON it is the lockStatus value; from BLE it is true when the signed status byte is
     * zero or negative.
     */
    public boolean lockStatus;
    public int lockType;
    public String lockKey;

    public double lat;
    public double lng;
    public int gpsBattery;
    public int gpsSpeed;
    public int moonNumber;
    /**
     * JSON values are reduced modulo 360, but BLE values are stored as the raw two-byte number.
     */
    public int gpsCourse;
    public String batteryId;
    public int batteryLevel;
    public int electricity;
    public int voltage;
    /**
     * total and trip come from BLE as four-byte floats, or from the mileTotal and mileTrip JSON
     * keys.
     */
    public float total;
    public float trip;
    public int speed;
    public int shift;
    public boolean overSpeed;
    public int gsmStrength;
    public boolean lampOpen;
    public boolean flashLampOpen;
    public boolean security;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "lockStatus=" + lockStatus +
                ", lockType=" + lockType +
                ", lockKey='" + lockKey + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", gpsBattery=" + gpsBattery +
                ", gpsSpeed=" + gpsSpeed +
                ", moonNumber=" + moonNumber +
                ", gpsCourse=" + gpsCourse +
                ", batteryId='" + batteryId + '\'' +
                ", batteryLevel=" + batteryLevel +
                ", electricity=" + electricity +
                ", voltage=" + voltage +
                ", total=" + total +
                ", trip=" + trip +
                ", speed=" + speed +
                ", shift=" + shift +
                ", overSpeed=" + overSpeed +
                ", gsmStrength=" + gsmStrength +
                ", lampOpen=" + lampOpen +
                ", flashLampOpen=" + flashLampOpen +
                ", security=" + security +
                '}';
    }
}
