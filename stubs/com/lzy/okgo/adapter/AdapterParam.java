/* Stand-in for OkGo 3 (com.lzy.okgo): options handed to a CallAdapter; the library is not served, see README. */
package com.lzy.okgo.adapter;

public class AdapterParam {
    public boolean isAsync = true;
}
