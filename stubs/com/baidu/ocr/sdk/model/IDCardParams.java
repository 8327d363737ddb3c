/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): what to recognise on an ID card; the service cannot be had here, see README. */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    public static final String ID_CARD_SIDE_FRONT = "front";
    public static final String ID_CARD_SIDE_BACK = "back";

    private File imageFile;
    private String idCardSide;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    /** The stand-in reads stored fields, so the card's orientation does not matter. */
    public void setDetectDirection(boolean detectDirection) {
    }

    /** The upload's JPEG quality; nothing is uploaded here. */
    public void setImageQuality(int imageQuality) {
    }
}
