/*
 * Turns vehicle status from two sources into one DeviceInfo: analyzingFromNet copies fields from a
 * JSON reply, and analyzingFromBle decodes a binary BLE frame whose second byte selects which
 * fields to fill. Both methods write into the single DeviceInfo made in the constructor and emit
 * that same object through Observable.just, so each frame updates only its own fields and the rest
 * keep earlier values. Frames that do not begin with 0x5A are first decrypted with the key from
 * setPassword, so that key has to be set before such frames arrive.
 */
package com.lorvirio.cloud.apis.response;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.hutool.core.util.HexUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvirio.bluetooth.kit.BleConnectionKit;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.bluetooth.kit.ConvertUtils;
import com.lorvirio.bluetooth.kit.NumberKit;

import io.reactivex.Observable;

@SuppressLint("DefaultLocale")
public class DeviceParser implements IParser<DeviceInfo> {

    /**
     * Shared result object; only the constructor assigns it, so subscribers holding an earlier
     * emission see later updates as well.
     */
    private DeviceInfo deviceInfo;
    /**
     * Key bytes from setPassword; the byte at index 1 feeds the encryption step in
     * analyzingFromBle.
     */
    private byte[] password;

    public DeviceParser() {
        deviceInfo = new DeviceInfo();
    }

    @Override
    public Observable<DeviceInfo> analyzingFromNet(String response) {
        // Keys missing from the JSON fall back to fastjson defaults (0 for numbers, false for
        // booleans, null for strings), so absent data overwrites earlier values with those
        // defaults.
        JSONObject object = JSON.parseObject(response);
        deviceInfo.batteryId = object.getString("batteryId");
        deviceInfo.batteryLevel = object.getIntValue("batteryLevel");
        deviceInfo.electricity = object.getIntValue("electricity");
        deviceInfo.lat = object.getDoubleValue("gpsLatitude");
        deviceInfo.lng = object.getDoubleValue("gpsLongitude");
        deviceInfo.gpsBattery = object.getIntValue("gpsBattery");
        deviceInfo.gpsSpeed = object.getIntValue("gpsSpeed");
        deviceInfo.moonNumber = object.getIntValue("gpsMoonNumber");
        // The remainder keeps the course below 360 in magnitude, e.g. 370 becomes 10; Java's %
        // keeps the sign, so -10 stays -10.
        deviceInfo.gpsCourse = object.getIntValue("gpsCourse") % 360;
        deviceInfo.gsmStrength = object.getIntValue("gsmStrength");
        deviceInfo.lockKey = object.getString("lockKeyId");
        deviceInfo.lockStatus = object.getBooleanValue("lockStatus");
        deviceInfo.lockType = object.getIntValue("lockType");
        deviceInfo.total = object.getFloatValue("mileTotal");
        deviceInfo.trip = object.getFloatValue("mileTrip");
        deviceInfo.speed = object.getIntValue("speed");
        deviceInfo.shift = object.getIntValue("shift");
        deviceInfo.voltage = object.getIntValue("voltage");
        deviceInfo.lampOpen = object.getBooleanValue("lamp");
        deviceInfo.flashLampOpen = object.getBooleanValue("flashLamp");
        deviceInfo.security = object.getBooleanValue("security");
        return Observable.just(deviceInfo);
    }

