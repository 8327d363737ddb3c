/*
 * Turns an OkGo call into an RxJava Observable that runs the request, shows a loading dialog while
 * it is active and unwraps the server's ApiResult envelope. A request ID ties the show and hide
 * calls together across subscribe, complete, dispose and error. Code 10001 or 401 clears stored
 * access tokens, opens the login screen and fails the stream. Any other nonzero code fails with
 * the server message. A non-successful HTTP response fails with that response. Each failure hides
 * the dialog and shows an error toast on the UI thread.
 */
package com.lorvirio.cloud.apis;

import android.annotation.SuppressLint;

import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.ui.login.LoginActivity;
import com.lzy.okgo.adapter.AdapterParam;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okrx2.observable.CallEnqueueObservable;
import com.lzy.okrx2.observable.CallExecuteObservable;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.net.UnknownHostException;

@SuppressLint("CheckResult")
public class ResponseCallAdapter<T extends ApiResult> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(Call<T> call, AdapterParam param) {
        // A missing param falls back to a fresh AdapterParam, so isAsync then takes that class's
        // default.
        if (param == null) {
            param = new AdapterParam();
        }
        // Async mode enqueues the call; otherwise the call is executed on the subscribing thread.
        Observable<Response<T>> observable = param.isAsync ? new CallEnqueueObservable<>(call) : new CallExecuteObservable<>(call);
        // The same ID is passed to showLoading and to every hideLoading below, so each one refers
        // to this request.
        String requestId = LoadingDialogManager.createRequestId();
        RxLogTool.i("LoadingDialogManager", StrUtil.format("requestId -> {}, url -> {}", requestId, call.getRequest().getUrl()));
        // These hooks sit before map, so errors thrown in map skip doOnComplete; doOnError further
        // down hides the dialog in that case.
        return observable.doOnSubscribe(disposable -> LoadingDialogManager.showLoading(requestId))
                .doOnComplete(() -> LoadingDialogManager.hideLoading(requestId))
                .doOnDispose(() -> LoadingDialogManager.hideLoading(requestId))
                .map(response -> {
                    if (response.isSuccessful()) {
                        T apiResult = response.body();
                        if (apiResult.getCode() == 10001 || apiResult.getCode() == 401) {
                            // Session invalid: drop stored tokens and return to login
                            AppDatabase db = AppDatabase.getInstance(RxActivityTool.currentActivity());
                            // fromIterable over the list is synchronous, so forEach deletes every
                            // stored token one by one before navigation starts.
                            Flowable.fromIterable(db.accessTokenDao().findAll()).forEach(accessToken -> db.accessTokenDao().delete(accessToken));
                            RxActivityTool.skipActivityAndFinishAll(RxActivityTool.currentActivity(), LoginActivity.class);
                            // Throwing ends the stream in error, so the doOnError handler below
                            // still runs for a session failure.
                            throw new Exception();
                        }
                        // Zero is the only code that passes; any other value becomes an
                        // HttpException carrying the server's message.
                        if (apiResult.getCode() != 0) {
                            throw new HttpException(apiResult.getMsg());
                        }
                        return apiResult;
                    } else {
                        // The HTTP status was not successful, so the whole response is wrapped in
                        // the exception.
                        throw new HttpException(response);
                    }
                })
                .doOnError(throwable -> HttpUtils.runOnUiThread(() -> {
                    LoadingDialogManager.hideLoading(requestId);
                    // An unknown host gets a fixed network-error text instead of the exception
                    // message.
                    if (throwable instanceof UnknownHostException) {
                        AGCToast.error("网络异常");
                    } else {
                        AGCToast.error(throwable.getMessage());
                    }
                }));
    }
}
