/*
 * Callbacks a room fires for a received gift and for the outcome of its own gift send.
 */
package com.android.bangtai.chat.service.muc;

public interface MucGiftListener {
	public void processRecvGift(int giftID, int roomID, long userID, String nickName, int showCount);
    public void sendGiftSucc(int giftID, int lastPrize);
    public void askRecharge();
    public void sendGiftFail();
}
