/*
 * Shows the about screen: a back-enabled title, the installed app's version name and code, and a
 * two-row list whose rows open the privacy policy and FAQ web pages. onCreate binds the views
 * first, because the version line and the list both use bound fields.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxui.view.RxTitle;

/**
 * description: 关于我们
 */
public class AboutActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.qmui_groupList)
    QMUIGroupListView qmuiGroupListView;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        initBackButton(rxTitle, "关于我们");

        // Both values come from the installed package. StrUtil.format fills each {} in order, so
        // version name 1.2.0 with code 12 reads 版本：1.2.0(build 12).
        String appVersionName = RxAppTool.getAppVersionName(getApplicationContext());
        int appVersionCode = RxAppTool.getAppVersionCode(getApplicationContext());
        tvVersion.setText(StrUtil.format("版本：{}(build {})", appVersionName, appVersionCode));

        initGroupList();

    }

    /**
     * Builds a row with no icon and no detail text, the title laid out vertically, and a chevron
     * that marks it as navigation. Its height is 50 dp converted to pixels for this screen's
     * density.
     */
    private QMUICommonListItemView createItemView(CharSequence text) {
        return qmuiGroupListView.createItemView(
                null,
                text,
                null,
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON,
                QMUIDisplayHelper.dp2px(this, 50));
    }

    private void initGroupList() {

        // One untitled section in which each row's click opens its web activity; addTo attaches
        // the section to the bound list.
        QMUIGroupListView.newSection(this)
                .addItemView(createItemView("隐私政策"), view -> RxActivityTool.skipActivity(this, AboutPolicyWebActivity.class))
                .addItemView(createItemView("常见问题"), view -> RxActivityTool.skipActivity(this, AboutQuestionWebActivity.class))
                .addTo(qmuiGroupListView);
    }

}
