/*
 * Converts byte slices into numbers by way of hex text. ConvertUtils renders the bytes as a hex
 * string, BigInteger parses it as an unsigned big-endian value, and the narrowing call keeps only
 * the low-order bits. The offset/length overloads copy the slice and delegate to the whole-array
 * forms, and the float and double forms reinterpret the resulting integer bits. Every number
 * conversion returns zero instead of throwing, while bytes2HexString lets range errors through.
 */
package com.lorvirio.bluetooth.kit;

import java.math.BigInteger;
import java.util.Arrays;

public class NumberKit {

    /**
     * Example: {0x01, 0x00} becomes "0100", which is 256. With more than 8 bytes, longValue keeps
     * only the low 64 bits. With exactly 8 bytes and the top bit set, the result is negative. Any
     * exception, such as a parse failure, yields 0.
     */
    public static Long bytes2Long(byte[] buf) {
        long result = 0;
        try {
            String hexStr = ConvertUtils.bytes2HexString(buf);
            BigInteger bigInt = new BigInteger(hexStr, 16);  //转换
            result = bigInt.longValue();
        } catch (Exception e) {
            return 0L;
        }
        return result;
    }

    /**
     * Example: FF FF FF FF parses to 4294967295, and intValue keeps the low 32 bits, giving -1. A
     * 5-byte input drops its first byte.
     */
    public static Integer bytes2Int(byte[] buf) {
        int result = 0;
        try {
            String hexStr = ConvertUtils.bytes2HexString(buf);
            BigInteger bigInt = new BigInteger(hexStr, 16);  //转换
            result = bigInt.intValue();
        } catch (Exception e) {
            return 0;
        }
        return result;
    }

    /**
     * shortValue keeps the low 16 bits, so 80 00 gives -32768.
     */
    public static Short bytes2Short(byte[] buf) {
        short result = 0;
        try {
            String hexStr = ConvertUtils.bytes2HexString(buf);
            BigInteger bigInt = new BigInteger(hexStr, 16);  //转换
            result = bigInt.shortValue();
        } catch (Exception e) {
            return 0;
        }
        return result;
    }

    /**
     * byte[]数组转化为long型数字
     */
    public static Long bytes2Long(byte[] bytes, int offset, int length) {
        int start = offset;
        // The end is exclusive. If the range runs past the array, copyOfRange pads it with zero
        // bytes, so offset 2 and length 4 on a 5-byte array read bytes 2 to 4 plus one trailing
        // 00. A negative or out-of-array offset, or a negative length, throws inside the try, so
        // the result is 0.
        int end = length + start;
        try {
            byte[] vbyte = Arrays.copyOfRange(bytes, start, end);
            return bytes2Long(vbyte);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * byte[]数组转化为Int型数字
     */
    public static Integer bytes2Int(byte[] bytes, int offset, int length) {
        int start = offset;
        // Uses the same slicing and zero-padding rule as the long form.
        int end = length + start;
        try {
            byte[] vbyte = Arrays.copyOfRange(bytes, start, end);
            return bytes2Int(vbyte);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * byte[]数组转化为Short型数字
     */
    public static Short bytes2Short(byte[] bytes, int offset, int length) {
        int start = offset;
        // Uses the same slicing rule, then keeps the low 16 bits.
        int end = length + start;
        try {
            byte[] vbyte = Arrays.copyOfRange(bytes, start, end);
            return bytes2Short(vbyte);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 字节数据转换为Double
     */
    public static Double bytes2Double(byte[] bytes, int offset, int length) {
        try {
            // The slice is read as big-endian IEEE 754 bits, so 3F F0 00 00 00 00 00 00 gives 1.0.
            // A slice shorter than 8 bytes yields a different bit pattern.
            long v = bytes2Long(bytes, offset, length);
            return Double.longBitsToDouble(v);
        } catch (Exception e) {
            return 0D;
        }
    }

    /**
     * 字节数据转换为Float
     */
    public static Float bytes2Float(byte[] bytes, int offset, int length) {
        try {
            // The slice is read as big-endian IEEE 754 float bits, so 3F 80 00 00 gives 1.0f.
            int v = bytes2Int(bytes, offset, length);
            return Float.intBitsToFloat(v);
        } catch (Exception e) {
            return 0F;
        }
    }

    /**
     * 字节数组转换为HexString
     */
    public static String bytes2HexString(byte[] bytes, int offset, int length) {
        int start = offset;
        int end = length + start;
        // There is no try here, so a negative offset or length makes copyOfRange throw to the
        // caller.
        byte[] vbyte = Arrays.copyOfRange(bytes, start, end);
        return ConvertUtils.bytes2HexString(vbyte);
    }

}
