/*
 * Declares the app's remote request contract: accounts, room and video listings, follows,
 * collections, scores, ads, banners, gifts, search and lecturer paid services. Each asynchronous
 * method takes the calling activity, usually a token, and request parameters, then hands a typed
 * result to an ActionCallbackListener whose type parameter names the bean the implementation must
 * deliver. One member breaks this pattern and answers synchronously. Paging, ids and filters all
 * pass straight through, so callers own every request value.
 */
package com.britenor.jumitv.presenter;

import com.britenor.jumitv.activity.KBaseActivity;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.BannerBean;
import com.britenor.jumitv.model.CollectionRoomVideoListBean;
import com.britenor.jumitv.model.FollowRoomListBean;
import com.britenor.jumitv.model.FollowRoomVipListBean;
import com.britenor.jumitv.model.GetAdInfoBean;
import com.britenor.jumitv.model.GetLiveAndTagInfoBean;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.model.GetUserPaidServiceBean;
import com.britenor.jumitv.model.GiftListBean;
import com.britenor.jumitv.model.HotQueryBean;
import com.britenor.jumitv.model.LivingRoomListBean;
import com.britenor.jumitv.model.RoomDetailBean;
import com.britenor.jumitv.model.RoomListBean;
import com.britenor.jumitv.model.RoomVideoInfoBean;
import com.britenor.jumitv.model.RoomVideosBean;
import com.britenor.jumitv.model.SearchBean;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.model.UserScoreBean;
import com.britenor.jumitv.model.UserScoreHistoryWaterBean;
import com.britenor.jumitv.model.VerifyForTVBean;
import com.britenor.jumitv.model.VideoListBean;
import com.britenor.jumitv.model.WonderfulRoomForecastBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Every request takes the calling activity and reports its result through the listener instead of
 * returning it. Most calls carry the session token; device registration does not, since it runs
 * before or outside a session.
 */
