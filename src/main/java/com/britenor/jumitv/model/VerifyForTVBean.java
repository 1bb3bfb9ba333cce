package com.britenor.jumitv.model;

/**
 * The result of a QR login: the token and the user id, kept as a string.
 */
public class VerifyForTVBean {

    private String token;
    /**
     * Kept as text, so compare it as a string and not as a number.
     */
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
