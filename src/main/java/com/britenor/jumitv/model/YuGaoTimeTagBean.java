/*
 * Pairs a display time string with a long time value. The two are set separately, so nothing here
 * keeps the string matching the number.
 */
package com.britenor.jumitv.model;

public class YuGaoTimeTagBean {

    /**
     * timetag : 明天18:05
     * statTimeTag : 1478422500
     */
    private String timetag;
    private long statTimeTag;

    public String getTimetag() {
        return timetag;
    }

    public void setTimetag(String timetag) {
        this.timetag = timetag;
    }

    public long getStatTimeTag() {
        return statTimeTag;
    }

    public void setStatTimeTag(long statTimeTag) {
        this.statTimeTag = statTimeTag;
    }


}
