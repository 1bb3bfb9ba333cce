/*
 * A plain holder of the user record with a getter and setter per field; its one piece of logic is
 * isLogined, which reads username alone. The time fields are Strings held as received, not longs
 * as in RoomBean.
 */
package com.britenor.jumitv.model;

import com.britenor.jumitv.util.StringUtils;

/**
 * The current user. A placeholder user after log-out has an empty username; gitt and wallet
 * hold the gift score and balance.
 */
public class UserBean {

    /**
     * isLogined never reads token, so a bean can hold a token and still report logged out.
     */
    private String token;
    /**
     * userId is an int, so an unset bean holds 0 rather than null.
     */
    private int userId;
    private String username;
    /**
     * A separate field: setUsername does not update it.
     */
    private String usernamePinyin;
    private String email;
    private String mobilePhone;
    /**
     * sourceId and introducerId are ints stored as received.
     */
    private int sourceId;
    private String avatar;
    private int introducerId;
    /**
     * lastTime, createTime and updateTime are Strings and are not parsed here.
     */
    private String lastTime;
    /**
     * type and status are ints with no constants in this class.
     */
    private int type;
    private int status;
    private String createTime;
    private String updateTime;
    private int opId;
    /**
     * gitt and wallet are ints, 0 until set; only their setters change them.
     */
    private int gitt;
    private int wallet;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsernamePinyin() {
        return usernamePinyin;
    }

    public void setUsernamePinyin(String usernamePinyin) {
        this.usernamePinyin = usernamePinyin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIntroducerId() {
        return introducerId;
    }

    public void setIntroducerId(int introducerId) {
        this.introducerId = introducerId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getOpId() {
        return opId;
    }

    public void setOpId(int opId) {
        this.opId = opId;
    }

    public int getGitt() {
        return gitt;
    }

    public void setGitt(int gitt) {
        this.gitt = gitt;
    }

    public int getWallet() {
        return wallet;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    /**
     * Logged in while a username is held: log-out leaves an empty one, and a 40001 answer clears it.
     */
    public boolean isLogined() {
        // Only username decides; userId, token and every other field play no part, so a change to
        // username alone can flip the result.
        return !StringUtils.isBlank(username);
    }
}
