/* Stand-in backend (stubs/server): account endpoints (SMS codes, register, login, password, identity check, profile). */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AccountEndpoints {
    private final State state;

    AccountEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("GET", "/auth/app/captcha", false, this::loginCaptcha);
        server.route("POST", "/auth/app/login", false, this::login);
        server.route("GET", "/dalink/register/captcha", false, this::registerCaptcha);
        server.route("POST", "/dalink/register", false, this::register);
        // Used right after registration (no token yet): the SMS code proves the mobile.
        server.route("GET", "/dalink/person/captcha", false, this::personCaptcha);
        server.route("PUT", "/dalink/person/updatepwd", false, this::updatePassword);
        server.route("GET", "/dalink/keys/captcha", true, this::keysCaptcha);
        server.route("POST", "/dalink/keys/valid", true, this::keysValid);
        server.route("GET", "/dalink/person/index", true, this::personInfo);
    }

    private Object loginCaptcha(ApiCall call) throws Refused {
        state.sendSms("login", registered(call).mobile);
        return null;
    }

    /** JSON {loginType: "account", username, password} or {loginType: "mobile", username, captcha}. */
    private Object login(ApiCall call) throws Refused {
        String type = call.required("loginType");
        String username = call.required("username");
        State.Account account = state.account(username);
        if (type.equals("account")) {
            String password = call.required("password");
            if (account == null || account.password == null || !account.password.equals(password)) {
                throw new Refused(1004, "手机号或密码错误 / wrong mobile or password");
            }
        } else if (type.equals("mobile")) {
            String captcha = call.required("captcha");
            if (account == null) {
                throw new Refused(1003, "该手机号未注册 / mobile not registered");
            }
            state.useSms("login", username, captcha);
        } else {
            throw new Refused(400, "不支持的登录方式 / unknown loginType " + type);
        }
        JSONObject data = new JSONObject();
        data.put("token", state.login(account));
        data.put("expire", State.TOKEN_SECONDS);
        return data;
    }

    private Object registerCaptcha(ApiCall call) throws Refused {
        state.sendSms("register", unregistered(call));
        return null;
    }

    /** JSON {mobile, captcha, region?}; the account has no password until one is set. */
    private Object register(ApiCall call) throws Refused {
        String mobile = unregistered(call);
        String captcha = call.required("captcha");
        String region = call.param("region");
        if (region != null && state.region(region) == null) {
            throw new Refused(1005, "地区不存在 / unknown region " + region);
        }
        state.useSms("register", mobile, captcha);
        state.addAccount(mobile, region);
        return null;
    }

    private Object personCaptcha(ApiCall call) throws Refused {
        state.sendSms("person", registered(call).mobile);
        return null;
    }

    /** JSON {mobile, captcha, newPassword, confirmPassword}. */
    private Object updatePassword(ApiCall call) throws Refused {
        State.Account account = registered(call);
        String captcha = call.required("captcha");
        String password = call.required("newPassword");
        if (password.length() < 6) {
            throw new Refused(400, "密码至少6位 / the password needs at least 6 characters");
        }
        if (!password.equals(call.required("confirmPassword"))) {
            throw new Refused(400, "两次输入的密码不一致 / the two passwords differ");
        }
        state.useSms("person", account.mobile, captcha);
        account.password = password;
        return null;
    }

    private Object keysCaptcha(ApiCall call) throws Refused {
        state.sendSms("keys", mobile(call));
        return null;
    }

    /** Form mobile, captcha. */
    private Object keysValid(ApiCall call) throws Refused {
        state.useSms("keys", mobile(call), call.required("captcha"));
        return null;
    }

    /** Data as PersonInfoResponse reads it: detail (DetailBean) and bicycleList (the account's vehicles, owner as driver). */
    private Object personInfo(ApiCall call) {
        State.Account account = call.account;
        JSONObject detail = new JSONObject();
        detail.put("userId", account.userId);
        detail.put("realName", account.realName);
        detail.put("mobile", account.mobile);
        detail.put("createTime", account.createTime);
        detail.put("headImg", account.headImg);
        detail.put("gender", account.gender);
        detail.put("region", account.region);
        detail.put("path", account.path);
        detail.put("address", account.address);
        detail.put("realAuth", account.realAuth);
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        JSONArray bicycles = new JSONArray();
        for (State.Vehicle vehicle : state.vehiclesOf(account)) {
            JSONObject bicycle = new JSONObject();
            bicycle.put("bicycleId", vehicle.id());
            bicycle.put("name", vehicle.seed.getString("name"));
            bicycle.put("bicycleNumber", vehicle.seed.getString("code"));
            bicycle.put("driver", vehicle.owner.realName);
            bicycles.add(bicycle);
        }
        data.put("bicycleList", bicycles);
        return data;
    }

    /** The `mobile` parameter, checked for the mainland format (11 digits starting with 1). */
    private String mobile(ApiCall call) throws Refused {
        String mobile = call.required("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused(400, "手机号格式错误 / bad mobile number");
        }
        return mobile;
    }

    private State.Account registered(ApiCall call) throws Refused {
        State.Account account = state.account(mobile(call));
        if (account == null) {
            throw new Refused(1003, "该手机号未注册 / mobile not registered");
        }
        return account;
    }

    private String unregistered(ApiCall call) throws Refused {
        String mobile = mobile(call);
        if (state.account(mobile) != null) {
            throw new Refused(1002, "该手机号已注册 / mobile already registered");
        }
        return mobile;
    }
}