    @Override
    public Observable<DeviceInfo> analyzingFromBle(byte[] response) {
        // Empty input returns the current state untouched rather than an empty Observable, so
        // subscribers still get one item.
        if (response == null || response.length == 0) {
            return Observable.just(deviceInfo);
        }
        Log.e("DeviceParser", "VALUE = " + ConvertUtils.bytes2HexString(response));
        // Only frames lacking the 0x5A header are treated as encrypted; plain frames skip this
        // block.
        if (response[0] != (byte) 0x5A && password.length > 0) {
            // 附加加密后的密钥字节
            byte[] enKey = BleConnectionKit.INSTANCE.nb_encrypt(new byte[]{password[1]});
            // Joining goes through hex strings: frame bytes AB CD plus an encrypted key byte 12
            // give "ABCD12", which decodes back to the three bytes AB CD 12.
            response = HexUtil.decodeHex((ConvertUtils.bytes2HexString(response) + ConvertUtils.bytes2HexString(enKey)).toCharArray());
            // 解密
            response = BleConnectionKit.INSTANCE.nb_decode(response);
        }

        /// 过滤数据
        if (response == null || response.length < 2 || response[0] != (byte) 0x5A) {
            return Observable.just(deviceInfo);
        }

        // Byte 1 picks the frame type; a value with no case leaves deviceInfo unchanged.
        switch (response[1]) {

            // 开关车功能，0xFF 表示无权限
            case 0:
                // Each case checks the length it reads up to and, when the frame is short, breaks
                // without touching state.
                if (response.length < 3) {
                    break;
                }
                // Only 0xFF raises the error toast; any other status byte passes silently.
                if (response[2] == (byte) 0xFF) {
                    AGCToast.error("操作失败，权限不足");
                }
                break;

            // GPS: lng (8 bytes), lat (8 bytes), satellite count
            case 1:
                // Nineteen bytes cover the header, the command, two 8-byte doubles at offsets 2
                // and 10, and the count at 18.
                if (response.length < 19) {
                    break;
                }
                // Masking reads the byte unsigned, e.g. 0xC8 gives 200 instead of -56.
                int moonNumber = response[18] & 0xff;

                double lng = NumberKit.bytes2Double(response, 2, 8);
                double lat = NumberKit.bytes2Double(response, 10, 8);

                deviceInfo.lat = lat;
                deviceInfo.lng = lng;
                deviceInfo.moonNumber = moonNumber;

                break;

            // Battery: electricity (2 bytes), voltage (2 bytes), batteryLevel, _,
            // trip (4 bytes), total (4 bytes), gpsBattery, _, gsmStrength
            case 2:
                if (response.length < 19) {
                    break;
                }
                int electricity = NumberKit.bytes2Int(response, 2, 2);
                int voltage = NumberKit.bytes2Int(response, 4, 2);
                int batteryLevel = response[6] & 0xff;
                byte batteryLevelPercentage = response[7];
                float total = NumberKit.bytes2Float(response, 12, 4);
                // Trip sits at offset 8 and total at 12, the reverse of the order they are read in
                // here.
                float trip = NumberKit.bytes2Float(response, 8, 4);
                int gpsBattery = response[16] & 0xff;
                byte gpsPercentage = response[17];
                int gsmStrength = response[18] & 0xff;
                deviceInfo.electricity = electricity;
                deviceInfo.voltage = voltage;
                deviceInfo.batteryLevel = batteryLevel;
                deviceInfo.trip = trip;
                deviceInfo.total = total;
                deviceInfo.gpsBattery = gpsBattery;
                deviceInfo.gsmStrength = gsmStrength;
                break;

            // Broadcast: lockType, lockKeyId, three 2-byte values at 7, 9 and 11,
            // gpsSpeed, gpsCourse (2 bytes), speed, shift
            case 4:
                if (response.length < 18) {
                    break;
                }
                // Read without a mask, so bytes 0x80 to 0xFF come out negative.
                int lockType = response[2];
                // The key covers the 4 bytes from index 3, up to the first block read at 7.
                String lockKey = NumberKit.bytes2HexString(response, 3, 4);
                short block1 = NumberKit.bytes2Short(response, 7, 2);
                short block2 = NumberKit.bytes2Short(response, 9, 2);
                short block3 = NumberKit.bytes2Short(response, 11, 2);
                int gpsSpeed = response[13] & 0xff;
                int gpsCourse = NumberKit.bytes2Int(response, 14, 2);
                int speed = response[16] & 0xff;
                int shift = response[17] & 0xff;

                deviceInfo.lockKey = lockKey;
                deviceInfo.lockType = lockType;
                // True when lockType is zero or negative: 0x00 gives true, 0x01 false, and 0xFF,
                // read as -1, true.
                deviceInfo.lockStatus = lockType <= 0;
                deviceInfo.gpsSpeed = gpsSpeed;
                // Unlike the JSON path, this value is not reduced modulo 360.
                deviceInfo.gpsCourse = gpsCourse;
                deviceInfo.speed = speed;
                deviceInfo.shift = shift;
                break;

            // Speed settings; only the over-speed flag at byte 6 is used
            case 5:
                if (response.length < 8) {
                    break;
                }
                int cruiseSpeed0 = response[2] & 0xff;
                int cruiseSpeed1 = response[3] & 0xff;
                int cruiseSpeed2 = response[4] & 0xff;
                int cruiseSpeed3 = response[5] & 0xff;
                int overSpeed = response[6] & 0xff;
                int cruiseSpeedEnable = response[7] & 0xff;
                // Only the exact value 1 counts as set; any other byte, e.g. 2, gives false.
                deviceInfo.overSpeed = overSpeed == 0x01;
                break;

            // Lamp, flash lamp, security
            case 6:
                if (response.length < 5) {
                    break;
                }
                int lamp = response[2] & 0xff;
                int flashLamp = response[3] & 0xff;
                int security = response[4] & 0xff;
                // As with the over-speed flag, each flag is true only for the byte value 1.
                deviceInfo.lampOpen = lamp == 1;
                deviceInfo.flashLampOpen = flashLamp == 1;
                deviceInfo.security = security == 1;
                break;
        }
        // Reached after every case and after unknown command bytes, so the merged state is emitted
        // each time.
        return Observable.just(deviceInfo);
    }

    @Override
    public void setPassword(byte[] password) {
        // Keeps the caller's array itself, not a copy, so later changes to it by the caller affect
        // decryption.
        this.password = password;
    }
}
