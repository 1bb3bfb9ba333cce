/*
 * Holds one gift-receipt record: gift, room and user ids, a nickname, a display count, and the
 * gift's icon URL and name. All values are stored and returned exactly as given, with no checks.
 */
package com.britenor.jumitv.model;

public class RecvGiftBean {
    private int giftID;
    private int roomID;
    /**
     * userID is a long while giftID and roomID are ints, so user ids above 2,147,483,647 fit here
     * but room or gift ids of that size do not.
     */
    private long userID;
    private String nickName;
    private int showCount;
    private String giftIconUrl;
    private String giftName;

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
