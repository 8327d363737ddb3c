/*
 * Builds the client calls for the bicycle ownership, key, user-grant, transfer and
 * motor-controller endpoints under the v2 dalink base URL, each returning an RxJava Observable of
 * a parsed result. Reads put their arguments into a String map and hand it to BasicApis.get.
 * Writes build a map, serialize it to JSON text with fastjson and send it through BasicApis.post
 * or BasicApis.put. Each call names its expected result with a fastjson TypeReference. Several
 * grant writes stamp fixed product codes and an ownerType of "1", and two of them read the
 * signed-in user's id from the PersonInfoBean singleton. transferSubmit is the one call that
 * builds its request directly with OkGo, reusing BasicApis' shared headers, because it has to send
 * files.
 */
package com.lorvirio.cloud.apis;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.response.AddKeyResponse;
import com.lorvirio.cloud.apis.response.AddUserResponse;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.apis.response.BicycleUserResponse;
import com.lorvirio.cloud.apis.response.KeyDetailResponse;
import com.lorvirio.cloud.apis.response.MotorDetailResponse;
import com.lorvirio.cloud.apis.response.MotorResponse;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.cloud.apis.response.TransferBicycleResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.okrx2.response.ApiResultNoData;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Holds only static request builders and keeps no state between calls besides the base URL.
 */
public class DaLinkAppV2Apis {

    /**
     * Computed once when the class initializes, so SmartGOApplication.apiV2Host must already hold
     * the host by then; later changes to that field are not picked up.
     */
    private static String URL_BASE = "https://" + SmartGOApplication.apiV2Host + "/dalink";

    /**
     * 获取主页数据
     */
    public static Observable<ApiResult<List<BicycleResponse>>> loadHomeList(String page, String limit, String ownerType, String searchKey) {
        // Arguments go into the map unchanged, so a null searchKey is still an entry in the map
        // passed to BasicApis.get; here the caller chooses ownerType, unlike the grant calls
        // below.
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("ownerType", ownerType);
        params.put("searchKey", searchKey);
        // The anonymous TypeReference subclass keeps the full generic type at runtime, so fastjson
        // can build each list element as a BicycleResponse instead of a generic JSON object.
        return BasicApis.get(URL_BASE + "/bicycle/my/bicycles", params, new TypeReference<ApiResult<List<BicycleResponse>>>() {
        });
    }

    /**
     * 加载自行车详情
     */
    public static Observable<ApiResult<BicycleResponse>> loadBicycleWithId(String bicycleId) {
        // StrUtil.format puts bicycleId into the {} slot, so id 42 gives URL_BASE +
        // "/bicycle/my/42"; the id travels in the path, not as a parameter.
        return BasicApis.get(StrUtil.format(URL_BASE + "/bicycle/my/{}", bicycleId), new TypeReference<ApiResult<BicycleResponse>>() {
        });
    }


    public static Observable<ApiResult<BicycleResponse>> loadBicycleStatusWithId(String bicycleId) {
        // Sends exactly the same request and parses the same type as loadBicycleWithId.
        return BasicApis.get(StrUtil.format(URL_BASE + "/bicycle/my/{}", bicycleId), new TypeReference<ApiResult<BicycleResponse>>() {
        });
    }

    public static Observable<ApiResult<Object>> bicycleEnable(String bicycleId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleId", bicycleId);
        // Fixed product code for this grant; the same string is also used by unBindKey and
        // changeKeyOwer.
        params.put("productCode", "BICYCLE-OWNER-CERT");
        // userId is added only when PersonInfoBean holds detail data, otherwise the body has no
        // userId; fastjson by default also leaves out map entries whose value is null.
        if (PersonInfoBean.getInstance().getDetailBean() != null)
            params.put("userId", PersonInfoBean.getInstance().getDetailBean().getUserId());
        params.put("ownerType", "1");
        return BasicApis.post(URL_BASE + "/bicycle/grant/enable", JSON.toJSONString(params), new TypeReference<ApiResult<Object>>() {
        });
    }

