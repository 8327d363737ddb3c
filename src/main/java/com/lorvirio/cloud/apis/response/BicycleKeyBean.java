package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One key in a bicycle detail.
 */
public class BicycleKeyBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
