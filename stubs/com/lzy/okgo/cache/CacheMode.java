/* Stand-in for OkGo 3 (com.lzy.okgo): cache modes, only "no cache" exists here; the library is not served, see README. */
package com.lzy.okgo.cache;

/**
 * OkGo defines four more modes; this stub has only NO_CACHE.
 */
public enum CacheMode {
    NO_CACHE
}
