/*
 * Settings screen with three list rows (change password, transfer ownership, clear cache) and a
 * logout button. onCreate calls initView before loadCacheSize, because loadCacheSize writes into
 * the cache row that initView creates. After a confirmed, successful clean, cleanCacheDir,
 * doCleanCacheDir and loadCacheSize run in turn to refresh that row. Logout deletes stored rows
 * through appDatabase, clears a saved preference, disconnects Bluetooth and opens the login screen
 * with all activities finished.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.io.FileUtil;

import com.lorvirio.bluetooth.XBle;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.Bicycle;
import com.lorvirio.cloud.room.entity.SharedPrefsUtil;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.lorvirio.cloud.ui.home.CarFragment;
import com.lorvirio.cloud.ui.login.LoginActivity;
import com.lorvirio.cloud.ui.my.transfer.TransferOwnerActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;
import com.vondear.rxui.view.dialog.RxDialogTool;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.qmui_groupList)
    QMUIGroupListView groupListView;
    @BindView(R.id.btn_logout_button)
    Button logoutButton;

    /**
     * Static, yet reassigned from AppDatabase.getInstance on every onCreate; the logout handler
     * reads it at click time.
     */
    private static AppDatabase appDatabase;

    /**
     * Kept as a field so loadCacheSize can set its detail text later; it stays null until initView
     * runs.
     */
    private QMUICommonListItemView cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appDatabase = AppDatabase.getInstance(this);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initBackButton(rxTitle, "设置");

        initView();
        loadCacheSize();
    }

    @SuppressLint("CheckResult")
    private void loadCacheSize() {
        // Measures the cache directory on an io thread, formats the byte count as a readable size
        // and sets it on the cache row on the main thread. A result of exactly "0" becomes "0.0B",
        // so an empty cache reads the same as the placeholder set in initView.
        Observable.just(new File(this.getCacheDir().getPath()))
                .map(FileUtil::size)
                .map(FileUtil::readableFileSize)
                .map(s -> s.equals("0") ? "0.0B" : s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> cache.setDetailText(s));
    }


    @SuppressLint({"CheckResult", "NewApi"})
    private void initView() {
        // A single params instance, full width and 50dp high, is shared by all three rows.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                QMUIDisplayHelper.dp2px(this, 50));

        QMUICommonListItemView updatePassword = groupListView.createItemView("修改密码");
        updatePassword.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        updatePassword.setLayoutParams(layoutParams);

        QMUICommonListItemView transferOwner = groupListView.createItemView("车主转让");
        transferOwner.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        transferOwner.setLayoutParams(layoutParams);

        cache = groupListView.createItemView("清空缓存");
        cache.setDetailText("0.0B");
        cache.setLayoutParams(layoutParams);

        QMUIGroupListView.newSection(this)
                .setTitle("")
                .addItemView(updatePassword, (view) -> doUpdatePassword(view))
                .addItemView(transferOwner, (view -> transferOwner(view)))
                .addItemView(cache, view -> cleanCacheDir(view))
                .addTo(groupListView);

        // throttleFirst drops further logout taps within one second of the first. Only the first
        // stored access token is taken; if there is none, firstElement completes empty and no
        // cleanup or navigation runs.
        RxView.clicks(logoutButton).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> Flowable.fromIterable(appDatabase.accessTokenDao().findAll())
                        .firstElement()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(accessToken -> {
                            // Steps run in this order: the token row is deleted, then each bicycle
                            // row one by one, then the saved bicycle key is overwritten with an
                            // empty string, Bluetooth is disconnected, and finally the login
                            // screen starts while all other activities finish.
                            appDatabase.accessTokenDao().delete(accessToken);
                            List<Bicycle> bicycleList = appDatabase.bicycleDao().findAll();
                            for (Bicycle bicycle : bicycleList) {
                                appDatabase.bicycleDao().delete(bicycle);
                            }
                            SharedPrefsUtil.putString(SettingActivity.this, CarFragment.bicycleKey, "");
                            XBle.getInstance().disconnect();
                            RxActivityTool.skipActivityAndFinishAll(SettingActivity.this, LoginActivity.class);
                        }));
    }

    private void doUpdatePassword(View view) {
        RxActivityTool.skipActivity(SettingActivity.this, UpdatePasswordActivity.class);
    }

    private void transferOwner(View view) {
        RxActivityTool.skipActivity(this, TransferOwnerActivity.class);
    }

    /**
     * Only the confirm action starts doCleanCacheDir, and it dismisses the dialog first; cancel
     * just dismisses.
     */
    private void cleanCacheDir(View view) {
        new QMUIDialog.MessageDialogBuilder(SettingActivity.this)
                .setTitle("清理缓存")
                .setMessage("确定要清理缓存吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        (dialog, index) -> {
                            dialog.dismiss();
                            doCleanCacheDir();
                        })
                .create(R.style.QMUI_Dialog).show();
    }

    @SuppressLint("CheckResult")
    private void doCleanCacheDir() {
        // FileUtil.clean empties the directory on an io thread and emits a boolean. The loading
        // dialog opens on subscribe and closes on completion or error. A true result shows a
        // success toast and re-measures through loadCacheSize; false or an exception shows the
        // failure toast.
        Observable.just(this.getCacheDir())
                .map(FileUtil::clean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> RxDialogTool.loadingHttp(this, "正在清理缓存..."))
                .doOnComplete(RxDialogTool::loadingHttpCancel)
                .doOnError(throwable -> RxDialogTool.loadingHttpCancel())
                .subscribe(b -> {
                    if (b) {
                        AGCToast.success("缓存清理完成");
                        loadCacheSize();
                    } else {
                        AGCToast.error("缓存清理失败");
                    }
                }, throwable -> AGCToast.error("缓存清理失败"));
    }
}
