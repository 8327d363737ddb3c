package com.lorvirio.cloud;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Dispatcher;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric starts each test as a new process of the app, but in the same JVM: what the last test's app left
 * running (Rx timers such as the SMS code countdown, Rx replies, HTTP replies, Glide's image loads) would post to the
 * main looper while Robolectric sets the next test up, and touch views of activities that no longer count. As when
 * Android ends a process, those threads end first: HTTP calls still on the way are let finish, so that they post their
 * replies now and not into the next test. Robolectric's looper reset, which comes next, drops what was posted.
 * Registered in META-INF/services.
 */
public final class EndOfProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Stops the Rx threads first, so no timer starts a new HTTP call during the wait below.
        Schedulers.shutdown();
        Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        // Waits for both running and queued calls to end; after 10 seconds the set-up goes on
        // regardless.
        while (http.runningCallsCount() + http.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Restarted so the next test's Rx work has threads to run on.
        Schedulers.start();
        Glide.tearDown();
    }
}
