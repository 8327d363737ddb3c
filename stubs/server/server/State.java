/* Stand-in backend (stubs/server): the server's in-memory data (accounts, tokens, SMS codes, regions); callers hold its lock. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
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
    }

    Account account(String mobile) {
        return accounts.get(mobile);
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
