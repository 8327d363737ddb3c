/* Stand-in backend (stubs/server): one request as an endpoint sees it (parameters, uploaded files, path variables, logged-in account). */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

final class ApiCall {
    private final HttpUrl url;
    private final Map<String, String> pathVars;
    private final Map<String, String> form = new HashMap<>();
    private JSONObject json = new JSONObject();
    /** The file parts of a multipart body, in order. */
    final List<Upload> files = new ArrayList<>();
    /** Set by the server before the endpoint runs when the route needs login; null otherwise. */
    State.Account account;

    ApiCall(RecordedRequest request, Map<String, String> pathVars) {
        this.url = request.getRequestUrl();
        this.pathVars = pathVars;
        String type = String.valueOf(request.getHeader("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            readMultipart(request.getBody().clone().readByteArray(), type.substring(type.indexOf("boundary=") + 9));
            return;
        }
        String body = request.getBody().clone().readUtf8();
        if (type.contains("json") && body.trim().startsWith("{")) {
            json = JSON.parseObject(body);
        } else if (type.contains("x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** One file part of a multipart body: its field name, file name and bytes. */
    static final class Upload {
        final String field;
        final String fileName;
        final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** Text parts go to the form parameters, parts with a file name to files. */
    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                files.add(new Upload(name, fileName, content));
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A parameter from the query string, else the form body, else the JSON body; null if absent. */
    String param(String name) {
        String value = url.queryParameter(name);
        if (value == null) {
            value = form.get(name);
        }
        if (value == null) {
            value = json.getString(name);
        }
        return value;
    }

    /** Like param, but a missing or blank value refuses the request. */
    String required(String name) throws Refused {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(400, "缺少参数 " + name + " / missing parameter " + name);
        }
        return value;
    }

    /** One page of the list when page (1-based) and limit are given, else the whole list. */
    <T> List<T> page(List<T> list) {
        String page = param("page");
        String limit = param("limit");
        if (page != null && !page.isEmpty() && limit != null && !limit.isEmpty()) {
            int size = Integer.parseInt(limit);
            int from = Math.min(list.size(), (Integer.parseInt(page) - 1) * size);
            list = list.subList(from, Math.min(list.size(), from + size));
        }
        return list;
    }

    /** The value of a {name} segment of the route's path. */
    String pathVar(String name) {
        return pathVars.get(name);
    }
}
