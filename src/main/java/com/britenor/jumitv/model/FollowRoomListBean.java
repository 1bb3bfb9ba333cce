package com.britenor.jumitv.model;

/**
 * One page of followed rooms with its page info.
 */
public class FollowRoomListBean extends RoomListBean {
}
