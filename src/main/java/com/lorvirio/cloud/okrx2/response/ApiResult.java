/*
 * Generic reply wrapper; T is chosen per call for the data part.
 */
package com.lorvirio.cloud.okrx2.response;

/**
 * 接口统一返回：code 为 0 表示成功，msg 为提示信息，data 为数据
 */
public class ApiResult<T> {
    /**
     * A primitive, so a reply without code reads 0, the success value.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
