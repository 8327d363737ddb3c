package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates the accessors; field names match the server JSON, which is why cond_code keeps
 * its underscore.
 */
@Data
public class NowDTO implements Serializable {

    /**
     * Lombok names the getter getCond_code(); a rename breaks the JSON mapping.
     */
    private String cond_code;   // 天气状况代码
    private String tmp;         // 温度，摄氏度

}
