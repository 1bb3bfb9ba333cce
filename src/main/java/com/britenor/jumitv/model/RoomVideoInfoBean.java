/*
 * Holds one room video's data: a risk warning, room and video images, a title, a stream URL, the
 * room name and memo, counts, a duration, a tag array and ids. Accessors store and return values
 * unchanged, and no field is derived from another or validated, so ints start at 0 and references
 * at null.
 */
package com.britenor.jumitv.model;

public class RoomVideoInfoBean {

    private String riskWarning;
    private String roomImage;
    private String videoTitle;
    private String videoStreamURL;
    private int attention;
    private int roomID;
    /**
     * duration is stored exactly as given, with no unit or range check in this class.
     */
    private int duration;
    private int collection;
    private String roomMemo;
    private String videoImage;
    private String roomName;
    private int fans;
    /**
     * tag is a String array held by reference: setTag keeps the caller's array and getTag returns
     * that same array. Changing an element through either side therefore changes what this bean
     * reports.
     */
    private String[] tag;
    /**
     * videoID and roomID are separate ints, and nothing here ties a video to its room.
     */
    private int videoID;

    public int getVideoID() {
        return videoID;
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }


    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }



    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }


    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoStreamURL() {
        return videoStreamURL;
    }

    public void setVideoStreamURL(String videoStreamURL) {
        this.videoStreamURL = videoStreamURL;
    }




    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }


    public String getRiskWarning() {
        return riskWarning;
    }

    public void setRiskWarning(String riskWarning) {
        this.riskWarning = riskWarning;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public String getRoomMemo() {
        return roomMemo;
    }

    public void setRoomMemo(String roomMemo) {
        this.roomMemo = roomMemo;
    }


    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }
}
