/*
 * Mutable bean for a vehicle device snapshot, split into nested GpsBean, BatteryBean and MileBean
 * objects beside the top-level utc, key, env and pose strings. The nested beans start null and are
 * set by reference, so callers check getGps, getBattery and getMile before reading into them.
 * Types are mixed: coordinates, battery and yaw are strings, while speeds and mileage are ints.
 */
package com.lorvirio.cloud.apis.response;

public class VehicleDeviceInfo {

    private String utc;
    private String key;
    /**
     * Null until setGps; the getter returns the stored object itself, so changes made through it
     * show up here.
     */
    private GpsBean gps;
    private BatteryBean battery;
    private MileBean mile;
    private String env;
    private String pose;

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public GpsBean getGps() {
        return gps;
    }

    public void setGps(GpsBean gps) {
        this.gps = gps;
    }

    public BatteryBean getBattery() {
        return battery;
    }

    public void setBattery(BatteryBean battery) {
        this.battery = battery;
    }

    public MileBean getMile() {
        return mile;
    }

    public void setMile(MileBean mile) {
        this.mile = mile;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getPose() {
        return pose;
    }

    public void setPose(String pose) {
        this.pose = pose;
    }

    /**
     * GPS section; lng, lat, bat, moon and yaw are strings that callers must parse for any
     * arithmetic, and only speed is an int, defaulting to 0.
     */
    public static class GpsBean {

        private String lng;
        private String lat;
        private String bat;
        private int speed;
        private String moon;
        private String yaw;

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getBat() {
            return bat;
        }

        public void setBat(String bat) {
            this.bat = bat;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public String getMoon() {
            return moon;
        }

        public void setMoon(String moon) {
            this.moon = moon;
        }

        public String getYaw() {
            return yaw;
        }

        public void setYaw(String yaw) {
            this.yaw = yaw;
        }
    }

    /**
     * Battery section: an id string and an info string, both null until set.
     */
    public static class BatteryBean {

        private String id;
        private String info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Mileage section: total, trip and speed are ints defaulting to 0, while shift is held as a
     * string.
     */
    public static class MileBean {

        private int total;
        private int trip;
        private int speed;
        private String shift;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTrip() {
            return trip;
        }

        public void setTrip(int trip) {
            this.trip = trip;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public String getShift() {
            return shift;
        }

        public void setShift(String shift) {
            this.shift = shift;
        }
    }
}
