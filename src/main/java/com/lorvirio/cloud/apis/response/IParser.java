/*
 * Contract for turning a server JSON string or a BLE byte frame into an observable result.
 */
package com.lorvirio.cloud.apis.response;

import io.reactivex.Observable;

import java.io.Serializable;

public interface IParser<T> extends Serializable {

    Observable<T> analyzingFromNet(String response);

    Observable<T> analyzingFromBle(byte[] response);

    void setPassword(byte[] password);

}
