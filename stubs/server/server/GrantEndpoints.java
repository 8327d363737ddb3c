/* Stand-in backend (stubs/server): the owner's keys, their holders and the users granted a vehicle. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle's keys live in its seed object as the JSONArray "keys", each with the BicycleKeyResponse
 * fields (the holder's as well); the users granted a vehicle are State.Vehicle.users.
 */
final class GrantEndpoints {
    /** Key products the server knows: the code printed on the key (scanned or typed), its keyId and name. */
    private static final String[][] KEY_PRODUCTS = {
            {"NFC0001", "K0001", "亲亲钥匙"},
            {"NFC0002", "K0002", "亲亲钥匙"},
            {"NFC0003", "K0003", "亲亲钥匙"},
    };

    private final State state;
    private int nextKeyId = 1000;

    GrantEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("GET", "/dalink/bicycle/my/keys", true, this::keys);
        server.route("GET", "/dalink/bicycle/grant/key/check", true, this::checkKey);
        server.route("POST", "/dalink/bicycle/grant/key/bind", true, this::bindKey);
        server.route("PUT", "/dalink/bicycle/grant/key/unbind", true, this::unbindKey);
        server.route("PUT", "/dalink/bicycle/grant/key/update", true, this::updateKey);
        server.route("PUT", "/dalink/bicycle/grant/key/update/icon", true, this::updateKeyIcon);
        server.route("PUT", "/dalink/bicycle/grant/key/updateholder", true, this::updateHolder);
        server.route("GET", "/dalink/bicycle/my/granted/users", true, this::grantedUsers);
        server.route("GET", "/dalink/bicycle/my/ordinary/users", true, this::ordinaryUsers);
        server.route("POST", "/dalink/bicycle/grant/user/bind", true, this::bindUser);
        server.route("PUT", "/dalink/bicycle/grant/user/unbind", true, this::unbindUser);
    }

    /** Query bicycleId, searchKey (key or holder name), page, limit: the keys of a vehicle the user owns or was granted. */
    private Object keys(ApiCall call) throws Refused {
        State.Vehicle vehicle = state.vehicle(call.required("bicycleId"));
        if (vehicle.owner != call.account && !vehicle.users.contains(call.account)) {
            throw new Refused(1103, "无权操作该车辆 / not your vehicle");
        }
        String search = call.param("searchKey");
        List<JSONObject> list = new ArrayList<>();
        for (Object key : keysOf(vehicle)) {
            JSONObject json = key(vehicle, (JSONObject) key);
            if (search == null || search.isEmpty() || String.valueOf(json.getString("name")).contains(search)
                    || String.valueOf(json.getString("holderName")).contains(search)) {
                list.add(json);
            }
        }
        return new JSONArray(new ArrayList<>(call.page(list)));
    }

    /** Query keyCode: the key product with that code, if no vehicle has it yet. */
    private Object checkKey(ApiCall call) throws Refused {
        String[] product = product(call.required("keyCode"), 0);
        JSONObject data = new JSONObject();
        data.put("keyCode", product[0]);
        data.put("keyId", product[1]);
        data.put("name", product[2]);
        data.put("icon", "");
        return data;
    }

    /** JSON {bicycleId, keyId, ...}: the owner binds the key; the owner holds it until changed. */
    private Object bindKey(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        String[] product = product(call.required("keyId"), 1);
        JSONObject key = new JSONObject();
        key.put("id", String.valueOf(nextKeyId++));
        key.put("keyId", product[1]);
        key.put("name", product[2]);
        key.put("icon", "");
        key.put("isPeriod", "0");
        key.put("periodStartTime", "");
        key.put("periodEndTime", "");
        holder(key, call.account);
        keysOf(vehicle).add(key);
        JSONObject data = new JSONObject();
        data.put("productCode", call.param("productCode"));
        data.put("userId", String.valueOf(call.account.userId));
        data.put("bicycleId", vehicle.id());
        data.put("name", product[2]);
        data.put("isPeriod", "0");
        data.put("ownerType", 1);
        data.put("keyId", product[1]);
        return data;
    }

    /** JSON {bicycleId, id, ...}: the owner removes the key from the vehicle. */
    private Object unbindKey(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        keysOf(vehicle).remove(storedKey(vehicle, call.required("id")));
        return new JSONObject();
    }

    /** JSON = the whole key: the owner changes its name and validity period. */
    private Object updateKey(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        JSONObject key = storedKey(vehicle, call.required("id"));
        for (String field : new String[]{"name", "isPeriod", "periodStartTime", "periodEndTime"}) {
            if (call.param(field) != null) {
                key.put(field, call.param(field));
            }
        }
        return key(vehicle, key);
    }

    /** JSON {id, icon}: the new picture of a key on one of the user's own vehicles. */
    private Object updateKeyIcon(ApiCall call) throws Refused {
        String id = call.required("id");
        for (State.Vehicle vehicle : state.vehicles.values()) {
            if (vehicle.owner == call.account) {
                for (Object key : keysOf(vehicle)) {
                    if (id.equals(((JSONObject) key).getString("id"))) {
                        ((JSONObject) key).put("icon", call.required("icon"));
                        return new JSONObject();
                    }
                }
            }
        }
        throw new Refused(1301, "钥匙不存在 / no such key");
    }

    /** JSON {bicycleId, id, userId, ...}: the owner hands the key to themself or a granted user. */
    private Object updateHolder(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        JSONObject key = storedKey(vehicle, call.required("id"));
        State.Account holder = accountById(call.required("userId"));
        if (holder != vehicle.owner && !vehicle.users.contains(holder)) {
            throw new Refused(1304, "该用户未被授权使用车辆 / user not granted the vehicle");
        }
        holder(key, holder);
        return key(vehicle, key);
    }

    /** Query bicycleId, searchKey (name or mobile), page, limit: the users the owner granted the vehicle. */
    private Object grantedUsers(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        return users(call, vehicle, vehicle.users);
    }

    /** Query bicycleId, searchKey, page, limit: the accounts the owner may still grant the vehicle. */
    private Object ordinaryUsers(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        List<State.Account> list = new ArrayList<>();
        for (State.Account account : state.accounts()) {
            if (account != vehicle.owner && !vehicle.users.contains(account)) {
                list.add(account);
            }
        }
        list.sort((a, b) -> Long.compare(a.userId, b.userId));
        return users(call, vehicle, list);
    }

    /** JSON {bicycleId, userId, ...}: the owner grants the vehicle to the user. */
    private Object bindUser(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        State.Account user = accountById(call.required("userId"));
        if (user == vehicle.owner || vehicle.users.contains(user)) {
            throw new Refused(1305, "该用户已可使用车辆 / user already has the vehicle");
        }
        vehicle.users.add(user);
        return new JSONObject();
    }

    /** JSON {bicycleId, userId, id, ...}: the owner takes the grant back; keys the user held go back to the owner. */
    private Object unbindUser(ApiCall call) throws Refused {
        State.Vehicle vehicle = owned(call);
        State.Account user = accountById(call.required("userId"));
        if (!vehicle.users.remove(user)) {
            throw new Refused(1304, "该用户未被授权使用车辆 / user not granted the vehicle");
        }
        for (Object key : keysOf(vehicle)) {
            if (user.mobile.equals(((JSONObject) key).getString("holderMobile"))) {
                holder((JSONObject) key, vehicle.owner);
            }
        }
        return new JSONObject();
    }

    private JSONArray users(ApiCall call, State.Vehicle vehicle, List<State.Account> accounts) {
        String search = call.param("searchKey");
        List<State.Account> list = new ArrayList<>(accounts);
        if (search != null && !search.isEmpty()) {
            list.removeIf(a -> !(a.mobile.contains(search) || a.realName.contains(search)));
        }
        JSONArray data = new JSONArray();
        for (State.Account account : call.page(list)) {
            data.add(account.row(vehicle.id() + "-" + account.userId));
        }
        return data;
    }

    /** A BicycleKeyResponse: the stored key with its vehicle's id. */
    private static JSONObject key(State.Vehicle vehicle, JSONObject stored) {
        JSONObject json = new JSONObject(new java.util.LinkedHashMap<>(stored));
        json.put("bicycleId", vehicle.id());
        return json;
    }

    /** The account now holds the key. */
    private static void holder(JSONObject key, State.Account holder) {
        key.put("userId", String.valueOf(holder.userId));
        key.put("holderName", holder.realName);
        key.put("holderMobile", holder.mobile);
        key.put("holderIcon", holder.headImg);
        key.put("holderCreateTime", holder.createTime);
        key.put("owner", holder.realName);
    }

    private static JSONArray keysOf(State.Vehicle vehicle) {
        if (vehicle.seed.getJSONArray("keys") == null) {
            vehicle.seed.put("keys", new JSONArray());
        }
        return vehicle.seed.getJSONArray("keys");
    }

    private static JSONObject storedKey(State.Vehicle vehicle, String id) throws Refused {
        for (Object key : keysOf(vehicle)) {
            if (id.equals(((JSONObject) key).getString("id"))) {
                return (JSONObject) key;
            }
        }
        throw new Refused(1301, "钥匙不存在 / no such key");
    }

    /** The key product whose column (0 key code, 1 keyId) is value, if no vehicle has that key yet. */
    private String[] product(String value, int column) throws Refused {
        for (String[] product : KEY_PRODUCTS) {
            if (product[column].equals(value)) {
                for (State.Vehicle vehicle : state.vehicles.values()) {
                    for (Object key : keysOf(vehicle)) {
                        if (product[1].equals(((JSONObject) key).getString("keyId"))) {
                            throw new Refused(1302, "钥匙已绑定车辆 / key already bound");
                        }
                    }
                }
                return product;
            }
        }
        throw new Refused(1301, "钥匙不存在 / no such key");
    }

    /** The vehicle named by bicycleId, if the user owns it. */
    private State.Vehicle owned(ApiCall call) throws Refused {
        State.Vehicle vehicle = state.vehicle(call.required("bicycleId"));
        if (vehicle.owner != call.account) {
            throw new Refused(1303, "只有车主可以管理车辆 / only the owner manages the vehicle");
        }
        return vehicle;
    }

    private State.Account accountById(String userId) throws Refused {
        for (State.Account account : state.accounts()) {
            if (String.valueOf(account.userId).equals(userId)) {
                return account;
            }
        }
        throw new Refused(1002, "用户不存在 / no such user");
    }
}
