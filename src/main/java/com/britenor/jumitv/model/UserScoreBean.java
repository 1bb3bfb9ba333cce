/*
 * Holds two integer scores, total and gift, as plain fields with getters and setters and no checks
 * on either value.
 */
package com.britenor.jumitv.model;

/**
 * The user's balance (total) and gift score.
 */
public class UserScoreBean {

    private int total;
    private int gift;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }
}
