/*
 * Holds a product's name and icon as strings, both null until set.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One product, shown by name and icon.
 */
public class ProductResponse implements Serializable {
    private String name;
    /**
     * Text; nothing here checks that it is a usable address.
     */
    private String icon;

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
