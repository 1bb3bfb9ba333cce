/*
 * Holds the details of one room: stream id, token and media URL, room and lecturer names, ids and
 * images, attention and fan counts, and text such as license, memo, title and post. Every accessor
 * only stores or returns its own field, so nothing is validated and no field is kept in step with
 * another.
 */
package com.britenor.jumitv.model;

public class RoomDetailBean {

    /**
     * streamId, lfToken and mediaStreamUrl are independent fields, and setting one does not clear
     * or update the others. A caller that replaces one must replace the related ones itself if
     * they belong together.
     */
    private String streamId;
    private String lfToken;
    private int roomID;
    private String mediaStreamUrl;
    /**
     * attention and fans are plain ints with no bounds check, so a negative count is accepted and
     * returned unchanged.
     */
    private int attention;
    private String roomName;
    private String lectureName;
    private String license;
    private String mainImage;
    private String memo;
    private String title;
    /**
     * lectureID is an int id, while lectureName and lectureImage are Strings; the three are set
     * separately, and nothing here keeps them describing the same lecturer.
     */
    private int lectureID;
    /**
     * hasVideos, hasLiveRoom and isPaid are ints rather than booleans. They hold whatever number
     * is set, start at 0, and must be compared by the caller, since nothing here limits them to 0
     * and 1.
     */
    private int hasVideos;
    private int hasLiveRoom;
    private int isPaid;
    private int fans;
    private String post;
    private String lectureImage;
    public int getHasLiveRoom() {
        return hasLiveRoom;
    }

    public void setHasLiveRoom(int hasLiveRoom) {
        this.hasLiveRoom = hasLiveRoom;
    }

    public int getHasVideos() {
        return hasVideos;
    }

    public void setHasVideos(int hasVideos) {
        this.hasVideos = hasVideos;
    }



    public String getLectureImage() {
        return lectureImage;
    }

    public void setLectureImage(String lectureImage) {
        this.lectureImage = lectureImage;
    }



    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }



    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }



    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public String getLectureName() {
        return lectureName;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }



    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public String getMediaStreamUrl() {
        return mediaStreamUrl;
    }

    public void setMediaStreamUrl(String mediaStreamUrl) {
        this.mediaStreamUrl = mediaStreamUrl;
    }

    public String getLfToken() {
        return lfToken;
    }

    public void setLfToken(String lfToken) {
        this.lfToken = lfToken;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getLectureID() {
        return lectureID;
    }

    public void setLectureID(int lectureID) {
        this.lectureID = lectureID;
    }
}
