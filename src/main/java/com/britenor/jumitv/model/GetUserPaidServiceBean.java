/*
 * A plain holder of one paid service: the lecturer and service ids, its period and remaining days,
 * and the room to show for it. Each field has only a getter and setter.
 */
package com.britenor.jumitv.model;

/**
 * One VIP service the user has paid for; startTime and expireTime are longs as received.
 */
public class GetUserPaidServiceBean {

    private int lecturerId;
    /**
     * serviceId is a separate id from lecturerId; neither is checked here.
     */
    private int serviceId;
    private long startTime;
    private long expireTime;
    /**
     * remainDays is its own field; nothing here derives it from startTime and expireTime, so
     * setting one does not change the other.
     */
    private int remainDays;
    private String avatar;
    /**
     * The lecturer's name is lecturerName here, where GetTargetServiceProductBean uses nickName.
     */
    private String lecturerName;
    /**
     * Room image and text are roomImage and roomInfo here, against roomMainImage and roomMemo in
     * GetTargetServiceProductBean.
     */
    private String roomImage;
    private String roomTitle;
    private String roomInfo;
    /**
     * roomID is an int, 0 until set.
     */
    private int roomID;

    public int getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(int lecturerId) {
        this.lecturerId = lecturerId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }
}
