package com.lorvirio.cloud.constant;

/**
 * 应用常量
 */
public class AppConstant {
    /**
     * 请求头 AppID：标识本应用
     */
    public static final String APPID = "com.lorvirio.cloud";
}
