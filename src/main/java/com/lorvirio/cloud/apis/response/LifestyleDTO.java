/*
 * Lombok @Data holder of three strings, one entry in WeatherDTO's lifestyle list.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class LifestyleDTO implements Serializable {

    private String type;
    private String brf;
    private String txt;

}
