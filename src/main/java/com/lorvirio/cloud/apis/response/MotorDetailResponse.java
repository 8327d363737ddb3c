/*
 * Serializable bean for a motor's detail record: string ids and names plus integer gear, speed and
 * shiftDu values, each reached through a plain getter and setter that does no checking or
 * conversion.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

public class MotorDetailResponse implements Serializable{

    private String id;
    private String certificateId;
    /**
     * The int fields default to 0 when never set, so a 0 read back cannot be told apart from a
     * value that was never supplied.
     */
    private int gear;
    private int speedBase;
    private int speedValue;
    private int shiftDu;

    private String gearName;
    private String owner;

    public int getShiftDu() {
        return shiftDu;
    }

    public void setShiftDu(int shiftDu) {
        this.shiftDu = shiftDu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public int getGear() {
        return gear;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public int getSpeedBase() {
        return speedBase;
    }

    public void setSpeedBase(int speedBase) {
        this.speedBase = speedBase;
    }

    public int getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public String getGearName() {
        return gearName;
    }

    public void setGearName(String gearName) {
        this.gearName = gearName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
