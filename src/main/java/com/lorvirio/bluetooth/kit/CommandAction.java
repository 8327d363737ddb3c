/*
 * Fixed command texts for the Bluetooth device. Each constant holds a command as text,
 * getSignedCommand appends a two-digit checksum through TonyUtils.signed, and getCommandBytes
 * turns that signed text into bytes.
 */
package com.lorvirio.bluetooth.kit;

public enum CommandAction {
    // 已发现蓝牙设备命令
    FOUND("A107010000001804"),
    // 取消报警
    SECURITY_OFF("A107010000080000"),
    // 关锁
    LOCK_OFF("A107010004000000"),
    LOCK_ON("D107010004000000"),
    // 开灯
    LAMP_ON("A1070100000020FF"),
    // 关灯
    LAMP_OFF("D107010000002000"),
    // 闪灯
    FLASH_LAMP_ON("A1070100000010FF"),
    FLASH_LAMP_OFF("D107010000001000"),
    // 重置主控
    RESET_CENTRAL("B50201"),
    // at.info
    AT_INFO("ATINFO");

    private String command;

    CommandAction(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    // 获取签名过后的字符串
    public String getSignedCommand() {
        return TonyUtils.signed(this.command);
    }

    public byte[] getCommandBytes() {
        // These are the characters of the signed hex text in the platform default charset, not the
        // binary bytes the hex digits spell.
        return getSignedCommand().getBytes();
    }
}
