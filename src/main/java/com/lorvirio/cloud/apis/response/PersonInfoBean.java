/*
 * Process-wide holder for one PersonInfoResponse.DetailBean; the single instance exists from class
 * load, while its detail stays null until setDetailBean runs.
 */
package com.lorvirio.cloud.apis.response;

public class PersonInfoBean {

    private static PersonInfoBean instance = new PersonInfoBean();

    private PersonInfoResponse.DetailBean detailBean;

    /**
     * A private constructor leaves getInstance as the only way to reach the object.
     */
    private PersonInfoBean() {

    }

    public static PersonInfoBean getInstance() {
        return instance;
    }

    public PersonInfoResponse.DetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(PersonInfoResponse.DetailBean detailBean) {
        this.detailBean = detailBean;
    }

}
