package com.android.bangtai.chat.service.muc;

/**
 * A room occupant: the user's token and nickname.
 */
public class MUCUser {

	private String token;

	private String nickname;

	/**
	 * Both values are stored as given with no null check, and no setters exist to change them
	 * later.
	 */
	public MUCUser(String token, String nickname) {
		this.token = token;
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}
}
