/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): token and ID-card recognition from data stored beside the image; the service cannot be had here, see README. */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Answers come on the main thread (posted). initAccessToken issues a fresh random token, which is
 * also the license getLicense returns (null before). recognizeIDCard reads the service's answer
 * from the text file beside the image (image path + ".json": {"words_result": {...}}, see
 * IDCardResult); a missing image or answer file, or bad JSON, answers with an OCRError.
 */
public class OCR {
    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
        accessToken = token;
        mainHandler.post(() -> listener.onResult(token));
    }

    public String getLicense() {
        return accessToken == null ? null : accessToken.getAccessToken();
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        File image = params.getImageFile();
        try {
            if (image == null || !image.isFile()) {
                throw new IOException("image file not found: " + image);
            }
            File answer = new File(image.getPath() + ".json");
            String json = new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8);
            JSONObject wordsResult = new JSONObject(json).getJSONObject("words_result");
            IDCardResult result = new IDCardResult(params.getIdCardSide(), wordsResult);
            mainHandler.post(() -> listener.onResult(result));
        } catch (IOException | JSONException e) {
            OCRError error = new OCRError("recognition failed: " + e.getMessage(), e);
            mainHandler.post(() -> listener.onError(error));
        }
    }
}
