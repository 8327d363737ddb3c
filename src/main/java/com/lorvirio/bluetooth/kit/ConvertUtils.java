/*
 * Converts byte arrays to uppercase hex text, two characters per byte, and char arrays to bytes,
 * one byte per char.
 */
package com.lorvirio.bluetooth.kit;

/**
 * 字节、字符与十六进制字符串之间的转换
 */
public class ConvertUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps the high nibble after sign extension, so byte -1 (0xFF) gives "FF".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    public static byte[] chars2Bytes(char[] chars) {
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low eight bits of each char.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }
}
