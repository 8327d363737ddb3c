/*
 * Contract for turning server JSON or BLE bytes into a value, with a password for the BLE bytes.
 */
package com.lorvirio.bluetooth.convert;

import io.reactivex.Observable;

import java.io.Serializable;

public interface IParser<T> extends Serializable {
    Observable<T> analyzingFromNet(String value);

    Observable<T> analyzingFromBle(byte[] value);

    void setPassword(byte[] password);
}
