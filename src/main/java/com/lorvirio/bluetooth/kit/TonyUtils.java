/*
 * Appends a one-byte additive checksum to hex command text. signed sums each two-character hex
 * pair, and intToASCII renders the low byte of that total as two uppercase hex digits.
 */
package com.lorvirio.bluetooth.kit;

public class TonyUtils {

    public static String signed(String in) {
        int count = 0;
        int length = in.length() / 2;

        // A trailing odd character is not summed. A non-hex pair throws NumberFormatException.
        // Example: "0102" sums to 3 and returns "010203".
        for (int i = 0; i < length; i++) {
            String tem = in.substring(i * 2, (i + 1) * 2);
            count += Integer.parseInt(tem, 16);
        }

        if (count < 0) {
            count = ~count + 1;
        }

        return in + intToASCII(count);
    }

    public static String intToASCII(int in) {
        int temp = in;
        if (temp < 0) {
            temp = ~temp + 1;
        }
        String out = Integer.toString(temp, 16);
        // Keeping the last two digits is the total mod 256: 421 (0x1a5) becomes "A5", and 3 is
        // padded to "03".
        if (out.length() > 2) {
            out = out.substring(out.length() - 2);
        }
        if (out.length() < 2) {
            out = '0' + out;
        }
        out = out.toUpperCase();
        return out;
    }
}
