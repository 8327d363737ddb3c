/* Stand-in for okrx2 (com.lzy.okrx2): Observable that runs a clone of the call asynchronously; the library is not served, see README. */
package com.lzy.okrx2.observable;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Each subscriber gets its own clone of the call. Results arrive on the main thread: a success
 * as onNext plus onComplete, a failure as onError with the call's exception. Disposing cancels
 * the call.
 */
public class CallEnqueueObservable<T> extends Observable<Response<T>> {
    private final Call<T> originalCall;

    public CallEnqueueObservable(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> call = originalCall.clone();
        CallCallback<T> callback = new CallCallback<>(call, observer);
        observer.onSubscribe(callback);
        if (!call.isCanceled()) {
            call.execute(callback);
        }
    }

    private static final class CallCallback<T> implements Callback<T>, Disposable {
        private final Call<T> call;
        private final Observer<? super Response<T>> observer;

        CallCallback(Call<T> call, Observer<? super Response<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void onSuccess(Response<T> response) {
            observer.onNext(response);
            if (!call.isCanceled()) {
                observer.onComplete();
            }
        }

        @Override
        public void onError(Response<T> response) {
            observer.onError(response.getException());
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }
}
