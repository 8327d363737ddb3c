/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): one recognised text field; the service cannot be had here, see README. */
package com.baidu.ocr.sdk.model;

public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    @Override
    public String toString() {
        return words;
    }
}
