/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) process-wide client: the library is not served, see README. Its radio is the stand-in bike (standin.bike). */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.bike.StandInBike;

/**
 * The state every BluetoothClient of the process shares. Radio work runs on one background thread, in call order;
 * every callback is posted to the main looper, and an exception thrown by a callback is logged and dropped.
 * The process is the Application: a new one (a new Robolectric test) ends the old state as a process exit would,
 * dropping its links silently.
 */
final class BluetoothClientImpl {
    /** How often a scan looks at the adverts in range. */
    private static final int SCAN_TICK_MILLIS = 200;
    private static BluetoothClientImpl instance;

    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bluetooth-radio");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private final Map<String, CopyOnWriteArrayList<BleConnectStatusListener>> statusListeners = new ConcurrentHashMap<>();
    private final Context app;
    private volatile boolean ended;
    private Search search;

    private BluetoothClientImpl(Context app) {
        this.app = app;
    }

    static synchronized BluetoothClientImpl getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance != null && instance.app != app) {
            instance.end();
        }
        if (instance == null || instance.app != app) {
            instance = new BluetoothClientImpl(app);
        }
        return instance;
    }

    /** The process ended: no more callbacks, scans stop, the bikes see their links go. */
    private void end() {
        ended = true;
        synchronized (this) {
            if (search != null) {
                search.active.set(false);
                search = null;
            }
        }
        for (Link link : links.values()) {
            link.bike.disconnect(link);
        }
        links.clear();
        statusListeners.clear();
        radio.shutdownNow();
    }

    /** The phone's adapter (under Robolectric: ShadowBluetoothAdapter, off until a test enables it). */
    boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        if (!isBluetoothOpened()) {
            post(response::onSearchCanceled);
            return;
        }
        Search started = new Search(request.getDurations(), response);
        synchronized (this) {
            search = started;
        }
        post(response::onSearchStarted);
        onRadio(() -> scan(started), 0);
    }

    void stopSearch() {
        Search stopped;
        synchronized (this) {
            stopped = search;
            search = null;
        }
        if (stopped != null && stopped.active.compareAndSet(true, false)) {
            post(stopped.response::onSearchCanceled);
        }
    }

    /** One look at the adverts; reschedules itself until the last task has run its time. */
    private void scan(Search s) {
        if (!s.active.get()) {
            return;
        }
        while (s.task < s.durations.size() && s.elapsed >= s.durations.get(s.task)) {
            s.task++;
            s.elapsed = 0;
            s.seen.clear();
        }
        if (s.task >= s.durations.size()) {
            synchronized (this) {
                if (search == s) {
                    search = null;
                }
            }
            if (s.active.compareAndSet(true, false)) {
                post(s.response::onSearchStopped);
            }
            return;
        }
        for (StandInBike bike : StandInBike.all()) {
            if (bike.isAdvertising() && s.seen.add(bike.getMac())) {
                SearchResult result = new SearchResult(bike.getMac(), bike.getScanRecord());
                post(() -> {
                    if (s.active.get()) {
                        s.response.onDeviceFounded(result);
                    }
                });
            }
        }
        s.elapsed += SCAN_TICK_MILLIS;
        onRadio(() -> scan(s), SCAN_TICK_MILLIS);
    }

    void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        if (!isBluetoothOpened()) {
            post(() -> response.onResponse(Constants.BLUETOOTH_DISABLED, null));
            return;
        }
        onRadio(() -> connect(mac, options, response, 0), 0);
    }

    /** Connects if the device is in range; otherwise waits the timeout and tries again, up to the retries. */
    private void connect(String mac, BleConnectOptions options, BleConnectResponse response, int attempt) {
        if (!links.containsKey(mac)) {
            StandInBike bike = StandInBike.byMac(mac);
            Link link = bike == null ? null : new Link(mac, bike);
            if (link == null || !bike.connect(link)) {
                onRadio(() -> {
                    if (attempt < options.getConnectRetry()) {
                        connect(mac, options, response, attempt + 1);
                    } else {
                        post(() -> response.onResponse(Constants.REQUEST_TIMEDOUT, null));
                    }
                }, options.getConnectTimeout());
                return;
            }
            links.put(mac, link);
            dispatchStatus(mac, Constants.STATUS_CONNECTED);
        }
        // The profile handed back is always empty, unlike BluetoothKit, whose connect response
        // carries the services it discovered on the device.
        post(() -> response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile()));
    }

    void disconnect(String mac) {
        onRadio(() -> {
            Link link = links.remove(mac);
            if (link != null) {
                link.bike.disconnect(link);
                dispatchStatus(mac, Constants.STATUS_DISCONNECTED);
            }
        }, 0);
    }

    void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        statusListeners.computeIfAbsent(mac, key -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void dispatchStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : listeners) {
                post(() -> listener.onConnectStatusChanged(mac, status));
            }
        }
    }

    int getConnectStatus(String mac) {
        return links.containsKey(mac) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        byte[] copy = value.clone();
        onRadio(() -> {
            Link link = links.get(mac);
            if (link == null || !link.bike.hasWriteCharacter(service, character)) {
                post(() -> response.onResponse(Constants.REQUEST_FAILED));
                return;
            }
            post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
            link.bike.write(link, copy);
        }, 0);
    }

    void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        onRadio(() -> {
            Link link = links.get(mac);
            if (link == null || !link.bike.hasNotifyCharacter(service, character)) {
                post(() -> response.onResponse(Constants.REQUEST_FAILED));
                return;
            }
            link.notifyResponses.computeIfAbsent(service + "/" + character, key -> new CopyOnWriteArrayList<>())
                    .add(response);
            post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
            link.bike.enableNotify(link);
        }, 0);
    }

    /** Runs radio work on the radio thread after the delay (0: next in line); what it throws is logged. */
    private void onRadio(Runnable work, long delayMillis) {
        if (ended) {
            return;
        }
        radio.schedule(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                BluetoothLog.e("exception on the Bluetooth radio: " + Log.getStackTraceString(e));
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs a callback on the main thread; what it throws is logged, as the app expects. */
    private void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ended) {
                return;
            }
            try {
                callback.run();
            } catch (Throwable e) {
                BluetoothLog.e("exception in a Bluetooth callback: " + Log.getStackTraceString(e));
            }
        });
    }

    /** One scan: its tasks' durations and where it is. Fields other than active are used on the radio thread only. */
    private static final class Search {
        final List<Integer> durations;
        final SearchResponse response;
        final AtomicBoolean active = new AtomicBoolean(true);
        final Set<String> seen = new HashSet<>();
        int task;
        long elapsed;

        Search(List<Integer> durations, SearchResponse response) {
            this.durations = durations;
            this.response = response;
        }
    }

    /** One connection to a bike; notification listeners end with it. */
    private final class Link implements StandInBike.Central {
        final String mac;
        final StandInBike bike;
        final Map<String, List<BleNotifyResponse>> notifyResponses = new ConcurrentHashMap<>();

        Link(String mac, StandInBike bike) {
            this.mac = mac;
            this.bike = bike;
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            onRadio(() -> {
                List<BleNotifyResponse> responses = notifyResponses.get(service + "/" + character);
                if (links.get(mac) != this || responses == null) {
                    return;
                }
                for (BleNotifyResponse response : responses) {
                    post(() -> response.onNotify(service, character, value.clone()));
                }
            }, 0);
        }

        @Override
        public void onLinkLost() {
            onRadio(() -> {
                if (links.remove(mac, this)) {
                    dispatchStatus(mac, Constants.STATUS_DISCONNECTED);
                }
            }, 0);
        }
    }
}
