/*
 * Carries one score-history entry as plain fields with getters and setters. Nothing is computed,
 * checked or converted, so every value reads back exactly as it was set.
 */
package com.britenor.jumitv.model;

/**
 * One entry of the score history; createTime is already formatted text.
 */
public class UserScoreHistoryWaterListBean {

    private int sourceObjId;
    private String title;
    /**
     * Kept as text rather than a number, so sorting or date arithmetic on it needs parsing first.
     */
    private String createTime;
    /**
     * Signed int with no range check, so a negative value is stored unchanged.
     */
    private int score;
    private String scoreDesc;
    /**
     * sourceType and type are bare int codes, and no value is given a meaning in this class.
     */
    private int sourceType;
    private int type;

    public int getSourceObjId() {
        return sourceObjId;
    }

    public void setSourceObjId(int sourceObjId) {
        this.sourceObjId = sourceObjId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
