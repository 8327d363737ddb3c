/*
 * Device telemetry held in public fields with no accessors, so callers assign and read values
 * directly; unset numbers stay zero and unset flags false.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public int shift;

    public int gsmStrength, gpsSpeed, gpsCourse, gpsBattery, batteryLevel, voltage, electricity, moonNumber, speed;
    public int lockType;
    public float trip, total;
    public double lat, lng;
    public boolean lampOpen, flashLampOpen, overSpeed, security, lockStatus;
    public String lockKey, batteryId;
}
