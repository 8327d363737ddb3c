/*
 * Plain serializable holder of six text fields, each with a getter and setter; every field stays
 * null until set.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One bicycle that can be transferred to another owner.
 */
public class TransferBicycleResponse implements Serializable {
    /**
     * The bicycle's own id, kept apart from vehicleOwnerId.
     */
    private String id;
    /**
     * Id of the current owner record, as text.
     */
    private String vehicleOwnerId;
    /**
     * ccuCode and code are separate fields; neither is derived from the other here.
     */
    private String ccuCode;
    private String code;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicleOwnerId() {
        return vehicleOwnerId;
    }

    public void setVehicleOwnerId(String vehicleOwnerId) {
        this.vehicleOwnerId = vehicleOwnerId;
    }

    public String getCcuCode() {
        return ccuCode;
    }

    public void setCcuCode(String ccuCode) {
        this.ccuCode = ccuCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
}