public interface ApiAction {
    /**
     * The result arrives as a plain String, and the int type is passed through unchanged with no
     * meaning fixed at this level.
     */
    void mobileValidate(KBaseActivity instance,String token, String mobile, int type, ActionCallbackListener<String> listener);
    /**
     * Registration, login and password retrieval all deliver a UserBean, so callers can handle the
     * three results the same way.
     */
    void userReg(KBaseActivity instance,String token, String username, String mobilePhone, String password, int platform, String code, ActionCallbackListener<UserBean> listener);
    void userLogin(KBaseActivity instance,String token, String username,String password, ActionCallbackListener<UserBean> listener);
    void userLoginOut(KBaseActivity instance,String token,ActionCallbackListener<String> listener);
    /**
     * Paged listings here and below take explicit page and pageSize ints with no defaults, so each
     * caller picks its own page size.
     */
    void roomList(KBaseActivity instance,String token, int page, int pageSize, ActionCallbackListener<RoomListBean> listener);
    void videoList(KBaseActivity instance,String token, int page, int pageSize, ActionCallbackListener<VideoListBean> listener);
    /**
     * Besides the room id, this call carries a playerType string that the other room calls do not
     * take.
     */
    void getRoomInfo(KBaseActivity instance,String token, int id,String playerType, ActionCallbackListener<RoomDetailBean> listener);
    void getRoomVideos(KBaseActivity instance,String token, int id, ActionCallbackListener<RoomVideosBean> listener);
    void getRoomVideoInfo(KBaseActivity instance,String token, int id, ActionCallbackListener<RoomVideoInfoBean> listener);
    void followRoomList(KBaseActivity instance,String token, int page, int pageSize, ActionCallbackListener<FollowRoomListBean> listener);
    void followRoomVipList(KBaseActivity instance,String token, int page, int pageSize, ActionCallbackListener<FollowRoomVipListBean> listener);
    void collectionRoomVideoList(KBaseActivity instance,String token, int page, int pageSize, ActionCallbackListener<CollectionRoomVideoListBean> listener);
    /**
     * Follow and unfollow deliver a raw JSONObject rather than a bean, so the caller must read the
     * fields it needs itself.
     */
    void followRoom(KBaseActivity instance,String token, int id, ActionCallbackListener<JSONObject> listener);
    void cancelFollowRoom(KBaseActivity instance,String token, int id, ActionCallbackListener<JSONObject> listener);
    void retrievePassword(KBaseActivity instance,String token, String mobile, String password, String code, ActionCallbackListener<UserBean> listener);
    /**
     * Unlike the other paged calls, pageIndex and pageSize are Strings here, so callers holding
     * ints must convert them first.
     */
    void userScoreHistoryWater(KBaseActivity instance,String token, String pageIndex, String pageSize, ActionCallbackListener<UserScoreHistoryWaterBean> listener);
    void getUserScore(KBaseActivity instance,String token, ActionCallbackListener<UserScoreBean> listener);
    void getAdInfo(KBaseActivity instance,String token,ActionCallbackListener<GetAdInfoBean> listener);
    /**
     * Device details travel as one String, and the reply is an undecoded JSONObject.
     */
    void registDevice(KBaseActivity instance, String deviceInfo, ActionCallbackListener<JSONObject> listener);
    /**
     * Banners and gifts arrive as lists of beans instead of a single wrapper bean.
     */
    void getBannerList(KBaseActivity instance, String token, int type, ActionCallbackListener<List<BannerBean>> listener);
    void getGiftList(KBaseActivity instance, String token, ActionCallbackListener<List<GiftListBean>> listener);
    /**
     * The only synchronous member: it takes no activity or listener and returns a String array for
     * a gift id directly.
     */
    String[] getGiftIconName(int giftID);
    /**
     * Search combines a keyword, paging and a startTime string in one request.
     */
    void search(KBaseActivity instance, String token, String keyword, int page, int pageSize, String startTime, ActionCallbackListener<SearchBean> listener);
    void getLivingRoomList(KBaseActivity instance, String token, int page, int pageSize, final ActionCallbackListener<LivingRoomListBean> actionCallbackListener);
    /**
     * Instead of paging, this call uses hourSpan and top ints.
     */
    void hotQuery(KBaseActivity instance, String token, int hourSpan, int top, ActionCallbackListener<HotQueryBean> actionCallbackListener);
    void verifyForTV(KBaseActivity instance, String token, final ActionCallbackListener<VerifyForTVBean> actionCallbackListener);
    void wonderfulRoomForecast(KBaseActivity instance, String token, int page, int pageSize, ActionCallbackListener<WonderfulRoomForecastBean> actionCallbackListener);
    void getLiveAndTagInfo(KBaseActivity instance, String token, ActionCallbackListener<GetLiveAndTagInfoBean> actionCallbackListener);
    /**
     * Both lecturer calls key on userLecturerId; this one yields a list, while the next yields one
     * product bean.
     */
    void getUserPaidService(KBaseActivity instance, String token, int userLecturerId, ActionCallbackListener<List<GetUserPaidServiceBean>> actionCallbackListener);
    void getTargetServiceProductList(KBaseActivity instance, String token, int userLecturerId, ActionCallbackListener<GetTargetServiceProductBean> actionCallbackListener);
    /**
     * Payment takes five ints identifying lecturer, service, pay type, service type and period,
     * and reports back only a String.
     */
    void payLecturerService(KBaseActivity instance, String token, int lecturerId, int serviceId, int payType, int serviceType, int period, final ActionCallbackListener<String> actionCallbackListener);
    /**
     * Collecting and uncollecting a video both key on videoID and return Strings, unlike the
     * JSONObject replies of follow and unfollow.
     */
    void collectionRoomVideo(KBaseActivity instance, String token, int videoID, final ActionCallbackListener<String> actionCallbackListener);
    void cancleCollectionRoomVideo(KBaseActivity instance, String token, int videoID, final ActionCallbackListener<String> actionCallbackListener);
}
