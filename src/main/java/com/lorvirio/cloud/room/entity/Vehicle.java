/*
 * Room entity pairing a vehicle's ccuId, the primary key stored in column ccu_id, with a BLE
 * device MAC address stored in column ble_device_mac.
 */
package com.lorvirio.cloud.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Vehicle {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "ccu_id")
    public String ccuId;
    @ColumnInfo(name = "ble_device_mac")
    public String bleDeviceMac;

    @Override
    public String toString() {
        return "Vehicle{" +
                "ccuId='" + ccuId + '\'' +
                ", bleDeviceMac='" + bleDeviceMac + '\'' +
                '}';
    }
}
