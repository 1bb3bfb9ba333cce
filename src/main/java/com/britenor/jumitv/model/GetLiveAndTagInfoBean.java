/*
 * Groups one zhibo entry with a list of tag entries. The two are set and read independently, and
 * both stay null until their setter runs, so a caller iterating listBeans must check for null
 * first.
 */
package com.britenor.jumitv.model;

import java.util.List;

public class GetLiveAndTagInfoBean {

    private GetLiveAndTagInfoZhiboBean zhiboBean;

    public GetLiveAndTagInfoZhiboBean getZhiboBean() {
        return zhiboBean;
    }

    public void setZhiboBean(GetLiveAndTagInfoZhiboBean zhiboBean) {
        this.zhiboBean = zhiboBean;
    }

    public List<GetLiveAndTagInfoListBean> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<GetLiveAndTagInfoListBean> listBeans) {
        this.listBeans = listBeans;
    }

    private List<GetLiveAndTagInfoListBean> listBeans;


}
