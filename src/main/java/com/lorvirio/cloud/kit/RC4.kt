/*
 * Implements the RC4 stream cipher without keeping state between calls. crypt rebuilds the
 * 256-byte permutation from the key on every call and then XORs each input byte with the next
 * keystream byte. Encryption and decryption are therefore the same call, and equal keys give equal
 * keystreams.
 */
package com.lorvirio.cloud.kit

import kotlin.experimental.and
import kotlin.experimental.xor

object RC4 {

    private fun initKey(aKey: String): ByteArray? {
        val b_key = aKey.toByteArray()

        return initKey(b_key)
    }

    private fun initKey(b_key: ByteArray): ByteArray? {
        val state = ByteArray(256)

        var i: Int = 0
        while (i < 256) {
            state[i] = i.toByte()
            i += 1
        }

        i = 0
        var j: Int = 0

        // With an empty key there is no state, and crypt then throws for any non-empty input.
        if (b_key.size == 0) return null

        while (i < 256) {
            // Adding signed bytes is harmless here, because the outer and 0xFF keeps the index mod
            // 256, the same as unsigned addition.
            j = (j + (b_key[i % b_key.size] and 0xFF.toByte()) + (state[
                i
            ] and 0xFF.toByte())) and 0xFF
            val tmp = state[i]
            state[i] = state[j]
            state[j] = tmp
            i += 1
        }

        return state
    }

    fun crypt(input: ByteArray, key: ByteArray): ByteArray {
        var j = 0

        val state = RC4.initKey(key)

        val output = ByteArray(input.size)

        var i = 0
        for (x in input.indices) {
            i += 1
            i = i and 0xFF
            j = (j + (state!![i] and 0xFF.toByte())) and 0xFF
            val tmp = state[i]
            state[i] = state[j]
            state[j] = tmp
            val t = (state[i] and 0xFF.toByte()) + (state[
                j
            ] and 0xFF.toByte())
            val k = state[t and 0xFF]
            output[x] = input[x] xor k
        }

        return output
    }

    fun crypt(input: ByteArray, key: String): ByteArray {

        return RC4.crypt(input, key.toByteArray())
    }

}
