/*
 * Holds an address split into administrative levels, with Lombok generating its accessors.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 地址拆分
 */
@Data
public class AddressComponent implements Serializable {
    private String adCode;       // 区划编号
    private String province;     // 省份
    private String city;         // 城市
    private String district;     // 区县
    private String townShip;     // 乡镇
    private String townCode;     // 乡镇编号

    /**
     * Joins four parts with no separator, province first; adCode and townCode are left out.
     */
    public String getFullPath() {
        return province + city + district + townShip;
    }
}
