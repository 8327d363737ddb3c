/*
 * Plain serializable holder of six properties, each with a getter and setter; the five text fields
 * stay null until set.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One motor controller of a bicycle; businessState 1 means enabled.
 */
public class MotorResponse implements Serializable {
    private String id;
    /**
     * productCode and businessCode are separate codes; neither is derived from the other here.
     */
    private String productCode;
    private String businessCode;
    private String name;
    /**
     * Names the bicycle this motor controller belongs to, as text.
     */
    private String bicycleId;
    /**
     * A primitive, so it reads 0, not enabled, until set.
     */
    private int businessState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public String getBicycleId() {
        return bicycleId;
    }

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public int getBusinessState() {
        return businessState;
    }

    public void setBusinessState(int businessState) {
        this.businessState = businessState;
    }
}
