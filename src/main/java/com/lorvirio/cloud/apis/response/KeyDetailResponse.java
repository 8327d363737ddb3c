package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * Reply of a key check: the key product with the scanned code; keyId is what binding sends.
 */
public class KeyDetailResponse implements Serializable {
    /**
     * keyCode is the scanned code sent back by the server.
     */
    private String keyCode;
    /**
     * Binding sends this, not keyCode.
     */
    private String keyId;
    private String name;
    private String icon;

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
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
