/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): the fields read from an ID card; the service cannot be had here, see README. */
package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

/**
 * Built from the service's "words_result" object, whose keys are the card's Chinese field names,
 * each holding {"words": text}. Every field of the recognised side is present (empty text when
 * the key is missing, as the service answers); fields of the other side are null.
 */
public class IDCardResult {
    private Word name;
    private Word gender;
    private Word ethnic;
    private Word address;
    private Word idNumber;
    private Word issueAuthority;
    private Word expiryDate;

    public IDCardResult(String idCardSide, JSONObject wordsResult) {
        if (IDCardParams.ID_CARD_SIDE_FRONT.equals(idCardSide)) {
            name = word(wordsResult, "姓名");
            gender = word(wordsResult, "性别");
            ethnic = word(wordsResult, "民族");
            address = word(wordsResult, "住址");
            idNumber = word(wordsResult, "公民身份号码");
        } else {
            issueAuthority = word(wordsResult, "签发机关");
            expiryDate = word(wordsResult, "失效日期");
        }
    }

    private static Word word(JSONObject wordsResult, String key) {
        JSONObject field = wordsResult.optJSONObject(key);
        return new Word(field == null ? "" : field.optString("words"));
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    @Override
    public String toString() {
        return "IDCardResult{name=" + name + ", gender=" + gender + ", ethnic=" + ethnic
                + ", address=" + address + ", idNumber=" + idNumber
                + ", issueAuthority=" + issueAuthority + ", expiryDate=" + expiryDate + "}";
    }
}
