/* Stand-in backend (stubs/server): region endpoints, served from the seed file stubs/regions.json. */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class RegionEndpoints {
    private final State state;

    RegionEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        // Used by the region picker during registration, so no login.
        server.route("GET", "/dalink/region/getlist", false, this::list);
        server.route("GET", "/dalink/region/getbycode", false, this::byCode);
    }

    /**
     * Regions of the given type whose country, province or city code is the given code (as
     * RegionDao.getRegionList); a missing type or code does not filter.
     */
    private Object list(ApiCall call) {
        String type = call.param("type");
        String code = call.param("code");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject region : state.regions) {
            boolean typeOk = type == null || type.equals(region.getString("type"));
            boolean codeOk = code == null || code.equals(region.getString("countryCode"))
                    || code.equals(region.getString("provinceCode")) || code.equals(region.getString("cityCode"));
            if (typeOk && codeOk) {
                found.add(region);
            }
        }
        return found;
    }

    private Object byCode(ApiCall call) throws Refused {
        String code = call.required("code");
        JSONObject region = state.region(code);
        if (region == null) {
            throw new Refused(1005, "地区不存在 / unknown region " + code);
        }
        return region;
    }
}
