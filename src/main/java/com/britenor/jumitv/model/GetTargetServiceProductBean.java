/*
 * A plain holder with no logic: lecturer fields first, then the nested product, then the room
 * fields, each with a getter and setter. Ints default to 0, and the strings and the product to
 * null, until set.
 */
package com.britenor.jumitv.model;

/**
 * A lecturer's VIP service: the lecturer, the chosen product and the room it belongs to.
 */
public class GetTargetServiceProductBean {

    /**
     * lecturerId ends in lower-case Id while roomID is upper-case, so the accessors are
     * getLecturerId and getRoomID.
     */
    private int lecturerId;
    private String nickName;
    private String avatar;
    private String introduce;
    /**
     * The three certificate strings are stored as received; nothing here checks that the number or
     * declaration match the certificate.
     */
    private String certificate;
    private String certificateNumber;
    private String certificateDeclare;
    /**
     * totalScore is an int stored as given; it is not computed here from anything else.
     */
    private int totalScore;
    /**
     * Holds a reference to the product object: the setter stores the caller's instance and the
     * getter returns it, so changes made through either are seen by both.
     */
    private ServiceProductBean serviceProductBean;
    /**
     * Here the room text fields are roomTitle and roomMemo and the image is roomMainImage;
     * GetUserPaidServiceBean names them roomTitle, roomInfo and roomImage.
     */
    private String roomTitle;
    private String roomMemo;
    private int roomID;
    private String roomMainImage;

    public int getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(int lecturerId) {
        this.lecturerId = lecturerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getCertificateDeclare() {
        return certificateDeclare;
    }

    public void setCertificateDeclare(String certificateDeclare) {
        this.certificateDeclare = certificateDeclare;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public ServiceProductBean getServiceProductBean() {
        return serviceProductBean;
    }

    public void setServiceProductBean(ServiceProductBean serviceProductBean) {
        this.serviceProductBean = serviceProductBean;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomMemo() {
        return roomMemo;
    }

    public void setRoomMemo(String roomMemo) {
        this.roomMemo = roomMemo;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoomMainImage() {
        return roomMainImage;
    }

    public void setRoomMainImage(String roomMainImage) {
        this.roomMainImage = roomMainImage;
    }
}
