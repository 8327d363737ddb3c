package com.lorvirio.cloud.apis.response;

import java.io.Serializable;
import java.util.List;

/**
 * Profile of the logged-in user plus the bicycles listed on the personal page.
 */
public class PersonInfoResponse implements Serializable {
    /**
     * Null when the reply lacks the profile, so check it before reading.
     */
    private DetailBean detail;
    /**
     * Null when the server sends no list, so guard before iterating.
     */
    private List<BicycleBean> bicycleList;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<BicycleBean> getBicycleList() {
        return bicycleList;
    }

    public void setBicycleList(List<BicycleBean> bicycleList) {
        this.bicycleList = bicycleList;
    }

    /**
     * The user's own data; also sent whole as the JSON body when the profile is updated. realAuth
     * is 1 once the identity is verified; region is a region code and path its "/A/B/C" chain.
     */
    public static class DetailBean implements Serializable {
        /**
         * A primitive, so it reads 0 until the server sends it.
         */
        private long userId;
        private String realName;
        private String mobile;
        private String createTime;
        private String headImg;
        private String gender;
        /**
         * region and path must change together, since path is the chain that leads to region.
         */
        private String region;
        private String path;
        private String address;
        /**
         * A primitive: a missing value reads 0, the same as unverified.
         */
        private int realAuth;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getRealAuth() {
            return realAuth;
        }

        public void setRealAuth(int realAuth) {
            this.realAuth = realAuth;
        }
    }
}
