package com.lorvirio.cloud.apis.request;

import java.io.Serializable;

/**
 * Body element of a product creation call; the product id also goes into the URL path.
 */
public class CreateProductRequest implements Serializable {
    /**
     * Must equal the id placed in the URL path of the same call.
     */
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
