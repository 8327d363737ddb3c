/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.exception): a failed OCR call; the service cannot be had here, see README. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
