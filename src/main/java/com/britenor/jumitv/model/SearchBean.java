/*
 * Shaped like RoomListBean, with page, totalPage, perPage and a RoomBean list, but it does not
 * extend it and names its total dbTotal instead of totalContent. So a SearchBean cannot be passed
 * where a RoomListBean is expected.
 */
package com.britenor.jumitv.model;

import java.util.List;

/**
 * One page of search results with its page info; query holds the query the server echoes back.
 */
public class SearchBean {

    private int totalPage;
    private int dbTotal;
    private String oe;
    private int page;
    private int perPage;
    /**
     * Stored as set; nothing here compares it with the query that was sent.
     */
    private String query;
    /**
     * Null until setList runs; the ints default to 0.
     */
    private List<RoomBean> list;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getDbTotal() {
        return dbTotal;
    }

    public void setDbTotal(int dbTotal) {
        this.dbTotal = dbTotal;
    }

    public String getOe() {
        return oe;
    }

    public void setOe(String oe) {
        this.oe = oe;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<RoomBean> getList() {
        return list;
    }

    public void setList(List<RoomBean> list) {
        this.list = list;
    }
}
