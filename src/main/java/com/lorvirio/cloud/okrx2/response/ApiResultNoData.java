package com.lorvirio.cloud.okrx2.response;

/**
 * 用于不需要解析 data 的情况，data 统一为 Object
 */
public class ApiResultNoData extends ApiResult<Object> {

}
