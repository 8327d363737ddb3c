/* Stand-in backend (stubs/server): one request as an endpoint sees it (parameters, path variables, logged-in account). */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

final class ApiCall {
    private final HttpUrl url;
    private final Map<String, String> pathVars;
    private final Map<String, String> form = new HashMap<>();
    private JSONObject json = new JSONObject();
    /** Set by the server before the endpoint runs when the route needs login; null otherwise. */
    State.Account account;

    ApiCall(RecordedRequest request, Map<String, String> pathVars) {
        this.url = request.getRequestUrl();
        this.pathVars = pathVars;
        String type = String.valueOf(request.getHeader("Content-Type"));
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

    /** The value of a {name} segment of the route's path. */
    String pathVar(String name) {
        return pathVars.get(name);
    }
}
