package com.britenor.jumitv.model;

/**
 * One page of followed VIP rooms with its page info.
 */
public class FollowRoomVipListBean extends RoomListBean {
}
