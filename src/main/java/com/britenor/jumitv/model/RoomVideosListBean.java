/*
 * A plain holder of one video with a getter and setter per field and no logic; it carries no room
 * id. Ints and duration default to 0, strings to null.
 */
package com.britenor.jumitv.model;

/**
 * One recorded video of a room; deployTime is already formatted text.
 */
public class RoomVideosListBean {

    private int roomVideoID;
    private String mainImage;
    private String title;
    /**
     * A long, like RoomBean's duration.
     */
    private long duration;
    /**
     * videoType is an int with no constants in this class.
     */
    private int videoType;
    private String lecturerName;
    /**
     * The lecturer image is lecturerHeadUrl here, where RoomBean uses lecturerAvatar.
     */
    private String lecturerHeadUrl;
    /**
     * A String here while RoomBean keeps deployTime as a long; nothing here converts between them.
     */
    private String deployTime;

    public int getRoomVideoID() {
        return roomVideoID;
    }

    public void setRoomVideoID(int roomVideoID) {
        this.roomVideoID = roomVideoID;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getLecturerHeadUrl() {
        return lecturerHeadUrl;
    }

    public void setLecturerHeadUrl(String lecturerHeadUrl) {
        this.lecturerHeadUrl = lecturerHeadUrl;
    }

    public String getDeployTime() {
        return deployTime;
    }

    public void setDeployTime(String deployTime) {
        this.deployTime = deployTime;
    }
}
