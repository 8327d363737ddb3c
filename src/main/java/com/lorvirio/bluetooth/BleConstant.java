/*
 * UUIDs of the BLE service and its two characteristics: writes go to the RX one, and device
 * updates arrive on the notification one.
 */
package com.lorvirio.bluetooth;

import java.util.UUID;

public interface BleConstant {
    UUID UUID_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcf099");
    UUID UUID_RX_CHAR = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcf099");
    UUID UUID_NOTIFICATION_CHAR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcf099");
}
