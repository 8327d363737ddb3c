/* Stand-in for OkGo 3 (com.lzy.okgo): fluent request builder base; the library is not served, see README. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts with OkGo's common headers and retry count. Text parameters with a null value are
 * skipped; a repeated key replaces the earlier value.
 */
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private final int retryCount;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
        // OkGo also copies its common params here; this stub copies only the common headers.
        headers.put(OkGo.getInstance().getCommonHeaders());
        retryCount = OkGo.getInstance().getRetryCount();
    }

    public R params(Map<String, String> params) {
        params.forEach(this::params);
        return self();
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return self();
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return self();
    }

    /** The adapter receives a null AdapterParam, as in OkGo. */
    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new Call<>(this), null);
    }

    public String getUrl() {
        return url;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Builds a fresh OkHttp request with all headers. */
    public okhttp3.Request toOkHttpRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (String name : headers.getNames()) {
            builder.header(name, headers.get(name));
        }
        return build(builder);
    }

    protected abstract okhttp3.Request build(okhttp3.Request.Builder builder);

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }
}
