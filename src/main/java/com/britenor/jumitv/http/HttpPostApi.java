package com.britenor.jumitv.http;

import com.britenor.jumitv.activity.KBaseActivity;

/**
 * http访问服务
 *
 */
public interface HttpPostApi {

	/**
	 * 注册
	 *
	 * @param activity
	 * @param mobilePhone
	 * @param password
	 * @param code
	 * @param platform
	 * @return
	 */
	ApiResponse userReg(KBaseActivity activity, String token, String username,
			String mobilePhone, String password, int platform, String code);

	/**
	 * 手机校验服务
	 *
	 * @param activity
	 * @param mobile
	 * @param type
	 *            0:注册，1:找回密码
	 * @return
	 */
	ApiResponse mobileValidate(KBaseActivity activity, String token,
			String mobile, int type);

	/**
	 * 找回密码
	 *
	 * @param activity
	 * @param token
	 * @param mobile
	 * @param password
	 * @param code
	 * @return
	 */
	ApiResponse retrievePassword(KBaseActivity activity, String token,
			String mobile, String password, String code);

	/**
	 * 用户登录
	 *
	 * @param activity
	 * @param token
	 * @param userName
	 * @param password
	 * @return
	 */
	ApiResponse userLogin(KBaseActivity activity, String token,
			String userName, String password);

	/**
	 * 注销登录退出接口
	 *
	 * @param activity
	 * @param token
	 * @return
	 */
	ApiResponse userLoginOut(KBaseActivity activity, String token);

	/**
	 * 推送终端注册服务，将终端信息注册到服务端
	 *
	 * @param activity
	 * @param deviceInfo
	 * @return
	 */
	ApiResponse registDevice(KBaseActivity activity, String deviceInfo);

	/**
	 * 返回首页banner列表
	 *
	 * @param activity
	 * @param token
	 * @param bannerType
	 * @return
	 */
	ApiResponse getBannerList(KBaseActivity activity, String token, int bannerType);

	/**
	 * 积分历史流水查询
	 *
	 * @param activity
	 * @param token
	 * @return
	 */
	ApiResponse userScoreHistoryWater(KBaseActivity activity, String token,
			String pageIndex, String pageSize);


	/**
	 * 获取直播间信息
	 * @param activity
	 * @param token
	 * @param roomID
	 * @param playerType
	 */
	ApiResponse getRoomInfo(KBaseActivity activity, String token, int roomID,String playerType);

	/**
	 * 搜索服务
	 *
	 * @param activity
	 * @param token
	 */
	ApiResponse search(KBaseActivity activity, String token,
					   String q, int page, int pageSize, String startTime);

	ApiResponse getRoomVideoInfo(KBaseActivity activity, String token, int id);

	/**
	 * Takes no page or pageSize, unlike the list calls below.
	 */
	ApiResponse getRoomVideos(KBaseActivity activity, String token, int roomID);

	ApiResponse GetUserPaidService(KBaseActivity activity, String token, int experId);

	/**
	 * All payment options, including _type, are passed as ints.
	 */
	ApiResponse PayLecturerService(KBaseActivity activity, String token,
			int productId, int orderType, int buyNum,
			int payType,int _type);

	ApiResponse GetTargetServiceProductList(KBaseActivity activity,
			String token, int lecturerid);

	ApiResponse getGiftList(KBaseActivity activity, String token);

	/**
	 * page and pageSize select one page. The same pair is used by every paged list call in this
	 * interface.
	 */
	ApiResponse roomList(KBaseActivity activity, String token, int page, int pageSize);

	ApiResponse videoList(KBaseActivity activity, String token, int page, int pageSize);

	/**
	 * Counterpart of cancelFollowRoom; both identify the room by an int id.
	 */
	ApiResponse followRoom(KBaseActivity activity, String token, int id);

	/**
	 * Paged like roomList; followRoomVipList below takes the same arguments.
	 */
	ApiResponse followRoomList(KBaseActivity activity, String token, int page, int pageSize);

	ApiResponse followRoomVipList(KBaseActivity activity, String token, int page, int pageSize);

	ApiResponse cancelFollowRoom(KBaseActivity activity, String token, int id);

	/**
	 * 会员个人信息
	 *
	 * @param activity
	 * @param token
	 * @return
	 */
	ApiResponse UserScore(KBaseActivity activity, String token);

	/**
	 * 判断是否登录
	 *
	 * @param activity
	 * @param token
	 * @return
	 */
	ApiResponse verifyForTV(KBaseActivity activity, String token);

	/**
	 * 热门查询列表
	 *
	 * @param activity
	 * @param token
	 */
	ApiResponse hotQuery(KBaseActivity activity, String token, int hourSpan, int top);

	/**
	 * 直播中间部分：广告
	 *
	 * @param activity
	 * @param token
	 */
	ApiResponse getAdInfo(KBaseActivity activity, String token);

	/**
	 * 直播及标签信息
	 *
	 * @param activity
	 * @param token
	 */
	ApiResponse getLiveAndTagInfo(KBaseActivity activity, String token);

	/**
	 * 绑定视频记录
	 * @param activity
	 * @param token
	 * @param videoId
     * @return
     */
    ApiResponse CollectionRoomVideo(KBaseActivity activity, String token, int videoId);

	/**
	 * 取消绑定视频
	 * @param activity
	 * @param token
	 * @param videoId
     * @return
     */
	ApiResponse CancleCollectionRoomVideo(KBaseActivity activity, String token, int videoId);

	/**
	 * 预告精彩直播
	 * @param activity
	 * @param token
	 * @param page
	 * @param pageSize
     * @return
     */
	ApiResponse wonderfulRoomForecast(KBaseActivity activity, String token, int page, int pageSize);

	/**
	 * 收藏视频列表
	 *
	 * @param activity
	 * @param token
	 */
	ApiResponse CollectionRoomVideoList(KBaseActivity activity, String token, int page, int pageSize);
}
