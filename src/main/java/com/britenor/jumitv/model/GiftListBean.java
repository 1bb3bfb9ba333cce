/*
 * A plain holder of one gift with a getter and setter per field and nothing derived. Ints default
 * to 0 and strings to null until set.
 */
package com.britenor.jumitv.model;

/**
 * One gift of the gift list; giftPrice and count are ints.
 */
public class GiftListBean {

    private int giftID;
    private String giftName;
    private int giftPrice;
    private String giftImg;
    private String giftMemo;
    /**
     * count sits beside giftPrice; nothing here multiplies them, so a total such as price 10 times
     * count 3, giving 30, is left to callers.
     */
    private int count;

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getGiftMemo() {
        return giftMemo;
    }

    public void setGiftMemo(String giftMemo) {
        this.giftMemo = giftMemo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
