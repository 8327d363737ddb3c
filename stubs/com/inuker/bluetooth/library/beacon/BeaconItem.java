/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) advertising data structure: the library is not served, see README. */
package com.inuker.bluetooth.library.beacon;

public class BeaconItem {
    /** Length byte of the structure: the type byte plus the data. */
    public int len;
    /** AD type, 0..255. */
    public int type;
    /** The data after the type byte (len - 1 bytes). */
    public byte[] bytes;
}
