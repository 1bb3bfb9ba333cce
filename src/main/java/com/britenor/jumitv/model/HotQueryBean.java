/*
 * Wraps a list of HotQueryListBean entries; the list is null until setList is called.
 */
package com.britenor.jumitv.model;

import java.util.List;

public class HotQueryBean {

    private List<HotQueryListBean> list;

    public List<HotQueryListBean> getList() {
        return list;
    }

    public void setList(List<HotQueryListBean> list) {
        this.list = list;
    }

}
