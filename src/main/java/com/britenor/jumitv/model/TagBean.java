package com.britenor.jumitv.model;

/**
 * Four strings kept on a view as its tag: room id, object type, video id and title.
 */
public class TagBean {

    /**
     * All four are Strings, so numeric IDs must be turned into text when set and back when read;
     * each is null until set.
     */
    private String roomId;
    private String objType;
    private String roomVideoId;
    private String title;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getRoomVideoId() {
        return roomVideoId;
    }

    public void setRoomVideoId(String roomVideoId) {
        this.roomVideoId = roomVideoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
