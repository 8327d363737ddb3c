package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * Reply of a file upload: the address of the stored file.
 */
public class OssResponse implements Serializable {
    /**
     * Null when the upload reply carries no address.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
