package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates the accessors; field names match the server JSON, which is why they keep their
 * underscores.
 */
@Data
public class DailyForecastDTO implements Serializable {

    private String date;        // 预报日期
    private String week;        // 星期
    /**
     * Lombok names the getter getCond_code_d(); a camel-case rename breaks the JSON mapping.
     */
    private String cond_code_d; // 白天天气状况代码
    private String tmp_max;     // 最高温度
    private String tmp_min;     // 最低温度

}
