/*
 * Shares one loading dialog among overlapping requests by tracking the ids of requests still
 * running. A caller gets an id from createRequestId and passes it to showLoading when a request
 * starts and to hideLoading when it ends. The dialog stays up until the id list is empty, while
 * hideAllLoading drops it and every id at once. The list and dialog change only inside runnables
 * handed to HttpUtils.runOnUiThread.
 */
package com.lorvirio.cloud.apis;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.utils.HttpUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;

import java.util.ArrayList;
import java.util.List;

public class LoadingDialogManager {

    private static final int EMPTY = 0;
    private static QMUITipDialog dialog;
    /**
     * Duplicates are allowed and remove drops a single occurrence, so an id shown twice must be
     * hidden twice before the list can empty.
     */
    private static final List<String> requestList = new ArrayList<>();
    /**
     * Hutool snowflake generator with worker and data-center ids of 1; its ids come back as
     * decimal strings.
     */
    private static final Snowflake SNOWFLAKE = IdUtil.createSnowflake(1, 1);

    public static String createRequestId() {
        return SNOWFLAKE.nextIdStr();
    }

    /**
     * 显示加载动画
     */
    public static synchronized void showLoading(String requestId) {
        // synchronized on these methods covers only handing the runnable over; the list and dialog
        // are touched inside the runnable.
        HttpUtils.runOnUiThread(() -> {
            // A dialog that exists but is no longer showing is stale, so it and all pending ids
            // are dropped before the new id is added.
            if (dialog != null && !dialog.isShowing()) {
                RxLogTool.e("LoadingDialogManager", "dialog is not showing, dismiss loading dialog!");
                dialog.dismiss();
                dialog = null;
                requestList.clear();
            }
            RxLogTool.i("LoadingDialogManager", StrUtil.format("add requestId {}", requestId));
            requestList.add(requestId);
            RxLogTool.i("LoadingDialogManager", JSON.toJSONString(requestList));
            if (dialog == null) {
                try {
                    dialog = new QMUITipDialog.Builder(RxActivityTool.currentActivity())
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord("正在加载")
                            .create();
                    dialog.show();
                } catch (Exception e) {
                    dialog = null;
                }
            }
        });

    }


    /**
     * 隐藏加载动画
     */
    public static synchronized void hideLoading(String requestId) {

        HttpUtils.runOnUiThread(() -> {
            RxLogTool.e("LoadingDialogManager", requestId);
            requestList.remove(requestId);
            RxLogTool.e("LoadingDialogManager", JSON.toJSONString(requestList));
            // An unknown id changes nothing, but the dialog still closes if the list is empty at
            // that point.
            if (requestList.size() == EMPTY) {
                RxLogTool.e("LoadingDialogManager", "requestList is empty, dismiss loading dialog!");
                hideAllLoading();
            }
        });
    }

    /**
     * 隐藏所有加载动画
     */
    public static synchronized void hideAllLoading() {

        // When reached from hideLoading this hands over a second runnable; dialog is nulled even
        // if dismiss throws, so a later show builds a fresh one.
        HttpUtils.runOnUiThread(() -> {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception e) {
                    dialog = null;
                }
            }
            requestList.clear();
        });
    }
}
