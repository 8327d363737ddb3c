/* Stand-in for OkGo 3 (com.lzy.okgo): one execution of a request through OkHttp; the library is not served, see README. */
package com.lzy.okgo.adapter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

/**
 * HTTP 404 and 5xx become an HttpException without running the converter; every other status
 * goes to the converter. A SocketTimeoutException is retried up to the request's retry count.
 * The OkHttp client is taken from OkGo when the call runs. Use clone() to run a request again.
 */
public final class Call<T> {
    private final Request<T, ?> request;
    private volatile okhttp3.Call rawCall;
    private volatile boolean canceled;

    public Call(Request<T, ?> request) {
        this.request = request;
    }

    public Request<T, ?> getRequest() {
        return request;
    }

    /** Runs on the calling thread; failures come back inside the Response. */
    public Response<T> execute() {
        try {
            for (int retries = 0; ; retries++) {
                try {
                    return parse(newRawCall().execute());
                } catch (SocketTimeoutException e) {
                    if (retries >= request.getRetryCount() || canceled) {
                        throw e;
                    }
                }
            }
        } catch (Throwable t) {
            return Response.error(t, null);
        }
    }

    /** Runs on OkHttp's threads; the outcome is posted to the main looper unless cancelled. */
    public void execute(Callback<T> callback) {
        // Unlike OkGo, no onStart, cache lookup or onFinish happens; the callback only gets
        // onSuccess or onError.
        okhttp3.Call first;
        try {
            first = newRawCall();
        } catch (Throwable t) {
            deliver(callback, Response.error(t, null));
            return;
        }
        first.enqueue(new okhttp3.Callback() {
            private int retries;

            @Override
            public void onFailure(okhttp3.Call raw, IOException e) {
                if (e instanceof SocketTimeoutException && retries < request.getRetryCount() && !canceled) {
                    retries++;
                    newRawCall().enqueue(this);
                } else {
                    deliver(callback, Response.error(e, null));
                }
            }

            @Override
            public void onResponse(okhttp3.Call raw, okhttp3.Response response) {
                deliver(callback, parse(response));
            }
        });
    }

    public void cancel() {
        canceled = true;
        okhttp3.Call raw = rawCall;
        if (raw != null) {
            raw.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new Call<>(request);
    }

    private okhttp3.Call newRawCall() {
        okhttp3.Call raw = OkGo.getInstance().getOkHttpClient().newCall(request.toOkHttpRequest());
        rawCall = raw;
        if (canceled) {
            raw.cancel();
        }
        return raw;
    }

    private Response<T> parse(okhttp3.Response raw) {
        try {
            if (raw.code() == 404 || raw.code() >= 500) {
                return Response.error(new HttpException("network error! http response code is 404 or 5xx!"), raw);
            }
            return Response.success(request.getConverter().convertResponse(raw), raw);
        } catch (Throwable t) {
            return Response.error(t, raw);
        } finally {
            ResponseBody body = raw.body();
            if (body != null) {
                body.close();
            }
        }
    }

    private void deliver(Callback<T> callback, Response<T> response) {
        HttpUtils.runOnUiThread(() -> {
            if (canceled) {
                return;
            }
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
