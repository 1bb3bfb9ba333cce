/*
 * Wraps a list of RoomVideosListBean entries; getList returns null until setList has been called.
 */
package com.britenor.jumitv.model;

import java.util.List;

public class RoomVideosBean {

    private List<RoomVideosListBean> list;

    public List<RoomVideosListBean> getList() {
        return list;
    }

    public void setList(List<RoomVideosListBean> list) {
        this.list = list;
    }

}
