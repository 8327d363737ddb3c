/* Stand-in for OkGo 3 (com.lzy.okgo): builder for requests with a body; the library is not served, see README. */
package com.lzy.okgo.request.base;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Body choice: a JSON string set by upJson wins and the parameters are then not sent; otherwise
 * a multipart form (text parameters first, then one part per file) when there are files;
 * otherwise a URL-encoded form of the parameters.
 */
public abstract class BodyRequest<T, R extends BodyRequest<T, R>> extends Request<T, R> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    private final String method;
    private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();
    private String json;

    protected BodyRequest(String url, String method) {
        super(url);
        this.method = method;
    }

    /** Replaces any files already given under the key. */
    public R params(String key, File file) {
        List<File> list = new ArrayList<>();
        list.add(file);
        files.put(key, list);
        return self();
    }

    /** Adds to the files under the key; an empty list adds nothing. */
    public R addFileParams(String key, List<File> files) {
        if (!files.isEmpty()) {
            this.files.computeIfAbsent(key, k -> new ArrayList<>()).addAll(files);
        }
        return self();
    }

    public R upJson(String json) {
        this.json = json;
        return self();
    }

    @Override
    protected okhttp3.Request build(okhttp3.Request.Builder builder) {
        return builder.url(url).method(method, body()).build();
    }

    private RequestBody body() {
        if (json != null) {
            return RequestBody.create(MEDIA_TYPE_JSON, json);
        }
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params.forEach(multipart::addFormDataPart);
        files.forEach((key, list) -> {
            for (File file : list) {
                String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            }
        });
        return multipart.build();
    }
}
