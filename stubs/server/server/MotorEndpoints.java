/* Stand-in backend (stubs/server): motor controllers of a vehicle and their gear records. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The controllers the server knows are those of stubs/motors.json (product type, serial, name,
 * four gear records, and the vehicle it is bound to or null). The owner binds one to a vehicle by
 * scanning its product type and serial, tunes its gears, and cancels the binding.
 */
final class MotorEndpoints {
    private final State state;
    private final List<JSONObject> motors;

    MotorEndpoints(State state) {
        this.state = state;
        try {
            motors = JSON.parseArray(Files.readString(Path.of("stubs/motors.json")), JSONObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void addTo(StandInServer server) {
        server.route("POST", "/dalink/bicycle/grant/motor/scan", true, this::scan);
        server.route("POST", "/dalink/bicycle/grant/motor/cancel", true, this::cancel);
        server.route("PUT", "/dalink/bicycle/grant/motor/detail", true, this::detail);
        server.route("GET", "/dalink/bicycle/my/motorctls", true, this::list);
        server.route("GET", "/dalink/bicycle/my/motorctl/details/{id}", true, this::gears);
    }

    /** JSON {bicycleId, businessCode (serial), productCode}: binds a free controller to the vehicle. */
    private Object scan(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call, call.required("bicycleId"));
        JSONObject motor = null;
        for (JSONObject known : motors) {
            if (known.getString("businessCode").equals(call.required("businessCode"))) {
                motor = known;
            }
        }
        if (motor == null) {
            throw new Refused(1005, "未知的电机控制器序列号 / unknown serial");
        }
        if (!motor.getString("productCode").equals(call.required("productCode"))) {
            throw new Refused(400, "产品类型与序列号不符 / product type does not match the serial");
        }
        if (motor.getString("bicycleId") != null) {
            throw new Refused(1106, "该电机控制器已被添加 / controller already bound");
        }
        motor.put("bicycleId", vehicle.id());
        return motor(motor);
    }

    /** JSON {bicycleId, businessCode, productCode, id}: unbinds the controller from the vehicle. */
    private Object cancel(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call, call.required("bicycleId"));
        JSONObject motor = bound(vehicle, "id", call.required("id"));
        motor.put("bicycleId", null);
        return motor(motor);
    }

    /** Query {page, limit, bicycleId}: the controllers bound to the vehicle. */
    private Object list(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call, call.required("bicycleId"));
        JSONArray data = new JSONArray();
        for (JSONObject motor : motors) {
            if (vehicle.id().equals(motor.getString("bicycleId"))) {
                data.add(motor(motor));
            }
        }
        int limit = Integer.parseInt(call.required("limit"));
        int from = Math.min(data.size(), (Integer.parseInt(call.required("page")) - 1) * limit);
        return new JSONArray(data.subList(from, Math.min(data.size(), from + limit)));
    }

    /** Path {id} = the controller's id: its gear records. */
    private Object gears(ApiCall call) throws Refused {
        JSONObject motor = byId(call.pathVar("id"));
        owned(call, motor.getString("bicycleId"));
        JSONArray data = new JSONArray();
        for (Object gear : motor.getJSONArray("gears")) {
            data.add(gear(motor, (JSONObject) gear));
        }
        return data;
    }

    /** JSON {id (gear record), certificateId, gear, speedValue, shiftDu, businessCode, bicycleId}: saves one gear. */
    private Object detail(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call, call.required("bicycleId"));
        JSONObject motor = bound(vehicle, "businessCode", call.required("businessCode"));
        int speed = Integer.parseInt(call.required("speedValue"));
        int shift = Integer.parseInt(call.required("shiftDu"));
        if (speed < 50 || speed > 150 || shift < 1 || shift > 10) {
            throw new Refused(400, "速度 50-150%，加速度 1-10 / speed 50-150%, acceleration 1-10");
        }
        for (Object item : motor.getJSONArray("gears")) {
            JSONObject gear = (JSONObject) item;
            if (gear.getString("id").equals(call.required("id"))) {
                gear.put("speedValue", speed);
                gear.put("shiftDu", shift);
                return gear(motor, gear);
            }
        }
        throw new Refused(1005, "档位记录不存在 / no such gear record");
    }

    /** The vehicle if the caller owns it. */
    private State.Vehicle owned(ApiCall call, String bicycleId) throws Refused {
        State.Vehicle vehicle = state.vehicle(bicycleId);
        if (vehicle.owner != call.account) {
            throw new Refused(1102, "只有车主可以管理电机控制器 / only the owner manages motor controllers");
        }
        return vehicle;
    }

    private JSONObject byId(String id) throws Refused {
        for (JSONObject motor : motors) {
            if (motor.getString("id").equals(id)) {
                return motor;
            }
        }
        throw new Refused(1005, "电机控制器不存在 / no such motor controller");
    }

    /** The controller bound to the vehicle whose field has this value. */
    private JSONObject bound(State.Vehicle vehicle, String field, String value) throws Refused {
        for (JSONObject motor : motors) {
            if (value.equals(motor.getString(field)) && vehicle.id().equals(motor.getString("bicycleId"))) {
                return motor;
            }
        }
        throw new Refused(1005, "该车辆没有此电机控制器 / controller not bound to this vehicle");
    }

    /** A MotorResponse; a bound controller is in use (businessState 1). */
    private static JSONObject motor(JSONObject motor) {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"id", "productCode", "businessCode", "name", "bicycleId"}) {
            json.put(key, motor.getString(key));
        }
        json.put("businessState", motor.getString("bicycleId") != null ? 1 : 0);
        return json;
    }

    /** A MotorDetailResponse; certificateId is the controller's id. */
    private static JSONObject gear(JSONObject motor, JSONObject gear) {
        JSONObject json = (JSONObject) gear.clone();
        json.put("certificateId", motor.getString("id"));
        return json;
    }
}
