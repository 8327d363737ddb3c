/* Stand-in for OkGo 3 (com.lzy.okgo): GET request, parameters go into the query string; the library is not served, see README. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    /** Values are URL-encoded as UTF-8, keys are sent as given. */
    @Override
    protected okhttp3.Request build(okhttp3.Request.Builder builder) {
        StringBuilder full = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (String key : params.keySet()) {
            full.append(separator).append(key).append('=').append(URLEncoder.encode(params.get(key), StandardCharsets.UTF_8));
            separator = '&';
        }
        return builder.url(full.toString()).get().build();
    }
}
