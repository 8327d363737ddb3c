/*
 * Sets the transfer layout and, only on a fresh start, places the chooser fragment as the first
 * step. getContextViewId returns that layout's root id, so the layout file and this id must stay
 * in step.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.os.Bundle;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.base.BaseFragmentActivity;

/**
 * 车辆过户流程的宿主页面
 * <p>
 * 依次承载：选择车辆 → 选择受让人 → 上传转让凭证 → 短信验证并提交，
 * 每一步都通过 startFragment 压入返回栈，返回键逐步回退。
 */
public class TransferOwnerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_owner);

        // 页面重建时由 FragmentManager 恢复返回栈，只有首次进入才放入第一步
        if (savedInstanceState == null) {
            startFragment(new TransferOwnerChooserFragment());
        }
    }

    /**
     * @return 本上下文的布局根ViewId
     */
    @Override
    protected int getContextViewId() {
        return R.id.activity_transfer_owner;
    }
}
