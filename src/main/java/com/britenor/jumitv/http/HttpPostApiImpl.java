/*
 * Builds the form parameters for each remote action of the app's HTTP API and posts them through
 * the inherited httpEngine, one public method per action. Each action method fetches a parameter
 * list from getParamMap, records its name-value pairs through the inherited add, then hands the
 * calling activity, an action-name constant and that list to httpEngine.postHandle, and returns
 * whatever ApiResponse comes back. Integer arguments become decimal text through String.valueOf
 * before they are added. Any exception thrown while posting is caught and dropped, so a caller
 * gets null when the post throws. verifyForTV differs: it calls postHandleH5Login and passes no
 * action name.
 */
package com.britenor.jumitv.http;

import com.britenor.jumitv.activity.KBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class HttpPostApiImpl extends BaseApiImpl implements HttpPostApi {
	
	/**
	 * Action names handed verbatim to postHandle as its second argument. Their letter case varies:
	 * devicereg, hotQuery, search and getRoomInfo start lower-case while the rest start
	 * upper-case. Each string is exactly what reaches the engine, so editing a value changes the
	 * request, not just a label.
	 */
	public static final String Action_Devicereg = "devicereg";
	public static final String Action_GetAdInfo = "GetAdInfo";
	public static final String Action_GetLiveAndTagInfo = "GetLiveAndTagInfo";
	public static final String Action_HotQuery = "hotQuery";
	public static final String Action_Search = "search";
	public static final String Action_GetRoomVideoInfo = "GetRoomVideoInfo";
	public static final String Action_GetRoomVideos = "GetRoomVideos";
	public static final String Action_GetRoomInfo = "getRoomInfo";
	public static final String Action_GiftList = "GiftList";
	public static final String Action_RoomList = "RoomList";
	public static final String Action_VideoList = "VideoList";
	public static final String Action_WonderfulRoomForecast = "WonderfulRoomForecast";
	public static final String Action_GetBannerList = "GetBannerList";
	public static final String Action_UserLogin = "UserLogin";
	public static final String Action_MobileValidate = "MobileValidate";
	public static final String Action_UserReg = "UserReg";
	public static final String Action_RetrievePassword = "RetrievePassword";
	public static final String Action_UserScoreHistoryWater = "UserScoreHistoryWater";
	public static final String Action_UserLoginOut = "UserLoginOut";
	public static final String Action_CollectionRoomVideo = "CollectionRoomVideo";
	public static final String Action_CancleCollectionRoomVideo = "CancleCollectionRoomVideo";
	public static final String Action_UserScore = "UserScore";
	public static final String Action_GetTargetServiceProductList = "GetTargetServiceProductList";
	public static final String Action_PayLecturerService = "PayLecturerService";
	public static final String Action_FollowRoom = "FollowRoom";
	/**
	 * Used by cancelFollowRoom, whose name is spelled differently from this constant, so trace the
	 * request through the constant rather than the method name.
	 */
	public static final String Action_CancleFollowRoom = "CancleFollowRoom";
	public static final String Action_FollowRoomList = "FollowRoomList";
	public static final String Action_FollowRoomVipList = "FollowRoomVipList";
	public static final String Action_CollectionRoomVideoList = "CollectionRoomVideoList";
	public static final String Action_GetUserPaidService = "GetUserPaidService";

	@Override
	public ApiResponse registDevice(KBaseActivity context, String deviceInfo) {
		// The list returned here is the one handed to postHandle. The pairs themselves are
		// recorded through the inherited add, which is called without this variable.
		ArrayList<NameValuePair> map = getParamMap();
		// The device info goes under the key "data", unlike the other methods, which use "token".
		add("data", deviceInfo);
		// Stays null if postHandle throws, because the empty catch below swallows the exception.
		// Every method in this class returns null in that case, so callers must check for null
		// before reading the response.
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_Devicereg, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse getAdInfo(KBaseActivity context, String token) {
		ArrayList<NameValuePair> map = getParamMap();
		// The token is the only pair this request adds; getLiveAndTagInfo, getGiftList,
		// userLoginOut and UserScore build requests of the same shape.
		add("token", token);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetAdInfo, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse getLiveAndTagInfo(KBaseActivity context, String token) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetLiveAndTagInfo, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse hotQuery(KBaseActivity context, String token,
			int hourSpan, int top) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// Both ints become decimal text, so hourSpan 24 and top 10 are sent as "24" and "10".
		// Neither value is range-checked here.
		add("hourSpan", String.valueOf(hourSpan));
		add("top", String.valueOf(top));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_HotQuery, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse search(KBaseActivity context, String token, String q, int page, int pageSize, String startTime) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("q", q);
		// The apps value is fixed, so every search asks for both rooms and videos and the caller
		// cannot narrow it.
		add("apps", "room,video");
		add("page", String.valueOf(page));
		add("pageSize", String.valueOf(pageSize));
		// startTime is added as the caller's string with no formatting or check, unlike the int
		// paging values above.
		add("startTime", startTime);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_Search, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse getRoomVideoInfo(KBaseActivity context, String token,
			int roomVideoId) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// The key is spelled roomVideoId here, while CollectionRoomVideo and
		// CancleCollectionRoomVideo use roomVideoID. Keep each spelling as it stands when touching
		// either method.
		add("roomVideoId", String.valueOf(roomVideoId));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetRoomVideoInfo, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse getRoomVideos(KBaseActivity context, String token,
			int roomID) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("roomID", String.valueOf(roomID));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetRoomVideos, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse getRoomInfo(KBaseActivity context, String token,
			int roomID, String playerType) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("roomID", String.valueOf(roomID));
        // playerType is a free string passed through unchanged, alongside the numeric roomID.
        add("playerType", playerType);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetRoomInfo, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse getGiftList(KBaseActivity context, String token) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GiftList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse roomList(KBaseActivity context, String token, int page, int pageSize) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// page 2 with pageSize 20 is sent as "2" and "20". No range check is made, so zero or
		// negative values go out as written. videoList, wonderfulRoomForecast, followRoomList,
		// followRoomVipList and CollectionRoomVideoList build the same three pairs and differ only
		// in the action.
		add("page", String.valueOf(page));
		add("pageSize", String.valueOf(pageSize));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_RoomList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse videoList(KBaseActivity context, String token, int page, int pageSize) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("page", String.valueOf(page));
		add("pageSize", String.valueOf(pageSize));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_VideoList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}	

	@Override
	public ApiResponse wonderfulRoomForecast(KBaseActivity context, String token, int page, int pageSize) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("page", String.valueOf(page));
		add("pageSize", String.valueOf(pageSize));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_WonderfulRoomForecast, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}
	
	@Override
	public ApiResponse getBannerList(KBaseActivity context, String token, int bannerType) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// bannerType is an int turned into text, for example 1 becomes "1".
		add("bannerType", String.valueOf(bannerType));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetBannerList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse userLogin(KBaseActivity context, String token, String username, String password) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("username", username);
		// The password is handed to add exactly as the caller supplies it.
		add("password", password);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_UserLogin, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}
	
	@Override
	public ApiResponse mobileValidate(KBaseActivity context, String token, String mobile, int type) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("mobile", mobile);
		// type is sent as decimal text; this method adds nothing that links the validation to a
		// later userReg or retrievePassword call.
		add("type", String.valueOf(type));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_MobileValidate, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}
	
	@Override
	public ApiResponse userReg(KBaseActivity context, String token, String username, String mobilePhone, String password, int platform, String code) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("username", username);
		add("mobilePhone", mobilePhone);
		add("password", password);
		// platform is the only int among the registration fields; 2 would be sent as "2", and the
		// remaining values go in as given.
		add("platform", String.valueOf(platform));
		add("code", code);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_UserReg, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}
	
	@Override
	public ApiResponse retrievePassword(KBaseActivity context, String token, String mobile, String password, String code) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("mobile", mobile);
		add("password", password);
		// The mobile key matches mobileValidate's, while userReg names the same kind of value
		// mobilePhone.
		add("code", code);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_RetrievePassword, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}	
	
	@Override
	public ApiResponse userScoreHistoryWater(KBaseActivity context, String token, String pageIndex, String pageSize) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// pageIndex and pageSize arrive as strings and are added unchanged, with no int
		// conversion. The key is pageIndex rather than the page used by the other paged methods.
		add("pageIndex", pageIndex);
		add("pageSize", pageSize);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_UserScoreHistoryWater, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}
	
	@Override
	public ApiResponse userLoginOut(KBaseActivity context, String token) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_UserLoginOut, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}	
	
	@Override
	public ApiResponse CollectionRoomVideo(KBaseActivity context, String token, int roomVideoID) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// roomVideoID is sent as decimal text. The cancel method below builds the identical pair
		// list, so the server can tell collecting from cancelling only by the action name.
		add("roomVideoID", String.valueOf(roomVideoID));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_CollectionRoomVideo, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}	
	
	@Override
	public ApiResponse CancleCollectionRoomVideo(KBaseActivity context, String token, int roomVideoID) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("roomVideoID", String.valueOf(roomVideoID));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_CancleCollectionRoomVideo, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}	
	
	@Override
	public ApiResponse UserScore(KBaseActivity context, String token) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_UserScore, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}		
	
	@Override
	public ApiResponse GetTargetServiceProductList(KBaseActivity context, String token, int serviceId) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// serviceId is the only extra pair; PayLecturerService sends the same key, with the same
		// int-to-text conversion.
		add("serviceId", String.valueOf(serviceId));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetTargetServiceProductList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}	
	
	@Override
	public ApiResponse PayLecturerService(KBaseActivity context, String token, int lecturerId,
			int serviceId, int priceId, int giftUsed, int walletUsed) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("lecturerId", String.valueOf(lecturerId));
		add("serviceId", String.valueOf(serviceId));
		add("priceId", String.valueOf(priceId));
		// Quantity is always "1", so one call covers a single unit whatever the other arguments
		// are.
		add("quantity", "1");
		// giftUsed 0 and walletUsed 5 would be sent as "0" and "5". Neither value is validated
		// against lecturerId, serviceId or priceId here.
		add("giftUsed", String.valueOf(giftUsed));
		add("walletUsed", String.valueOf(walletUsed));
		// ticketUsed and ticketId are always included with empty values, and the method has no
		// parameter that could fill them.
		add("ticketUsed", "");		
		add("ticketId", "");		
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_PayLecturerService, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}		
	
	@Override
	public ApiResponse followRoom(KBaseActivity context, String token, int roomID) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("roomID", String.valueOf(roomID));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_FollowRoom, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}		
	
	@Override
	public ApiResponse cancelFollowRoom(KBaseActivity context, String token, int roomID) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// Same pairs as followRoom; only the action constant differs, so the two requests differ
		// by action name alone.
		add("roomID", String.valueOf(roomID));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_CancleFollowRoom, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}	
	
	@Override
	public ApiResponse followRoomList(KBaseActivity context, String token, int page, int pageSize) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("page", String.valueOf(page));
		add("pageSize", String.valueOf(pageSize));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_FollowRoomList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}		
	
	@Override
	public ApiResponse followRoomVipList(KBaseActivity context, String token, int page, int pageSize) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("page", String.valueOf(page));
		add("pageSize", String.valueOf(pageSize));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_FollowRoomVipList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}		
	
	@Override
	public ApiResponse CollectionRoomVideoList(KBaseActivity context, String token, int page, int pageSize) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		add("page", String.valueOf(page));
		add("pageSize", String.valueOf(pageSize));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_CollectionRoomVideoList, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}			
	
	@Override
	public ApiResponse GetUserPaidService(KBaseActivity context, String token, int type) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		// type becomes decimal text and is the only pair besides the token.
		add("type", String.valueOf(type));
		ApiResponse apiResponse = null;
		try {
			apiResponse = httpEngine.postHandle(context, Action_GetUserPaidService, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}

	@Override
	public ApiResponse verifyForTV(KBaseActivity context, String token) {
		ArrayList<NameValuePair> map = getParamMap();
		add("token", token);
		ApiResponse apiResponse = null;
		try {
			// No action name is passed, so the request this sends depends only on the activity and
			// the parameter list given to postHandleH5Login. Its result is returned the same way,
			// and it is also null if that call throws.
			apiResponse = httpEngine.postHandleH5Login(context, map);
		} catch (Exception e) {

		}
		return apiResponse;
	}
}
