/*
 * Builds the app's login-related calls under the auth path on apiHost and hands each one to
 * BasicApis, which adds the stored token header and parses the reply into the typed ApiResult.
 */
package com.lorvirio.cloud.apis;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.response.LoginResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class AuthApis {
    /**
     * Computed once when the class loads, so it uses whatever apiHost held at that moment.
     */
    private static final String URL_BASE = "https://" + SmartGOApplication.apiHost + "/auth";

    public static Observable<ApiResult> sendLoginSmsCaptcha(String mobile) {
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        return BasicApis.get(URL_BASE + "/app/captcha", params, new TypeReference<ApiResult>() {
        });
    }

    public static Observable<ApiResult<LoginResponse>> login(JSONObject params) {
        return BasicApis.post(URL_BASE + "/app/login", params, new TypeReference<ApiResult<LoginResponse>>() {
        });
    }
}
