/*
 * Groups a bicycle's result, its owner detail and its key list into one Serializable response. The
 * getters and setters store and return these references exactly as given, without copying.
 */
package com.lorvirio.cloud.apis.response;

import java.io.Serializable;
import java.util.List;

public class BicycleDetailResponse implements Serializable {
    private BicycleBean bicycleResult;
    private BicycleOwnerBean ownerDetail;
    /**
     * The list is held as passed, so changes made through the returned reference show in this
     * object; it stays null until set.
     */
    private List<BicycleKeyBean> keyList;

    public BicycleBean getBicycleResult() {
        return bicycleResult;
    }

    public void setBicycleResult(BicycleBean bicycleResult) {
        this.bicycleResult = bicycleResult;
    }

    public BicycleOwnerBean getOwnerDetail() {
        return ownerDetail;
    }

    public void setOwnerDetail(BicycleOwnerBean ownerDetail) {
        this.ownerDetail = ownerDetail;
    }

    public List<BicycleKeyBean> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<BicycleKeyBean> keyList) {
        this.keyList = keyList;
    }
}
