/* Stand-in backend (stubs/server): the owner's keys, their holders and the users granted a vehicle. */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class GrantEndpoints {
    private final State state;

    GrantEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("GET", "/dalink/bicycle/my/keys", true, this::keys);
    }

    /** The keys of a vehicle the user owns or was granted (the seed's "keys"); searchKey matches the name; page and limit when both are given. */
    private Object keys(ApiCall call) throws Refused {
        State.Vehicle vehicle = VehicleEndpoints.visible(call, state.vehicle(call.required("bicycleId")));
        JSONArray all = vehicle.seed.getJSONArray("keys");
        JSONArray keys = new JSONArray();
        String search = call.param("searchKey");
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject key = all.getJSONObject(i);
            if (search == null || search.isEmpty() || String.valueOf(key.getString("name")).contains(search)) {
                JSONObject copy = new JSONObject(key);
                copy.put("bicycleId", vehicle.id());
                keys.add(copy);
            }
        }
        String page = call.param("page");
        String limit = call.param("limit");
        if (page != null && !page.isEmpty() && limit != null && !limit.isEmpty()) {
            int size = Integer.parseInt(limit);
            int from = Math.min(keys.size(), (Integer.parseInt(page) - 1) * size);
            return new JSONArray(keys.subList(from, Math.min(keys.size(), from + size)));
        }
        return keys;
    }
}
