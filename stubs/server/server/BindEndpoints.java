/* Stand-in backend (stubs/server): adding a vehicle by its scanned codes and binding one by its SN. */
package server;

import com.alibaba.fastjson.JSONObject;

/**
 * A vehicle's frame code (the SN) is the seed's `code`, its CCU code the seed's `ccuCode`; both are
 * matched without regard to case (the app sends scanned codes lower-cased). Adding or binding makes
 * the user the owner of a vehicle that nobody owns yet.
 */
final class BindEndpoints {
    private final State state;

    BindEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("POST", "/dalink/bicycle/owner/scan", true, this::ownerScan);
        server.route("GET", "/dalink/bicycle/view", true, this::view);
        server.route("POST", "/dalink/bicycle/binding", true, this::binding);
    }

    /** JSON {bicycleProductDataCode: frame code, ccuProductDataCode: CCU code, ...}: both must name one vehicle. */
    private Object ownerScan(ApiCall call) throws Refused {
        State.Vehicle vehicle = byCode(call.required("bicycleProductDataCode"));
        if (vehicle == null || !vehicle.ccuCode().equalsIgnoreCase(call.required("ccuProductDataCode"))) {
            throw new Refused(1104, "车架码与中控码不属于同一辆车 / the codes do not name one vehicle");
        }
        return VehicleEndpoints.bicycle(takeOwnership(vehicle, call.account), call.account);
    }

    /**
     * Query bicycleNumber (the SN): the vehicle as BicycleViewResponse reads it; binding: it has an
     * owner; owner: the user owns it or would own it by binding it.
     */
    private Object view(ApiCall call) throws Refused {
        State.Vehicle vehicle = byCode(call.required("bicycleNumber"));
        if (vehicle == null) {
            throw new Refused(1101, "车辆不存在 / no such vehicle");
        }
        JSONObject data = new JSONObject();
        data.put("id", vehicle.id());
        data.put("name", vehicle.seed.getString("name"));
        data.put("color", vehicle.seed.getString("color"));
        data.put("sn", vehicle.seed.getString("code"));
        data.put("ccuId", vehicle.ccuCode());
        data.put("motorNumber", vehicle.seed.getString("motorNumber"));
        data.put("binding", vehicle.owner != null);
        data.put("owner", vehicle.owner == null || vehicle.owner == call.account);
        return data;
    }

    /** JSON {bicycleId, mobile, captcha}: the SMS code of /keys/captcha proves the user's own mobile. */
    private Object binding(ApiCall call) throws Refused {
        State.Vehicle vehicle = state.vehicle(call.required("bicycleId"));
        String mobile = call.required("mobile");
        if (!mobile.equals(call.account.mobile)) {
            throw new Refused(1105, "请输入本人手机号码 / not the mobile of this account");
        }
        state.useSms("keys", mobile, call.required("captcha"));
        return VehicleEndpoints.bicycle(takeOwnership(vehicle, call.account), call.account);
    }

    private State.Vehicle byCode(String code) {
        for (State.Vehicle vehicle : state.vehicles.values()) {
            if (vehicle.seed.getString("code").equalsIgnoreCase(code)) {
                return vehicle;
            }
        }
        return null;
    }

    private static State.Vehicle takeOwnership(State.Vehicle vehicle, State.Account account) throws Refused {
        if (vehicle.owner != null) {
            throw new Refused(1106, "车辆已经绑定 / the vehicle already has an owner");
        }
        vehicle.owner = account;
        return vehicle;
    }
}
