/* Stand-in for OkGo 3 (com.lzy.okgo): turns a Call into the caller's return type; the library is not served, see README. */
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call, AdapterParam param);
}
