/*
 * Runs a BLE session with one device as a chain of RxJava stages: find it, connect, write an
 * authentication frame, subscribe to notifications and pass each notification to a DeviceParser,
 * whose DeviceInfo results reach an AnalyzingCallback on the main thread. scan() finds the device
 * by the IMEI from the intent and records its MAC, which analyzing() and the command senders then
 * use. Authentication seeds a two-byte password counter that NBEncrypt advances for every outgoing
 * command. A disconnect runs analyzing() again with the stored parser and callback until the
 * activity is destroyed or connecting is switched off.
 */
package com.lorvirio.cloud.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import cn.hutool.core.util.HexUtil;
import cn.hutool.core.util.StrUtil;

import com.lorvirio.bluetooth.kit.BleConnectionKit;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.SmartGOApplication;
import com.lorvirio.cloud.apis.response.DeviceInfo;
import com.lorvirio.cloud.apis.response.DeviceParser;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.bluetooth.kit.CommandAction;
import com.lorvirio.bluetooth.kit.ConvertUtils;
import com.lorvirio.bluetooth.kit.TudouTools;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vondear.rxui.activity.ActivityBase;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.UUID;

public abstract class BaseBluetoothActivity extends ActivityBase {
    /**
     * Shared 8-byte scratch buffer for longToBytes, so every call returns the same backing array
     * and overwrites the previous result.
     */
    private static ByteBuffer buffer = ByteBuffer.allocate(8);
    protected SearchResult device;
    protected BluetoothClient mClient;
    protected String imei;
    protected String mBleDeviceMac;
    /**
     * Set in onDestroy so the default disconnect listener stops reconnecting once the activity is
     * gone.
     */
    boolean isDestroy = false;
    private BleConnectStatusListener bleConnectStatusListener;
    /**
     * Two-byte big-endian counter taken from the advertisement during authentication and advanced
     * by NBEncrypt before each command; it must be set before any command is sent.
     */
    private byte[] password;
    /**
     * Kept from the last analyzing() call so the disconnect listener can restart the same pipeline
     * with it.
     */
    AnalyzingCallback callback;
    DeviceParser parser;
    /**
     * Cleared by bluetoothDisconnect; while false, analyzing() returns at once, which also stops
     * the reconnect loop.
     */
    private boolean canConnectBleDevice = true;

    public void setCanConnectBleDevice(boolean canConnectBleDevice) {
        this.canConnectBleDevice = canConnectBleDevice;
    }

    protected String getBluetoothMacAddress() {
        return mBleDeviceMac;
    }

    /**
     * Receives the password read from the advertisement each time authentication runs.
     */
    abstract protected void resetBluetoothPassword(byte[] password);

    abstract protected UUID getServiceUUID();

    abstract protected UUID getWriteCharacterUUID();

    abstract protected UUID getNotifyCharacterUUID();

    public String getImei() {
        return imei;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BluetoothClient comes from the application; imei is read from the intent extra
        // "CCUID" and is what scan() matches against.
        mClient = SmartGOApplication.getBluetoothClient();
        imei = getIntent().getStringExtra("CCUID");
    }

