/*
 * Holds one forecast room in seven plain fields with matching getters and setters. It has no
 * logic, so grouping or ordering rooms by startDate is not done here.
 */
package com.britenor.jumitv.model;

/**
 * One forecast room; startDate is the start time as received and groups rooms by date.
 */
public class WonderfulRoomBean {

    private int roomID;
    private String title;
    private String ownerName;
    /**
     * Stored as a long with no unit or range enforced, so the value reads back exactly as it was
     * set.
     */
    private long startDate;
    private String mainImage;
    private String ownerHeadImg;
    /**
     * getTag returns the stored array itself and setTag keeps the caller's array, so changes to it
     * on either side show through this bean. The field is null until set.
     */
    private String[] tag;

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

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getOwnerHeadImg() {
        return ownerHeadImg;
    }

    public void setOwnerHeadImg(String ownerHeadImg) {
        this.ownerHeadImg = ownerHeadImg;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }
}
