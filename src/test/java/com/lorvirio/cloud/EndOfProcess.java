package com.lorvirio.cloud;

import com.bumptech.glide.Glide;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric starts each test as a new process of the app, but in the same JVM: what the last test's app left
 * running (Rx timers such as the SMS code countdown, Rx replies, Glide's image loads) would post to the main looper
 * while Robolectric sets the next test up, and touch views of activities that no longer count. As when Android ends a
 * process, those threads end first; Robolectric's looper reset, which comes next, drops what they had already posted.
 * Registered in META-INF/services.
 */
public final class EndOfProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Schedulers.shutdown();
        Schedulers.start();
        Glide.tearDown();
    }
}
