/*
 * Pulls a text value and a two-byte value out of Bluetooth scan data. It does this either by
 * walking raw length-prefixed records or through the scan library's Beacon parser. Both paths pick
 * the record whose type is 0xFF. The text is built from that record's bytes after the first two,
 * one char per byte, and the two-byte value is the first two bytes.
 */
package com.lorvirio.bluetooth.kit;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import io.reactivex.Observable;

import java.util.Arrays;

public class TudouTools {

    public static String byteToHexStr(byte b) {
        // The & 0xFF keeps negative bytes from sign-extending, so (byte)0xFF gives "ff" rather
        // than "ffffffff". (byte)0x0A is padded to "0a".
        String stmp = Integer.toHexString(b & 0xFF);
        StringBuffer sb = new StringBuffer();
        if (stmp.length() < 2)
            sb.append("0");
        sb.append(stmp);
        return sb.toString();
    }

    public static String getIMEIFromBluetooth(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        int eCount = 0;
        int sCount = 0;
        // eCount is the index of the next length byte, and sCount is the current record's length,
        // which counts its type byte. The record's type byte therefore sits at eCount - sCount.
        // Example: for 02 01 06 05 FF AA BB 31 32, the second record's length 5 sets eCount to 9.
        // FF at index 4 matches, the data is copyOfRange(5, 9) = AA BB 31 32, and skipping two
        // bytes gives "12".
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (eCount == i) {
                sCount = b & 0xFF;
                eCount += sCount + 1;
                continue;
            }

            if ((eCount - sCount) == i && byteToHexStr(b).equalsIgnoreCase("FF")) {
                StringBuffer hexString = new StringBuffer();
                // The data runs from after the type byte to the end of the record, which is sCount
                // - 1 bytes. If no 0xFF record exists, the loop ends and an empty string is
                // returned.
                byte[] bs = Arrays.copyOfRange(bytes, i + 1, i + sCount);
                for (byte b1 : bs) {
                    hexString.append(byteToHexStr(b1));
                }
                BluetoothLog.e(hexString.toString());

                for (int m = 2; m < bs.length; m++) {
                    sb.append((char) bs[m]);
                }
                BluetoothLog.e("IMEI -> " + sb.toString());
                break;
            }
        }
        return sb.toString();
    }

    public static byte[] getPasswordFromBluetooth(byte[] bytes) {
        int eCount = 0;
        int sCount = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (eCount == i) {
                sCount = b & 0xFF;
                eCount += sCount + 1;
                continue;
            }

            if ((eCount - sCount) == i && byteToHexStr(b).equalsIgnoreCase("FF")) {
                // Returns the first two data bytes of the 0xFF record, zero-padded if the array
                // ends first. Without such a record, the result is two zero bytes.
                return Arrays.copyOfRange(bytes, i + 1, i + 3);
            }
        }
        return new byte[2];
    }

    public static BeaconItem getFactoryItem(SearchResult result) {
        Beacon beacon = new Beacon(result.scanRecord);
        Observable<BeaconItem> observable = Observable.fromIterable(beacon.mItems)
                .filter(it -> it.type == 0xFF);

        //阻塞式获取
        return observable.blockingSingle();
    }

    public static String getIMEIFromBluetooth(SearchResult result) {
        BeaconItem in = getFactoryItem(result);
        StringBuffer imeiString = new StringBuffer();
        // Each byte is cast straight to char, so only single-byte ASCII text comes out as written.
        for (int m = 2; m < in.bytes.length; m++) {
            imeiString.append((char) in.bytes[m]);
        }
        return imeiString.toString();
    }

    public static byte[] getPasswordFromBluetooth(SearchResult result) {
        // copyOfRange pads with zeros if the item holds fewer than two bytes.
        return Arrays.copyOfRange(getFactoryItem(result).bytes, 0, 2);
    }

}
