/* Stand-in backend (stubs/server): profile update, feedback, about pages, real-name authentication. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HomeEndpoints {
    /** The instance bound to the current State (a reset makes a new one). */
    private static HomeEndpoints current;

    private final State state;
    /** Each stored feedback: mobile, question, type and its files (name, size). */
    private final JSONArray feedback = new JSONArray();
    /** The identity card each account sent, as CertInfoResponse reads it. */
    private final Map<State.Account, JSONObject> certificates = new HashMap<>();

    HomeEndpoints(State state) {
        this.state = state;
        current = this;
    }

    void addTo(StandInServer server) {
        server.route("PUT", "/dalink/person/update", true, this::updatePerson);
        server.route("POST", "/dalink/home/feedback", true, this::storeFeedback);
        server.route("GET", "/dalink/home/about/policy", false, this::policy);
        server.route("GET", "/dalink/home/about/question", false, this::question);
        server.route("GET", "/home/about/question.html", false, call -> QUESTION_PAGE.getBytes(StandardCharsets.UTF_8));
        server.route("POST", "/dalink/person/identification", true, this::identification);
        server.route("GET", "/dalink/person/certInfo", true, this::certInfo);
    }

    /** The feedback stored since the last reset, as JSON (read by tests). */
    public static String storedFeedback() {
        try {
            Class<?> copy = Class.forName(HomeEndpoints.class.getName(), false, ClassLoader.getSystemClassLoader());
            if (copy != HomeEndpoints.class) {
                return (String) copy.getMethod("storedFeedback").invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        synchronized (current.state) {
            return current.feedback.toJSONString();
        }
    }

    /** JSON DetailBean: the editable fields it carries replace the account's; a region must be known. */
    private Object updatePerson(ApiCall call) throws Refused {
        State.Account account = call.account;
        String region = call.param("region");
        if (region != null && !region.isEmpty() && state.region(region) == null) {
            throw new Refused(1005, "地区不存在 / unknown region " + region);
        }
        account.realName = valueOr(call.param("realName"), account.realName);
        account.gender = valueOr(call.param("gender"), account.gender);
        account.headImg = valueOr(call.param("headImg"), account.headImg);
        account.region = valueOr(region, account.region);
        account.path = valueOr(call.param("path"), account.path);
        account.address = valueOr(call.param("address"), account.address);
        return null;
    }

    private static String valueOr(String value, String old) {
        return value == null ? old : value;
    }

    /** Multipart question, type (1 vehicle, 2 app, 3 other) and files. */
    private Object storeFeedback(ApiCall call) throws Refused {
        String question = call.required("question");
        String type = call.required("type");
        if (!type.matches("[123]")) {
            throw new Refused(400, "问题分类错误 / unknown type " + type);
        }
        JSONArray files = new JSONArray();
        for (ApiCall.Upload upload : call.files) {
            JSONObject file = new JSONObject();
            file.put("field", upload.field);
            file.put("name", upload.fileName);
            file.put("size", upload.bytes.length);
            files.add(file);
        }
        JSONObject entry = new JSONObject();
        entry.put("mobile", call.account.mobile);
        entry.put("question", question);
        entry.put("type", Integer.parseInt(type));
        entry.put("files", files);
        feedback.add(entry);
        return null;
    }

    private Object policy(ApiCall call) {
        return "<html><body><h1>隐私政策</h1><p>我们只为提供车辆服务收集您的手机号码与车辆数据。</p></body></html>";
    }

    /** The FAQ is a page of its own: the data is its address. */
    private Object question(ApiCall call) {
        return "http://api1.service.example/home/about/question.html";
    }

    private static final String QUESTION_PAGE = "<html><body><h1>常见问题</h1><p>如何绑定车辆？在“车况”页添加车辆并扫描车身二维码。</p></body></html>";

    /** JSON IdentificationRequest: every field is required; the account becomes verified (realAuth 1). */
    private Object identification(ApiCall call) throws Refused {
        JSONObject cert = new JSONObject();
        cert.put("name", call.required("name"));
        cert.put("gender", call.required("gender"));
        cert.put("nativePlace", call.required("address"));
        cert.put("nationality", call.required("nationality"));
        cert.put("type", "居民身份证");
        cert.put("idNumber", call.required("idNumber"));
        cert.put("issuingOrgan", call.required("issuingOrgan"));
        cert.put("endTime", call.required("effectiveDate"));
        cert.put("frontImage", call.required("frontNumber"));
        cert.put("backImage", call.required("conNumber"));
        certificates.put(call.account, cert);
        call.account.realAuth = 1;
        return null;
    }

    private Object certInfo(ApiCall call) throws Refused {
        JSONObject cert = certificates.get(call.account);
        if (cert == null) {
            throw new Refused(1005, "尚未实名认证 / not verified");
        }
        return JSON.parseObject(cert.toJSONString());
    }
}
