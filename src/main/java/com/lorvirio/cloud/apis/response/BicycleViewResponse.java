/*
 * Serializable record of a bicycle's identifiers and two flags; Lombok's @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class BicycleViewResponse implements Serializable {
    private String id;
    private String name;
    private String color;
    private String ccuId;
    private String sn;
    private String motorNumber;
    private boolean owner;
    private boolean binding;
}
