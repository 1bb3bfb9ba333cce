package com.britenor.jumitv.model;

/**
 * One page of live rooms with its page info.
 */
public class LivingRoomListBean extends RoomListBean {
}
