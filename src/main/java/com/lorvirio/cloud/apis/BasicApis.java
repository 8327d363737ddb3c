/*
 * Wraps OkGo GET, POST and PUT requests so each API class gets back an RxJava Observable of a
 * parsed ApiResult. Every request first gets its headers from getBasicHeaders, which reads the
 * saved access token from the Room database. The response body is then parsed by fastjson using
 * the caller's TypeReference, and ResponseCallAdapter turns the call into the returned Observable.
 * The overloads only fill in an empty parameter map or turn a JSONObject into a string before
 * reaching the four methods that build requests.
 */
package com.lorvirio.cloud.apis;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.vondear.rxtool.RxTool;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

@SuppressLint("CheckResult")
final class BasicApis {
    /**
     * Opened once at class load with the app context from RxTool; every header build reads tokens
     * through it.
     */
    private static final AppDatabase appDatabase = AppDatabase.getInstance(RxTool.getContext());

    /**
     * The Flowable is built from an in-memory list with no scheduler, so the subscribe callback
     * runs before the return and the header is already set. Only the first stored token is used;
     * with no rows the headers stay empty and the request goes out without a token. The database
     * query runs on the calling thread.
     */
    public static HttpHeaders getBasicHeaders() {
        final HttpHeaders headers = new HttpHeaders();
        Flowable.fromIterable(appDatabase.accessTokenDao().findAll()).
                firstElement().
                subscribe(accessToken -> headers.put("token", accessToken.token));
        return headers;
    }

    static <T extends ApiResult> Observable<T> get(String url, TypeReference<T> typeReference) {
        return get(url, new HashMap<>(), typeReference);
    }

    /**
     * Map entries become request parameters. The converter turns the raw body into T, and it
     * yields null when OkHttp gives no body.
     */
    static <T extends ApiResult> Observable<T> get(String url, Map<String, String> params, TypeReference<T> typeReference) {
        GetRequest<T> request = OkGo.<T>get(url);
        request = request.params(params);
        return request.headers(getBasicHeaders()).converter(response -> {
            ResponseBody body = response.body();
            T result = null;
            if (body != null) {
                // The TypeReference keeps the full generic type, such as ApiResult<List<Region>>,
                // which a plain Class could not carry, so nested data is parsed into the right
                // element type.
                result = JSON.parseObject(body.string(), typeReference);
            }
            return result;
        }).adapt(new ResponseCallAdapter<>());
    }

    static <T extends ApiResult> Observable<T> post(String url, TypeReference<T> typeReference) {
        return post(url, new HashMap<>(), typeReference);
    }

    static <T extends ApiResult> Observable<T> post(String url, Map<String, String> params, TypeReference<T> typeReference) {
        PostRequest<T> request = OkGo.<T>post(url);
        request = request.params(params);
        return request.headers(getBasicHeaders()).converter(response -> {
            ResponseBody body = response.body();
            T result = null;
            if (body != null) {
                result = JSON.parseObject(body.string(), typeReference);
            }
            return result;
        }).adapt(new ResponseCallAdapter<>());
    }

    static <T extends ApiResult> Observable<T> post(String url, String json, TypeReference<T> typeReference) {
        return post(url, new HashMap<>(), json, typeReference);
    }

    /**
     * A null JSONObject throws a NullPointerException here, before any request is built.
     */
    static <T extends ApiResult> Observable<T> post(String url, JSONObject json, TypeReference<T> typeReference) {
        return post(url, new HashMap<>(), json.toJSONString(), typeReference);
    }

    static <T extends ApiResult> Observable<T> post(String url, Map<String, String> params, JSONObject json, TypeReference<T> typeReference) {
        return post(url, params, json.toJSONString(), typeReference);
    }

    /**
     * Sends json as the request body through upJson, with params also set on the request; every
     * other JSON post overload ends here.
     */
    static <T extends ApiResult> Observable<T> post(String url, Map<String, String> params, String json, TypeReference<T> typeReference) {
        PostRequest<T> request = OkGo.<T>post(url);
        request = request.params(params);
        return request.headers(getBasicHeaders()).upJson(json).converter(response -> {
            ResponseBody body = response.body();
            T result = null;
            if (body != null) {
                result = JSON.parseObject(body.string(), typeReference);
            }
            return result;
        }).adapt(new ResponseCallAdapter<>());
    }

    static <T extends ApiResult> Observable<T> put(String url, String json, TypeReference<T> typeReference) {
        return put(url, new HashMap<>(), json, typeReference);
    }

    /**
     * Same flow as the JSON post, but sent as a PUT.
     */
    static <T extends ApiResult> Observable<T> put(String url, Map<String, String> params, String json, TypeReference<T> typeReference) {
        PutRequest<T> request = OkGo.<T>put(url);
        request = request.params(params);
        return request.headers(getBasicHeaders()).upJson(json).converter(response -> {
            ResponseBody body = response.body();
            T result = null;
            if (body != null) {
                result = JSON.parseObject(body.string(), typeReference);
            }
            return result;
        }).adapt(new ResponseCallAdapter<>());
    }

    static <T extends ApiResult> Observable<T> put(String url, TypeReference<T> typeReference) {
        return put(url, new HashMap<>(), typeReference);
    }

    static <T extends ApiResult> Observable<T> put(String url, Map<String, String> params, TypeReference<T> typeReference) {
        PutRequest<T> request = OkGo.<T>put(url);
        request = request.params(params);
        return request.headers(getBasicHeaders()).converter(response -> {
            ResponseBody body = response.body();
            T result = null;
            if (body != null) {
                result = JSON.parseObject(body.string(), typeReference);
            }
            return result;
        }).adapt(new ResponseCallAdapter<>());
    }
}
