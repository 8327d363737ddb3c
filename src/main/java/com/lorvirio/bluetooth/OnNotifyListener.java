/*
 * Callback that receives the DeviceInfo parsed from each BLE notification.
 */
package com.lorvirio.bluetooth;

import com.lorvirio.bluetooth.convert.DeviceInfo;

public interface OnNotifyListener {
    void onNotify(DeviceInfo deviceInfo);
}
