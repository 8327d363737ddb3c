/* Stand-in for the Baidu OCR camera UI (com.baidu.ocr.ui.camera): "takes" the picture from a stored image file; the camera cannot be had here, see README. */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * On start it copies the image file named by the system property standin.ocr.image to the
 * KEY_OUTPUT_FILE_PATH extra, with the recognition data beside it (same path + ".json") when
 * there is one, and finishes with RESULT_OK and the KEY_CONTENT_TYPE extra it was given. Without
 * the property or the image it finishes with RESULT_CANCELED, as when the user backs out.
 */
public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    /**
     * Neither key is read here; the library's camera screen uses them to switch on native quality
     * control and its manual mode.
     */
    public static final String KEY_NATIVE_ENABLE = "nativeEnable";
    public static final String KEY_NATIVE_MANUAL = "nativeEnableManual";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    private static final String IMAGE_PROPERTY = "standin.ocr.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = System.getProperty(IMAGE_PROPERTY);
        String output = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        try {
            if (source == null || output == null || !new File(source).isFile()) {
                throw new IOException("no image to take");
            }
            copy(new File(source), new File(output));
            File sourceData = new File(source + ".json");
            File outputData = new File(output + ".json");
            if (sourceData.isFile()) {
                copy(sourceData, outputData);
            } else {
                Files.deleteIfExists(outputData.toPath());
            }
            Intent data = new Intent();
            data.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
