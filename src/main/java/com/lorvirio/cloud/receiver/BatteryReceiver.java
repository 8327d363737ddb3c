/*
 * Receives battery broadcasts and turns the level and scale extras into a whole percentage. It
 * logs that value and shows it on the progress bar passed to the constructor, which the receiver
 * keeps for its whole life.
 */
package com.lorvirio.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ProgressBar;

import com.inuker.bluetooth.library.utils.BluetoothLog;

public class BatteryReceiver extends BroadcastReceiver {

    private ProgressBar batteryProgress;

    public BatteryReceiver(ProgressBar batteryProgress) {
        this.batteryProgress = batteryProgress;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        int currLevel = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
        int total = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);

        // Integer division truncates, so level 7 of scale 8 gives 700 / 8 = 87.
        int battery = currLevel * 100 / total;

        BluetoothLog.e(String.format("Battery -> %d %%", battery));

        batteryProgress.setProgress(battery);
    }
}
