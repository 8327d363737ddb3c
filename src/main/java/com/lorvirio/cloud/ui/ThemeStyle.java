package com.lorvirio.cloud.ui;

/**
 * 主题风格
 */
public enum ThemeStyle {
    /**
     * Light sets a white tab background and Dark a near-black one.
     */
    Light,//亮色
    Dark//暗色
}
