/* Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode.zbar): the scanner view used in layouts; the library is not served, see README. */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** Decodes with zxing like its parent; there is no zbar library here. */
public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
