/*
 * Carries identity-card details as public, mutable String fields that callers set directly. The
 * class implements Serializable, and any field left unset stays null.
 */
package com.lorvirio.cloud.apis.request;

import java.io.Serializable;

public class IdentificationRequest implements Serializable {
    /**
     * 公民身份证号码
     */
    public String idNumber;
    /**
     * 名称
     */
    public String name;
    /**
     * 民族
     */
    public String nationality;
    /**
     * 性别
     */
    public String gender;
    /**
     * 住址
     */
    public String address;
    /**
     * 签发机关
     */
    public String issuingOrgan;
    /**
     * 有效期限
     */
    public String effectiveDate;
    public String frontNumber;
    public String conNumber;
}
