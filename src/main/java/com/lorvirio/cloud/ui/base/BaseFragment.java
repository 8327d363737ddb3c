package com.lorvirio.cloud.ui.base;

import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 页面 Fragment 基类
 */
public abstract class BaseFragment extends QMUIFragment {
}
