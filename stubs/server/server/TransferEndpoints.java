/* Stand-in backend (stubs/server): transferring a vehicle to another owner. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The owner lists the vehicles he may hand over and searches the new owner; each of the two gets an
 * SMS code for this vehicle (type 1 the owner, 2 the new owner). The submit checks both codes and
 * the proof photos, then moves the ownership (the old grants end) and keeps the photos with the record.
 */
final class TransferEndpoints {
    private final State state;
    /** The codes sent, by type + ":" + vehicle code; both are used up by an accepted transfer. */
    private final Map<String, String> codes = new HashMap<>();
    /** Accepted transfers, with their photos. */
    private final List<JSONObject> transfers = new ArrayList<>();
    private final List<List<ApiCall.Upload>> photos = new ArrayList<>();

    TransferEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("GET", "/dalink/bicycle/transfer/bicycles", true, this::bicycles);
        server.route("GET", "/dalink/bicycle/transfer/users", true, this::users);
        server.route("GET", "/dalink/bicycle/transfer/captcha/send", true, this::sendCaptcha);
        server.route("POST", "/dalink/bicycle/transfer/submit", true, this::submit);
    }

    /** The vehicles the user owns; searchKey matches name or codes; page and limit. */
    private Object bicycles(ApiCall call) {
        String search = call.param("searchKey");
        List<JSONObject> list = new ArrayList<>();
        for (State.Vehicle vehicle : state.vehicles.values()) {
            if (vehicle.owner == call.account && (search == null || vehicle.seed.getString("name").contains(search)
                    || vehicle.seed.getString("code").contains(search) || vehicle.ccuCode().contains(search))) {
                JSONObject json = new JSONObject();
                for (String key : new String[]{"id", "ccuCode", "code", "name", "icon"}) {
                    json.put(key, vehicle.seed.getString(key));
                }
                json.put("vehicleOwnerId", String.valueOf(vehicle.owner.userId));
                list.add(json);
            }
        }
        return new JSONArray(new ArrayList<>(call.page(list)));
    }

    /** Other users whose name or mobile contains searchKey; id is the user's id. */
    private Object users(ApiCall call) throws Refused {
        String search = call.required("searchKey");
        List<JSONObject> list = new ArrayList<>();
        for (State.Account account : state.accounts()) {
            if (account != call.account && (account.realName.contains(search) || account.mobile.contains(search))) {
                list.add(account.row(String.valueOf(account.userId)));
            }
        }
        return new JSONArray(new ArrayList<>(call.page(list)));
    }


    /** code (vehicle frame code), transferorMobile, assigneeMobile, type 1 (code to the owner) or 2 (to the new owner). */
    private Object sendCaptcha(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call, call.required("code"));
        String type = call.required("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Refused(400, "类型错误 / type is 1 or 2");
        }
        if (!call.required("transferorMobile").equals(call.account.mobile)) {
            throw new Refused(1301, "转让人手机号错误 / the transferor's mobile is not yours");
        }
        String mobile = type.equals("1") ? call.account.mobile : assignee(call.required("assigneeMobile")).mobile;
        state.sendSms("transfer", mobile);
        codes.put(type + ":" + vehicle.seed.getString("code"), state.lastSmsCode(mobile));
        return mobile;
    }

    /** Multipart: bicycleId, transfereeId, vehicleOwnerCaptcha, transfereeCaptcha, code, ... and the photos (files). */
    private Object submit(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call, call.required("code"));
        if (!vehicle.id().equals(call.required("bicycleId"))) {
            throw new Refused(1101, "车辆不存在 / no such vehicle");
        }
        State.Account assignee = assignee(call.required("transfereeMobile"));
        if (!String.valueOf(assignee.userId).equals(call.required("transfereeId"))) {
            throw new Refused(1302, "受让人不存在 / no such transferee");
        }
        String code = vehicle.seed.getString("code");
        if (!call.required("vehicleOwnerCaptcha").equals(codes.get("1:" + code))) {
            throw new Refused(1001, "车主验证码错误 / wrong SMS code of the owner");
        }
        if (!call.required("transfereeCaptcha").equals(codes.get("2:" + code))) {
            throw new Refused(1001, "受让人验证码错误 / wrong SMS code of the transferee");
        }
        if (call.files.isEmpty()) {
            throw new Refused(1303, "请上传转让凭证 / no proof photo");
        }
        codes.remove("1:" + code);
        codes.remove("2:" + code);
        JSONObject record = new JSONObject();
        record.put("bicycleId", vehicle.id());
        record.put("from", call.account.mobile);
        record.put("to", assignee.mobile);
        record.put("photos", call.files.size());
        transfers.add(record);
        photos.add(call.files);
        vehicle.owner = assignee;
        vehicle.users.clear();
        return record;
    }

    /** The vehicle with this frame code, if the user owns it. */
    private State.Vehicle owned(ApiCall call, String code) throws Refused {
        for (State.Vehicle vehicle : state.vehicles.values()) {
            if (vehicle.seed.getString("code").equals(code)) {
                if (vehicle.owner != call.account) {
                    throw new Refused(1102, "只有车主可以转让 / only the owner transfers");
                }
                return vehicle;
            }
        }
        throw new Refused(1101, "车辆不存在 / no such vehicle");
    }

    private State.Account assignee(String mobile) throws Refused {
        State.Account account = state.account(mobile);
        if (account == null) {
            throw new Refused(1302, "受让人不存在 / no such transferee");
        }
        return account;
    }
}
