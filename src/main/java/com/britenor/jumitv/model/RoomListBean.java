/*
 * FollowRoomListBean, FollowRoomVipListBean and LivingRoomListBean extend this class without
 * adding fields. Nothing checks that page is within totalPage or that list holds at most perPage
 * entries.
 */
package com.britenor.jumitv.model;

import java.util.List;

/**
 * One page of rooms with its page info.
 */
public class RoomListBean {

    private int totalContent;
    private int totalPage;
    private int page;
    private int perPage;
    /**
     * Null until setList runs; the four page fields default to 0.
     */
    private List<RoomBean> list;

    public int getTotalContent() {
        return totalContent;
    }

    public void setTotalContent(int totalContent) {
        this.totalContent = totalContent;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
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

    public List<RoomBean> getList() {
        return list;
    }

    public void setList(List<RoomBean> list) {
        this.list = list;
    }
}
