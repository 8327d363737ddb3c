/*
 * Lombok @Data root of a weather reply, grouping basic, now and update sections with daily
 * forecast and lifestyle lists.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WeatherDTO implements Serializable {

    private BasicDTO basic;
    private NowDTO now;
    private UpdateDTO update;
    private List<DailyForecastDTO> dailyForecast;
    private List<LifestyleDTO> lifestyle;

}
