/* Stand-in for okrx2 (com.lzy.okrx2): Observable that runs a clone of the call on the subscribing thread; the library is not served, see README. */
package com.lzy.okrx2.observable;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Each subscriber gets its own clone of the call. The Response, successful or not, is emitted
 * with onNext followed by onComplete. Disposing cancels the call.
 */
public class CallExecuteObservable<T> extends Observable<Response<T>> {
    private final Call<T> originalCall;

    public CallExecuteObservable(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> call = originalCall.clone();
        observer.onSubscribe(new Disposable() {
            @Override
            public void dispose() {
                call.cancel();
            }

            @Override
            public boolean isDisposed() {
                return call.isCanceled();
            }
        });
        if (call.isCanceled()) {
            return;
        }
        Response<T> response = call.execute();
        if (!call.isCanceled()) {
            observer.onNext(response);
        }
        if (!call.isCanceled()) {
            observer.onComplete();
        }
    }
}
