/*
 * Holds a location record whose values, including latitude and longitude, are all strings. Lombok
 * keeps snake_case names, so parent_city gets getParent_city.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class BasicDTO implements Serializable {
    private String cid;         // 地址ID
    private String location;    // 当前区/县
    private String parent_city; // 上级城市
    private String admin_area;  // 上级行政区划
    private String cnty;        // 国家代码
    private String lat;         // 纬度坐标
    private String lon;         // 经度坐标
    private String tz;          // 时区
}
