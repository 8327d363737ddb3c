/*
 * Sets up process-wide services when the app process starts. onCreate runs each init step in a
 * fixed order: utility library, HTTP client, Bluetooth, crash reporting with in-app upgrade, OCR
 * token, debug toolkit, swipe-back and activity lifecycle callbacks. Server hosts and web pages
 * are exposed from BuildConfig as public constants. The Bluetooth client lives in a static field
 * read through getBluetoothClient. Bugly's Beta listeners drive an update dialog and a loading
 * indicator, showing the indicator only for checks marked manual.
 */
package com.lorvirio.cloud;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.lorvirio.bluetooth.XBle;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.constant.AppConstant;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.FrameworkV2Activity;
import com.lorvirio.cloud.ui.my.RxCheckUpdateDialog;
import com.didichuxing.doraemonkit.DoraemonKit;
import com.inuker.bluetooth.library.BluetoothClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxTool;
import com.vondear.rxui.view.dialog.RxDialogTool;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * Application初始化
 */
public class SmartGOApplication extends Application {

    /**
     * This is true exactly when BuildConfig.DEBUG is false.
     */
    @SuppressWarnings({"PointlessBooleanExpression", "ConstantConditions"})
    private static final boolean isEMQX = true && !BuildConfig.DEBUG;

    public static final String apiHost = BuildConfig.API_HOST_V1;
    public static final String apiV2Host = BuildConfig.API_HOST_V2;
    public static final String apiV3Host = BuildConfig.API_HOST_V3;
    public static final String web_address = BuildConfig.WEB_ADDRESS;
    public static final String web_mine_order = BuildConfig.WEB_MINE_ORDER;
    /**
     * This field is assigned in initBluetoothKit during onCreate, so getBluetoothClient returns
     * null before that runs.
     */
    private static BluetoothClient mClient;

    public static BluetoothClient getBluetoothClient() {
        return mClient;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Google分包解决方案
        MultiDex.install(this);
        // 初始化该框架
        initRxTool();
        // 初始化网络请求框架
        initHttp();
        // 初始化蓝牙
        initBluetoothKit();
        // 初始化指纹
        initFingerprint();
        // 初始化腾讯Bugly
        initBugly();
        // 初始化百度OCR
        initAip();
        // 初始化dokit
        initDoraemonKit();
        // QMUI swipe back
        QMUISwipeBackActivityManager.init(this);
        // 注册 Activity 生命周期的回调
        registerActivityLifecycleCallbacks(new ActivityLifecycleController());
    }

    private void initDoraemonKit() {
        DoraemonKit.install(this);
    }

    private void initAip() {
        // The token request is asynchronous. The success callback only logs, and onError does
        // nothing.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                RxLogTool.i("OCR", "aip token acquired");
            }

