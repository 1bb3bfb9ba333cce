/*
 * A plain holder with a getter and setter per field. sendTime is a String, not a long as in
 * RoomBean, so it is kept as received text and never parsed here.
 */
package com.britenor.jumitv.model;

/**
 * One chat line; type 1 is a gift notice, 0 a normal message.
 */
public class MessageBean {

    /**
     * A bean whose type was never set holds 0.
     */
    private int type;
    private String sendTime;
    private String message;
    private String sendUserName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }
}