    public static Observable<ApiResult<List<BicycleUserResponse>>> bicycleUserList(
                                                                                   String page, String limit,
                                                                                   String bicycleId, String searchKey) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("bicycleId", bicycleId);
        params.put("searchKey", searchKey);
        // Same endpoint as getBicycleUser, but this variant always adds ownerType "1" and parses
        // the items as BicycleUserResponse.
        params.put("ownerType", "1");
        return BasicApis.get(URL_BASE + "/bicycle/my/granted/users", params, new TypeReference<ApiResult<List<BicycleUserResponse>>>() {
        });
    }

    public static Observable<ApiResult<List<BicycleKeyResponse>>> bicyleKeysList(String page, String limit,
                                                                                 String bicycleId, String searchKey) {

        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("bicycleId", bicycleId);
        params.put("searchKey", searchKey);
        params.put("ownerType", "1");
        return BasicApis.get(URL_BASE + "/bicycle/my/keys", params, new TypeReference<ApiResult<List<BicycleKeyResponse>>>() {
        });
    }

    /**
     * 更改钥匙信息
     */
    public static Observable<ApiResult> changeCarMsg(String bicycleId, String id,
                                                     String keyId, String name, String userId,
                                                     String isPeriod, String periodEndTime,String periodStartTime) {
        // All eight values go into the body exactly as passed, including both period times, which
        // the caller must already have formatted; nothing is converted or checked here.
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleId", bicycleId);
        params.put("id", id);
        params.put("keyId", keyId);
        params.put("name", name);
        params.put("userId", userId);
        params.put("isPeriod", isPeriod);
        params.put("periodEndTime", periodEndTime);
        params.put("periodStartTime", periodStartTime);
        // The raw ApiResult type leaves the data field unbound to any class; the overload taking a
        // BicycleKeyResponse hits the same update endpoint with the whole object serialized.
        return BasicApis.put(URL_BASE + "/bicycle/grant/key/update", JSON.toJSONString(params), new TypeReference<ApiResult>() {
        });
    }

    /**
     * 检测钥匙
     */
    public static Observable<ApiResult<KeyDetailResponse>> bicycleKeysCheck(String keyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("keyCode", keyCode);
        // A GET that only checks the key code; binding a key is the separate POST in
        // addBicycleKey.
        return BasicApis.get(URL_BASE + "/bicycle/grant/key/check", params, new TypeReference<ApiResult<KeyDetailResponse>>() {
        });
    }

    /**
     * 新增钥匙
     */
    public static Observable<ApiResult<AddKeyResponse>> addBicycleKey(String bicycleId, String keyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleId", bicycleId);
        // Uses its own fixed product code, distinct from the one in bicycleEnable; as there,
        // userId comes from the signed-in user only when PersonInfoBean has detail data.
        params.put("productCode", "BICYCLE-KEY-CERT");
        params.put("keyId", keyId);
        if (PersonInfoBean.getInstance().getDetailBean() != null)
            params.put("userId", PersonInfoBean.getInstance().getDetailBean().getUserId());
        params.put("ownerType", "1");
        return BasicApis.post(URL_BASE + "/bicycle/grant/key/bind", JSON.toJSONString(params), new TypeReference<ApiResult<AddKeyResponse>>() {
        });
    }

    /**
     * 解绑钥匙
     */
    public static Observable<ApiResult<Object>> unBindKey(String bicycleId, String id, String keyId, String name, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleId", bicycleId);
        // Unbinding goes out as a PUT, and here userId comes from the caller instead of from
        // PersonInfoBean.
        params.put("productCode", "BICYCLE-OWNER-CERT");
        params.put("keyId", keyId);
        params.put("id", id);
        params.put("name", name);
        params.put("userId", userId);
        params.put("ownerType", "1");
        return BasicApis.put(URL_BASE + "/bicycle/grant/key/unbind", JSON.toJSONString(params), new TypeReference<ApiResult<Object>>() {
        });
    }

    /**
     * 修改钥匙持有人
     */
    public static Observable<ApiResult<BicycleKeyResponse>> changeKeyOwer(String bicycleId, String id, String keyId, String name,
                                                                          String userId) {
        // Builds the same body as unBindKey but sends it to the updateholder endpoint and expects
        // a BicycleKeyResponse back.
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleId", bicycleId);
        params.put("productCode", "BICYCLE-OWNER-CERT");
        params.put("keyId", keyId);
        params.put("id", id);
        params.put("name", name);
        params.put("userId", userId);
        params.put("ownerType", "1");
        return BasicApis.put(URL_BASE + "/bicycle/grant/key/updateholder", JSON.toJSONString(params), new TypeReference<ApiResult<BicycleKeyResponse>>() {
        });
    }

    /**
     * 主页绑定使用者列表
     */
    public static Observable<ApiResult<List<BicycleKeyUserResponse>>> getBicycleUser(String page, String limit,
                                                                                     String bicycleId, String searchKey) {
        // Same path as bicycleUserList, but no ownerType is sent and items parse as
        // BicycleKeyUserResponse.
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("bicycleId", bicycleId);
        params.put("searchKey", searchKey);
        return BasicApis.get(URL_BASE + "/bicycle/my/granted/users", params, new TypeReference<ApiResult<List<BicycleKeyUserResponse>>>() {
        });
    }

    /**
     * 修改基础信息
     */
    public static Observable<ApiResult<BicycleKeyResponse>> changeCarMsg(BicycleKeyResponse response) {
        // fastjson serializes the whole object through its getters and by default leaves out null
        // properties, so only the set fields of BicycleKeyResponse reach the server.
        return BasicApis.put(URL_BASE + "/bicycle/grant/key/update", JSON.toJSONString(response), new TypeReference<ApiResult<BicycleKeyResponse>>() {
        });
    }

    /**
     * 修改钥匙icon
     */
    public static Observable<ApiResult> updateKeyIcon(String id, String icon) {
        // Only id and icon are sent; the icon value goes to the server exactly as given.
        Map<String, Object> params = new HashMap<>();
        params.put("icon", icon);
        params.put("id", id);
        return BasicApis.put(URL_BASE + "/bicycle/grant/key/update/icon", JSON.toJSONString(params), new TypeReference<ApiResult>() {
        });
    }

    /**
     * 使用者解绑
     */
    public static Observable<ApiResult<Object>> userUnBind(String bicycleId, String userId, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleId", bicycleId);
        // Shares its fixed product code with userBind; unbinding is a PUT while binding is a POST,
        // and both fix ownerType at "1".
        params.put("productCode", "BICYCLE-USER-CERT");
        params.put("userId", userId);
        params.put("id", id);
        params.put("ownerType", "1");
        return BasicApis.put(URL_BASE + "/bicycle/grant/user/unbind", JSON.toJSONString(params), new TypeReference<ApiResult<Object>>() {
        });
    }

    /**
     * 绑定使用者
     */
    public static Observable<ApiResult<AddUserResponse>> userBind(String bicycleId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleId", bicycleId);
        params.put("productCode", "BICYCLE-USER-CERT");
        params.put("userId", userId);
        params.put("ownerType", "1");
        // Unlike addBicycleKey, the userId here comes from the caller, not from PersonInfoBean.
        return BasicApis.post(URL_BASE + "/bicycle/grant/user/bind", JSON.toJSONString(params), new TypeReference<ApiResult<AddUserResponse>>() {
        });
    }

    /**
     * 绑定用户列表查询使用者
     */
    public static Observable<ApiResult<List<BicycleKeyUserResponse>>> getBicycleMyOrdinaryUser(String page, String limit,
                                                                                               String bicycleId, String searchKey) {
        // Takes the same paging parameters as getBicycleUser but reads the
        // /bicycle/my/ordinary/users path.
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("bicycleId", bicycleId);
        params.put("searchKey", searchKey);
        return BasicApis.get(URL_BASE + "/bicycle/my/ordinary/users", params, new TypeReference<ApiResult<List<BicycleKeyUserResponse>>>() {
        });
    }

    /**
     * 所有者扫码
     */
    public static Observable<ApiResult> bicycleOwnScan(String bicycleProductDataCode, String ccuProductDataCode) {
        // Pairs the two scanned data codes from the caller with two fixed product codes; only the
        // data codes vary between calls.
        Map<String, Object> params = new HashMap<>();
        params.put("bicycleProductDataCode", bicycleProductDataCode);
        params.put("ccuProductDataCode", ccuProductDataCode);
        params.put("bicycleProductCode", "D801-0003-010");
        params.put("ccuProductCode", "88240-D801-000");
        return BasicApis.post(URL_BASE + "/bicycle/owner/scan", JSON.toJSONString(params), new TypeReference<ApiResult>() {
        });
    }

    /**
     * 过户扫码列表
     */
    public static Observable<ApiResult<List<TransferBicycleResponse>>> transferBicycle(String page, String limit,
                                                                                       String ownerType, String searchKey) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("ownerType", ownerType);
        params.put("searchKey", searchKey);
        // The caller chooses ownerType, as in loadHomeList, and items parse as
        // TransferBicycleResponse.
        return BasicApis.get(URL_BASE + "/bicycle/transfer/bicycles", params, new TypeReference<ApiResult<List<TransferBicycleResponse>>>() {
        });
    }

    /**
     * 获取扫码后用户信息
     */
    public static Observable<ApiResult<List<BicycleKeyUserResponse>>> getTransferUser(String page, String limit, String searchKey) {
        // No bicycleId or ownerType is sent; the list depends only on paging and searchKey.
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("searchKey", searchKey);
        return BasicApis.get(URL_BASE + "/bicycle/transfer/users", params, new TypeReference<ApiResult<List<BicycleKeyUserResponse>>>() {
        });
    }

    /**
     * Sends both mobile numbers, the code and the caller's type as GET parameters and returns the
     * raw ApiResult, leaving its data untyped.
     */
    public static Observable<ApiResult> sendTransferSmsCaptcha(String code, String transferorMobile, String assigneeMobile,
                                                               String type) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("transferorMobile", transferorMobile);
        params.put("assigneeMobile", assigneeMobile);
        params.put("type", type);
        return BasicApis.get(URL_BASE + "/bicycle/transfer/captcha/send", params, new TypeReference<ApiResult>() {
        });
    }

    /**
     * 提交过户申请
     */
    public static Observable<ApiResultNoData> transferSubmit(String bicycleId, String vehicleOwnerId,
                                                             String transfereeId, String vehicleOwnerCaptcha,
                                                             String transfereeCaptcha, String ccuCode,
                                                             String code, String vehicleOwnerMobile,
                                                             String transfereeMobile, List<LocalMedia> mediaList) {

        // Each picked media item becomes one File, taking the compressed path when the item was
        // compressed and the original path otherwise; mediaList must not be null because the loop
        // reads it directly, and an empty list leaves files empty.
        List<File> files = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            if (media.isCompressed()) {
                files.add(new File(media.getCompressPath()));
            } else {
                files.add(new File(media.getPath()));
            }
        }

        // Built directly with OkGo so the form can carry files; BasicApis' shared headers are
        // added by hand, each text field becomes a form parameter, and every file goes under the
        // single name "files".
        return OkGo.<ApiResultNoData>post(URL_BASE + "/bicycle/transfer/submit")
                .headers(BasicApis.getBasicHeaders())
                .params("bicycleId", bicycleId)
                .params("vehicleOwnerId", vehicleOwnerId)
                .params("transfereeId", transfereeId)
                .params("vehicleOwnerCaptcha", vehicleOwnerCaptcha)
                .params("transfereeCaptcha", transfereeCaptcha)
                .params("ccuCode", ccuCode)
                .params("code", code)
                .params("vehicleOwnerMobile", vehicleOwnerMobile)
                .params("transfereeMobile", transfereeMobile)
                .addFileParams("files", files)
                .converter(response -> {
                    // A response with no body maps to a null result instead of an exception;
                    // otherwise body.string() reads the whole stream once, and fastjson parses
                    // that text into ApiResultNoData.
                    final ResponseBody body = response.body();
                    if (body == null) {
                        return null;
                    }
                    return JSON.parseObject(body.string(), new TypeReference<ApiResultNoData>() {
                    });
                }).adapt(new ResponseCallAdapter<>());
    }

    /**
     * 车厂授权扫码
     */
    public static Observable<ApiResult<Object>> motorOwnScan(String bicycleId, String businessCode, String productCode) {
        // Unlike the other grant writes, business and product codes come from the caller rather
        // than from constants.
        Map<String, Object> params = new HashMap<>();
        params.put("businessCode", businessCode);
        params.put("productCode", productCode);
        params.put("bicycleId", bicycleId);
        return BasicApis.post(URL_BASE + "/bicycle/grant/motor/scan", JSON.toJSONString(params), new TypeReference<ApiResult<Object>>() {
        });
    }

    public static Observable<ApiResult> motorCancel(String bicycleId, String businessCode, String productCode, String id) {
        // Sends the same three fields as motorOwnScan plus an id, and goes out as a POST.
        Map<String, Object> params = new HashMap<>();
        params.put("businessCode", businessCode);
        params.put("productCode", productCode);
        params.put("bicycleId", bicycleId);
        params.put("id", id);
        return BasicApis.post(URL_BASE + "/bicycle/grant/motor/cancel", JSON.toJSONString(params), new TypeReference<ApiResult>() {
        });
    }

    /**
     * 获取车场授权列表
     */
    public static Observable<ApiResult<List<MotorResponse>>> motorList(String bicycleId) {
        // Paging is fixed at page 1 with a limit of "100", so callers get only that one page no
        // matter how many entries exist.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "100");
        params.put("bicycleId", bicycleId);
        return BasicApis.get(URL_BASE + "/bicycle/my/motorctls", params, new TypeReference<ApiResult<List<MotorResponse>>>() {
        });
    }

    /**
     * 车场详情
     */
    public static Observable<ApiResult<List<MotorDetailResponse>>> motorDetail(String bicycleId) {
        // The bicycle id goes into the path through StrUtil.format, and the result is a list of
        // detail entries.
        return BasicApis.get(StrUtil.format(URL_BASE + "/bicycle/my/motorctl/details/{}", bicycleId), new TypeReference<ApiResult<List<MotorDetailResponse>>>() {
        });
    }

    /**
     * 修改车厂授权详情
     */
    public static Observable<ApiResult<Object>> updateMotorDetail(MotorDetailResponse response, String bicycleId
            , String businessCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", response.getId());
        // Every field except id is turned into text with String.valueOf, so the JSON carries them
        // as strings; a null boxed value would be sent as the text "null" instead of being left
        // out.
        params.put("certificateId", String.valueOf(response.getCertificateId()));
        params.put("gear", String.valueOf(response.getGear()));
        params.put("speedValue", String.valueOf(response.getSpeedValue()));
        params.put("shiftDu", String.valueOf(response.getShiftDu()));
        params.put("businessCode", businessCode);
        params.put("bicycleId", bicycleId);
        return BasicApis.put(URL_BASE + "/bicycle/grant/motor/detail", JSON.toJSONString(params), new TypeReference<ApiResult<Object>>() {
        });
    }
}
