package com.britenor.jumitv.model;

/**
 * One collected video with its room.
 */
public class CollectionRoomVideoBean extends RoomBean {
}
