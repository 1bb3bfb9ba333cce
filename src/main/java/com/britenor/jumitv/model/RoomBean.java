/*
 * A flat holder with no logic: each field has only a getter and setter, and fields of the kind
 * objType does not select keep their defaults of 0, false or null. It is the element type of the
 * RoomListBean and SearchBean lists, and CollectionRoomVideoBean extends it without adding fields.
 */
package com.britenor.jumitv.model;

/**
 * One room or recorded video in a list. objType tells which: the room fields (roomName,
 * liveTitle, startTime, liveStatus) or the video fields (roomVideoID, title, duration) are filled.
 * free and top are booleans; times are longs as received.
 */
public class RoomBean {

    /**
     * Nothing in this class compares objType with the fields that are set; any setter is accepted
     * on any bean.
     */
    private int objType;
    /**
     * roomID uses upper-case ID, while RoomVideosListBean has no room id at all.
     */
    private int roomID;
    private String roomName;
    private String roomImg;
    private String liveTitle;
    private String roomOwnerMemo;
    /**
     * roomOwnerID is an int while the owner name, image and memo are strings, each set on its own.
     */
    private int roomOwnerID;
    private String roomOwnerName;
    private String roomOwnerImg;
    private long startTime;
    /**
     * currentTime is stored next to startTime, but nothing here computes an elapsed time from the
     * two.
     */
    private long currentTime;
    /**
     * liveStatus is a plain int with no constants in this class.
     */
    private int liveStatus;
    private int roomVideoID;
    /**
     * Spelled lectureID, with accessors getLectureID and setLectureID, while the avatar field is
     * lecturerAvatar.
     */
    private int lectureID;
    private String title;
    private String memo;
    private String mainImage;
    /**
     * duration is a long, matching RoomVideosListBean.
     */
    private long duration;
    private int videoType;
    /**
     * beginTime, endTime and deployTime are longs; RoomVideosListBean keeps its deployTime as a
     * String, so values cannot move between the two without conversion.
     */
    private long beginTime;
    private long endTime;
    private long deployTime;
    /**
     * roomVideoDigest is an int stored as received.
     */
    private int roomVideoDigest;
    private String lecturerAvatar;
    /**
     * Null until setTags runs.
     */
    private String[] tags;
    /**
     * top and free start false; their getters are isTop and isFree.
     */
    private boolean top;
    private boolean free;
    /**
     * rank is an int, 0 until set; nothing here sorts by it.
     */
    private int rank;

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomImg() {
        return roomImg;
    }

    public void setRoomImg(String roomImg) {
        this.roomImg = roomImg;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getRoomOwnerMemo() {
        return roomOwnerMemo;
    }

    public void setRoomOwnerMemo(String roomOwnerMemo) {
        this.roomOwnerMemo = roomOwnerMemo;
    }

    public int getRoomOwnerID() {
        return roomOwnerID;
    }

    public void setRoomOwnerID(int roomOwnerID) {
        this.roomOwnerID = roomOwnerID;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getRoomVideoID() {
        return roomVideoID;
    }

    public void setRoomVideoID(int roomVideoID) {
        this.roomVideoID = roomVideoID;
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

    public String getLecturerAvatar() {
        return lecturerAvatar;
    }

    public void setLecturerAvatar(String lecturerAvatar) {
        this.lecturerAvatar = lecturerAvatar;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        // Keeps the caller's array itself, not a copy, so later writes to that array show through
        // getTags.
        this.tags = tags;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
