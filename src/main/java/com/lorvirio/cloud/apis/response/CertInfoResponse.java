/*
 * Plain serializable holder of six text fields, each with a getter and setter; every field stays
 * null until set and none is validated.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * Identity certificate of the logged-in user, all as text.
 */
public class CertInfoResponse implements Serializable {
    private String name;
    /**
     * Text, not an enum, so any value sent is kept.
     */
    private String gender;
    private String nativePlace;
    private String type;
    /**
     * Kept as text, not a number, so leading zeros survive.
     */
    private String idNumber;
    /**
     * A string; any date parsing is left to the reader.
     */
    private String endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
