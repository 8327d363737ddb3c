/* Stand-in for OkGo 3 (com.lzy.okgo): receives the outcome of an asynchronous call on the main thread; the library is not served, see README. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo's Callback also has onStart, onFinish and progress methods and extends Converter; here only
 * these two exist.
 */
public interface Callback<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
