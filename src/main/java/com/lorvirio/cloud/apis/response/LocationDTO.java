/*
 * Lombok @Data record of a device location, with longitude and latitude kept as strings beside
 * coordsys.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class LocationDTO implements Serializable {

    private String deviceId;
    private Date createTime;
    private String longitude;
    private String latitude;
    private String coordsys;


}
