/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) found device: the library is not served, see README. */
package com.inuker.bluetooth.library.search;

public class SearchResult {
    /** The advertising data and scan response as Android delivers them (62 bytes, zero-padded). */
    public byte[] scanRecord;
    private final String address;

    public SearchResult(String address, byte[] scanRecord) {
        this.address = address;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return address;
    }
}
