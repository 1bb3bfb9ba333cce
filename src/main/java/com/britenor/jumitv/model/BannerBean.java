/*
 * A plain holder of getter and setter pairs with nothing derived; the ints and createTime stay 0
 * and imgUrl null until set.
 */
package com.britenor.jumitv.model;

/**
 * One banner; roomid and videoId are read from the banner's link.
 */
public class BannerBean {

    private int bannerId;
    private int bannerType;
    /**
     * createTime is a long held as received; nothing here formats it.
     */
    private long createTime;
    private String imgUrl;
    /**
     * Spelled roomid, with accessors getRoomid and setRoomid, unlike roomID in the other beans of
     * this package.
     */
    private int roomid;
    private int videoId;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
