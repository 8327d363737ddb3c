/*
 * Bundles device info, location, split address and weather into one Serializable object, with
 * Lombok-generated accessors.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

import lombok.Data;

/**
 * APP首页获取融合数据
 */
@Data
public class AppHomeRequestFuseDTO implements Serializable {
    private DeviceInfoLogDTO deviceInfo;   // 手机基础信息
    private LocationDTO location;          // 当前经纬度
    private AddressComponent addressInfo;  // 手机位置拆分地址
    private WeatherDTO weather;            // 当前天气
}
