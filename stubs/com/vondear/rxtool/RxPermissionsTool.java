/* Stand-in for RxTool (com.vondear.rxtool): runtime permission request helper; the library is not served, see README. */
package com.vondear.rxtool;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class RxPermissionsTool {
    /** Request code passed to ActivityCompat.requestPermissions. */
    private static final int REQUEST_CODE = 1;

    private RxPermissionsTool() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity mActivity;
        private final List<String> mPermissions = new ArrayList<>();

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder addPermission(String permission) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
            return this;
        }

        /**
         * Returns the permissions not granted yet and, when there are any, asks for them; the answer
         * arrives in the activity's onRequestPermissionsResult.
         */
        public List<String> initPermission() {
            List<String> missing = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
            }
            return missing;
        }
    }
}
