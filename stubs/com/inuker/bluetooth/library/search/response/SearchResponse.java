/* Stand-in for BluetoothKit's (com.inuker.bluetooth.library) search callbacks: the library is not served, see README. */
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

/** All methods are called on the main thread. */
public interface SearchResponse {
    void onSearchStarted();

    /** Once for each device seen during each scan task. */
    void onDeviceFounded(SearchResult device);

    /** The last scan task has ended. */
    void onSearchStopped();

    /** stopSearch() was called, or a new search replaced this one. */
    void onSearchCanceled();
}
