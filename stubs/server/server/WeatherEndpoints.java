/* Stand-in backend (stubs/server): the weather home page of a vehicle (a plain stand-in for a weather service). */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The weather where each seeded vehicle stands (by vehicle id): area, place, the condition code and
 * temperature now, and the day forecasts {condition code, min, max} from today on. Dates, weekdays
 * and the update time are taken from the clock at each request.
 */
final class WeatherEndpoints {
    /**
     * Fixed readings for each seeded vehicle id. Unlike a live weather service, only the dates and
     * the update time follow the clock here.
     */
    private static final Map<String, Object[]> WEATHER = Map.of(
            "1", new Object[]{"上海", "黄浦", "101", 22, new int[][]{{101, 18, 25}, {305, 17, 21}, {100, 19, 27}}},
            "2", new Object[]{"北京", "东城", "100", 15, new int[][]{{100, 8, 18}, {101, 9, 20}, {104, 7, 16}}},
            "3", new Object[]{"广东", "深圳", "305", 27, new int[][]{{305, 24, 29}, {306, 24, 28}, {101, 25, 31}}},
            "4", new Object[]{"四川", "成都", "104", 19, new int[][]{{104, 16, 21}, {101, 15, 23}, {305, 14, 19}}});

    private final State state;

    WeatherEndpoints(State state) {
        this.state = state;
    }

    void addTo(StandInServer server) {
        server.route("GET", "/dalink/{id}/info/home", true, this::home);
    }

    /** AppHomeRequestFuseDTO with its weather (WeatherDTO) for a vehicle the user owns or was granted. */
    private Object home(ApiCall call) throws Refused {
        State.Vehicle vehicle = state.vehicle(call.pathVar("id"));
        if (!state.vehiclesOf(call.account).contains(vehicle)) {
            throw new Refused(1103, "无权操作该车辆 / not your vehicle");
        }
        Object[] seed = WEATHER.get(vehicle.id());
        JSONObject basic = new JSONObject();
        basic.put("admin_area", seed[0]);
        basic.put("location", seed[1]);
        basic.put("lat", vehicle.seed.getString("lat"));
        basic.put("lon", vehicle.seed.getString("lng"));
        JSONObject now = new JSONObject();
        now.put("cond_code", seed[2]);
        now.put("tmp", String.valueOf(seed[3]));
        JSONObject update = new JSONObject();
        update.put("loc", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        JSONArray forecast = new JSONArray();
        Calendar day = Calendar.getInstance();
        for (int[] daily : (int[][]) seed[4]) {
            JSONObject item = new JSONObject();
            item.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            item.put("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(day.getTime()));
            item.put("cond_code_d", String.valueOf(daily[0]));
            item.put("tmp_min", String.valueOf(daily[1]));
            item.put("tmp_max", String.valueOf(daily[2]));
            forecast.add(item);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONObject weather = new JSONObject();
        weather.put("basic", basic);
        weather.put("now", now);
        weather.put("update", update);
        weather.put("dailyForecast", forecast);
        JSONObject data = new JSONObject();
        data.put("weather", weather);
        return data;
    }
}
