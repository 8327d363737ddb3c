/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) connection options: the library is not served, see README. */
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    private final int connectRetry;
    private final int connectTimeout;

    private BleConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private int connectRetry;
        private int connectTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeoutMillis) {
            connectTimeout = timeoutMillis;
            return this;
        }

        /** Service discovery of the stand-in device is immediate, so its retries are not needed. */
        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        /** Service discovery of the stand-in device is immediate, so its timeout is not needed. */
        public Builder setServiceDiscoverTimeout(int timeoutMillis) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
