/*
 * Lombok @Data holder for WeatherDTO's update section: the loc and utc strings.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdateDTO implements Serializable {

    private String loc;
    private String utc;


}
