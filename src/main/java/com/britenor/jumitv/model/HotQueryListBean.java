package com.britenor.jumitv.model;

/**
 * One hot query: its text, how often it was searched (amount) and its place (seq).
 */
public class HotQueryListBean {

    private int amount;
    private String query;
    /**
     * seq is stored as received; nothing here sorts the list by it.
     */
    private int seq;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
