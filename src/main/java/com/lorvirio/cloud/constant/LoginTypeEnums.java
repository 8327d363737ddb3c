package com.lorvirio.cloud.constant;

/**
 * 登录方式，名称原样作为 loginType 发送
 */
public enum LoginTypeEnums {
    /**
     * 账号密码登录
     */
    account,
    /**
     * 手机号验证码登录
     */
    mobile
}
