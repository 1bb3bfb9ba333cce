package com.britenor.jumitv.model;

/**
 * One page of recorded videos with its page info.
 */
public class VideoListBean extends RoomListBean {
}
