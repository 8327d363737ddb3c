/*
 * Singleton that finds one BLE device by an id carried in its advertised manufacturer data,
 * connects to it, authenticates, and passes parsed device state to listeners. init must run before
 * getInstance, which otherwise returns null. startScanAndConnect scans and matches, and connectBle
 * connects. On connect, the status listener derives the password and writes the authentication
 * frame; only a successful write leads to notifyBle, which parses each notification through
 * DeviceParser and hands the result to every OnNotifyListener. A disconnect that disconnect() did
 * not start triggers a new scan for the same id. command encrypts each write with a two-byte
 * counter that advances on every call.
 */
package com.lorvirio.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.hutool.core.util.HexUtil;

import com.lorvirio.bluetooth.callback.ScanListener;
import com.lorvirio.bluetooth.convert.DeviceInfo;
import com.lorvirio.bluetooth.convert.DeviceParser;
import com.lorvirio.bluetooth.kit.BleConnectionKit;
import com.lorvirio.bluetooth.kit.CommandAction;
import com.lorvirio.bluetooth.kit.ConvertUtils;
import com.lorvirio.bluetooth.kit.TudouTools;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XBle {


    private static XBle instance;
    BluetoothClient mClient;
    SearchResult currentDevice;
    /**
     * Id of the target device; disconnect() resets it to an empty string.
     */
    String ccuId;
    /**
     * Two-byte big-endian counter taken from the scan record on connect; NBEncrypt replaces it
     * with a new array each time, while the parser keeps the array passed to it at connect time.
     */
    byte[] password;

    public static void init(Context context) {
        instance = new XBle(context);
    }

    public static XBle getInstance() {
        return instance;
    }

    private XBle(Context context) {
        mClient = new BluetoothClient(context);
    }

    DeviceParser parser = new DeviceParser();

    /**
     * True from an explicit disconnect() until the next scan or connection; while true, a
     * disconnect status does not start a rescan.
     */
    boolean isDisconnect = false;
    List<ScanListener> scanListeners = new ArrayList<>();

    public void addScanListener(ScanListener scanListener) {
        scanListeners.add(scanListener);
    }

    public void removeScanListener(ScanListener iScanListener) {
        scanListeners.remove(iScanListener);
    }

    private BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            Log.e("XBLE", status + "," + !isDisconnect);
            if (status == Constants.STATUS_CONNECTED) {
                isDisconnect = false;
                // currentDevice was set before connectBle ran, so the password and authentication
                // bytes both come from the matched device's scan record.
                password = TudouTools.getPasswordFromBluetooth(currentDevice);
                parser.setPassword(password);
                byte[] bytes = BleConnectionKit.INSTANCE.genAuthenticationV2(currentDevice.scanRecord);
                // Notifications are subscribed only when this write reports code 0; a failed write
                // is not retried here and leaves no notification stream.
                mClient.writeNoRsp(currentDevice.getAddress(), BleConstant.UUID_SERVICE, BleConstant.UUID_RX_CHAR, bytes, code -> {
                    if (code == 0) {
                        notifyBle();
                    }
                });
            } else if (status == Constants.STATUS_DISCONNECTED) {
                // Every scan listener hears about the drop first; the rescan then reuses the
                // remembered ccuId.
                Observable.fromIterable(scanListeners).forEach(ScanListener::onDisconnected);
                if (!isDisconnect)
                    startScanAndConnect(ccuId);
            }

        }
    };

    private List<OnNotifyListener> notifyListeners = new ArrayList<>();

    public void registerNotify(OnNotifyListener listener) {
        notifyListeners.add(listener);
    }

    public void unRegisterNotify(OnNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    @SuppressLint("CheckResult")
    public void startScanAndConnect(String ccuId) {
        // A null argument throws here; a null or empty this.ccuId never matches, so the first call
        // always scans.
        if (ccuId.equalsIgnoreCase(this.ccuId) && isConnected()) return;
        // disconnect() sets isDisconnect to true, so it must be cleared afterwards, or a later
        // drop of the new connection would not reconnect.
        this.disconnect();
        isDisconnect = false;
        this.ccuId = ccuId;
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(Integer.MAX_VALUE, 10)
                .build();
        // The scan ends explicitly through stopSearch once a device matches; the stop and cancel
        // callbacks are empty, so no listener is told when a search ends without a match.
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                Observable.fromIterable(scanListeners).forEach(ScanListener::onScanStart);
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                Beacon beacon = new Beacon(device.scanRecord);
                // 0xFF is the manufacturer-specific data type; blockingSingle needs exactly one
                // such item and throws if the record has none or several.
                BeaconItem item = Observable.fromIterable(beacon.mItems).filter(beaconItem -> (beaconItem.type & 0xff) == 0xff).blockingSingle();
                StringBuffer sb = new StringBuffer();
                // Skips the item's first two bytes and turns each remaining byte into one
                // character, so {0x01,0x02,'A','b','1'} yields "Ab1".
                for (int i = 2; i < item.bytes.length; i++) {
                    sb.append((char) item.bytes[i]);
                }
                // ccuId here is the method argument, which disconnect() cannot clear, and the
                // comparison ignores case.
                if (sb.toString().equalsIgnoreCase(ccuId)) {
                    mClient.stopSearch();
                    currentDevice = device;
                    connectBle();
                }
            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    @SuppressLint("CheckResult")
    private void connectBle() {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(10)                   // 连接如果失败重试10次
                .setConnectTimeout(3000)               // 连接超时3s
                .setServiceDiscoverRetry(10)            // 发现服务如果失败重试10次
                .setServiceDiscoverTimeout(3000)       // 发现服务超时3s
                .build();
        // Unregistering first means that a repeat call after a reconnect does not register the
        // same listener a second time.
        mClient.unregisterConnectStatusListener(currentDevice.getAddress(), bleConnectStatusListener);
        mClient.registerConnectStatusListener(currentDevice.getAddress(), bleConnectStatusListener);
        // This response only fires onConnected; authentication starts from the status listener
        // above.
        mClient.connect(currentDevice.getAddress(), options, (code, data) -> {
            if (code == 0) {
                Observable.fromIterable(scanListeners).forEach(ScanListener::onConnected);
            }
        });
    }

    /**
     * Subscribes to the notification characteristic of the current device; it is called only after
     * the authentication write succeeds.
     */
    final void notifyBle() {
        mClient.notify(currentDevice.getAddress(), BleConstant.UUID_SERVICE, BleConstant.UUID_NOTIFICATION_CHAR, new BleNotifyResponse() {
            @SuppressLint("CheckResult")
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // analyzingFromBle returns Observable.just, so blockingSingle returns at once;
                // every listener gets the same shared DeviceInfo object, updated in place by each
                // frame.
                DeviceInfo deviceInfo = parser.analyzingFromBle(value)
                        .blockingSingle();
                Observable.fromIterable(notifyListeners).forEach(notify -> notify.onNotify(deviceInfo));
            }

            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    BluetoothLog.e("监听成功");
                }
            }
        });

    }


    /**
     * Does nothing when no device is set, so isDisconnect keeps its old value in that case.
     */
    public void disconnect() {
        if (currentDevice != null) {
            isDisconnect = true;
            if (!TextUtils.isEmpty(currentDevice.getAddress()))
                mClient.disconnect(currentDevice.getAddress());
            currentDevice = null;
            ccuId = "";
        }
    }


    public boolean isConnected() {
        return currentDevice != null && currentDevice.getAddress() != null && mClient.getConnectStatus(currentDevice.getAddress()) == BluetoothProfile.STATE_CONNECTED;
    }

    protected int byte2ToUnsignedShort(byte[] bytes) {
        // Reads two bytes as a big-endian unsigned value from 0 to 65535, so {0x01,0x02} gives
        // 0x0102 = 258.
        return bytes[1] & 0xff | bytes[0] << 8 & 0xff00;
    }

    protected byte[] unsignedShortToByte2(int s) {
        byte[] targets = new byte[2];
        // The inverse of the method above: 258 gives {0x01,0x02}.
        targets[0] = (byte) (s >> 8 & 0xFF);
        targets[1] = (byte) (s & 0xFF);
        return targets;
    }

    /**
     * Needs the password from a connection, because it is null before one exists. The method is
     * synchronized so that concurrent commands each take a distinct counter value, for example
     * {0x00,0x05} becomes {0x00,0x06}, and {0xFF,0xFF} goes to 65536 and wraps to {0x00,0x00}.
     */
    protected synchronized byte[] NBEncrypt(byte[] params) {
        int integer = byte2ToUnsignedShort(password);
        integer++;
        if (integer > 65535) integer = 0;
        password = unsignedShortToByte2(integer);
        byte[] encrypt = BleConnectionKit.INSTANCE.commandEncrypt(params, password);
        // Logs both the encrypted frame and its decoded form for tracing.
        Log.e("RECORD", ConvertUtils.bytes2HexString(encrypt));
        Log.e("RECORD", ConvertUtils.bytes2HexString(BleConnectionKit.INSTANCE.nb_decode(encrypt)));
        return encrypt;
    }

    public void command(CommandAction action, BleWriteResponse response) {
        // The signed command is a hex string, so "A1B2" becomes the bytes {0xA1,0xB2} before
        // encryption; currentDevice must be set, or the write below throws.
        char[] hexChars = action.getSignedCommand().toCharArray();
        byte[] paramsByte = HexUtil.decodeHex(hexChars);
        BluetoothLog.e("command -> " + ConvertUtils.bytes2HexString(paramsByte));
        mClient.writeNoRsp(currentDevice.getAddress(), BleConstant.UUID_SERVICE, BleConstant.UUID_RX_CHAR, NBEncrypt(paramsByte), response);
    }

}
