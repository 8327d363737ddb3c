/*
 * Holds one row for a multi-type list adapter: each constructor fills one payload and fixes
 * itemType, which getItemType reports so the adapter can pick a layout.
 */
package com.lorvirio.cloud.apis.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ManagerCarSectionBean implements MultiItemEntity {
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Set only by the constructors: SECTION rows carry header and bicycleResponse, KEY rows
     * keyResponse, MOTOR rows motorResponse; the other payload fields stay null.
     */
    private int itemType;

    public static final int SECTION = 0;
    public static final int KEY = 1;
    public static final int MOTOR = 2;
    public String header;
    public BicycleResponse bicycleResponse;
    public BicycleKeyResponse keyResponse;
    public MotorResponse motorResponse;

    public ManagerCarSectionBean(String header, BicycleResponse bicycleResponse) {
        this.header = header;
        this.bicycleResponse = bicycleResponse;
        itemType = SECTION;
    }

    public ManagerCarSectionBean(BicycleKeyResponse keyResponse) {
        this.keyResponse = keyResponse;
        itemType = KEY;
    }

    public ManagerCarSectionBean(MotorResponse motorResponse) {
        this.motorResponse = motorResponse;
        itemType = MOTOR;
    }


}
