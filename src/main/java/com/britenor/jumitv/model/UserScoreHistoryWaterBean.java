/*
 * Wraps a list of UserScoreHistoryWaterListBean entries. The list starts as null, and setList
 * stores the given reference in place of the old one rather than merging entries.
 */
package com.britenor.jumitv.model;

import java.util.List;

public class UserScoreHistoryWaterBean {

    private List<UserScoreHistoryWaterListBean> list;

    public List<UserScoreHistoryWaterListBean> getList() {
        return list;
    }

    public void setList(List<UserScoreHistoryWaterListBean> list) {
        this.list = list;
    }
}
