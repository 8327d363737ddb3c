/* Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode): which code formats the scanner looks for; the library is not served, see README. */
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** QR_CODE, UPC_A, EAN_13 and CODE_128. */
    HIGH_FREQUENCY
}
