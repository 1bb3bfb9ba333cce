package com.britenor.jumitv.model;

/**
 * Four strings kept on a view as its tag: room id, object type, video id and title.
 */
public class TagBean {

    private String tag0;
    private String tag1;
    private String tag2;
    private String tag3;

    public String getTag0() {
        return tag0;
    }

    public void setTag0(String tag0) {
        this.tag0 = tag0;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }
}
