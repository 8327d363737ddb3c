/*
 * Holds the login token and its lifetime; unlike the other replies it is not Serializable.
 */
package com.lorvirio.cloud.apis.response;

/**
 * 登录返回：token 及其有效期（秒）
 */
public class LoginResponse {
    private String token;
    /**
     * Boxed, so it stays null when the reply omits it.
     */
    private Integer expire;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getExpire() {
        return expire;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }
}
