/* Stand-in backend (stubs/server): vehicle endpoints of the main screen (home list, one vehicle, activation, status and the /vehicle/v3 commands). */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The commands stand in for the server that commands vehicles: each one changes the vehicle's
 * stored switches at once (no device is reached) and /info reports them back. As on the bike,
 * unlocking also disarms the anti-theft and locking arms it.
 */
final class VehicleEndpoints {
    private final State state;

    VehicleEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("GET", "/dalink/bicycle/my/bicycles", true, this::myBicycles);
        server.route("GET", "/dalink/bicycle/my/{id}", true, this::myBicycle);
        server.route("POST", "/dalink/bicycle/grant/enable", true, this::enable);
        String device = "/dalink/vehicle/v3/{ccuId}";
        server.route("POST", device + "/info", true, this::info);
        server.route("POST", device + "/lock/off", true, call -> command(call, v -> v.locked = v.securityOn = false));
        server.route("POST", device + "/lock/on", true, call -> command(call, v -> v.locked = v.securityOn = true));
        server.route("POST", device + "/headlamp/on", true, call -> command(call, v -> v.lampOn = true));
        server.route("POST", device + "/headlamp/off", true, call -> command(call, v -> v.lampOn = false));
        server.route("POST", device + "/flashlamp/on", true, call -> command(call, v -> v.flashOn = true));
        server.route("POST", device + "/flashlamp/off", true, call -> command(call, v -> v.flashOn = false));
        server.route("POST", device + "/security/off", true, call -> command(call, v -> v.securityOn = false));
        server.route("POST", device + "/found/", true, call -> command(call, v -> { }));
        server.route("POST", device + "/reset", true, call -> command(call, v -> { }));
        server.route("POST", device + "/lock/auto", true, this::autoLock);
    }

    /** The vehicles the user owns or was granted; searchKey matches name or codes; page and limit when both are given. */
    private Object myBicycles(ApiCall call) {
        List<State.Vehicle> list = state.vehiclesOf(call.account);
        String search = call.param("searchKey");
        if (search != null && !search.isEmpty()) {
            list.removeIf(v -> !(v.seed.getString("name").contains(search) || v.seed.getString("code").contains(search)
                    || v.ccuCode().contains(search)));
        }
        JSONArray data = new JSONArray();
        for (State.Vehicle vehicle : call.page(list)) {
            data.add(bicycle(vehicle, call.account));
        }
        return data;
    }

    private Object myBicycle(ApiCall call) throws Refused {
        return bicycle(visible(call, state.vehicle(call.pathVar("id"))), call.account);
    }

    /** JSON {bicycleId, ...}: the owner activates the vehicle. */
    private Object enable(ApiCall call) throws Refused {
        State.Vehicle vehicle = state.vehicle(call.required("bicycleId"));
        if (vehicle.owner != call.account) {
            throw new Refused(1102, "只有车主可以激活车辆 / only the owner activates");
        }
        vehicle.enabled = true;
        return bicycle(vehicle, call.account);
    }

    private Object info(ApiCall call) throws Refused {
        State.Vehicle vehicle = visible(call, state.vehicleByCcu(call.pathVar("ccuId")));
        JSONObject data = new JSONObject();
        data.put("status", "success");
        data.put("batteryLevel", vehicle.seed.getIntValue("batteryLevel"));
        data.put("mileTotal", String.valueOf(Math.round(vehicle.seed.getDoubleValue("mileTotal") * 1000)));
        data.put("lockStatus", vehicle.locked);
        data.put("lampOpenStatus", vehicle.lampOn);
        data.put("securityStatus", vehicle.securityOn);
        data.put("longitude", vehicle.seed.getString("lng"));
        data.put("latitude", vehicle.seed.getString("lat"));
        data.put("deviceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.put("gsmStrength", 25);
        data.put("gpsMoonNumber", 8);
        return data;
    }

    private interface Change {
        void apply(State.Vehicle vehicle);
    }

    private Object command(ApiCall call, Change change) throws Refused {
        State.Vehicle vehicle = visible(call, state.vehicleByCcu(call.pathVar("ccuId")));
        change.apply(vehicle);
        return new JSONObject();
    }

    /** Form {delayed, ccuId}: seconds until the vehicle locks itself. */
    private Object autoLock(ApiCall call) throws Refused {
        State.Vehicle vehicle = visible(call, state.vehicleByCcu(call.pathVar("ccuId")));
        vehicle.seed.put("lockDelay", Integer.parseInt(call.required("delayed")));
        return new JSONObject();
    }

    /** The vehicle if the user owns it or was granted it. */
    static State.Vehicle visible(ApiCall call, State.Vehicle vehicle) throws Refused {
        if (vehicle.owner != call.account && !vehicle.users.contains(call.account)) {
            throw new Refused(1103, "无权操作该车辆 / not your vehicle");
        }
        return vehicle;
    }

    /** A BicycleResponse as this user sees it (owned 1 for the owner, 0 for a granted user). */
    static JSONObject bicycle(State.Vehicle vehicle, State.Account account) {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"id", "code", "businessCode", "name", "ccuCode", "ccuid", "ccuProductCode"}) {
            json.put(key, vehicle.seed.getString(key));
        }
        json.put("icon", vehicle.seed.getString("icon"));
        json.put("enable", vehicle.enabled ? 1 : 0);
        json.put("owned", vehicle.owner == account ? 1 : 0);
        json.put("ownerType", vehicle.owner == account ? 1 : 2);
        json.put("userCount", String.valueOf(vehicle.users.size()));
        json.put("keyCount", String.valueOf(vehicle.seed.getJSONArray("keys") == null ? 0 : vehicle.seed.getJSONArray("keys").size()));
        json.put("businessState", 1);
        return json;
    }
}
