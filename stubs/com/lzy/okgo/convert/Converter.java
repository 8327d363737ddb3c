/* Stand-in for OkGo 3 (com.lzy.okgo): turns the raw OkHttp response into the result type; the library is not served, see README. */
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