    public Observable<SearchResult> scan() {
        return Observable.create((ObservableOnSubscribe<SearchResult>) emitter -> {
            // Each BLE search lasts at most 10000 ms; if no device matches, the search stops and
            // the stream completes without emitting anything.
            SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(10000).build();
            mClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {

                }

                @Override
                public void onDeviceFounded(SearchResult result) {
                    String resultImei = TudouTools.getIMEIFromBluetooth(result);
                    BluetoothLog.e("imei is same -> " + imei.equalsIgnoreCase(resultImei) + "，imei is " + resultImei);
                    // The IMEI from the advertisement is compared case-insensitively; on a match
                    // the MAC is stored for later stages, and the search is stopped so only the
                    // first match is emitted.
                    if (resultImei.equalsIgnoreCase(imei)) {
                        mBleDeviceMac = result.getAddress();
                        emitter.onNext(result);
                        mClient.stopSearch();
                    }
                }

                @Override
                public void onSearchStopped() {
                    // Both a stop after a match and a timeout end the stream here.
                    emitter.onComplete();
                }

                @Override
                public void onSearchCanceled() {
                    emitter.onComplete();
                }
            });
        });
    }

    public Observable<SearchResult> scan(String mac) {
        return Observable.create((ObservableOnSubscribe<SearchResult>) emitter -> {
            SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(10000).build();
            mClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    if (callback != null) {
                        callback.onSearchStarted();
                    }
                }

                @Override
                public void onDeviceFounded(SearchResult result) {
                    String thisMac = result.getAddress();
                    BluetoothLog.e("mac is same -> " + thisMac.equalsIgnoreCase(mac) + "，mac is " + thisMac);
                    // Only an exact, case-sensitive address match is emitted, and the search then
                    // stops so the chain continues with a single result.
                    if (thisMac.equals(mac)) {
                        emitter.onNext(result);
                        mClient.stopSearch();
                    }
                }

                @Override
                public void onSearchStopped() {
                    emitter.onComplete();
                }

                @Override
                public void onSearchCanceled() {
                    emitter.onComplete();
                }
            });
        });
    }

    public Observable<SearchResult> connect(SearchResult result) {
        return Observable.create((ObservableOnSubscribe<SearchResult>) emitter -> {
            BleConnectOptions options = new BleConnectOptions.Builder()
                    .setConnectRetry(0)   // 连接失败不重试
                    .setConnectTimeout(30000)   // 连接超时30s
                    .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                    .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                    .build();
            // A listener supplied through registerConnectStatusListener is reused; otherwise a
            // default is created and stored in the field, so later connects reuse it and onDestroy
            // can unregister it.
            if (bleConnectStatusListener != null) {
                mClient.registerConnectStatusListener(result.getAddress(), bleConnectStatusListener);
            } else {
                mClient.registerConnectStatusListener(result.getAddress(), bleConnectStatusListener = new BleConnectStatusListener() {
                    @Override
                    public void onConnectStatusChanged(String mac, int status) {
                        if (status == Constants.STATUS_DISCONNECTED) {
                            if (!isDestroy) {
                                // A disconnect starts the whole scan, connect, authenticate and
                                // notify chain again with the stored parser and callback.
                                analyzing(parser, callback);
                            }
                        }
                    }
                });
            }
            mClient.connect(result.getAddress(), options, (code, data) -> {
                // Code 0 means success: the stream emits the result once and completes so flatMap
                // moves on; any other code ends the chain with an error.
                if (code == 0) {
                    if (callback != null) {
                        callback.onConnected();
                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("连接失败"));
                }
            });
        });
    }

    public Observable<SearchResult> authentication(SearchResult searchResult) {
        // These three steps run as soon as flatMap calls this method, before the returned
        // Observable is subscribed, so the password is set and the subclass is told before the
        // frame is written.
        password = TudouTools.getPasswordFromBluetooth(searchResult);
        resetBluetoothPassword(password);
        byte[] authentication = BleConnectionKit.INSTANCE.genAuthenticationV2(searchResult.scanRecord);
        return Observable.create((ObservableOnSubscribe<SearchResult>) emitter -> {
            mClient.writeNoRsp(searchResult.getAddress(), getServiceUUID(), getWriteCharacterUUID(),
                    authentication, code -> {
                        // The write uses no response, so the code only reports whether the write
                        // went out, not whether the device accepted it.
                        if (code == 0) {
                            if (callback != null) {
                                callback.onAuthenticated();
                            }
                            emitter.onNext(searchResult);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("认证失败"));
                        }
                    });
        });
    }

    public Observable<byte[]> notify(SearchResult searchResult) {
        return Observable.create((ObservableOnSubscribe<byte[]>) emitter -> {
            mClient.notify(searchResult.getAddress(), getServiceUUID(), getNotifyCharacterUUID(), new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] bytes) {
                    // Every notification is emitted and the stream never completes, so the chain
                    // stays open until an error occurs or the connection drops.
                    emitter.onNext(bytes);
                }

                @Override
                public void onResponse(int code) {
                    // onNotified runs only once the subscription succeeds; a failure ends the
                    // chain, and analyzing() then disconnects.
                    if (code == 0) {
                        if (callback != null) {
                            callback.onNotified();
                        }
                    } else {
                        emitter.onError(new Exception("读取通知失败"));
                    }
                }
            });
        });
    }


    public void registerConnectStatusListener(BleConnectStatusListener bleConnectStatusListener) {
        this.bleConnectStatusListener = bleConnectStatusListener;
    }

    /**
     * 分析
     */
    @SuppressLint("CheckResult")
    public void analyzing(DeviceParser parser, AnalyzingCallback callback) {
        // Returns without starting anything after bluetoothDisconnect has run.
        if(!canConnectBleDevice){
            return;
        }
        this.parser = parser;
        this.callback = callback;
        // The search runs on the io scheduler and results are delivered on the main thread; any
        // stage that fails disconnects the device in the error handler. The device must already be
        // known through mBleDeviceMac, normally set by scan().
        scan(mBleDeviceMac).flatMap(this::connect).flatMap(this::authentication)
                .flatMap(this::notify).flatMap(parser::analyzingFromBle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback::analyzing, (ex) -> {
                    ex.printStackTrace();
                    mClient.disconnect(mBleDeviceMac);
                });
    }

    /**
     * Hooks called in pipeline order: search started, connected, authenticated, notifications
     * enabled, then analyzing once for each parsed DeviceInfo.
     */
    public interface AnalyzingCallback {
        void onSearchStarted();

        void onConnected();

        void onAuthenticated();

        void onNotified();

        void analyzing(DeviceInfo deviceInfo);
    }

    protected int byte2ToUnsignedShort(byte[] byte2) {
        byte h = byte2[0];
        byte l = byte2[1];
        // Reads byte2 as a big-endian unsigned 16-bit value; the masks drop sign extension, so
        // {0xFF, 0x10} gives 0xFF10 = 65296 rather than a negative number.
        return l & 0xff | h << 8 & 0xff00;
    }

    protected byte[] unsignedShortToByte2(int s) {
        // The reverse split: 512 becomes {0x02, 0x00}.
        return new byte[]{(byte) (s >> 8 & 255), (byte) (s & 255)};
    }

    /**
     * Synchronized so two commands sent together cannot pick the same counter value.
     */
    synchronized protected byte[] NBEncrypt(byte[] command) {
        long lg = byte2ToUnsignedShort(password) + 1;
        // The counter goes up by one before each encryption and wraps to 0 past 65535; for example
        // {0x01, 0xFF} (511) becomes {0x02, 0x00} (512).
        password = unsignedShortToByte2(lg > 65535 ? 0 : (int) lg);
        byte[] resultByte = BleConnectionKit.INSTANCE.commandEncrypt(command, password);
        // The encrypted frame and its decoded form are both logged under the tag RECORD.
        Log.e("RECORD", ConvertUtils.bytes2HexString(resultByte));
        Log.e("RECORD", ConvertUtils.bytes2HexString(BleConnectionKit.INSTANCE.nb_decode(resultByte)));
        return resultByte;
    }

    protected void sendBleCommand(String command) {
        byte[] signedCommand = HexUtil.decodeHex(command.toCharArray());
        // A hex command that decodes to more than 20 bytes is refused with a dialog, and nothing
        // is encrypted or written, so the password counter stays unchanged.
        if (signedCommand.length > 20) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("指令超出限制")
                    .addAction("确定", (dialog, index) -> dialog.dismiss())
                    .create(R.style.QMUI_Dialog).show();
            return;
        }
        mClient.writeNoRsp(mBleDeviceMac, getServiceUUID(), getWriteCharacterUUID(), NBEncrypt(signedCommand), code -> {
            if (code == 0) {
                AGCToast.successTime("操作成功！");
            } else {
                AGCToast.error("操作失败！");
            }
        });
    }

    protected void sendBleCommand(CommandAction action) {
        byte[] signedCommand = HexUtil.decodeHex(action.getSignedCommand().toCharArray());
        byte[] userIdByte = longToBytes(PersonInfoBean.getInstance().getDetailBean().getUserId());
        // Frame layout: the signed command bytes, then a 0x08 marker byte, then the user id as 8
        // big-endian bytes, so the frame is 9 bytes longer than the command.
        byte[] command = new byte[signedCommand.length + userIdByte.length + 1];
        System.arraycopy(signedCommand, 0, command, 0, signedCommand.length);
        System.arraycopy(new byte[]{(byte) 0x08}, 0, command, signedCommand.length, 1);
        System.arraycopy(userIdByte, 0, command, signedCommand.length + 1, userIdByte.length);
        BluetoothLog.e("command -> " + ConvertUtils.bytes2HexString(command));
        mClient.writeNoRsp(mBleDeviceMac, getServiceUUID(), getWriteCharacterUUID(), NBEncrypt(command), code -> {
            if (code == 0) {
                AGCToast.successTime("操作成功！");
            } else {
                AGCToast.error("操作失败！");
            }
        });
    }

    public static byte[] longToBytes(long x) {
        //这里是用来把long转化为byte[],x是要转为byte[]的数据；
        buffer.putLong(0, x);
        // putLong at index 0 leaves the position unchanged and uses the default big-endian order,
        // so 1 gives 00 00 00 00 00 00 00 01.
        return buffer.array();
    }

    protected void bluetoothDisconnect() {
        // Switching connecting off first means the disconnect below cannot start analyzing()
        // again.
        setCanConnectBleDevice(false);
        if(StrUtil.isNotBlank(mBleDeviceMac)){
            mClient.disconnect(mBleDeviceMac);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDestroy is set before the disconnect, so the default listener ignores the status
        // change that this disconnect causes.
        isDestroy = true;
        if (bleConnectStatusListener != null && StrUtil.isNotBlank(mBleDeviceMac)) {
            mClient.unregisterConnectStatusListener(mBleDeviceMac, bleConnectStatusListener);
        }
        bluetoothDisconnect();
    }


}
