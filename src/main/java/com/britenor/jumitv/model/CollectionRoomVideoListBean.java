/*
 * Each entry is a CollectionRoomVideoBean, which extends RoomBean and adds nothing, so entries
 * carry RoomBean's fields. Unlike RoomListBean there is no perPage field.
 */
package com.britenor.jumitv.model;

import java.util.List;

/**
 * One page of collected videos; the page info comes from the top level of the data.
 */
public class CollectionRoomVideoListBean {

    private int page;
    private int totalPage;
    private int totalContent;
    /**
     * Null until setList runs; the page fields default to 0.
     */
    private List<CollectionRoomVideoBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalContent() {
        return totalContent;
    }

    public void setTotalContent(int totalContent) {
        this.totalContent = totalContent;
    }

    public List<CollectionRoomVideoBean> getList() {
        return list;
    }

    public void setList(List<CollectionRoomVideoBean> list) {
        this.list = list;
    }
}
