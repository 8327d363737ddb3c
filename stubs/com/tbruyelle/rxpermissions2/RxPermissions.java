/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): runtime permissions through Android's own API; the library is not served, see README. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions not granted yet are asked for through a fragment without a view added to the activity,
 * which receives the answer in onRequestPermissionsResult. Subscribe on the main thread.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Emits once: true when every permission is granted (after asking for the missing ones), then completes. */
    public Observable<Boolean> request(String... permissions) {
        // An empty permission list emits true in this stub, unlike RxPermissions, which throws
        // IllegalArgumentException when no permission is given.
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            fragment().request(missing.toArray(new String[0]), granted -> {
                emitter.onNext(granted);
                emitter.onComplete();
            });
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    interface Callback {
        void onResult(boolean allGranted);
    }

    /** Headless fragment that asks for permissions and hands each answer to the waiting callback. */
    public static class PermissionsFragment extends Fragment {
        private final List<Callback> mCallbacks = new ArrayList<>();

        void request(String[] permissions, Callback callback) {
            mCallbacks.add(callback);
            requestPermissions(permissions, mCallbacks.size() - 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Callback callback = mCallbacks.set(requestCode, null);
            if (callback == null) {
                return;
            }
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            callback.onResult(allGranted);
        }
    }
}
