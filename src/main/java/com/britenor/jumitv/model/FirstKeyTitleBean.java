/*
 * Holds one key string paired with a title string; both start as null and are set and read with no
 * checks, so callers must handle null.
 */
package com.britenor.jumitv.model;

public class FirstKeyTitleBean {

    /**
     * firstKey : A
     * title : 巴菲特长期持股过的公司有哪些？
     */

    private String firstKey;
    private String title;

    public String getFirstKey() {
        return firstKey;
    }

    public void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
