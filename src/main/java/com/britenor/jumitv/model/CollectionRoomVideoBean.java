package com.britenor.jumitv.model;

/**
 * One collected video with its room.
 */
public class CollectionRoomVideoBean {

    private int objType;
    private boolean top;
    private int roomVideoID;
    private int roomID;
    private int lectureID;
    private String title;
    private String memo;
    private String mainImage;
    private int duration;
    private int videoType;
    private long beginTime;
    private long endTime;
    private long deployTime;
    private int roomVideoDigest;
    private String roomOwnerMemo;
    private String roomOwnerName;
    private String roomOwnerImg;
    private String roomName;
    private boolean free;

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getRoomVideoID() {
        return roomVideoID;
    }

    public void setRoomVideoID(int roomVideoID) {
        this.roomVideoID = roomVideoID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public int getLectureID() {
        return lectureID;
    }

    public void setLectureID(int lectureID) {
        this.lectureID = lectureID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDeployTime() {
        return deployTime;
    }

    public void setDeployTime(long deployTime) {
        this.deployTime = deployTime;
    }

    public int getRoomVideoDigest() {
        return roomVideoDigest;
    }

    public void setRoomVideoDigest(int roomVideoDigest) {
        this.roomVideoDigest = roomVideoDigest;
    }

    public String getRoomOwnerMemo() {
        return roomOwnerMemo;
    }

    public void setRoomOwnerMemo(String roomOwnerMemo) {
        this.roomOwnerMemo = roomOwnerMemo;
    }

    public String getRoomOwnerName() {
        return roomOwnerName;
    }

    public void setRoomOwnerName(String roomOwnerName) {
        this.roomOwnerName = roomOwnerName;
    }

    public String getRoomOwnerImg() {
        return roomOwnerImg;
    }

    public void setRoomOwnerImg(String roomOwnerImg) {
        this.roomOwnerImg = roomOwnerImg;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
