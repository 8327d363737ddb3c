package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 网页内容页面基类
 * <p>
 * 子类只提供标题和内容接口；接口返回的 data 是网址时直接打开，否则当作 HTML 显示。
 */
public abstract class AbstractWebActivity extends ActivityAdapterBase {
    @BindView(R.id.pb_web_base)
    ProgressBar pbWebBase;
    @BindView(R.id.web_base)
    WebView webBase;

    /**
     * @return 页面内容的接口请求，data 为网址或 HTML 文本
     */
    protected abstract Observable<ApiResult<String>> loadWebContent();

    /**
     * @return 标题栏显示的标题
     */
    protected abstract String getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass shares this layout, so it must contain rxTitle, pb_web_base and web_base.
        setContentView(R.layout.activity_about_policy);
        ButterKnife.bind(this);

        initBackButton(R.id.rxTitle, getActivityTitle());
        initView();
        initData();
    }

    /**
     * 浏览网页时返回键变为后退，而不会直接关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webBase.canGoBack()) {
            webBase.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("CheckResult")
    private void initData() {
        pbWebBase.setVisibility(View.VISIBLE);
        loadWebContent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showContent(StrUtil.nullToEmpty(result.getData())),
                        // 错误提示已由接口层弹出，这里只收起进度条
                        throwable -> pbWebBase.setVisibility(View.GONE));
    }

    private void showContent(String content) {
        // Trimming only decides the branch and the URL passed to loadUrl, so leading spaces before
        // a link do not turn it into HTML; HTML content is loaded untrimmed.
        String trimmed = content.trim();
        if (StrUtil.startWithIgnoreCase(trimmed, "http://") || StrUtil.startWithIgnoreCase(trimmed, "https://")) {
            webBase.loadUrl(trimmed);
        } else {
            // HTML is loaded as UTF-8 text with no base URL and no history URL.
            webBase.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        WebSettings webSettings = webBase.getSettings();
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webBase.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWebBase.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        webBase.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbWebBase.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbWebBase.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非网页链接（电话、邮件等）交给系统处理
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    // When no app handles the scheme, startActivity throws; the error is printed
                    // and the link is still consumed, so the WebView never tries to load it.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Returning false lets the WebView load http and https links itself, which adds
                // them to the history the back key steps through.
                return false;
            }
        });
    }
}
