/* Stand-in for OkGo 3 (com.lzy.okgo): ordered header map; the library is not served, see README. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Set;

public class HttpHeaders {
    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** A null key or value is ignored; an existing key is replaced. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }

    public Set<String> getNames() {
        return headersMap.keySet();
    }

    public String get(String key) {
        return headersMap.get(key);
    }
}
