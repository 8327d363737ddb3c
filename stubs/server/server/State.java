/* Stand-in backend (stubs/server): the server's in-memory data (accounts, tokens, SMS codes, regions, vehicles); callers hold its lock. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class State {
    /** Lifetime of a login token, sent to the app as `expire`. */
    static final int TOKEN_SECONDS = 7 * 24 * 3600;

    static final class Account {
        long userId;
        String mobile;
        /** Null until the user sets one (a new registration has none). */
        String password;
        String realName = "";
        String gender = "";
        String headImg = "";
        String region = "";
        String path = "";
        String address = "";
        String createTime;
        int realAuth;

        /** The account as the app's user lists read it (BicycleUserResponse, the transfer's users), under that id. */
        JSONObject row(String id) {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("userId", String.valueOf(userId));
            json.put("name", realName);
            json.put("mobile", mobile);
            json.put("icon", headImg);
            json.put("createTime", createTime);
            json.put("gender", gender);
            return json;
        }
    }

    /**
     * One vehicle of stubs/vehicles.json (the same seed as the stand-in bike). The seed object keeps
     * the fixed facts (id, codes, name, battery, mileage, position); owner, grants and the switches
     * change. The server that commands vehicles is a plain stand-in: a command changes these fields.
     */
    static final class Vehicle {
        final JSONObject seed;
        /** Null while nobody owns it. */
        Account owner;
        boolean enabled;
        /** Users the owner granted the vehicle, in grant order. */
        final List<Account> users = new ArrayList<>();
        boolean locked = true;
        boolean lampOn;
        boolean flashOn;
        boolean securityOn = true;

        Vehicle(JSONObject seed) {
            this.seed = seed;
        }

        String id() {
            return seed.getString("id");
        }

        String ccuCode() {
            return seed.getString("ccuCode");
        }
    }

    private static final class Session {
        final Account account;
        final long expiresAt;

        Session(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    final List<JSONObject> regions;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Key purpose + ":" + mobile; a code is removed once used. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    /** By id, in seed order. */
    final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;

    State() {
        try {
            regions = JSON.parseArray(Files.readString(Path.of("stubs/regions.json")), JSONObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The one seeded account (see README): 13800000000 / 123456.
        Account demo = addAccount("13800000000", "440305");
        demo.password = "123456";
        demo.realName = "演示用户";
        demo.gender = "男";
        // A second account (13900000000 / 123456) that the demo user granted a vehicle.
        Account friend = addAccount("13900000000", "440305");
        friend.password = "123456";
        friend.realName = "共享用户";
        // A third account (13700000000 / 123456) with no vehicle.
        Account newcomer = addAccount("13700000000", "440305");
        newcomer.password = "123456";
        newcomer.realName = "新用户";
        try {
            for (JSONObject seed : JSON.parseArray(Files.readString(Path.of("stubs/vehicles.json")), JSONObject.class)) {
                Vehicle vehicle = new Vehicle(seed);
                vehicle.owner = account(seed.getString("owner"));
                vehicle.enabled = seed.getIntValue("enable") == 1;
                for (Object mobile : seed.getJSONArray("users")) {
                    vehicle.users.add(account((String) mobile));
                }
                vehicles.put(vehicle.id(), vehicle);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The vehicle with this id, or the refusal the app shows. */
    Vehicle vehicle(String id) throws Refused {
        Vehicle vehicle = id == null ? null : vehicles.get(id);
        if (vehicle == null) {
            throw new Refused(1101, "车辆不存在 / no such vehicle");
        }
        return vehicle;
    }

    /** The vehicle with this CCU code (the device id of the /vehicle/v3 commands), or a refusal. */
    Vehicle vehicleByCcu(String ccuCode) throws Refused {
        for (Vehicle vehicle : vehicles.values()) {
            if (vehicle.ccuCode().equals(ccuCode)) {
                return vehicle;
            }
        }
        throw new Refused(1101, "车辆不存在 / no such vehicle");
    }

    /** The vehicles this account owns or was granted, owned ones first. */
    List<Vehicle> vehiclesOf(Account account) {
        List<Vehicle> list = new ArrayList<>();
        for (Vehicle vehicle : vehicles.values()) {
            if (vehicle.owner == account) {
                list.add(vehicle);
            }
        }
        for (Vehicle vehicle : vehicles.values()) {
            if (vehicle.owner != account && vehicle.users.contains(account)) {
                list.add(vehicle);
            }
        }
        return list;
    }

    Account account(String mobile) {
        return accounts.get(mobile);
    }

    Iterable<Account> accounts() {
        return accounts.values();
    }

    /** A new account; region is a region code or null. */
    Account addAccount(String mobile, String region) {
        Account account = new Account();
        account.userId = nextUserId++;
        account.mobile = mobile;
        account.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject known = region(region);
        if (known != null) {
            account.region = known.getString("code");
            account.path = known.getString("path");
        }
        accounts.put(mobile, account);
        return account;
    }

    JSONObject region(String code) {
        for (JSONObject region : regions) {
            if (region.getString("code").equals(code)) {
                return region;
            }
        }
        return null;
    }

    /** Makes a new random token for the account, valid for TOKEN_SECONDS. */
    String login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
        return token;
    }

    Account accountByToken(String token) throws Refused {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            throw new Refused(401, "请先登录 / please log in");
        }
        return session.account;
    }

    /** Sends (logs) a new 6-digit code for this mobile and purpose; an earlier one is replaced. */
    void sendSms(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(purpose + ":" + mobile, code);
        lastSmsCodes.put(mobile, code);
        System.out.println("[stand-in server] SMS " + purpose + " code for " + mobile + ": " + code);
    }

    /** Accepts a code once; a wrong, used or never-sent code is refused. */
    void useSms(String purpose, String mobile, String code) throws Refused {
        String key = purpose + ":" + mobile;
        if (code == null || !code.equals(smsCodes.get(key))) {
            throw new Refused(1001, "验证码错误或已失效 / wrong or used SMS code");
        }
        smsCodes.remove(key);
    }

    String lastSmsCode(String mobile) {
        return lastSmsCodes.get(mobile);
    }
}
