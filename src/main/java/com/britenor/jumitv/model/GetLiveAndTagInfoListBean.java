/*
 * Holds one tagged list entry: a type number, a tag name, two tag background strings, a room id, a
 * free flag, a corner label and a room video id. Accessors only store and return values, and no
 * field is checked or derived from another.
 */
package com.britenor.jumitv.model;

public class GetLiveAndTagInfoListBean {
    /**
     * objType : 1
     * tagName : 无
     * tagGround : CC99FF
     * roomId : 24
     * isFree : true
     * cornerTag : 直播
     * roomVideoID : -1
     */

    private int objType;

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagGround() {
        return tagGround;
    }

    public void setTagGround(String tagGround) {
        this.tagGround = tagGround;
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

    public String getCornerTag() {
        return cornerTag;
    }

    public void setCornerTag(String cornerTag) {
        this.cornerTag = cornerTag;
    }

    public int getRoomVideoID() {
        return roomVideoID;
    }

    public void setRoomVideoID(int roomVideoID) {
        this.roomVideoID = roomVideoID;
    }
    public String getTagGround1() {
        return tagGround1;
    }

    public void setTagGround1(String tagGround1) {
        this.tagGround1 = tagGround1;
    }

    /**
     * These fields are declared after the methods that use them, which Java allows because a
     * field's position in the class body does not affect whether methods can see it.
     */
    private String tagName;
    private String tagGround;
    private String tagGround1;
    private int roomId;
    /**
     * The field is named free and its accessors are isFree and setFree, so both bean introspection
     * and field-based mapping call it free.
     */
    private boolean free;
    private String cornerTag;
    private int roomVideoID;
}
