/* Stand-in for the app's backend (api1/api3.service.example): one in-memory server on :80 (http) and :443 (https) of the address the hosts file gives api1 (127.0.0.1); the real service is not reachable, see README. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Both ports share one dispatcher and one State; every endpoint runs under the State's lock.
 * Replies are HTTP 200 with {"code","msg","data"} (code 0 = success) or, for data of type byte[], those bytes; HTTP 404 for an unknown
 * method and path. The server lives for the JVM. Files read (relative to the working directory):
 * stubs/server.p12 (key store, password "standin") and stubs/regions.json.
 */
public final class StandInServer {
    private static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();
    private static StandInServer running;

    /** One endpoint: returns the envelope's data (may be null) or throws Refused. */
    interface Endpoint {
        Object handle(ApiCall call) throws Refused;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean login;
        final Endpoint endpoint;

        Route(String method, String path, boolean login, Endpoint endpoint) {
            this.method = method;
            this.segments = path.substring(1).split("/", -1);
            this.login = login;
            this.endpoint = endpoint;
        }

        /** The path variables when method and path match, else null. */
        Map<String, String> match(String method, List<String> path) {
            if (!this.method.equals(method) || segments.length != path.size()) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{")) {
                    vars.put(segments[i].substring(1, segments[i].length() - 1), path.get(i));
                } else if (!segments[i].equals(path.get(i))) {
                    return null;
                }
            }
            return vars;
        }
    }

    private State state;
    private final List<Route> routes = new ArrayList<>();

    private StandInServer() {
        load();
    }

    /** A fresh State from the seed files, with every endpoint bound to it. */
    private synchronized void load() {
        state = new State();
        routes.clear();
        new AccountEndpoints(state).addTo(this);
        new RegionEndpoints(state).addTo(this);
        new VehicleEndpoints(state).addTo(this);
        new BindEndpoints(state).addTo(this);
        new GrantEndpoints(state).addTo(this);
        new MotorEndpoints(state).addTo(this);
        new HomeEndpoints(state).addTo(this);
        new TransferEndpoints(state).addTo(this);
        new WeatherEndpoints(state).addTo(this);
        new OssEndpoints(state).addTo(this);
    }

    /**
     * Registers an endpoint. path may hold {name} segments (read with ApiCall.pathVar); with login,
     * a request without a known `token` header gets code 401 and ApiCall.account is set otherwise.
     * A path without {name} segments is tried before those with them (/my/motorctls before /my/{id}).
     */
    void route(String method, String path, boolean login, Endpoint endpoint) {
        routes.add(path.contains("{") ? routes.size() : 0, new Route(method, path, login, endpoint));
    }

    /** Starts the server once per JVM (later calls do nothing). */
    public static void ensureStarted() {
        Class<?> copy = systemCopy();
        if (copy != null) {
            callCopy(copy, "ensureStarted");
        } else {
            instance();
        }
    }

    /** Forgets every change: accounts, tokens, vehicles and files are as seeded (tests call it first). */
    public static void reset() {
        Class<?> copy = systemCopy();
        if (copy != null) {
            callCopy(copy, "reset");
        } else {
            instance().load();
        }
    }

    /** The last SMS code sent to this mobile (any purpose), or null. */
    public static String lastSmsCode(String mobile) {
        Class<?> copy = systemCopy();
        if (copy != null) {
            return (String) callCopy(copy, "lastSmsCode", mobile);
        }
        State state = instance().state;
        synchronized (state) {
            return state.lastSmsCode(mobile);
        }
    }

    /**
     * A Robolectric sandbox loads its own copy of this class; the server then belongs to the copy
     * of the system class loader, so that every sandbox of the JVM shares one server and state.
     * Null when this class is that copy (or the system class loader cannot see it).
     */
    private static Class<?> systemCopy() {
        try {
            Class<?> copy = Class.forName(StandInServer.class.getName(), false, ClassLoader.getSystemClassLoader());
            return copy == StandInServer.class ? null : copy;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object callCopy(Class<?> copy, String method, String... args) {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        try {
            return copy.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StandInServer instance() {
        if (running == null) {
            StandInServer server = new StandInServer();
            try {
                server.listen(80, null);
                server.listen(443, sslSocketFactory());
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            running = server;
        }
        return running;
    }

    private void listen(int port, SSLSocketFactory ssl) throws IOException {
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        if (ssl != null) {
            web.useHttps(ssl, false);
        }
        InetAddress address = InetAddress.getByName("api1.service.example");
        web.start(address, port);
        System.out.println("[stand-in server] listening on " + address.getHostAddress() + ":" + port + (ssl != null ? " (https)" : " (http)"));
    }

    private static SSLSocketFactory sslSocketFactory() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/server.p12"))) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        List<String> path = request.getRequestUrl().pathSegments();
        for (Route route : routes) {
            Map<String, String> vars = route.match(request.getMethod(), path);
            if (vars == null) {
                continue;
            }
            JSONObject envelope = new JSONObject();
            try {
                ApiCall call = new ApiCall(request, vars);
                Object data;
                synchronized (state) {
                    if (route.login) {
                        call.account = state.accountByToken(request.getHeader("token"));
                    }
                    data = route.endpoint.handle(call);
                }
                if (data instanceof byte[]) {
                    System.out.println("[stand-in server] " + request.getMethod() + " " + request.getPath() + " -> 200 file");
                    return new MockResponse().setResponseCode(200).setBody(new okio.Buffer().write((byte[]) data));
                }
                envelope.put("code", 0);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Refused refused) {
                envelope.put("code", refused.code);
                envelope.put("msg", refused.getMessage());
                envelope.put("data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return reply(request, 500, envelope(500, "stand-in server error: " + e));
            }
            return reply(request, 200, envelope);
        }
        return reply(request, 404, envelope(404, "接口不存在 / unknown path"));
    }

    private static JSONObject envelope(int code, String msg) {
        JSONObject envelope = new JSONObject();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", null);
        return envelope;
    }

    private static MockResponse reply(RecordedRequest request, int status, JSONObject envelope) {
        System.out.println("[stand-in server] " + request.getMethod() + " " + request.getPath()
                + " -> " + status + " code " + envelope.get("code"));
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue));
    }
}
