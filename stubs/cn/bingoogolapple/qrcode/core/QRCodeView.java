/* Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode): scanner view without a camera, decoding image files with zxing; the library is not served, see README. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * There is no camera here: the preview stays black and the camera calls only switch spotting on
 * and off. When spotting starts, the "camera frame" is the image file named by the system
 * property standin.scan.image (if set): it is decoded with zxing and a non-empty text is handed
 * to Delegate.onScanQRCodeSuccess on the main thread, once per start, unless spotting was stopped
 * in between. decodeQRCode(Bitmap) always answers on the main thread, with null when no code is
 * found. Decoding runs on the calling thread.
 */
public abstract class QRCodeView extends RelativeLayout {
    private static final String SCAN_IMAGE_PROPERTY = "standin.scan.image";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private Delegate delegate;
    private boolean spotting;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** No camera to open. */
    public void startCamera() {
    }

    public void stopCamera() {
        spotting = false;
    }

    /** The scan-box style only changes what a camera preview would draw. */
    public void changeToScanQRCodeStyle() {
    }

    /** Restricts the formats looked for; extra zxing hints, when given, are added. */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        if (barcodeType == BarcodeType.HIGH_FREQUENCY) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                    BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128));
        }
        if (hintMap != null) {
            hints.putAll(hintMap);
        }
    }

    public void startSpotAndShowRect() {
        startCamera();
        spotting = true;
        String path = System.getProperty(SCAN_IMAGE_PROPERTY);
        if (path == null) {
            return;
        }
        mainHandler.post(() -> {
            if (!spotting) {
                return;
            }
            String text = decode(BitmapFactory.decodeFile(path));
            if (!TextUtils.isEmpty(text) && delegate != null) {
                spotting = false;
                delegate.onScanQRCodeSuccess(text);
            }
        });
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void decodeQRCode(Bitmap bitmap) {
        String text = decode(bitmap);
        mainHandler.post(() -> {
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(text);
            }
        });
    }

    /** The code's text, or null when the bitmap is missing or holds no code. */
    private String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
