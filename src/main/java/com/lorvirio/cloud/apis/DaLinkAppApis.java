/*
 * Defines the app's client calls for regions, SMS captchas, registration, the user's profile and
 * password, bicycle lookup and binding, feedback upload, and home or help content, all under the
 * dalink path on apiHost. Most methods only put their arguments into a map or a JSON body and
 * delegate to BasicApis, which attaches the token header and parses the typed ApiResult. feedback
 * is the exception: it builds its own multipart OkGo request with the same header and parsing
 * steps because it must send files.
 */
package com.lorvirio.cloud.apis;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.request.IdentificationRequest;
import com.lorvirio.cloud.apis.request.UpdatePasswordRequest;
import com.lorvirio.cloud.apis.response.AppHomeRequestFuseDTO;
import com.lorvirio.cloud.apis.response.BicycleDetailResponse;
import com.lorvirio.cloud.apis.response.BicycleViewResponse;
import com.lorvirio.cloud.apis.response.CertInfoResponse;
import com.lorvirio.cloud.apis.response.PersonInfoResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.entity.Region;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class DaLinkAppApis {
    private static final String URL_BASE = "https://" + SmartGOApplication.apiHost + "/dalink";

    /**
     * type and code travel as GET query parameters, and the reply is parsed into a list of Region
     * entities.
     */
    public static Observable<ApiResult<List<Region>>> getRegionList(String type, String code) {
        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("code", code);
        return BasicApis.get(URL_BASE + "/region/getlist", params, new TypeReference<ApiResult<List<Region>>>() {
        });
    }

    public static Observable<ApiResult<Region>> getRegionByCode(String code) {
        final Map<String, String> params = new HashMap<>();
        params.put("code", code);
        return BasicApis.get(URL_BASE + "/region/getbycode", params, new TypeReference<ApiResult<Region>>() {
        });
    }

    public static Observable<ApiResult> sendSmsCaptcha(String mobile) {
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        return BasicApis.get(URL_BASE + "/keys/captcha", params, new TypeReference<ApiResult>() {
        });
    }

    /**
     * Passes a Map, so BasicApis sends mobile and captcha as request parameters, not as a JSON
     * body.
     */
    public static Observable<ApiResult> validSmsCaptcha(String mobile, String captcha) {
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        return BasicApis.post(URL_BASE + "/keys/valid", params, new TypeReference<ApiResult>() {
        });
    }

    public static Observable<ApiResult> sendRegisterSmsCatcha(String mobile) {
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        return BasicApis.get(URL_BASE + "/register/captcha", params, new TypeReference<ApiResult>() {
        });
    }

    /**
     * The JSONObject overload turns params into a JSON string and posts it as the body.
     */
    public static Observable<ApiResult> register(JSONObject params) {
        return BasicApis.post(URL_BASE + "/register", params, new TypeReference<ApiResult>() {
        });
    }

    /**
     * fastjson serializes the request object, so the field names of IdentificationRequest decide
     * which JSON keys are sent.
     */
    public static Observable<ApiResult> requestIdentification(IdentificationRequest request) {
        return BasicApis.post(URL_BASE + "/person/identification", JSON.toJSONString(request), new TypeReference<ApiResult>() {
        });
    }

    public static Observable<ApiResult<PersonInfoResponse>> getPersonInfo() {
        return BasicApis.get(URL_BASE + "/person/index", new TypeReference<ApiResult<PersonInfoResponse>>() {
        });
    }

    /**
     * Sent as a PUT, with the serialized DetailBean as the JSON body.
     */
    public static Observable<ApiResult> updatePersonInfo(PersonInfoResponse.DetailBean params) {
        return BasicApis.put(URL_BASE + "/person/update", JSON.toJSONString(params), new TypeReference<ApiResult>() {
        });
    }

    public static Observable<ApiResult<BicycleViewResponse>> getBicycleView(String bicycleNumber) {
        final Map<String, String> params = new HashMap<>();
        params.put("bicycleNumber", bicycleNumber);
        return BasicApis.get(URL_BASE + "/bicycle/view", params, new TypeReference<ApiResult<BicycleViewResponse>>() {
        });
    }

    /**
     * Unlike validSmsCaptcha, these three values go as a JSON body because a JSONObject is passed.
     */
    public static Observable<ApiResult> bindingBicycle(String bicycleId, String mobile, String captcha) {
        final JSONObject params = new JSONObject();
        params.put("bicycleId", bicycleId);
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        return BasicApis.post(URL_BASE + "/bicycle/binding", params, new TypeReference<ApiResult>() {
        });
    }

    /**
     * StrUtil.format fills the {} with the string form of id, so an id of 42 gives URL_BASE plus
     * /bicycle/42/detail.
     */
    public static Observable<ApiResult<BicycleDetailResponse>> loadBicycleDetail(Serializable id) {
        return BasicApis.get(StrUtil.format(URL_BASE + "/bicycle/{}/detail", id), new TypeReference<ApiResult<BicycleDetailResponse>>() {
        });
    }

    /**
     * Builds the request here instead of in BasicApis because it needs multipart file parameters,
     * which BasicApis does not offer. An empty list sends no files, and a null list throws before
     * any request is made.
     */
    public static Observable<ApiResult> feedback(String question, int type, List<LocalMedia> localMediaList) {
        final List<File> files = new ArrayList<>();
        for (final LocalMedia media : localMediaList) {
            // Uses the compressed copy when the picker marked the item as compressed, so that file
            // is uploaded instead of the original.
            final String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            files.add(new File(path));
        }
        PostRequest<ApiResult> request = OkGo.<ApiResult>post(URL_BASE + "/home/feedback");
        // Headers come from the same token lookup as BasicApis. All files share the single field
        // name files, and type is sent as its integer value.
        request = request.headers(BasicApis.getBasicHeaders()).params("question", question).params("type", type).addFileParams("files", files);
        return request.converter(response -> {
            ResponseBody body = response.body();
            ApiResult result = null;
            if (body != null) {
                // Parsed the same way as in BasicApis, with a raw ApiResult because no data type
                // is expected.
                result = JSON.parseObject(body.string(), new TypeReference<ApiResult>() {
                });
            }
            return result;
        }).adapt(new ResponseCallAdapter<>());
    }

    public static Observable<ApiResult> sendPersonSmsCaptcha(String mobile) {
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        return BasicApis.get(URL_BASE + "/person/captcha", params, new TypeReference<ApiResult>() {
        });
    }

    public static Observable<ApiResult> updatePassword(UpdatePasswordRequest request) {
        return BasicApis.put(URL_BASE + "/person/updatepwd", JSON.toJSONString(request), new TypeReference<ApiResult>() {
        });
    }

    /**
     * The data field is read as a plain String.
     */
    public static Observable<ApiResult<String>> loadPolicyAbout() {
        return BasicApis.get(URL_BASE + "/home/about/policy", new TypeReference<ApiResult<String>>() {
        });
    }

    public static Observable<ApiResult<String>> loadQuestionAbout() {
        return BasicApis.get(URL_BASE + "/home/about/question", new TypeReference<ApiResult<String>>() {
        });
    }

    /**
     * Here code forms a path segment, not a parameter: a code of abc gives URL_BASE plus
     * /abc/info/home.
     */
    public static Observable<ApiResult<AppHomeRequestFuseDTO>> loadAppHomeRequestFuse(String code) {
        return BasicApis.get(URL_BASE + StrUtil.format("/{}/info/home", code), new TypeReference<ApiResult<AppHomeRequestFuseDTO>>() {
        });
    }

    /**
     * Takes no arguments; the only per-user data sent is the token header from getBasicHeaders.
     */
    public static Observable<ApiResult<CertInfoResponse>> loadCertInfo() {
        return BasicApis.get(URL_BASE + "/person/certInfo", new TypeReference<ApiResult<CertInfoResponse>>() {});
    }
}
