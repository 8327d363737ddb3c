/*
 * Uploads one file as a multipart form to the oss service on apiHost and parses the reply into an
 * ApiResult holding an OssResponse, returned as an Observable through ResponseCallAdapter.
 */
package com.lorvirio.cloud.apis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.response.OssResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

public class OssApis {

    private static final String URL_BASE = "https://" + SmartGOApplication.apiHost + "/oss";

    private static final String URL_UPLOAD_FILE = URL_BASE + "/file/upload";

    public static Observable<ApiResult<OssResponse>> uploadFile(File file) {
        // Built directly with OkGo so the file can go as a form part; BasicApis' shared headers
        // are added by hand.
        return OkGo.<ApiResult<OssResponse>>post(URL_UPLOAD_FILE)
                .headers(BasicApis.getBasicHeaders())
                .params("file", file)
                .converter(response -> {
                    // A response with no body yields null; otherwise the body text is read once
                    // and parsed with fastjson.
                    final ResponseBody body = response.body();
                    if (body == null) {
                        return null;
                    }
                    return JSON.parseObject(body.string(), new TypeReference<ApiResult<OssResponse>>() {
                    });
                })
                .adapt(new ResponseCallAdapter<>());
    }
}
