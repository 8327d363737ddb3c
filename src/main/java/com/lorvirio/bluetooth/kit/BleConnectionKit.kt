/*
 * Builds the byte strings used to authenticate to a Bluetooth device and to encrypt its commands.
 * init stores the ccuId, genPrivateKey RC4-encrypts it under the zero-padded vin, and
 * genAuthentication RC4-encrypts that padded vin under the result, so init must run before either.
 * genAuthenticationV2 and commandEncrypt both end in nb_encrypt, a ten-round complement-and-XOR
 * scramble that nb_decode reverses.
 */
package com.lorvirio.bluetooth.kit

import android.util.Log
import com.inuker.bluetooth.library.utils.BluetoothLog
import kotlin.experimental.inv
import kotlin.experimental.xor

object BleConnectionKit {
    private var ccuId: ByteArray? = null
    private var vin = "LN42WF8A4K1E00001"

    fun init(ccuId: String) {
        BleConnectionKit.ccuId = ConvertUtils.chars2Bytes(ccuId.toCharArray())
    }

    /**
     * Masks the byte to 0..255 and pads it to two lowercase hex digits, so 10 gives "0a" and -1
     * gives "ff".
     */
    fun byteToHexStr(src: Byte): String {
        val stringBuilder = StringBuilder("")
        val v: Int = src.toInt() and 0xFF
        val hv: String = Integer.toHexString(v)
        if (hv.length < 2) {
            stringBuilder.append(0)
        }
        stringBuilder.append(hv)
        return stringBuilder.toString()
    }


    /**
     * 一次加密生成私钥
     */
    fun genPrivateKey(): ByteArray {
        val vinBytes = ByteArray(20)
        // The byte count is taken from the character count, so the vin must be single-byte
        // characters and at most 20 long.
        System.arraycopy(vin.toByteArray(), 0, vinBytes, 0, vin.length)
        BluetoothLog.e("RC4 -> ${ConvertUtils.bytes2HexString(vinBytes)}")
        val ccuIdBytes = ByteArray(BleConnectionKit.ccuId!!.size)
        System.arraycopy(ccuId, 0, ccuIdBytes, 0, ccuId!!.size)
        val arraySource = RC4.crypt(ccuIdBytes, vinBytes)
        BluetoothLog.e("RC4 -> ${arraySource.size} bytes")
        return arraySource
    }

    /**
     * 二次加密生成认证信息
     */
    fun genAuthentication(): ByteArray {

        val vinByte = ByteArray(20)
        System.arraycopy(vin.toByteArray(), 0, vinByte, 0, vin.length)
        val arraySource = RC4.crypt(vinByte, genPrivateKey())
        BluetoothLog.e("RC4 -> ${arraySource.size} bytes")
        return arraySource
    }

    /**
     * 根据广播数据生成认证信息
     */
    fun genAuthenticationV2(record: ByteArray): ByteArray {
        val arrayRecord = ByteArray(17)
        var index = 0
        var tmp = 0
        var saveIndex = 0.toByte()
        // Walks length-prefixed sections: tmp is the index of the next length byte, so tmp -
        // saveIndex is the index of the current type byte. For 02 01 06 03 FF AA BB, index 3 sets
        // tmp to 7 and saveIndex to 3, and type FF at index 4 copies AA BB.
        record.forEach { byteNumber ->
            val nextIndex = index + 1
            if (tmp == index) {//新的一次循环
                //之前的个数
                tmp += byteNumber + 1
                //之前一次循环的长度
                saveIndex = byteNumber
            } else {
                //剩余的长度
                val surplus = (tmp - saveIndex)
                if (surplus == index) {
                    when (byteToHexStr(byteNumber).toUpperCase()) {
                        "FF" -> {
                            //类型为0xFF的数据段，复制其内容
                            record.copyInto(arrayRecord, 0, nextIndex, index + saveIndex)
                        }
                    }

                }
            }
            index = nextIndex
        }
        Log.e("RECORD", ConvertUtils.bytes2HexString(arrayRecord))

        // Rotates left by two, so b0 b1 b2..b16 becomes b2..b16 b0 b1.
        val arrayLowByte = arrayRecord.copyOfRange(0, 2)
        val rest = arrayRecord.copyOfRange(2, arrayRecord.size)
        rest.copyInto(arrayRecord, 0, 0, rest.size)
        arrayLowByte.copyInto(arrayRecord, rest.size, 0, arrayLowByte.size)
        return nb_encrypt(arrayRecord)
    }

    /**
     * 命令加密
     */
    fun commandEncrypt(command: ByteArray, password: ByteArray): ByteArray {
        val arrays = ByteArray(command.size + password.size)
        command.copyInto(arrays, 0, 0, command.size)
        password.copyInto(arrays, command.size, 0, password.size)
        return nb_encrypt(arrays)
    }

    /**
     * 十轮取反异或加密
     */
    fun nb_encrypt(record: ByteArray): ByteArray {
        // The input must be non-empty, since every round indexes the last byte.
        val result = record.copyOf()
        for (i in 0 until 10) {
            if (i % 2 != 0) {
                // The last byte becomes its complement plus i for odd i, or minus i for even i,
                // mod 256. For example, 0x00 gives 0xFF in round 0 and then 0x01 in round 1.
                result[result.size - 1] = (result[result.size - 1].inv() + i).toByte()
            } else {
                result[result.size - 1] = (result[result.size - 1].inv() - i).toByte()
            }

            // Running XOR chain: byte 0 takes the new last byte, and each later byte takes its
            // already updated left neighbour.
            for (j in 0 until result.size - 1) {
                if (j == 0) {
                    result[j] = result[j] xor result[result.size - 1]
                } else {
                    result[j] = result[j] xor result[j - 1]
                }

            }
        }
        return result
    }

    /**
     * nb_encrypt 的逆运算
     */
    fun nb_decode(record: ByteArray): ByteArray {
        val result = record.copyOf()
        // Pass i undoes encrypt round i - 1, which is why the last-byte step adds or subtracts i -
        // 1 with the parity flipped.
        for (i in 10 downTo 1) {
            // Runs right to left, so each byte is XORed with its neighbour before that neighbour
            // is restored.
            for (j in result.size - 2 downTo 0) {
                if (j == 0) {
                    result[j] = result[j] xor result[result.size - 1]
                } else {
                    result[j] = result[j] xor result[j - 1]
                }

            }
            if (i % 2 != 0) {
                result[result.size - 1] = (result[result.size - 1].inv() - (i) + 1).toByte()
            } else {
                result[result.size - 1] = (result[result.size - 1].inv() + (i) - 1).toByte()
            }
        }
        return result
    }

}
