/*
 * Sends remote commands and queries to one vehicle's control unit, identified by ccuId, on the
 * dalink service at SmartGOApplication.apiHost. Each method fills the ccuId into a fixed
 * "/vehicle/v3/{}/..." path template with String.replace and posts through BasicApis.post. All but
 * getBicycleInfo expect an ApiResult wrapping an RrpcResponse, while getBicycleInfo expects a
 * BicycleInfoResponse. Only setLockTime sends parameters; the other calls post with no arguments.
 */
package com.lorvirio.cloud.apis;

import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.response.BicycleInfoResponse;
import com.lorvirio.cloud.apis.response.RrpcResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;

import io.reactivex.Observable;

import java.util.HashMap;

public class DeviceApis {

    /**
     * Uses apiHost, not the apiV2Host that DaLinkAppV2Apis uses, and is fixed once when the class
     * initializes.
     */
    private static final String URL_BASE = "https://" + SmartGOApplication.apiHost + "/dalink";

    /**
     * Each template has one {} slot; String.replace swaps every occurrence, so ccuId "abc" gives
     * URL_BASE + "/vehicle/v3/abc/lock/off".
     */
    private static final String URL_OPEN_LOCK = URL_BASE + "/vehicle/v3/{}/lock/off";
    private static final String URL_CLOSE_LOCK = URL_BASE + "/vehicle/v3/{}/lock/on";
    /**
     * Unlike the other templates, this path ends with a slash, so the request URL does too.
     */
    private static final String URL_FOUND = URL_BASE + "/vehicle/v3/{}/found/";
    private static final String URL_DUANG_ON = URL_BASE + "/vehicle/v3/{}/flashlamp/on";
    private static final String URL_DUANG_OFF = URL_BASE + "/vehicle/v3/{}/flashlamp/off";
    private static final String URL_LAMP_ON = URL_BASE + "/vehicle/v3/{}/headlamp/on";
    private static final String URL_LAMP_OFF = URL_BASE + "/vehicle/v3/{}/headlamp/off";
    private static final String URL_SECURITY = URL_BASE + "/vehicle/v3/{}/security/off";
    private static final String URL_NFC_READ = URL_BASE + "/vehicle/v3/{}/nfc/read";
    private static final String URL_BICYCLE_INFO = URL_BASE + "/vehicle/v3/{}/info";
    private static final String URL_RESET_CENTER = URL_BASE + "/vehicle/v3/{}/reset";

    private static final String URL_SET_LOCK_TIME = URL_BASE + "/vehicle/v3/{}/lock/auto";



    /**
     * 开锁
     */
    public static Observable<ApiResult<RrpcResponse>> openLock(String ccuId) {
        // A null ccuId makes String.replace throw a NullPointerException before any request is
        // built; the same holds for every method here.
        return BasicApis.post(URL_OPEN_LOCK.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 关锁
     */
    public static Observable<ApiResult<RrpcResponse>> closeLock(String ccuId) {
        return BasicApis.post(URL_CLOSE_LOCK.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 寻车
     */
    public static Observable<ApiResult<RrpcResponse>> foundVehicle(String ccuId) {
        return BasicApis.post(URL_FOUND.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 闪亮
     */
    public static Observable<ApiResult<RrpcResponse>> duangOn(String ccuId) {
        return BasicApis.post(URL_DUANG_ON.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 闪亮关闭
     */
    public static Observable<ApiResult<RrpcResponse>> duangOff(String ccuId) {
        return BasicApis.post(URL_DUANG_OFF.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 打开车灯
     */
    public static Observable<ApiResult<RrpcResponse>> openLamp(String ccuId) {
        return BasicApis.post(URL_LAMP_ON.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 关闭车灯
     */
    public static Observable<ApiResult<RrpcResponse>> closeLamp(String ccuId) {
        return BasicApis.post(URL_LAMP_OFF.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 关闭防盗
     */
    public static Observable<ApiResult<RrpcResponse>> offSecurity(String ccuId) {
        return BasicApis.post(URL_SECURITY.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * NFC读取
     */
    public static Observable<ApiResult<RrpcResponse>> nfcRead(String ccuId) {
        return BasicApis.post(URL_NFC_READ.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }


    /**
     * 中心复位
     */
    public static Observable<ApiResult<RrpcResponse>> resetCenter(String ccuId) {
        // Posts to the reset path with no body, like the other single-action commands.
        return BasicApis.post(URL_RESET_CENTER.replace("{}", ccuId), new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 设置锁车时间
     */
    public static Observable<ApiResult<RrpcResponse>> setLockTime(String ccuId, Integer delayed) {
        // delayed goes through String.valueOf, so a null Integer is sent as the text "null"; ccuId
        // is sent as a parameter as well as in the path.
        HashMap<String, String> params = new HashMap<>();
        params.put("delayed", String.valueOf(delayed));
        params.put("ccuId", ccuId);
        return BasicApis.post(URL_SET_LOCK_TIME.replace("{}", ccuId), params, new TypeReference<ApiResult<RrpcResponse>>() {
        });
    }

    /**
     * 获取自行车信息
     */
    public static Observable<ApiResult<BicycleInfoResponse>> getBicycleInfo(String ccuId) {
        // Fetching info is still a POST on the same per-unit path scheme, only the expected result
        // type differs.
        return BasicApis.post(URL_BICYCLE_INFO.replace("{}", ccuId), new TypeReference<ApiResult<BicycleInfoResponse>>() {
        });
    }

}
