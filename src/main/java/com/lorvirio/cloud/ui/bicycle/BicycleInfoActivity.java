/*
 * Shows a bicycle's detail web page in a WebView below an RxTitle bar. onCreate binds the views
 * and sets up the title bar with its back and history buttons. initView then configures the
 * WebView settings and clients, and initData builds the page address from the intent's "bicycleId"
 * extra and the first stored access token and loads it. Back navigation, from the title's left
 * button or the hardware back key, steps back through WebView history first and leaves the
 * activity only when there is none. The page's title and load progress drive the title bar and the
 * progress bar.
 */
package com.lorvirio.cloud.ui.bicycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.kit.DimensionKit;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.jakewharton.rxbinding3.view.RxView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class BicycleInfoActivity extends ActivityAdapterBase {

    private AppDatabase appDatabase;
    /**
     * Template with two {} placeholders, which StrUtil.format fills in order: first the bicycle
     * id, then the token.
     */
    private final String WEB_URL = "https://h5pre.vendor.example/bicycle?bicycleId={}&token={}";
    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.pb_web_base)
    ProgressBar pbWebBase;
    @BindView(R.id.web_base)
    WebView webBase;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Database handle used by initData to look up the access token.
        appDatabase = AppDatabase.getInstance(RxTool.getContext());
        setContentView(R.layout.activity_about_policy);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; until then rxTitle, pbWebBase and webBase are null.
        ButterKnife.bind(this);

        rxTitle.setTitle("车辆信息");
        rxTitle.setLeftIcon(R.drawable.ic_arrow_left_0);
        rxTitle.setLeftText("返回");
        rxTitle.setLeftTextVisibility(true);
        // Fixes the left arrow icon at 12 by 18 dp, converted to pixels for this screen's density.
        rxTitle.getIvLeft()
                .setLayoutParams(new LinearLayout.LayoutParams(DimensionKit.dip2px(mContext, 12),
                        DimensionKit.dip2px(mContext, 18)));
        rxTitle.getTvLeft().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Left title button behaves like onKeyDown: it goes back one page in the WebView if it
        // can, otherwise it finishes the activity.
        rxTitle.setLeftOnClickListener(v -> {
            if (webBase.canGoBack()) {
                webBase.goBack();
            } else {
                RxActivityTool.finishActivity(BicycleInfoActivity.this);
            }
        });
        // 历史记录
        ImageView ivRight = rxTitle.getIvRight();
        ivRight.setLayoutParams(new LinearLayout.LayoutParams(QMUIDisplayHelper.dp2px(this, 22),
                QMUIDisplayHelper.dp2px(this, 17)));
        ivRight.setImageResource(R.drawable.ic_history_0);
        rxTitle.setRightIconVisibility(true);
        // throttleFirst passes the first click and drops any further clicks within one second, so
        // a double tap calls the page's record() function once.
        RxView.clicks(rxTitle.getLlRight()).throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(unit -> {
            // evaluateJavascript exists from API 19 (KitKat), so on older devices the click does
            // nothing; the callback only logs the script's return value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webBase.evaluateJavascript("javascript:record()",
                        value -> RxLogTool.e("webView", value));
            }
        });

        // initView runs before initData so that settings and clients are in place when loadUrl
        // starts the page.
        initView();
        initData();
    }

    /**
     * 重写onKeyDown,当浏览网页时,返回键变为后退,而不会退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key only when the WebView has history; otherwise the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webBase.canGoBack()) {
            webBase.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // findAll is called synchronously on the calling thread; firstElement keeps only the first
        // token, and with an empty table the Maybe completes without a value, so no page is
        // loaded.
        Flowable.fromIterable(appDatabase.accessTokenDao().findAll())
                .firstElement().subscribe(token -> {
            // Example: with bicycleId "B12" and token "abc", the first placeholder takes "B12" and
            // the second takes "abc", in that order.
            String url = StrUtil.format(WEB_URL, getIntent().getStringExtra("bicycleId"), token.token);
            webBase.loadUrl(url);
        });
    }

    private void initView() {
        WebSettings webSettings = webBase.getSettings();
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 4.4以上自动加载图片,否则在页面加载完成后再加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webBase.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webBase.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webSettings.setJavaScriptEnabled(true); //开启javascript
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(true);  //开启缩放工具
        // 隐藏webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true); //设置成 自适应屏幕大小
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);  //设置WebView是否使用预览模式加载界面。
        webSettings.setDatabaseEnabled(true); //设置启用或禁用数据库。
        webSettings.setSavePassword(true);
        webSettings.setDomStorageEnabled(true);

        webBase.setSaveEnabled(true);
        webBase.setKeepScreenOn(true);

        // The page's title replaces the initial title in the bar, and progress values from 0 to
        // 100 feed the progress bar.
        webBase.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                rxTitle.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWebBase.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });

        webBase.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on for pre-KitKat devices, where initView switched it
                // off, so images load after the page text; on newer devices it is already on and
                // this branch is skipped.
                if (!webBase.getSettings().getLoadsImagesAutomatically()) {
                    webBase.getSettings().setLoadsImagesAutomatically(true);
                }
                // The progress bar shown in onPageStarted is hidden again when each page finishes.
                pbWebBase.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbWebBase.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any scheme other than http or https is handed to an external app through
                // ACTION_VIEW. If no app handles it, the exception is printed, and returning true
                // still keeps the WebView from loading it.
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });

        //设置下载监听器
        webBase.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Downloads are passed to whichever app handles ACTION_VIEW for the URL; the WebView
            // does not save them itself.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });
    }
}
