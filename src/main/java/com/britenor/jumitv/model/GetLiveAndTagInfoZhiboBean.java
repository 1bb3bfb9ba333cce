/*
 * Holds one room entry: a type number, a room id, a free flag, a page URL, a title and a room
 * video id. Values are stored and returned as given, with int fields defaulting to 0, Strings to
 * null and free to false.
 */
package com.britenor.jumitv.model;

public class GetLiveAndTagInfoZhiboBean {

    /**
     * objType : 1
     * roomId : 24
     * isFree : true
     * roomTitle : 投资课
     * roomVideoID : -1
     */

    private int objType;
    private int roomId;
    private boolean free;
    private String roomPageUrl;
    private String roomTitle;
    /**
     * roomVideoID is a separate int from roomId, and nothing here links the two, so a caller must
     * set each one itself.
     */
    private int roomVideoID;

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getRoomPageUrl() {
        return roomPageUrl;
    }

    public void setRoomPageUrl(String roomPageUrl) {
        this.roomPageUrl = roomPageUrl;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public int getRoomVideoID() {
        return roomVideoID;
    }

    public void setRoomVideoID(int roomVideoID) {
        this.roomVideoID = roomVideoID;
    }
}