            @Override
            public void onError(OCRError error) {

            }
        }, getApplicationContext());
    }

    // 从manifest文件中获取自定义属性渠道号
    private String getChannel() {
        // Returns the "UMENG_CHANNEL" meta-data value, which is null if the key is absent. It also
        // returns null if the package lookup fails. initBugly passes the result as the
        // crash-report channel.
        String channelNum = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                channelNum = appInfo.metaData.getString("UMENG_CHANNEL");
                RxLogTool.i("UMENG_CHANNEL -> " + channelNum);
                return channelNum;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initBugly() {
        // Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(getChannel());//设置渠道
        strategy.setAppVersion(RxAppTool.getAppVersionName(getApplicationContext()));      //App的版本
        strategy.setAppPackageName(getPackageName());  //App的包名
        // Bugly upgrade
        Beta.autoCheckUpgrade = true;
        Beta.upgradeCheckPeriod = 0;
        Beta.enableHotfix = false;
        Beta.upgradeListener = (ret, info, isManual, isSilence) -> {
            if (info != null) {
                RxLogTool.i("BuglyBeta", "\n" +
                        "id: " + info.id + "\n" +
                        "标题: " + info.title + "\n" +
                        "升级说明: " + info.newFeature + "\n" +
                        "versionCode: " + info.versionCode + "\n" +
                        "versionName: " + info.versionName + "\n" +
                        "发布时间: " + info.publishTime + "\n" +
                        "安装包Md5: " + info.apkMd5 + "\n" +
                        "安装包下载地址: " + info.apkUrl + "\n" +
                        "安装包大小: " + info.fileSize + "\n" +
                        "弹窗间隔（ms）: " + info.popInterval + "\n" +
                        "弹窗次数: " + info.popTimes + "\n" +
                        "发布类型（0:测试 1:正式）: " + info.publishType + "\n" +
                        "弹窗类型（1:建议 2:强制 3:手工）: " + info.upgradeType + "\n" +
                        "图片地址：" + info.imageUrl);

                // 自定义
                RxCheckUpdateDialog dialog = new RxCheckUpdateDialog(RxActivityTool.currentActivity());
                dialog.init("发现新版本",
                        StrUtil.format("版本：{}\n大小：{}\n更新时间：{}",
                                info.versionName + "." + info.versionCode,
                                FileUtil.readableFileSize(info.fileSize),
                                DateUtil.formatDateTime(new Date(info.publishTime))),
                        info.newFeature,
                        "确定",
                        view -> {
                            // A task that is already downloading dismisses the dialog right away.
                            // Otherwise the sure button keeps tracking the task's progress.
                            DownloadTask downloadTask = Beta.startDownload();
                            dialog.updateSureButton(downloadTask);
                            if (downloadTask.getStatus() == DownloadTask.DOWNLOADING) {
                                dialog.dismiss();
                            }
                        },
                        "取消",
                        view -> dialog.cancel()
                );
                dialog.setUpdateType(info.upgradeType);
                // Before showing, the sure button gets Beta's current strategy task, the same type
                // the click handler later passes from startDownload.
                dialog.updateSureButton(Beta.getStrategyTask());
                dialog.show();
            } else {
                RxLogTool.i("BuglyBeta", "无升级信息");
            }
        };
        // The loading indicator opens in onUpgrading only for manual checks, and each of the three
        // outcome callbacks closes it for manual checks. Automatic checks only log.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeFailed(boolean isManual) {
                RxLogTool.i("BuglyBeta","onUpgradeFailed");
                if (isManual) {
                    RxDialogTool.loadingHttpCancel();
                }
            }

            @Override
            public void onUpgradeSuccess(boolean isManual) {
                RxLogTool.i("BuglyBeta","onUpgradeSuccess");
                if (isManual) {
                    RxDialogTool.loadingHttpCancel();
                }
            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                RxLogTool.i("BuglyBeta","onUpgradeNoVersion");
                if (isManual) {
                    RxDialogTool.loadingHttpCancel();
                    // The toast shows only for manual checks, so automatic checks stay silent when
                    // no version exists.
                    AGCToast.normal("当前版本为最新版本");
                }
            }

            @Override
            public void onUpgrading(boolean isManual) {
                if (isManual) {
                    RxDialogTool.loadingHttp(RxActivityTool.currentActivity(), "正在检查更新...");
                }
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {
                RxLogTool.i("BuglyBeta","onDownloadCompleted");
            }
        };
        // 允许应用内展示的页面
        Beta.canShowUpgradeActs.add(FrameworkV2Activity.class);
        // 初始化Bugly组件
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    private void initBluetoothKit() {
        // The client is built from the application context, which outlives every activity using
        // it.
        mClient = new BluetoothClient(this);
        XBle.init(this);
    }


    /**
     * Builds the single OkHttp client that OkGo uses. It logs full request and response bodies,
     * applies OkGo's default timeout to connect, read and write, and keeps cookies in
     * SharedPreferences across restarts. Every request carries the AppID header. Caching is off
     * and failed requests are retried 3 times.
     */
    private void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        //全局的读取超时时间
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        // 使用sp保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));
        // https使用系统默认的证书校验
        //全局公共头
        HttpHeaders headers = new HttpHeaders();
        headers.put("AppID", AppConstant.APPID);
        //必须调用初始化
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(3)
                .addCommonHeaders(headers)
        ;
        // Without this handler, RxJava 2 passes undeliverable errors to the thread's
        // uncaught-exception handler, which ends the process. Here they are only printed.
        RxJavaPlugins.setErrorHandler(throwable -> {
            // RxJava2未处理的异常
            throwable.printStackTrace();
        });
    }

    /**
     * 工具类
     */
    private void initRxTool() {
        RxTool.init(this);
    }


    private void initFingerprint() {
    }

    /**
     * A standalone JVM entry point that does not run in the app. The anonymous TypeReference keeps
     * the generic type ApiResult<List<BicycleResponse>>, so fastjson can bind the nested list.
     * With "data":null, that field stays null and is left out when serialized back.
     */
    public static void main(String[] args) {
        String json = "{\"code\":0,\"msg\":\"success\",\"data\":null}";
        ApiResult<List<BicycleResponse>> apiResult =
                JSON.parseObject(json, new TypeReference<ApiResult<List<BicycleResponse>>>() {
                });
        System.out.println(JSON.toJSONString(apiResult));
    }
}
