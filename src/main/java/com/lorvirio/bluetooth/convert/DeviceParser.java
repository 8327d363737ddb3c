/*
 * Fills one shared DeviceInfo from either a server JSON document or a BLE notification frame and
 * returns that same object wrapped in Observable.just. Each call overwrites only the fields its
 * source carries. A BLE frame is read only if it starts with the marker 90 followed by a type
 * byte. Any other non-empty input is first decrypted with a key derived from the password, so
 * setPassword must run before such input arrives, or the null password throws.
 */
package com.lorvirio.bluetooth.convert;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.hutool.core.util.HexUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvirio.bluetooth.kit.BleConnectionKit;
import com.lorvirio.bluetooth.kit.ConvertUtils;
import com.lorvirio.bluetooth.kit.NumberKit;

import io.reactivex.Observable;

@SuppressLint("DefaultLocale")
public class DeviceParser implements IParser<DeviceInfo> {

    private byte[] password;
    /**
     * Shared by every call and every caller; it is never reset, so values not present in the
     * current input stay as they were.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();

    @Override
    public Observable<DeviceInfo> analyzingFromNet(String json) {
        // fastjson's getIntValue, getDoubleValue, getFloatValue and getBooleanValue give 0 or
        // false for missing keys, and getString gives null.
        JSONObject jsonObject = JSON.parseObject(json);
        deviceInfo.batteryId = jsonObject.getString("batteryId");
        deviceInfo.batteryLevel = jsonObject.getIntValue("batteryLevel");
        deviceInfo.electricity = jsonObject.getIntValue("electricity");
        deviceInfo.lat = jsonObject.getDoubleValue("gpsLatitude");
        deviceInfo.lng = jsonObject.getDoubleValue("gpsLongitude");
        deviceInfo.gpsBattery = jsonObject.getIntValue("gpsBattery");
        deviceInfo.gpsSpeed = jsonObject.getIntValue("gpsSpeed");
        deviceInfo.moonNumber = jsonObject.getIntValue("gpsMoonNumber");
        // Keeps the course in range for positive values, for example 370 becomes 10; a negative
        // value keeps its sign, so -10 stays -10.
        deviceInfo.gpsCourse = jsonObject.getIntValue("gpsCourse") % 360;
        deviceInfo.gsmStrength = jsonObject.getIntValue("gsmStrength");
        deviceInfo.lockKey = jsonObject.getString("lockKeyId");
        deviceInfo.lockStatus = jsonObject.getBooleanValue("lockStatus");
        deviceInfo.lockType = jsonObject.getIntValue("lockType");
        deviceInfo.total = jsonObject.getFloatValue("mileTotal");
        deviceInfo.trip = jsonObject.getFloatValue("mileTrip");
        deviceInfo.speed = jsonObject.getIntValue("speed");
        deviceInfo.shift = jsonObject.getIntValue("shift");
        deviceInfo.voltage = jsonObject.getIntValue("voltage");
        deviceInfo.lampOpen = jsonObject.getBooleanValue("lamp");
        deviceInfo.flashLampOpen = jsonObject.getBooleanValue("flashLamp");
        deviceInfo.security = jsonObject.getBooleanValue("security");
        return Observable.just(deviceInfo);
    }

    @Override
    public Observable<DeviceInfo> analyzingFromBle(byte[] value) {
        // Null or empty input leaves the state untouched and returns it unchanged.
        if (value == null || value.length == 0) {
            return Observable.just(deviceInfo);
        }
        //透传加密
        if (value[0] != 90 && password.length > 0) {
            byte[] encryptedKey = BleConnectionKit.INSTANCE.nb_encrypt(new byte[]{password[1]});
            // The hex round trip only joins the frame bytes with the encrypted single-byte key
            // taken from password[1] before decoding them together.
            String src = ConvertUtils.bytes2HexString(value) + ConvertUtils.bytes2HexString(encryptedKey);
            value = BleConnectionKit.INSTANCE.nb_decode(HexUtil.decodeHex(src.toCharArray()));
        }
        // Only decoded frames with the marker and a type byte are read; unlisted types such as 3,
        // and frames too short for their type, leave the state unchanged.
        if (value.length > 1 && value[0] == 90) {
            switch (value[1]) {
                case 0:
                    // Type 0 is only logged.
                    Log.e("RECORD", HexUtil.encodeHexStr(value));
                    break;
                case 1:
                    if (value.length < 19) break;
                    // Needs 19 bytes: longitude in bytes 2 to 9, latitude in bytes 10 to 17, and
                    // moonNumber as the unsigned byte 18.
                    int moonNumber = value[18] & 0xFF;
                    double lng = NumberKit.bytes2Double(value, 2, 8);
                    double lat = NumberKit.bytes2Double(value, 10, 8);
                    deviceInfo.lat = lat;
                    deviceInfo.lng = lng;
                    deviceInfo.moonNumber = moonNumber;
                    break;
                case 2: {
                    if (value.length < 19) break;
                    // Needs 19 bytes: electricity and voltage are two bytes each at offsets 2 and
                    // 4, trip and total are floats at 8 and 12, and the unsigned bytes 6, 16 and
                    // 18 give batteryLevel, gpsBattery and gsmStrength.
                    int electricity = NumberKit.bytes2Int(value, 2, 2);
                    int voltage = NumberKit.bytes2Int(value, 4, 2);
                    int batteryLevel = value[6] & 0xFF;
                    byte batteryLevelPercentage = value[7];
                    float miles = NumberKit.bytes2Float(value, 8, 4);
                    float totalMiles = NumberKit.bytes2Float(value, 12, 4);
                    int gpsBattery = value[16] & 0xFF;
                    byte gpsPercentage = value[17];
                    int gsmStrength = value[18] & 0xFF;
                    deviceInfo.electricity = electricity;
                    deviceInfo.voltage = voltage;
                    deviceInfo.batteryLevel = batteryLevel;
                    deviceInfo.trip = miles;
                    deviceInfo.total = totalMiles;
                    deviceInfo.gpsBattery = gpsBattery;
                    deviceInfo.gsmStrength = gsmStrength;
                    break;
                }
                case 4: {
                    if (value.length < 18) break;
                    // The status byte stays signed, so both 0 and 0x80 (-128) set lockStatus to
                    // true, while 1 sets it to false; the raw value is kept as lockType.
                    int statusInt = value[2];
                    // Needs 18 bytes: bytes 3 to 6 become lockKey as hex, byte 13 is gpsSpeed,
                    // bytes 14 and 15 are the course, byte 16 is speed and byte 17 is shift.
                    String uid = NumberKit.bytes2HexString(value, 3, 4);
                    short volt = NumberKit.bytes2Short(value, 7, 2);
                    short cut = NumberKit.bytes2Short(value, 9, 2);
                    short lock = NumberKit.bytes2Short(value, 11, 2);
                    int speed = value[13] & 0xFF;
                    int direction = NumberKit.bytes2Int(value, 14, 2);
                    int speedNumber = value[16] & 0xFF;
                    int shift = value[17] & 0xFF;
                    deviceInfo.lockKey = uid;
                    deviceInfo.lockType = statusInt;
                    deviceInfo.lockStatus = statusInt <= 0;
                    deviceInfo.gpsSpeed = speed;
                    deviceInfo.gpsCourse = direction;
                    deviceInfo.speed = speedNumber;
                    deviceInfo.shift = shift;
                    break;
                }
                case 5: {
                    if (value.length < 8) break;
                    byte voice = value[2];
                    byte alarm = value[3];
                    byte stop = value[4];
                    byte prohibition = value[5];
                    int overSpeedValue = value[6] & 0xFF;
                    byte speedSet = value[7];
                    // Needs 8 bytes; only byte 6 is stored, and only the value 1 counts as over
                    // speed.
                    deviceInfo.overSpeed = overSpeedValue == 1;
                    break;
                }
                case 6: {
                    if (value.length < 5) break;
                    // Needs 5 bytes; each of bytes 2 to 4 is true only when it equals 1, so 2
                    // reads as false.
                    boolean lamp = (value[2] & 0xFF) == 1;
                    boolean flashLamp = (value[3] & 0xFF) == 1;
                    boolean security = (value[4] & 0xFF) == 1;
                    deviceInfo.lampOpen = lamp;
                    deviceInfo.flashLampOpen = flashLamp;
                    deviceInfo.security = security;
                    break;
                }
            }
        }
        return Observable.just(deviceInfo);
    }

    @Override
    public void setPassword(byte[] password) {
        this.password = password;
    }
}
