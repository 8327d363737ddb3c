/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) scan record parser: the library is not served, see README. */
package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Beacon {
    /** The AD structures of the record in order; null if the record is null or empty. */
    public List<BeaconItem> mItems;

    public Beacon(byte[] scanRecord) {
        if (scanRecord == null || scanRecord.length == 0) {
            return;
        }
        int end = scanRecord.length;
        while (end > 0 && scanRecord[end - 1] == 0) {
            end--;
        }
        mItems = new ArrayList<>();
        int i = 0;
        while (i < end) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            BeaconItem item = new BeaconItem();
            item.len = len;
            item.type = scanRecord[i + 1] & 0xff;
            item.bytes = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + len);
            mItems.add(item);
            i += len + 1;
        }
    }
}
