/*
 * Runs the app's server actions in the background and hands each result to an
 * ActionCallbackListener. Each blocking call to HttpPostApiImpl runs on a pool of three threads,
 * its JSON reply is turned into model beans, and the result is delivered through a Handler bound
 * to the thread that built this object. Every action has the same shape: submit a Runnable, call
 * exactly one api method, and do nothing at all when the listener or the response is null.
 * Otherwise it posts onSuccess with a bean or onFailure with the response code and message.
 * Parsing reads each field behind an isNull check with a default, and in most actions a
 * JSONException ends parsing but success is still reported with whatever was filled. Some actions
 * also have side effects: they store gift data in a static list that getGiftIconName reads, add
 * pinyin search keys to the application object, and write user records and tokens to preferences.
 */
package com.britenor.jumitv.presenter;

import android.content.Context;
import android.os.Handler;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.activity.KBaseActivity;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.http.ApiResponse;
import com.britenor.jumitv.http.HttpPostApi;
import com.britenor.jumitv.http.HttpPostApiImpl;
import com.britenor.jumitv.model.BannerBean;
import com.britenor.jumitv.model.CollectionRoomVideoBean;
import com.britenor.jumitv.model.CollectionRoomVideoListBean;
import com.britenor.jumitv.model.FollowRoomListBean;
import com.britenor.jumitv.model.FollowRoomVipListBean;
import com.britenor.jumitv.model.GetAdInfoBean;
import com.britenor.jumitv.model.GetLiveAndTagInfoBean;
import com.britenor.jumitv.model.GetLiveAndTagInfoListBean;
import com.britenor.jumitv.model.GetLiveAndTagInfoZhiboBean;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.model.GetUserPaidServiceBean;
import com.britenor.jumitv.model.GiftListBean;
import com.britenor.jumitv.model.HotQueryBean;
import com.britenor.jumitv.model.HotQueryListBean;
import com.britenor.jumitv.model.LivingRoomListBean;
import com.britenor.jumitv.model.RoomBean;
import com.britenor.jumitv.model.RoomDetailBean;
import com.britenor.jumitv.model.RoomListBean;
import com.britenor.jumitv.model.RoomVideoInfoBean;
import com.britenor.jumitv.model.RoomVideosBean;
import com.britenor.jumitv.model.RoomVideosListBean;
import com.britenor.jumitv.model.SearchBean;
import com.britenor.jumitv.model.ServiceProductBean;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.model.UserScoreBean;
import com.britenor.jumitv.model.UserScoreHistoryWaterBean;
import com.britenor.jumitv.model.UserScoreHistoryWaterListBean;
import com.britenor.jumitv.model.VerifyForTVBean;
import com.britenor.jumitv.model.VideoListBean;
import com.britenor.jumitv.model.WonderfulRoomBean;
import com.britenor.jumitv.model.WonderfulRoomForecastBean;
import com.britenor.jumitv.util.ChinaInitial;
import com.britenor.jumitv.util.DateUtil;
import com.britenor.jumitv.util.PreferenceUtil;
import com.britenor.jumitv.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own thread pool, Handler and api client, so two instances run independent
 * pools; the only state shared between instances is the static giftDatas field.
 */
public class ApiActionImpl extends BaseActionImpl implements ApiAction{

    /**
     * Holds the gift list from the most recent getGiftList call made on any instance. It is null
     * until the first successful reply, is assigned from a pool thread, and is read by
     * getGiftIconName. Each load assigns a newly built list, so earlier lists are replaced rather
     * than updated.
     */
    private static List<GiftListBean> giftDatas;

    /**
     * This is a fixed pool of three threads, so at most three requests are in flight at once.
     * Further submissions wait in the pool's queue and start as threads free up.
     */
    private ExecutorService executorService ;
    /**
     * All listener callbacks go through this Handler, so they run on the Looper of the thread that
     * called the constructor, not on the pool thread that did the request.
     */
    private Handler handler;

    /**
     * Does the blocking HTTP work. Every action below calls exactly one of its methods, and it is
     * always called from a pool thread, never from the Handler thread.
     */
    private HttpPostApi api;
    /**
     * The constructor must run on a thread that has a Looper, because the no-argument Handler
     * binds to the current thread's Looper and throws if there is none. Every callback from this
     * instance later runs on that same thread.
     */
    public ApiActionImpl(Context context) {
        super(context);
        this.executorService = Executors.newFixedThreadPool(3);
        this.handler = new Handler();
        this.api = new HttpPostApiImpl();
    }

    @Override
    public void registDevice(final KBaseActivity context, final String deviceInfo , final ActionCallbackListener listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.registDevice(context,  deviceInfo);
                // A null listener does not stop the request; it is still sent and its result is
                // discarded. A null response means neither onSuccess nor onFailure is ever called,
                // so the caller gets no signal at all.
                if (listener != null && response != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The success check runs inside the posted Runnable, on the Handler
                            // thread, so both branches reach the listener on that thread.
                            if (response.isSuccess()) {
                                listener.onSuccess(response.getData(), response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getAdInfo(final KBaseActivity context, final String token, final ActionCallbackListener<GetAdInfoBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.getAdInfo(context, token);
                if (listener != null && response != null){
                    if (response.isSuccess()){

                        JSONObject jsonObject = response.getData();

                        final GetAdInfoBean bean = new GetAdInfoBean();
                        try {

                            // The channel-specific key is built as adImg_ followed by
                            // KApplication.Channel, so each channel reads its own field. The
                            // generic imgUrl is read every time but only used when the channel
                            // field is missing or blank.
                            String imgUrl = jsonObject.isNull("imgUrl") ? "" : jsonObject.getString("imgUrl");
                            String imgAdUrl = jsonObject.isNull("adImg_"+ KApplication.Channel) ? "" : jsonObject.getString("adImg_"+KApplication.Channel);
                            // A channel-specific ad image replaces the default one and waits for a back key press
                            if (StringUtils.isBlank(imgAdUrl)) {
                                bean.setImgUrl(imgUrl);
                                bean.setAskKeyBack(false);
                            }
                            else {
                                bean.setImgUrl(imgAdUrl);
                                bean.setAskKeyBack(true);
                            }
                            // These are the defaults when a key is missing: showTime 2000, and
                            // below, delayShowQrTime 5000 and showQrTime 10000. A value that is
                            // present replaces the default as sent.
                            bean.setShowTime(jsonObject.isNull("showTime") ? 2000 : jsonObject.getInt("showTime"));
                            // A missing appVersion falls back to the built-in
                            // ActivityStaticValue.Version, and a missing appVersionInfo becomes an
                            // empty string.
                            bean.setAppVersion(jsonObject.isNull("appVersion") ? ActivityStaticValue.Version : jsonObject.getString("appVersion"));
                            bean.setAppVersionInfo(jsonObject.isNull("appVersionInfo") ? "" : jsonObject.getString("appVersionInfo"));
                            bean.setAppLoadUrl(jsonObject.isNull("appLoadUrl") ? ActivityStaticValue.Url_TVAPP_AppDownLoad : jsonObject.getString("appLoadUrl"));
                            // This handles an appLoadUrl that is present but blank, which the
                            // isNull check above lets through. For example, appLoadUrl "" is
                            // replaced by the built-in download URL, just like a missing key.
                            if (StringUtils.isBlank(bean.getAppLoadUrl())) {
                                bean.setAppLoadUrl(ActivityStaticValue.Url_TVAPP_AppDownLoad);
                            }
                            // QR display is on by default when the channel's showQr key is
                            // missing. A value that is present turns it on only when it equals 1,
                            // so 0 and 2 both turn it off. The key is built per channel, the same
                            // way as adImg_.
                            bean.setShowQR(jsonObject.isNull("showQr_"+ KApplication.Channel) ? true : jsonObject.getInt("showQr_"+ KApplication.Channel) == 1 );
                            bean.setDelayShowQrTime(jsonObject.isNull("delayShowQrTime") ? 5000 : jsonObject.getInt("delayShowQrTime"));
                            bean.setShowQrTime(jsonObject.isNull("showQrTime") ? 10000 : jsonObject.getInt("showQrTime"));
                            // askUpdate is true only when update equals 1. A missing update or any
                            // other number, such as 0 or 2, gives false.
                            bean.setAskUpdate(jsonObject.isNull("update") || jsonObject.getInt("update") != 1 ? false : true);
                        }
                        catch (JSONException e) {}

                        // Success is posted even if parsing stopped early on a JSONException.
                        // Fields not yet reached keep the values a new GetAdInfoBean starts with,
                        // not the defaults listed above.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getLiveAndTagInfo(final KBaseActivity context, final String token, final ActionCallbackListener<GetLiveAndTagInfoBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.getLiveAndTagInfo(context, token);
                if (listener != null && response != null){
                    if (response.isSuccess()){

                        JSONObject jsonObject = response.getData();

                        final GetLiveAndTagInfoBean bean = new GetLiveAndTagInfoBean();
                        GetLiveAndTagInfoZhiboBean zhiboBean = new GetLiveAndTagInfoZhiboBean();
                        // The list is created outside the try, so it is attached to the bean below
                        // even if parsing fails partway through.
                        List<GetLiveAndTagInfoListBean> list = new ArrayList();
                        try {

                            // zhibo is required. getJSONObject throws when it is missing, which
                            // also skips the whole taglist, so the bean is delivered with a
                            // freshly constructed zhibo bean and an empty tag list.
                            JSONObject jsonoZhibo = jsonObject.getJSONObject("zhibo");
                            // The live entry is always given objType 0. Tag entries read their own
                            // objType below, also with 0 as the default.
                            zhiboBean.setObjType(0);
                            zhiboBean.setRoomId(jsonoZhibo.isNull("roomId") ? 0 : jsonoZhibo.getInt("roomId"));
                            // Here free defaults to true when the key is missing, and a value that
                            // is present means free only when it equals 1. This is the opposite of
                            // the paid fields elsewhere in this file, where paid == 0 means free
                            // and a missing paid means not free.
                            zhiboBean.setFree(jsonoZhibo.isNull("free") ? true : jsonoZhibo.getInt("free") == 1);
                            // The page URL is read from the roomPageUrl2 key, not roomPageUrl.
                            zhiboBean.setRoomPageUrl(jsonoZhibo.isNull("roomPageUrl2") ? "" : jsonoZhibo.getString("roomPageUrl2"));
                            zhiboBean.setRoomTitle(jsonoZhibo.isNull("roomTitle") ? "" : jsonoZhibo.getString("roomTitle"));
                            zhiboBean.setRoomVideoID(jsonoZhibo.isNull("roomVideoID") ? 0 : jsonoZhibo.getInt("roomVideoID"));

                            JSONArray jsonaTagList = jsonObject.getJSONArray("taglist");
                            int n = jsonaTagList.length();
                            for (int i = 0; i < n; i++) {

                                JSONObject jsoni = jsonaTagList.getJSONObject(i);
                                // tagGround is read from the tagGround2 key and tagGround1 from
                                // the tagGround1 key. They go into separate bean fields below, so
                                // do not swap the two keys.
                                String tagGround = jsoni.isNull("tagGround2") ? "" : jsoni.getString("tagGround2");
                                String tagGround1 = jsoni.isNull("tagGround1") ? "" : jsoni.getString("tagGround1");
                                GetLiveAndTagInfoListBean listBean = new GetLiveAndTagInfoListBean();
                                listBean.setRoomId(jsoni.isNull("roomId") ? 0 : jsoni.getInt("roomId"));
                                listBean.setObjType(jsoni.isNull("objType") ? 0 : jsoni.getInt("objType"));
                                listBean.setTagGround(tagGround);
                                listBean.setTagName(jsoni.isNull("tagName") ? "" : jsoni.getString("tagName"));
                                // Tiles use the same free rule as the live entry: true when the
                                // key is missing, otherwise true only for 1.
                                listBean.setFree(jsoni.isNull("free") ? true : jsoni.getInt("free") == 1);
                                listBean.setCornerTag(jsoni.isNull("cornerTag") ? "" : jsoni.getString("cornerTag"));
                                listBean.setRoomVideoID(jsoni.isNull("roomVideoID") ? 0 : jsoni.getInt("roomVideoID"));
                                listBean.setTagGround1(tagGround1);
                                // Tiles are added one at a time, so an exception partway through
                                // the array keeps the tiles already read. setListBeans runs after
                                // the catch, so that partial list is still delivered.
                                list.add(listBean);
                            }
                        }
                        catch (JSONException e) {}

                        bean.setZhiboBean(zhiboBean);
                        bean.setListBeans(list);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void hotQuery(final KBaseActivity context, final String token,final int hourSpan,final int top , final ActionCallbackListener<HotQueryBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.hotQuery(context, token, hourSpan, top);
                if (listener != null && response != null){
                    if (response.isSuccess()){

                        JSONObject jsonObject = response.getData();

                        final HotQueryBean bean = new HotQueryBean();
                        List<HotQueryListBean> list = new ArrayList();
                        try {

                            // list is required. If it is missing, the loop never runs and the bean
                            // is delivered with an empty list.
                            JSONArray jsona = jsonObject.getJSONArray("list");
                            int n = jsona.length();
                            for (int i = 0; i < n; i++) {

                                HotQueryListBean beani = new HotQueryListBean();
                                JSONObject jsoni = jsona.getJSONObject(i);
                                // amount and seq default to 0 and query to an empty string, so an
                                // entry with no fields still appears in the list as a blank row.
                                beani.setAmount(jsoni.isNull("amount") ? 0 : jsoni.getInt("amount"));
                                beani.setQuery(jsoni.isNull("query") ? "" : jsoni.getString("query"));
                                beani.setSeq(jsoni.isNull("seq") ? 0 : jsoni.getInt("seq"));

                                list.add(beani);
                            }
                        }
                        catch (JSONException e) { e.printStackTrace();}

                        // setList runs after the catch, so a parse error partway through still
                        // delivers the entries read before it.
                        bean.setList(list);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void search(final KBaseActivity context,final String token,final String q,final int page,final int pageSize,final  String startTime,  final ActionCallbackListener<SearchBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.search(context, token, q, page,  pageSize,startTime);
                if (listener != null && response != null){
                    if (response.isSuccess()){

                        JSONObject jsonObject = response.getData();

                        final SearchBean searchBean = new SearchBean();
                        List<RoomBean> list = new ArrayList();
                        try {

                            // pageInfo is required. If it is missing, the exception comes before
                            // any list entry is read, so the SearchBean is delivered with an empty
                            // list and its own starting paging values.
                            JSONObject jsonoPageInfo = jsonObject.getJSONObject("pageInfo");
                            searchBean.setTotalPage(jsonoPageInfo.isNull("totalPage") ? 0 : jsonoPageInfo.getInt("totalPage"));
                            searchBean.setDbTotal(jsonoPageInfo.isNull("dbTotal") ? 0 : jsonoPageInfo.getInt("dbTotal"));
                            // The paging defaults are oe utf-8, page 1, perPage 1, and totalPage
                            // and dbTotal 0. The query the server echoes back is read from the q
                            // key.
                            searchBean.setOe(jsonoPageInfo.isNull("oe") ? "utf-8" : jsonoPageInfo.getString("oe"));
                            searchBean.setPage(jsonoPageInfo.isNull("page") ? 1 : jsonoPageInfo.getInt("page"));
                            searchBean.setPerPage(jsonoPageInfo.isNull("perPage") ? 1 : jsonoPageInfo.getInt("perPage"));
                            searchBean.setQuery(jsonoPageInfo.isNull("q") ? "" : jsonoPageInfo.getString("q"));

                            JSONArray jsonalist = jsonObject.getJSONArray("list");
                            int n = jsonalist.length();
                            for (int i = 0; i < n; i++) {

                                JSONObject jsoni = jsonalist.getJSONObject(i);
                                RoomBean bean = new RoomBean();
                                bean.setObjType( jsoni.isNull("objType") ? 0 : jsoni.getInt("objType"));
                                bean.setRoomID( jsoni.isNull("roomID") ? 0 : jsoni.getInt("roomID"));
                                bean.setRoomName(jsoni.isNull("roomName") ? "" : jsoni.getString("roomName"));
                                bean.setRoomImg(jsoni.isNull("roomImg") ? "" : jsoni.getString("roomImg"));
                                bean.setMainImage(jsoni.isNull("mainImage") ? "" : jsoni.getString("mainImage"));
                                bean.setLiveTitle( jsoni.isNull("liveTitle") ? "" : jsoni.getString("liveTitle"));
                                bean.setRoomOwnerMemo( jsoni.isNull("roomOwnerMemo") ? "" : jsoni.getString("roomOwnerMemo"));
                                // roomOwnerID and liveStatus default to -1, while roomID and
                                // roomVideoID default to 0. Callers have to test each field
                                // against its own default to tell whether it was missing.
                                bean.setRoomOwnerID( jsoni.isNull("roomOwnerID") ? -1 : jsoni.getInt("roomOwnerID"));
                                bean.setRoomOwnerName( jsoni.isNull("roomOwnerName") ? "" : jsoni.getString("roomOwnerName"));
                                bean.setRoomOwnerImg( jsoni.isNull("roomOwnerImg") ? "" : jsoni.getString("roomOwnerImg"));
                                // startTime and currentTime are read as longs and stored raw, with
                                // 0 when missing. No date formatting happens here.
                                bean.setStartTime( jsoni.isNull("startTime") ? 0 : jsoni.getLong("startTime"));
                                bean.setCurrentTime( jsoni.isNull("currentTime") ? 0 : jsoni.getLong("currentTime"));
                                bean.setLiveStatus( jsoni.isNull("liveStatus") ? -1 : jsoni.getInt("liveStatus"));
                                bean.setRoomVideoID( jsoni.isNull("roomVideoID") ? 0 : jsoni.getInt("roomVideoID"));
                                bean.setTitle(jsoni.isNull("title") ? "" :jsoni.getString("title"));
                                // tags is set to null when the key is missing or JSON null, but a
                                // present empty array gives a zero-length array. Callers must
                                // handle both.
                                if (jsoni.isNull("tags")) {
                                    bean.setTags(null);
                                }
                                else {
                                    JSONArray jsonaTags = jsoni.getJSONArray("tags");
                                    String[] tag = new String[jsonaTags.length()];
                                    int m = tag.length;
                                    for (int j = 0; j < m; j++) {
                                        tag[j] = jsonaTags.getString(j);
                                    }
                                    bean.setTags(tag);
                                }
                                // free is true only when paid is present and equals 0. For
                                // example, paid 0 gives free, paid 1 gives not free, and a missing
                                // paid also gives not free.
                                bean.setFree( jsoni.isNull("paid") ? false : jsoni.getInt("paid") == 0);
                                bean.setRank( jsoni.isNull("rank") ? 0 : jsoni.getInt("rank"));

                                list.add(bean);
                            }
                        }
                        catch (JSONException e) {e.printStackTrace();}

                        // The list is attached after the catch, so entries parsed before a failure
                        // are still delivered with the paging fields that were read.
                        searchBean.setList(list);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(searchBean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getRoomVideoInfo(final KBaseActivity context, final String token, final int roomVideoId, final ActionCallbackListener<RoomVideoInfoBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.getRoomVideoInfo(context, token, roomVideoId);
                if (listener != null && response != null){
                    if (response.isSuccess()){
                        final  RoomVideoInfoBean roomVideoInfoBean = new RoomVideoInfoBean();
                        try {

                            JSONObject jsonObject = response.getData();
                            // videoID defaults to -1 but roomID defaults to 0. Counters such as
                            // fans, attention, duration and collection default to 0, and text
                            // fields to empty strings.
                            roomVideoInfoBean.setVideoID(jsonObject.isNull("videoID") ? -1:jsonObject.getInt("videoID"));
                            roomVideoInfoBean.setFans(jsonObject.isNull("fans") ? 0:jsonObject.getInt("fans"));
                            roomVideoInfoBean.setRoomName(jsonObject.isNull("roomName") ? "":jsonObject.getString("roomName"));
                            roomVideoInfoBean.setRoomImage(jsonObject.isNull("roomImage") ? "":jsonObject.getString("roomImage"));
                            roomVideoInfoBean.setRoomMemo(jsonObject.isNull("roomMemo") ? "":jsonObject.getString("roomMemo"));
                            roomVideoInfoBean.setVideoTitle(jsonObject.isNull("videoTitle") ? "":jsonObject.getString("videoTitle"));
                            roomVideoInfoBean.setVideoStreamURL(jsonObject.isNull("videoStreamURL") ? "":jsonObject.getString("videoStreamURL"));
                            roomVideoInfoBean.setAttention(jsonObject.isNull("attention") ? 0:jsonObject.getInt("attention"));
                            roomVideoInfoBean.setRoomID(jsonObject.isNull("roomID") ? 0:jsonObject.getInt("roomID"));
                            roomVideoInfoBean.setRiskWarning(jsonObject.isNull("riskWarning") ? "":jsonObject.getString("riskWarning"));
                            roomVideoInfoBean.setDuration(jsonObject.isNull("duration") ? 0:jsonObject.getInt("duration"));
                            roomVideoInfoBean.setCollection(jsonObject.isNull("collection") ? 0:jsonObject.getInt("collection"));
                            roomVideoInfoBean.setVideoImage(jsonObject.isNull("videoImage") ? "":jsonObject.getString("videoImage"));
                        }
                        catch (JSONException e){}

                        // As in the other actions, success is posted even if a getInt or getString
                        // call threw partway through. Later fields then keep the values a new
                        // RoomVideoInfoBean starts with.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(roomVideoInfoBean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getRoomVideos(final KBaseActivity context,final String token, final int roomID, final ActionCallbackListener<RoomVideosBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.getRoomVideos(context,token, roomID);
                if (listener != null && response != null){
                    if (response.isSuccess()){
                        final  RoomVideosBean roomVideosBean = new RoomVideosBean();
                        try {

                            List<RoomVideosListBean> list = new ArrayList();

                            // The list is built locally and set on the bean only after the loop. A
                            // parse error skips setList, so the delivered bean keeps whatever list
                            // value RoomVideosBean starts with instead of the entries read so far.
                            JSONArray jsonalist = response.getData().getJSONArray("list");
                            int n = jsonalist.length();
                            for (int i = 0; i < n; i++) {
                                RoomVideosListBean listBean = new RoomVideosListBean();
                                JSONObject jsoni = jsonalist.getJSONObject(i);
                                // roomVideoID and videoType default to -1. mainImage, title and
                                // the lecturer fields default to empty strings.
                                listBean.setRoomVideoID(jsoni.isNull("roomVideoID") ? -1: jsoni.getInt("roomVideoID"));
                                listBean.setMainImage(jsoni.isNull("mainImage") ? "": jsoni.getString("mainImage"));
                                listBean.setTitle(jsoni.isNull("title") ? "": jsoni.getString("title"));
                                // duration is read with getInt and widened to long by the 0L
                                // default in the conditional, giving 0 when missing.
                                listBean.setDuration(jsoni.isNull("duration") ? 0L: jsoni.getInt("duration"));
                                listBean.setVideoType( jsoni.isNull("videoType") ? -1 : jsoni.getInt("videoType"));
                                long deployTime= jsoni.isNull("deployTime") ? 0 : jsoni.getLong("deployTime");
                                listBean.setLecturerName( jsoni.isNull("lecturerName") ? "" : jsoni.getString("lecturerName"));
                                // The lecturer's head image is read from the lecturerAvatar key.
                                listBean.setLecturerHeadUrl(jsoni.isNull("lecturerAvatar") ? "" : jsoni.getString("lecturerAvatar"));

                                // A missing or 0 deployTime gives an empty string instead of a
                                // formatted time zero. Any other value, in whatever unit DateUtil
                                // expects, is formatted by getStringfromDateTime.
                                if(deployTime!=0){
                                    String deployTimeString = DateUtil.getStringfromDateTime(deployTime) ;
                                    listBean.setDeployTime(deployTimeString);
                                }else {
                                    listBean.setDeployTime("");
                                }
                                // Index lecturer names and titles by pinyin initials for search
                                context.application.insertNewKeyLecname(ChinaInitial.getPYIndexStr(listBean.getLecturerName(), true), listBean.getLecturerName());
                                // These index calls run on the pool thread, not the Handler
                                // thread. They run for each entry before that entry is added, so
                                // an entry is indexed only if all its fields parsed.
                                context.application.insertNewKeyTitle(ChinaInitial.getPYIndexStr(listBean.getTitle(), true), listBean.getTitle());
                                list.add(listBean);
                            }
                            roomVideosBean.setList(list);
                        }
                        catch (JSONException e){}

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(roomVideosBean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getRoomInfo(final KBaseActivity context,final String token, final int roomID,final String  playerType,  final ActionCallbackListener<RoomDetailBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.getRoomInfo(context,token, roomID, playerType);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {

                        final RoomDetailBean bean = new RoomDetailBean();

                        JSONObject data = response.getData();
                        try {
                            // Flags such as hasLiveRoom, isPaid and hasVideos are kept as integers
                            // with 0 as the default, not converted to booleans. roomID defaults to
                            // -1 and lectureID to 0.
                            bean.setHasLiveRoom(data.isNull("hasLiveRoom") ? 0 : data.getInt("hasLiveRoom"));
                            bean.setPost(data.isNull("post") ? "" : data.getString("post"));
                            bean.setLectureImage(data.isNull("lectureImage") ? "" : data.getString("lectureImage"));
                            bean.setMemo(data.isNull("memo") ? "" : data.getString("memo"));
                            bean.setFans(data.isNull("fans") ? 0 : data.getInt("fans"));
                            bean.setMediaStreamUrl(data.isNull("mediaStreamUrl") ? "" : data.getString("mediaStreamUrl"));
                            bean.setIsPaid(data.isNull("isPaid") ? 0 : data.getInt("isPaid"));
                            bean.setMainImage(data.isNull("mainImage") ? "" : data.getString("mainImage"));
                            bean.setLectureName(data.isNull("lectureName") ? "" : data.getString("lectureName"));
                            bean.setRoomID(data.isNull("roomID") ? -1 : data.getInt("roomID"));
                            // lfToken and streamId are copied as plain strings, empty when
                            // missing, for the player side to use.
                            bean.setLfToken(data.isNull("lfToken") ? "" : data.getString("lfToken"));
                            bean.setStreamId(data.isNull("streamId") ? "" : data.getString("streamId"));
                            bean.setHasVideos(data.isNull("hasVideos") ? 0 : data.getInt("hasVideos"));
                            bean.setTitle(data.isNull("title") ? "" : data.getString("title"));
                            bean.setRoomName(data.isNull("roomName") ? "" : data.getString("roomName"));
                            bean.setLectureID(data.isNull("lectureID") ? 0 : data.getInt("lectureID"));
                            bean.setLicense(data.isNull("license") ? "" : data.getString("license"));
                            bean.setAttention(data.isNull("attention") ? 0 : data.getInt("attention"));
                            bean.setMediaStreamUrl(data.isNull("mediaStreamUrl") ? "" : data.getString("mediaStreamUrl"));
                        }
                        catch (JSONException e) {
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void getGiftList(final KBaseActivity context,final String token, final ActionCallbackListener<List<GiftListBean>> listener) {

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.getGiftList(context,token);
                if (listener != null && response != null){
                    if (response.isSuccess()){
                        JSONObject jsonObject = response.getData();
                        // Filled here, then shared once parsed. A parse error keeps the gifts
                        // read so far.
                        final List<GiftListBean> gifts = new ArrayList<>();
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int n = jsonArray.length();
                            for (int i = 0; i < n; i++) {
                                JSONObject jsoni = jsonArray.getJSONObject(i);
                                GiftListBean bean = new GiftListBean();
                                // giftID and giftPrice default to 0, and the name, image and memo
                                // default to empty strings. An entry without giftID therefore
                                // matches a lookup for id 0.
                                bean.setGiftID(jsoni.isNull("giftID") ? 0 : jsoni.getInt("giftID"));
                                bean.setGiftName(jsoni.isNull("giftName") ? "" : jsoni.getString("giftName"));
                                bean.setGiftPrice(jsoni.isNull("giftPrice") ? 0 : jsoni.getInt("giftPrice"));
                                bean.setGiftImg(jsoni.isNull("giftImg") ? "" : jsoni.getString("giftImg"));
                                bean.setGiftMemo(jsoni.isNull("giftMemo") ? "" : jsoni.getString("giftMemo"));
                                bean.setCount(jsoni.isNull("count") ? 0 : jsoni.getInt("count"));

                                gifts.add(bean);
                            }
                        }
                        catch (JSONException e) { e.printStackTrace();}
                        // This is assigned after the catch, so even a partial list from a parse
                        // error replaces the earlier one. It is assigned before onSuccess is
                        // posted.
                        giftDatas = gifts;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(gifts, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public String[] getGiftIconName(int giftId) {
        String[] giftIconName = new String[2];
        // This is null until getGiftList has succeeded at least once, on any instance. It is read
        // here without locking, on whichever thread calls this method.
        if (giftDatas != null) {
            int n = giftDatas.size();
            for (int i = 0; i < n; i++) {
                GiftListBean bean = giftDatas.get(i);
                if (bean.getGiftID() == giftId) {
                    giftIconName[0] = bean.getGiftImg();
                    giftIconName[1] = bean.getGiftName();
                    return giftIconName;
                }
            }
        }
        return giftIconName;
    }

    @Override
    public void roomList(final  KBaseActivity context, final String token,  int page, int pageSize, final ActionCallbackListener<RoomListBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // page and pageSize are not declared final, but the Runnable can still capture
                // them because they are effectively final. Assigning to either inside this method
                // would stop it compiling.
                final ApiResponse response = ApiActionImpl.this.api.roomList(context, token, page,pageSize);
        if (listener != null && response != null) {
            if (response.isSuccess()) {
                final RoomListBean roomListBean = new RoomListBean();

                try {
                    // pageInfo is required. Without it, no entry is parsed and setList never runs,
                    // so the bean is delivered with no list from this page.
                    JSONObject jsonpageInfo = response.getData().getJSONObject("pageInfo");
                    roomListBean.setTotalContent(jsonpageInfo.isNull("totalContent") ? 0 : jsonpageInfo.getInt("totalContent"));
                    roomListBean.setTotalPage(jsonpageInfo.isNull("totalPage") ? 0 : jsonpageInfo.getInt("totalPage"));
                    // page and perPage default to 1, and totalContent and totalPage to 0.
                    roomListBean.setPage(jsonpageInfo.isNull("page") ? 1 : jsonpageInfo.getInt("page"));
                    roomListBean.setPerPage(jsonpageInfo.isNull("perPage") ? 1 : jsonpageInfo.getInt("perPage"));

                    List<RoomBean> list = new ArrayList();
                    JSONArray jsonalist = response.getData().getJSONArray("list");
                    int n = jsonalist.length();
                    for (int i = 0; i < n; i++) {
                        JSONObject jsoni = jsonalist.getJSONObject(i);
                        int objType = jsoni.isNull("objType") ? 0 : jsoni.getInt("objType");
                        // free is true only when paid equals 0, and a missing paid gives not free.
                        // The value is worked out before the type check, so it is computed for
                        // skipped entries too.
                        boolean free = jsoni.isNull("paid") ? false : jsoni.getInt("paid") == 0 ? true : false;
                        // Entries with any other objType are dropped, so the delivered list can be
                        // shorter than the reply's list and shorter than perPage.
                        if (objType == 1) {
                            RoomBean bean = new RoomBean();
                            bean.setObjType(objType);
                            bean.setRoomOwnerName(jsoni.isNull("roomOwnerName") ? "" : jsoni.getString("roomOwnerName"));
                            bean.setRoomOwnerImg(jsoni.isNull("roomOwnerImg") ? "" : jsoni.getString("roomOwnerImg"));
                            // top is read as a JSON boolean with false as the default. org.json's
                            // getBoolean accepts true, false or their string forms, and throws for
                            // other values, which ends parsing.
                            bean.setTop(jsoni.isNull("top") ? false : jsoni.getBoolean("top"));
                            bean.setFree(free);
                            bean.setRoomID(jsoni.isNull("roomID") ? 0 : jsoni.getInt("roomID"));
                            bean.setRoomOwnerMemo(jsoni.isNull("roomOwnerMemo") ? "" : jsoni.getString("roomOwnerMemo"));
                            // tags is required for each kept entry. A missing tags key throws, and
                            // because setList comes after the loop, none of the page's entries are
                            // delivered.
                            JSONArray jsonaTags = jsoni.getJSONArray("tags");
                            String[] tag = new String[jsonaTags.length()];
                            int m = tag.length;
                            for (int j = 0; j < m; j++) {
                                tag[j] = jsonaTags.getString(j);
                            }
                            bean.setTags(tag);

                            if (bean.getObjType() == 1) {
                                bean.setRoomName(jsoni.isNull("roomName") ? "" : jsoni.getString("roomName"));
                                bean.setRoomImg(jsoni.isNull("roomImg") ? "" : jsoni.getString("roomImg"));
                                bean.setLiveTitle(jsoni.isNull("liveTitle") ? "" : jsoni.getString("liveTitle"));
                                bean.setRoomOwnerID(jsoni.isNull("roomOwnerID") ? -1 : jsoni.getInt("roomOwnerID"));
                                bean.setStartTime(jsoni.isNull("startTime") ? 0 : jsoni.getLong("startTime"));
                                bean.setCurrentTime(jsoni.isNull("currentTime") ? 0 : jsoni.getLong("currentTime"));
                                bean.setLiveStatus(jsoni.isNull("liveStatus") ? -1 : jsoni.getInt("liveStatus"));
                                // The room name is added as a title key, the same kind of key that
                                // video titles get from the other list actions.
                                context.application.insertNewKeyTitle(ChinaInitial.getPYIndexStr(bean.getRoomName(), true), bean.getRoomName());

                            } else {
                                bean.setRoomVideoID(jsoni.isNull("roomVideoID") ? -1 : jsoni.getInt("roomVideoID"));
                                bean.setLectureID(jsoni.isNull("lectureID") ? -1 : jsoni.getInt("lectureID"));
                                bean.setTitle(jsoni.isNull("title") ? "" : jsoni.getString("title"));
                                bean.setMemo(jsoni.isNull("memo") ? "" : jsoni.getString("memo"));
                                bean.setMainImage(jsoni.isNull("mainImage") ? "" : jsoni.getString("mainImage"));
                                bean.setDuration(jsoni.isNull("duration") ? 0 : jsoni.getLong("duration"));
                                bean.setVideoType(jsoni.isNull("videoType") ? -1 : jsoni.getInt("videoType"));
                                bean.setBeginTime(jsoni.isNull("beginTime") ? 0 : jsoni.getLong("beginTime"));
                                bean.setEndTime(jsoni.isNull("endTime") ? 0 : jsoni.getLong("endTime"));
                                bean.setDeployTime(jsoni.isNull("deployTime") ? 0 : jsoni.getLong("deployTime"));
                                bean.setRoomVideoDigest(jsoni.isNull("roomVideoDigest") ? 0 : jsoni.getInt("roomVideoDigest"));
                                context.application.insertNewKeyTitle(ChinaInitial.getPYIndexStr(bean.getTitle(), true), bean.getTitle());
                            }
                            // The owner name is indexed for each kept entry, after its
                            // type-specific fields and before it is added.
                            context.application.insertNewKeyLecname(ChinaInitial.getPYIndexStr(bean.getRoomOwnerName(), true), bean.getRoomOwnerName());
                            list.add(bean);
                        }
                    }
                    roomListBean.setList(list);
                } catch (JSONException e) {
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(roomListBean, response.getMsg());
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(response.getCode(), response.getMsg());
                    }
                });
            }
        }
            }

        });
    }

    @Override
    public void videoList(final KBaseActivity context,final String token, int  page, int pageSize, final ActionCallbackListener<VideoListBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.videoList(context,token, page,pageSize);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {
                        final  VideoListBean videoListBean = new  VideoListBean();

                        try {
                            JSONObject jsonpageInfo = response.getData().getJSONObject("pageInfo");

                            videoListBean.setTotalContent(jsonpageInfo.isNull("totalContent") ? 0 : jsonpageInfo.getInt("totalContent"));
                            videoListBean.setTotalPage(jsonpageInfo.isNull("totalPage") ? 0 : jsonpageInfo.getInt("totalPage"));
                            videoListBean.setPage(jsonpageInfo.isNull("page") ? 1 : jsonpageInfo.getInt("page"));
                            videoListBean.setPerPage(jsonpageInfo.isNull("perPage") ? 1 : jsonpageInfo.getInt("perPage"));

                            List<RoomBean> list = new ArrayList();
                            // list is read from the reply data a second time rather than reusing a
                            // stored object. It is required, and a missing key leaves the bean
                            // without a list.
                            JSONArray jsonalist = response.getData().getJSONArray("list");
                            int n = jsonalist.length();
                            for (int i = 0; i < n; i++) {
                                JSONObject jsoni = jsonalist.getJSONObject(i);
                                // isFree is true only when paid equals 0. For example, paid 2 or a
                                // missing paid both give not free.
                                boolean isFree = jsoni.isNull("paid") ? false : jsoni.getInt("paid")==0 ? true : false;
                                RoomBean bean = new RoomBean();
                                bean.setObjType(jsoni.isNull("objType") ? 0 : jsoni.getInt("objType"));
                                bean.setRoomID(jsoni.isNull("roomID") ? 0 : jsoni.getInt("roomID"));
                                bean.setRoomName(jsoni.isNull("roomName") ? "" : jsoni.getString("roomName"));
                                bean.setMainImage(jsoni.isNull("mainImage") ?  "" : jsoni.getString("mainImage"));
                                bean.setTitle(jsoni.isNull("title") ?  "" : jsoni.getString("title"));
                                bean.setRoomOwnerMemo(jsoni.isNull("roomOwnerMemo") ? "" : jsoni.getString("roomOwnerMemo"));
                                bean.setRoomOwnerID( jsoni.isNull("roomOwnerID") ? -1 : jsoni.getInt("roomOwnerID"));
                                bean.setRoomOwnerName( jsoni.isNull("roomOwnerName") ? "" : jsoni.getString("roomOwnerName"));
                                bean.setRoomOwnerImg( jsoni.isNull("roomOwnerImg") ? "" : jsoni.getString("roomOwnerImg"));
                                bean.setBeginTime( jsoni.isNull("beginTime") ? 0 : jsoni.getLong("beginTime"));
                                bean.setEndTime( jsoni.isNull("endTime") ? 0 : jsoni.getLong("endTime"));
                                bean.setLiveStatus( jsoni.isNull("liveStatus") ? -1 : jsoni.getInt("liveStatus"));
                                // roomVideoID, lectureID, videoType and roomVideoDigest default to
                                // -1, while roomID defaults to 0.
                                bean.setRoomVideoID( jsoni.isNull("roomVideoID") ? -1 : jsoni.getInt("roomVideoID"));
                                bean.setLectureID(jsoni.isNull("lectureID") ?  -1 : jsoni.getInt("lectureID"));
                                bean.setMemo( jsoni.isNull("memo") ? "" : jsoni.getString("memo"));
                                // duration is read with getInt and widened to long, while
                                // beginTime, endTime and deployTime are read with getLong. All are
                                // stored raw, not formatted.
                                bean.setDuration( jsoni.isNull("duration") ? 0L : jsoni.getInt("duration"));
                                bean.setVideoType( jsoni.isNull("videoType") ? -1 : jsoni.getInt("videoType"));
                                bean.setDeployTime( jsoni.isNull("deployTime") ? 0 : jsoni.getLong("deployTime"));
                                bean.setRoomVideoDigest( jsoni.isNull("roomVideoDigest") ? -1 : jsoni.getInt("roomVideoDigest"));
                                // tags is required for every entry. If one is missing, the loop
                                // stops and setList is skipped, so the bean carries no entries
                                // from this page.
                                JSONArray jsonaTags = jsoni.getJSONArray("tags");
                                String[] tag = new String[jsonaTags.length()];
                                int m = tag.length;
                                for (int j = 0; j < m; j++) {
                                    tag[j] = jsonaTags.getString(j);
                                }
                                bean.setTags(tag);
                                bean.setTop(jsoni.isNull("top") ? false : jsoni.getBoolean("top"));
                                bean.setFree(isFree);

                                list.add(bean);

                                // Indexing runs after the add, on the pool thread, and only for
                                // entries that parsed fully. It registers the owner name and the
                                // video title.
                                context.application.insertNewKeyLecname(ChinaInitial.getPYIndexStr(bean.getRoomOwnerName(), true), bean.getRoomOwnerName());
                                context.application.insertNewKeyTitle(ChinaInitial.getPYIndexStr(bean.getTitle(), true), bean.getTitle());
                            }

                            videoListBean.setList(list);
                        }
                        catch (JSONException e){}

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(videoListBean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void wonderfulRoomForecast(final KBaseActivity context,final String token, int page, int pageSize, final ActionCallbackListener<WonderfulRoomForecastBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final  ApiResponse response = ApiActionImpl.this.api.wonderfulRoomForecast(context,token, page, pageSize);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {
                        final WonderfulRoomForecastBean bean = new WonderfulRoomForecastBean();
                        try {
                            JSONObject jsonpageInfo = response.getData().getJSONObject("pageInfo");
                            bean.setTotalContent(jsonpageInfo.isNull("totalContent") ? 0 : jsonpageInfo.getInt("totalContent"));
                            bean.setTotalPage(jsonpageInfo.isNull("totalPage") ? 0 : jsonpageInfo.getInt("totalPage"));
                            bean.setPage(jsonpageInfo.isNull("page") ? 1 : jsonpageInfo.getInt("page"));
                            // Here perPage defaults to 0, while the other paged parsers in this
                            // file use 1. page still defaults to 1.
                            bean.setPerPage(jsonpageInfo.isNull("perPage") ? 0 : jsonpageInfo.getInt("perPage"));
                            List<WonderfulRoomBean> list = new ArrayList<>();
                            JSONArray jsonalist = response.getData().getJSONArray("list");
                            int n = jsonalist.length();
                            for (int i = 0; i < n; i++) {
                                WonderfulRoomBean beani = new WonderfulRoomBean();
                                JSONObject jsoni = jsonalist.getJSONObject(i);
                                beani.setRoomID(jsoni.isNull("roomID") ? -1 : jsoni.getInt("roomID"));
                                beani.setTitle(jsoni.isNull("title") ? "" : jsoni.getString("title"));
                                // ownerName comes from the lecturerNames key, ownerHeadImg from
                                // lecturerAvatar, and startDate from startTime, stored as a raw
                                // long.
                                beani.setOwnerName(jsoni.isNull("lecturerNames") ? "" : jsoni.getString("lecturerNames"));
                                beani.setStartDate(jsoni.isNull("startTime") ? 0 : jsoni.getLong("startTime"));
                                beani.setMainImage(jsoni.isNull("mainImage") ? "" : jsoni.getString("mainImage"));
                                beani.setOwnerHeadImg(jsoni.isNull("lecturerAvatar") ? "" : jsoni.getString("lecturerAvatar"));
                                // tag is always set to null. No tags are read from this reply.
                                beani.setTag(null);
                                list.add(beani);
                            }
                            // The list is set only after the loop, so a parse error delivers the
                            // bean without this page's list.
                            bean.setList(list);
                        } catch (JSONException e) { }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getBannerList(final KBaseActivity context, final String token, final int bannerType, final ActionCallbackListener<List<BannerBean>> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.getBannerList(context,token, bannerType);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {
                        final  List<BannerBean> list = new ArrayList<>();
                        try {
                            JSONArray jsonArray = response.getData().getJSONArray("list");
                            int n = jsonArray.length();
                            for (int i = 0; i < n; i++) {
                                JSONObject jsoni = jsonArray.getJSONObject(i);
                                BannerBean bean = new BannerBean();
                                bean.setBannerId(jsoni.isNull("bannerId") ? 0 : jsoni.getInt("bannerId"));
                                // bannerType defaults to 1 when missing, while bannerId and
                                // createTime default to 0.
                                bean.setBannerType(jsoni.isNull("bannerType") ? 1 : jsoni.getInt("bannerType"));
                                bean.setCreateTime(jsoni.isNull("createTime") ? 0 : jsoni.getLong("createTime"));
                                bean.setImgUrl(jsoni.isNull("imgUrl") ? "" : jsoni.getString("imgUrl"));
                                String httpUrl = jsoni.isNull("httpUrl") ? "" : jsoni.getString("httpUrl");

                                // Banners without a link are skipped; otherwise the room and video ids are read from the link's query
                                if (!StringUtils.isBlank(httpUrl)) {
                                    // When the link matches none of the patterns below, the banner
                                    // keeps roomId 0 and videoId -1.
                                    int roomId = 0;
                                    int videoId = -1;
                                    // The lowercase roomid spelling is tried first, then roomId.
                                    // The > 0 test treats a match at position 0 as no match. For
                                    // example, with a link ending in live?roomid=123&x, the
                                    // substring starts just past the '=', giving 123&x, and
                                    // splitting on non-digits yields 123.
                                    int index = httpUrl.indexOf("live?roomid");
                                    if (index > 0) {
                                        // Only the digits after the '=' are read; a link with
                                        // no digits there ends the list below.
                                        roomId = Integer.parseInt(httpUrl.substring(index + 1 + "live?roomid".length()).split("\\D")[0]);
                                    }
                                    else {
                                        index = httpUrl.indexOf("live?roomId");
                                        if (index > 0) {
                                            roomId = Integer.parseInt(httpUrl.substring(index + 1 + "live?roomId".length()).split("\\D")[0]);
                                        }
                                    }
                                    // The room id is set here and again at the end, because a
                                    // video link below can replace it.
                                    bean.setRoomid(roomId);
                                    // A video link has the form index?id=V&roomid=R. V is the text
                                    // between the key's '=' and &roomid, parsed whole, and R is
                                    // the leading digits after &roomid=. For example,
                                    // index?id=45&roomid=67 gives videoId 45 and roomId 67.
                                    index = httpUrl.indexOf("index?id");
                                    // endIndex is searched for in the whole link, not only after
                                    // the video key, and the next branch reuses it.
                                    int endIndex = httpUrl.indexOf("&roomid");
                                    if (index > 0) {
                                        if (endIndex > 0) {
                                            videoId = Integer.parseInt(httpUrl.substring(index + 1 + "index?id".length(), endIndex));
                                            roomId = Integer.parseInt(httpUrl.substring(endIndex + 1 + "&roomid".length()).split("\\D")[0]);
                                        }
                                        else {
                                            // When &roomid is absent, the lookup falls back to the
                                            // &roomId spelling for the end of the video id.
                                            endIndex = httpUrl.indexOf("&roomId");
                                            if (endIndex > 0) {
                                                videoId = Integer.parseInt(httpUrl.substring(index + 1 + "index?id".length(), endIndex));
                                                roomId = Integer.parseInt(httpUrl.substring(endIndex + 1 + "&roomid".length()).split("\\D")[0]);
                                            }
                                        }
                                    }
                                    else {
                                        // The capitalised index?Id spelling is parsed the same
                                        // way, using the &roomid position found above before
                                        // trying &roomId.
                                        index = httpUrl.indexOf("index?Id");
                                        if (index > 0) {
                                            if (endIndex > 0) {
                                                roomId = Integer.parseInt(httpUrl.substring(endIndex + 1 + "&roomid".length()).split("\\D")[0]);
                                                videoId = Integer.parseInt(httpUrl.substring(index + 1 + "index?Id".length(), endIndex));
                                            }
                                            else {
                                                endIndex = httpUrl.indexOf("&roomId");
                                                if (endIndex > 0) {
                                                    roomId = Integer.parseInt(httpUrl.substring(endIndex + 1 + "&roomId".length()).split("\\D")[0]);
                                                    videoId = Integer.parseInt(httpUrl.substring(index + 1 + "index?Id".length(), endIndex));
                                                }
                                            }
                                        }
                                    }
                                    // Both ids are written once all the patterns have been tried,
                                    // then the banner is added. Banners without a link never get
                                    // this far.
                                    bean.setRoomid(roomId);
                                    bean.setVideoId(videoId);
                                    list.add(bean);
                                }
                            }
                        }
                        catch (JSONException | NumberFormatException e) {}

                        // A NumberFormatException or JSONException ends the loop, and banners
                        // added before it are still delivered as success.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(list, response.getMsg());
                            }
                        });
                    }
                    else  {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void userLogin(final KBaseActivity context,final String token, final String username, final String password, final ActionCallbackListener<UserBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.userLogin(context,token, username, password);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                JSONObject jsonObject = response.getData();
                                // The application's own UserBean is updated in place rather than
                                // replaced, so any code holding it sees the new login values. A
                                // failed parse leaves a mix of old and new fields.
                                UserBean userBean = context.application.getUserBean();
                                try {
                                    userBean.setToken(jsonObject.isNull("token") ? "" : jsonObject.getString("token"));

                                    JSONObject jsonoUserinfo = jsonObject.getJSONObject("userInfo");
                                    // userId is read only in the login action. userReg and
                                    // retrievePassword leave the stored userId unchanged.
                                    userBean.setUserId(jsonoUserinfo.isNull("userId") ? 0 : jsonoUserinfo.getInt("userId"));
                                    userBean.setUsername(jsonoUserinfo.isNull("username") ? "" : jsonoUserinfo.getString("username"));
                                    userBean.setEmail(jsonoUserinfo.isNull("email") ? "" : jsonoUserinfo.getString("email"));
                                    userBean.setMobilePhone(jsonoUserinfo.isNull("mobilePhone") ? "" : jsonoUserinfo.getString("mobilePhone"));
                                    userBean.setSourceId(jsonoUserinfo.isNull("sourceId") ? 0 : jsonoUserinfo.getInt("sourceId"));
                                    userBean.setAvatar(jsonoUserinfo.isNull("avatar") ? "" : jsonoUserinfo.getString("avatar"));
                                    userBean.setIntroducerId(jsonoUserinfo.isNull("introducerId") ? 0 : jsonoUserinfo.getInt("introducerId"));
                                    // lastTime is formatted with getStringfromDateTime, while
                                    // createTime and updateTime use getStringfromTime. Missing
                                    // keys give empty strings.
                                    userBean.setLastTime(jsonoUserinfo.isNull("lastTime") ? "" : DateUtil.getStringfromDateTime(jsonoUserinfo.getLong("lastTime")));
                                    userBean.setType(jsonoUserinfo.isNull("type") ? 0 : jsonoUserinfo.getInt("type"));
                                    userBean.setStatus(jsonoUserinfo.isNull("status") ? 0 : jsonoUserinfo.getInt("status"));
                                    userBean.setCreateTime(jsonoUserinfo.isNull("createTime") ? "" : DateUtil.getStringfromTime(jsonoUserinfo.getLong("createTime")));
                                    userBean.setUpdateTime(jsonoUserinfo.isNull("updateTime") ? "" : DateUtil.getStringfromTime(jsonoUserinfo.getLong("updateTime")));
                                    userBean.setOpId(jsonoUserinfo.isNull("opId") ? 0 : jsonoUserinfo.getInt("opId"));
                                } catch (JSONException e) { }

                                // This runs even if parsing stopped, so preferences always get the
                                // full reply text as the user record, along with whatever token
                                // was read.
                                PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                                String data = response.getData().toString();
                                preferenceUtil.putString(ActivityStaticValue.PreferenceKey_UserBean, data);
                                // The local token key gets an empty string when the reply has no
                                // token.
                                preferenceUtil.putString(ActivityStaticValue.PreferenceKey_LocalToken, userBean.getToken());

                                listener.onSuccess(userBean, response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void mobileValidate(final KBaseActivity context,final String token, final String mobile, final int type, final ActionCallbackListener<String> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.mobileValidate(context,token, mobile, type);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                listener.onSuccess("成功发送验证码", response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void userReg(final KBaseActivity context,final String token, final String username, final String mobilePhone, final String password,final int platform, final String code,final ActionCallbackListener<UserBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.userReg(context,token, username, mobilePhone, password, platform, code);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                JSONObject jsonObject = response.getData();
                                UserBean userBean = context.application.getUserBean();
                                try {
                                    // The returned token is written into the shared UserBean even
                                    // though it is not stored separately in preferences.
                                    userBean.setToken(jsonObject.isNull("token") ? "" : jsonObject.getString("token"));

                                    JSONObject jsonoUserinfo = jsonObject.getJSONObject("userInfo");
                                    userBean.setUsername(jsonoUserinfo.isNull("username") ? "" : jsonoUserinfo.getString("username"));
                                    userBean.setEmail(jsonoUserinfo.isNull("email") ? "" : jsonoUserinfo.getString("email"));
                                    userBean.setMobilePhone(jsonoUserinfo.isNull("mobilePhone") ? "" : jsonoUserinfo.getString("mobilePhone"));
                                    userBean.setSourceId(jsonoUserinfo.isNull("sourceId") ? 0 : jsonoUserinfo.getInt("sourceId"));
                                    userBean.setAvatar(jsonoUserinfo.isNull("avatar") ? "" : jsonoUserinfo.getString("avatar"));
                                    userBean.setIntroducerId(jsonoUserinfo.isNull("introducerId") ? 0 : jsonoUserinfo.getInt("introducerId"));
                                    userBean.setLastTime(jsonoUserinfo.isNull("lastTime") ? "" : DateUtil.getStringfromDateTime(jsonoUserinfo.getLong("lastTime")));
                                    userBean.setType(jsonoUserinfo.isNull("type") ? 0 : jsonoUserinfo.getInt("type"));
                                    userBean.setStatus(jsonoUserinfo.isNull("status") ? 0 : jsonoUserinfo.getInt("status"));
                                    userBean.setCreateTime(jsonoUserinfo.isNull("createTime") ? "" : DateUtil.getStringfromTime(jsonoUserinfo.getLong("createTime")));
                                    userBean.setUpdateTime(jsonoUserinfo.isNull("updateTime") ? "" : DateUtil.getStringfromTime(jsonoUserinfo.getLong("updateTime")));
                                    userBean.setOpId(jsonoUserinfo.isNull("opId") ? 0 : jsonoUserinfo.getInt("opId"));
                                } catch (JSONException e) { }

                                PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                                String data = response.getData().toString();
                                // Only the user record is stored here. The local token preference
                                // keeps its earlier value.
                                preferenceUtil.putString(ActivityStaticValue.PreferenceKey_UserBean, data);

                                listener.onSuccess(userBean, response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void retrievePassword(final KBaseActivity context,final String token, final String mobile, final String password, final String code,final ActionCallbackListener<UserBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.retrievePassword(context,token, mobile, password, code);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                JSONObject jsonObject = response.getData();
                                UserBean userBean = context.application.getUserBean();
                                try {
                                    userBean.setToken(jsonObject.isNull("token") ? "" : jsonObject.getString("token"));
                                    JSONObject jsonoUserinfo = jsonObject.getJSONObject("userInfo");
                                    userBean.setUsername(jsonoUserinfo.isNull("username") ? "" : jsonoUserinfo.getString("username"));
                                    userBean.setEmail(jsonoUserinfo.isNull("email") ? "" : jsonoUserinfo.getString("email"));
                                    userBean.setMobilePhone(jsonoUserinfo.isNull("mobilePhone") ? "" : jsonoUserinfo.getString("mobilePhone"));
                                    userBean.setSourceId(jsonoUserinfo.isNull("sourceId") ? 0 : jsonoUserinfo.getInt("sourceId"));
                                    userBean.setAvatar(jsonoUserinfo.isNull("avatar") ? "" : jsonoUserinfo.getString("avatar"));
                                    userBean.setIntroducerId(jsonoUserinfo.isNull("introducerId") ? 0 : jsonoUserinfo.getInt("introducerId"));
                                    userBean.setLastTime(jsonoUserinfo.isNull("lastTime") ? "" : DateUtil.getStringfromDateTime(jsonoUserinfo.getLong("lastTime")));
                                    userBean.setType(jsonoUserinfo.isNull("type") ? 0 : jsonoUserinfo.getInt("type"));
                                    userBean.setStatus(jsonoUserinfo.isNull("status") ? 0 : jsonoUserinfo.getInt("status"));
                                    userBean.setCreateTime(jsonoUserinfo.isNull("createTime") ? "" : DateUtil.getStringfromTime(jsonoUserinfo.getLong("createTime")));
                                    userBean.setUpdateTime(jsonoUserinfo.isNull("updateTime") ? "" : DateUtil.getStringfromTime(jsonoUserinfo.getLong("updateTime")));
                                    userBean.setOpId(jsonoUserinfo.isNull("opId") ? 0 : jsonoUserinfo.getInt("opId"));
                                } catch (JSONException e) {}

                                // The full reply text becomes the stored user record, even when
                                // parsing stopped early.
                                PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                                String data = response.getData().toString();
                                preferenceUtil.putString(ActivityStaticValue.PreferenceKey_UserBean, data);

                                listener.onSuccess(userBean, response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }

        });
    }

    @Override
    public void userScoreHistoryWater(final KBaseActivity context,final String token, final String pageIndex, final String pageSize, final ActionCallbackListener<UserScoreHistoryWaterBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final  ApiResponse response = ApiActionImpl.this.api.userScoreHistoryWater(context,token, pageIndex, pageSize);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                UserScoreHistoryWaterBean waterBean = new UserScoreHistoryWaterBean();
                                List<UserScoreHistoryWaterListBean> list = new ArrayList<>();
                                try {
                                    JSONArray jsonArray = response.getData().getJSONArray("list");
                                    int n = jsonArray.length();
                                    for (int i = 0; i < n; i++) {
                                        JSONObject jsoni = jsonArray.getJSONObject(i);
                                        UserScoreHistoryWaterListBean listBean = new UserScoreHistoryWaterListBean();
                                        listBean.setSourceObjId(jsoni.isNull("sourceObjId") ? 0 : jsoni.getInt("sourceObjId"));
                                        listBean.setTitle(jsoni.isNull("title") ? "" : jsoni.getString("title"));
                                        // createTime is formatted with getStringfromDateTimeHan, a
                                        // different formatter from the one the login fields use,
                                        // and is an empty string when missing.
                                        listBean.setCreateTime(jsoni.isNull("createTime") ? "" : DateUtil.getStringfromDateTimeHan(jsoni.getLong("createTime")));
                                        // score, sourceType and type default to 0, and sourceObjId
                                        // also defaults to 0.
                                        listBean.setScore(jsoni.isNull("score") ? 0 : jsoni.getInt("score"));
                                        listBean.setScoreDesc(jsoni.isNull("scoreDesc") ? "" : jsoni.getString("scoreDesc"));
                                        listBean.setSourceType(jsoni.isNull("sourceType") ? 0 : jsoni.getInt("sourceType"));
                                        listBean.setType(jsoni.isNull("type") ? 0 : jsoni.getInt("type"));
                                        list.add(listBean);
                                    }
                                }
                                catch (JSONException e) {}
                                // The list is set after the catch, so entries read before a parse
                                // error are still delivered.
                                waterBean.setList(list);
                                listener.onSuccess(waterBean, response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void userLoginOut(final KBaseActivity context,final String token, final ActionCallbackListener<String> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.userLoginOut(context,token);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                JSONObject jsonObject = response.getData();
                                try {
                                    // The reply carries a token to use after logout. It is an
                                    // empty string when missing.
                                    String localToken = jsonObject.isNull("token") ? "" : jsonObject.getString("token");
                                    PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                                    // clear has to run first. If the token were written before it,
                                    // clear would wipe the token as well.
                                    preferenceUtil.clear();
                                    preferenceUtil.putString (ActivityStaticValue.PreferenceKey_LocalToken, localToken);
                                    // The user record key is then written with null after the
                                    // clear.
                                    preferenceUtil.putString(ActivityStaticValue.PreferenceKey_UserBean, null);
                                    // onSuccess is inside the try, so if reading the token throws,
                                    // neither callback runs.
                                    listener.onSuccess(localToken, response.getMsg());

                                }
                                catch (JSONException e){
                                    e.printStackTrace();
                                }
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void collectionRoomVideo(final KBaseActivity context,final String token, final int roomVideoID, final ActionCallbackListener<String> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.CollectionRoomVideo(context,token, roomVideoID);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                            listener.onSuccess(null, response.getMsg());
                            } else {
                            listener.onFailure(response.getCode(), response.getMsg());
                                    }
                            }
                    });
                }
            }
        });
    }

    @Override
    public void cancleCollectionRoomVideo(final KBaseActivity context,final String token, final int roomVideoID, final ActionCallbackListener<String> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.CancleCollectionRoomVideo(context,token, roomVideoID);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                listener.onSuccess(null, response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                                     }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getUserScore(final KBaseActivity context,final String token, final ActionCallbackListener<UserScoreBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.UserScore(context,token);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {

                                UserScoreBean bean = new UserScoreBean();

                                try {
                                    bean.setTotal(response.getData().getInt("total"));
                                    bean.setGift(response.getData().getInt("gift"));
                                }
                                catch (JSONException e) {

                                }

                                listener.onSuccess(bean, response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getTargetServiceProductList(final KBaseActivity context,final String token, final int serviceId, final ActionCallbackListener<GetTargetServiceProductBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.GetTargetServiceProductList(context,token, serviceId);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {

                        GetTargetServiceProductBean bean = new GetTargetServiceProductBean();

                        try {
                            // lecturerInfo is required. If it is missing, nothing else is read and
                            // an empty bean is reported as success.
                            JSONObject jsonoLec = response.getData().getJSONObject("lecturerInfo");
                            bean.setLecturerId(jsonoLec.isNull("lecturerId") ? -1 : jsonoLec.getInt("lecturerId"));
                            bean.setNickName(jsonoLec.isNull("nickName") ? "" : jsonoLec.getString("nickName"));
                            bean.setAvatar(jsonoLec.isNull("avatar") ? "" : jsonoLec.getString("avatar"));
                            bean.setIntroduce(jsonoLec.isNull("introduce") ? "" : jsonoLec.getString("introduce"));
                            bean.setCertificate(jsonoLec.isNull("certificate") ? "" : jsonoLec.getString("certificate"));
                            bean.setCertificateNumber(jsonoLec.isNull("certificateNumber") ? "" : jsonoLec.getString("certificateNumber"));
                            bean.setCertificateDeclare(jsonoLec.isNull("certificateDeclare") ? "" : jsonoLec.getString("certificateDeclare"));
                            // totalScore is read from the top level of the reply data, not from
                            // inside lecturerInfo.
                            bean.setTotalScore(response.getData().isNull("totalScore") ? 0 : response.getData().getInt("totalScore"));

                            JSONArray jsonArray = response.getData().getJSONArray("productList");
                            int length = jsonArray.length();
                            List<ServiceProductBean> serviceProductBeanList = new ArrayList<>();
                            if (length > 0){
                                for (int i = 0; i < length; i++) {
                                    ServiceProductBean serviceProductBean = new ServiceProductBean();
                                    JSONObject jsonoProduct = jsonArray.getJSONObject(i);
                                    // Every numeric product field defaults to 0, and unitPriceCode
                                    // and unitStr default to empty strings.
                                    serviceProductBean.setIsMulti(jsonoProduct.isNull("isMulti") ?  0 : jsonoProduct.getInt("isMulti"));
                                    serviceProductBean.setLecturerId(jsonoProduct.isNull("lecturerId") ?  0 : jsonoProduct.getInt("lecturerId"));
                                    serviceProductBean.setPrice(jsonoProduct.isNull("price") ?  0 : jsonoProduct.getInt("price"));
                                    serviceProductBean.setServiceId(jsonoProduct.isNull("serviceId") ?  0 : jsonoProduct.getInt("serviceId"));
                                    serviceProductBean.setUnit(jsonoProduct.isNull("unit") ?  0 : jsonoProduct.getInt("unit"));
                                    serviceProductBean.setUnitDay(jsonoProduct.isNull("unitDay") ?  0 : jsonoProduct.getInt("unitDay"));
                                    serviceProductBean.setUnitPriceCode(jsonoProduct.isNull("unitPriceCode") ? "" : jsonoProduct.getString("unitPriceCode"));
                                    serviceProductBean.setUnitPriceId(jsonoProduct.isNull("unitPriceId") ?  0 : jsonoProduct.getInt("unitPriceId"));
                                    serviceProductBean.setUnitStr(jsonoProduct.isNull("unitStr") ? "" : jsonoProduct.getString("unitStr"));
                                    serviceProductBeanList.add(serviceProductBean);
                                }
                            }
                            // Pick the first product with a 30/90/180/360 day period, else the last one
                            ServiceProductBean serviceProductBean = null;
                            // For example, unitDay values 7, 90, 30 pick the 90-day product at
                            // index 1, and values 7, 14 pick the last one, 14. An empty
                            // productList leaves the choice null.
                            int n = serviceProductBeanList.size();
                            for (int i = 0; i < n; i++) {

                                serviceProductBean = serviceProductBeanList.get(i);
                                if (serviceProductBean.getUnitDay() == 30 ||
                                        serviceProductBean.getUnitDay() == 90 ||
                                        serviceProductBean.getUnitDay() == 180 ||
                                        serviceProductBean.getUnitDay() == 360){
                                    break;
                                }
                            }
                            bean.setServiceProductBean(serviceProductBean);

                            // roomInfo is read after the product choice, so a missing roomInfo
                            // still leaves the lecturer and product fields set.
                            JSONObject jsonoRoom = response.getData().getJSONObject("roomInfo");
                            bean.setRoomTitle(jsonoRoom.isNull("title") ? "" : jsonoRoom.getString("title"));
                            bean.setRoomMemo(jsonoRoom.isNull("memo") ? "" : jsonoRoom.getString("memo"));
                            bean.setRoomID(jsonoRoom.isNull("roomID") ? 0 : jsonoRoom.getInt("roomID"));
                            bean.setRoomMainImage(jsonoRoom.isNull("mainImage") ? "" : jsonoRoom.getString("mainImage"));
                        }
                        catch (JSONException e) {}

                        // bean is not declared final but is captured because it is effectively
                        // final. Success is posted whether or not parsing completed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            listener.onSuccess(bean, response.getMsg());
                                                    }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                                                    }
                        });
                        }
                }
            }
        });
    }

    @Override
    public void payLecturerService(final KBaseActivity context,final String token, final int lecturerId, final int serviceId, final int priceId, final int giftUsed, final int walletUsed, final ActionCallbackListener<String> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.PayLecturerService(context,token, lecturerId, serviceId, priceId, giftUsed, walletUsed);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.getMsg(), response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void followRoom(final KBaseActivity context,final String token, final int roomID, final ActionCallbackListener<JSONObject> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.followRoom(context,token, roomID);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.getData(), response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancelFollowRoom(final KBaseActivity context,final String token, final int roomID, final ActionCallbackListener<JSONObject> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.cancelFollowRoom(context,token, roomID);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.getData(), response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void collectionRoomVideoList(final KBaseActivity context,final String token, final int page, final int pageSize, final ActionCallbackListener<CollectionRoomVideoListBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.CollectionRoomVideoList(context,token, page, pageSize);
                if (listener != null && response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                CollectionRoomVideoListBean bean = new CollectionRoomVideoListBean();
                                try {
                                    JSONObject jsonpageInfo = response.getData();
                                    bean.setPage(jsonpageInfo.isNull("page") ? 0 : jsonpageInfo.getInt("page"));
                                    bean.setTotalPage(jsonpageInfo.isNull("totalPage") ? 0 : jsonpageInfo.getInt("totalPage"));
                                    bean.setTotalContent(jsonpageInfo.isNull("totalContent") ? 0 : jsonpageInfo.getInt("totalContent"));
                                    JSONArray jsonaList = response.getData().getJSONArray("list");
                                    List<CollectionRoomVideoBean> list = new ArrayList<>();
                                    int n = jsonaList.length();
                                    for (int i = 0; i < n; i++) {
                                        JSONObject jsoni = jsonaList.getJSONObject(i);
                                        CollectionRoomVideoBean beani = new CollectionRoomVideoBean();
                                        // objType, roomVideoID, roomID, lectureID and
                                        // roomVideoDigest default to -1, while videoType and
                                        // duration default to 0.
                                        beani.setObjType(jsoni.isNull("objType") ? -1 : jsoni.getInt("objType"));
                                        beani.setTop(jsoni.isNull("top") ? false : jsoni.getBoolean("top"));
                                        beani.setRoomVideoID(jsoni.isNull("roomVideoID") ? -1 : jsoni.getInt("roomVideoID"));
                                        beani.setRoomID(jsoni.isNull("roomID") ? -1 : jsoni.getInt("roomID"));
                                        beani.setLectureID(jsoni.isNull("lectureID") ? -1 : jsoni.getInt("lectureID"));
                                        beani.setTitle(jsoni.isNull("title") ? "" : jsoni.getString("title"));
                                        beani.setMemo(jsoni.isNull("memo") ? "" : jsoni.getString("memo"));
                                        beani.setMainImage(jsoni.isNull("mainImage") ? "" : jsoni.getString("mainImage"));
                                        beani.setDuration(jsoni.isNull("duration") ? 0 : jsoni.getInt("duration"));
                                        beani.setVideoType(jsoni.isNull("videoType") ? 0 : jsoni.getInt("videoType"));
                                        beani.setBeginTime(jsoni.isNull("beginTime") ? 0 : jsoni.getLong("beginTime"));
                                        beani.setEndTime(jsoni.isNull("endTime") ? 0 : jsoni.getLong("endTime"));
                                        beani.setDeployTime(jsoni.isNull("deployTime") ? 0 : jsoni.getLong("deployTime"));
                                        beani.setRoomVideoDigest(jsoni.isNull("roomVideoDigest") ? -1 : jsoni.getInt("roomVideoDigest"));
                                        beani.setRoomOwnerMemo(jsoni.isNull("roomOwnerMemo") ? "" : jsoni.getString("roomOwnerMemo"));
                                        beani.setRoomOwnerName(jsoni.isNull("roomOwnerName") ? "" : jsoni.getString("roomOwnerName"));
                                        beani.setRoomOwnerImg(jsoni.isNull("roomOwnerImg") ? "" : jsoni.getString("roomOwnerImg"));
                                        beani.setRoomName(jsoni.isNull("roomName") ? "" : jsoni.getString("roomName"));
                                        // free is true only when paid equals 0, and a missing paid
                                        // gives not free.
                                        beani.setFree(jsoni.isNull("paid") ? false : jsoni.getInt("paid") == 0);
                                        list.add(beani);
                                    }
                                    // The list is set only after the whole loop, so a parse error
                                    // delivers the paging fields without this page's list.
                                    bean.setList(list);
                                } catch (JSONException e) {
                                }
                                listener.onSuccess(bean, response.getMsg());
                            } else {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void followRoomList(final KBaseActivity context,final String token, final int page, final int pageSize, final ActionCallbackListener<FollowRoomListBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.followRoomList(context,token, page,pageSize);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {
                        final FollowRoomListBean followRoomListBean = new FollowRoomListBean();

                        try {
                            JSONArray jsonalist = response.getData().getJSONArray("list");
                            // pageInfo is read only when the list is non-empty. An empty page
                            // leaves the paging fields at the bean's starting values and does not
                            // need pageInfo to be present.
                            if (jsonalist.length() > 0){
                                JSONObject jsonpageInfo = response.getData().getJSONObject("pageInfo");
                                followRoomListBean.setTotalContent(jsonpageInfo.isNull("totalContent") ? 0 : jsonpageInfo.getInt("totalContent"));
                                followRoomListBean.setTotalPage(jsonpageInfo.isNull("totalPage") ? 0 : jsonpageInfo.getInt("totalPage"));
                                followRoomListBean.setPage(jsonpageInfo.isNull("page") ? 1 : jsonpageInfo.getInt("page"));
                                followRoomListBean.setPerPage(jsonpageInfo.isNull("perPage") ? 1 : jsonpageInfo.getInt("perPage"));
                            }

                            List<RoomBean> list = new ArrayList<>();
                            int n = jsonalist.length();
                            for (int i = 0; i < n; i++) {
                                RoomBean bean = new RoomBean();
                                JSONObject jsoni = jsonalist.getJSONObject(i);
                                bean.setObjType(jsoni.isNull("objType") ? 0 : jsoni.getInt("objType"));
                                bean.setRoomID(jsoni.isNull("roomID") ? 0 : jsoni.getInt("roomID"));
                                bean.setRoomName(jsoni.isNull("roomName") ? "" : jsoni.getString("roomName"));
                                bean.setRoomImg(jsoni.isNull("roomImg") ?  "" : jsoni.getString("roomImg"));
                                bean.setLiveTitle(jsoni.isNull("liveTitle") ?  "" : jsoni.getString("liveTitle"));
                                bean.setRoomOwnerMemo(jsoni.isNull("roomOwnerMemo") ? "" : jsoni.getString("roomOwnerMemo"));
                                bean.setRoomOwnerID( jsoni.isNull("roomOwnerID") ? -1 : jsoni.getInt("roomOwnerID"));
                                bean.setRoomOwnerName( jsoni.isNull("roomOwnerName") ? "" : jsoni.getString("roomOwnerName"));
                                bean.setRoomOwnerImg( jsoni.isNull("roomOwnerImg") ? "" : jsoni.getString("roomOwnerImg"));
                                bean.setStartTime(jsoni.isNull("startTime") ? 0 : jsoni.getLong("startTime"));
                                bean.setCurrentTime(jsoni.isNull("currentTime") ? 0 : jsoni.getLong("currentTime"));
                                bean.setLiveStatus( jsoni.isNull("liveStatus") ? -1 : jsoni.getInt("liveStatus"));
                                // tags is required for every entry. If one is missing, setList is
                                // skipped and the delivered bean has no entries from this page.
                                JSONArray jsonaTags = jsoni.getJSONArray("tags");
                                String[] tag = new String[jsonaTags.length()];
                                int m = tag.length;
                                for (int j = 0; j < m; j++) {
                                    tag[j] = jsonaTags.getString(j);
                                }
                                bean.setTags(tag);
                                bean.setTop(jsoni.isNull("top") ? false : jsoni.getBoolean("top"));
                                bean.setFree(jsoni.isNull("paid") ? false : jsoni.getInt("paid") == 0);
                                list.add(bean);
                            }

                            followRoomListBean.setList(list);
                        }
                        catch (JSONException e){}

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(followRoomListBean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }

        });
    }

    @Override
    public void followRoomVipList(final KBaseActivity context, final String token, final int page, final int pageSize, final ActionCallbackListener<FollowRoomVipListBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.followRoomVipList(context,token, page,pageSize);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {
                        final FollowRoomVipListBean followRoomVipListBean = new FollowRoomVipListBean();
                        try {

                            JSONObject jsonpageInfo = response.getData().getJSONObject("pageInfo");
                            followRoomVipListBean.setTotalContent(jsonpageInfo.isNull("totalContent") ? 0 : jsonpageInfo.getInt("totalContent"));
                            followRoomVipListBean.setTotalPage(jsonpageInfo.isNull("totalPage") ? 0 : jsonpageInfo.getInt("totalPage"));
                            followRoomVipListBean.setPage(jsonpageInfo.isNull("page") ? 1 : jsonpageInfo.getInt("page"));
                            followRoomVipListBean.setPerPage(jsonpageInfo.isNull("perPage") ? 1 : jsonpageInfo.getInt("perPage"));
                            List<RoomBean> list = new ArrayList();
                            JSONArray jsonalist = response.getData().getJSONArray("list");
                            int n = jsonalist.length();
                            for (int i = 0; i < n; i++) {
                                RoomBean bean = new RoomBean();
                                JSONObject jsoni = jsonalist.getJSONObject(i);
                                bean.setObjType(jsoni.isNull("objType") ? 0 : jsoni.getInt("objType"));
                                bean.setRoomID(jsoni.isNull("roomID") ? 0 : jsoni.getInt("roomID"));
                                bean.setRoomName(jsoni.isNull("roomName") ? "" : jsoni.getString("roomName"));
                                bean.setRoomImg(jsoni.isNull("roomImg") ?  "" : jsoni.getString("roomImg"));
                                bean.setLiveTitle(jsoni.isNull("liveTitle") ?  "" : jsoni.getString("liveTitle"));
                                bean.setRoomOwnerMemo(jsoni.isNull("roomOwnerMemo") ? "" : jsoni.getString("roomOwnerMemo"));
                                bean.setRoomOwnerID( jsoni.isNull("roomOwnerID") ? -1 : jsoni.getInt("roomOwnerID"));
                                bean.setRoomOwnerName( jsoni.isNull("roomOwnerName") ? "" : jsoni.getString("roomOwnerName"));
                                bean.setRoomOwnerImg( jsoni.isNull("roomOwnerImg") ? "" : jsoni.getString("roomOwnerImg"));
                                bean.setStartTime(jsoni.isNull("startTime") ? 0 : jsoni.getLong("startTime"));
                                bean.setCurrentTime(jsoni.isNull("currentTime") ? 0 : jsoni.getLong("currentTime"));
                                bean.setLiveStatus( jsoni.isNull("liveStatus") ? -1 : jsoni.getInt("liveStatus"));
                                // lecturerAvatar is the only field this parser reads beyond those
                                // getLivingRoomList reads.
                                bean.setLecturerAvatar(jsoni.isNull("lecturerAvatar") ? "" : jsoni.getString("lecturerAvatar"));

                                JSONArray jsonaTags = jsoni.getJSONArray("tags");
                                String[] tag = new String[jsonaTags.length()];
                                int m = tag.length;
                                for (int j = 0; j < m; j++) {
                                    tag[j] = jsonaTags.getString(j);
                                }
                                bean.setTags(tag);
                                bean.setTop(jsoni.isNull("top") ? false : jsoni.getBoolean("top"));
                                bean.setFree(jsoni.isNull("paid") ? false : jsoni.getInt("paid") == 0);
                                list.add(bean);
                            }

                            followRoomVipListBean.setList(list);
                        }
                        catch (JSONException e){}

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(followRoomVipListBean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getLivingRoomList(final KBaseActivity context, final String token, final int page, final int pageSize, final ActionCallbackListener<LivingRoomListBean> listener) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // This sends the same request as followRoomList and parses the reply
                // into a LivingRoomListBean.
                final ApiResponse response = ApiActionImpl.this.api.followRoomList(context,token, page,pageSize);
                if (listener != null && response != null) {
                    if (response.isSuccess()) {
                        final LivingRoomListBean livingRoomListBean = new LivingRoomListBean();

                        try {
                            JSONObject jsonpageInfo = response.getData().getJSONObject("pageInfo");
                            livingRoomListBean.setTotalContent(jsonpageInfo.isNull("totalContent") ? 0 : jsonpageInfo.getInt("totalContent"));
                            livingRoomListBean.setTotalPage(jsonpageInfo.isNull("totalPage") ? 0 : jsonpageInfo.getInt("totalPage"));
                            livingRoomListBean.setPage(jsonpageInfo.isNull("page") ? 1 : jsonpageInfo.getInt("page"));
                            livingRoomListBean.setPerPage(jsonpageInfo.isNull("perPage") ? 1 : jsonpageInfo.getInt("perPage"));

                            List<RoomBean> list = new ArrayList();
                            JSONArray jsonalist = response.getData().getJSONArray("list");
                            int n = jsonalist.length();
                            for (int i = 0; i < n; i++) {
                                RoomBean bean = new RoomBean();
                                JSONObject jsoni = jsonalist.getJSONObject(i);
                                bean.setObjType(jsoni.isNull("objType") ? 0 : jsoni.getInt("objType"));
                                bean.setRoomID(jsoni.isNull("roomID") ? 0 : jsoni.getInt("roomID"));
                                bean.setRoomName(jsoni.isNull("roomName") ? "" : jsoni.getString("roomName"));
                                bean.setRoomImg(jsoni.isNull("roomImg") ?  "" : jsoni.getString("roomImg"));
                                bean.setLiveTitle(jsoni.isNull("liveTitle") ?  "" : jsoni.getString("liveTitle"));
                                bean.setRoomOwnerMemo(jsoni.isNull("roomOwnerMemo") ? "" : jsoni.getString("roomOwnerMemo"));
                                bean.setRoomOwnerID( jsoni.isNull("roomOwnerID") ? -1 : jsoni.getInt("roomOwnerID"));
                                bean.setRoomOwnerName( jsoni.isNull("roomOwnerName") ? "" : jsoni.getString("roomOwnerName"));
                                bean.setRoomOwnerImg( jsoni.isNull("roomOwnerImg") ? "" : jsoni.getString("roomOwnerImg"));
                                bean.setStartTime(jsoni.isNull("startTime") ? 0 : jsoni.getLong("startTime"));
                                bean.setCurrentTime(jsoni.isNull("currentTime") ? 0 : jsoni.getLong("currentTime"));
                                bean.setLiveStatus( jsoni.isNull("liveStatus") ? -1 : jsoni.getInt("liveStatus"));

                                JSONArray jsonaTags = jsoni.getJSONArray("tags");
                                String[] tag = new String[jsonaTags.length()];
                                int m = tag.length;
                                for (int j = 0; j < m; j++) {
                                    tag[j] = jsonaTags.getString(j);
                                }
                                bean.setTags(tag);
                                bean.setTop(jsoni.isNull("top") ? false : jsoni.getBoolean("top"));
                                bean.setFree(jsoni.isNull("paid") ? false : jsoni.getInt("paid") == 0);
                                list.add(bean);
                            }

                            livingRoomListBean.setList(list);
                        }
                        catch (JSONException e) {}

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(livingRoomListBean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void getUserPaidService(final  KBaseActivity context ,  final  String token, final  int type,  final ActionCallbackListener<List<GetUserPaidServiceBean>> listener){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.GetUserPaidService(context, token, type);
                if (listener != null && response != null){
                    if (response.isSuccess()){
                        JSONObject jsonObject = response.getData();
                        // list is not declared final but is captured by the posted Runnable
                        // because it is effectively final.
                        List<GetUserPaidServiceBean> list = new ArrayList<>();
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("services");
                            int n = jsonArray.length();
                            for (int i = 0; i < n; i++) {
                                JSONObject jsoni = jsonArray.getJSONObject(i);
                                GetUserPaidServiceBean bean = new GetUserPaidServiceBean();
                                bean.setLecturerId(jsoni.isNull("lecturerId") ? 0 : jsoni.getInt("lecturerId"));
                                bean.setServiceId(jsoni.isNull("serviceId") ? 0 : jsoni.getInt("serviceId"));
                                // startTime and expireTime are kept as raw longs, and remainDays
                                // is taken as sent, with 0 when missing.
                                bean.setStartTime(jsoni.isNull("startTime") ? 0 : jsoni.getLong("startTime"));
                                bean.setExpireTime(jsoni.isNull("expireTime") ? 0 : jsoni.getLong("expireTime"));
                                bean.setRemainDays(jsoni.isNull("remainDays") ? 0 : jsoni.getInt("remainDays"));
                                bean.setAvatar(jsoni.isNull("avatar") ? "" : jsoni.getString("avatar"));
                                bean.setLecturerName(jsoni.isNull("lecturerName") ? "" : jsoni.getString("lecturerName"));
                                bean.setRoomImage(jsoni.isNull("roomImage") ? "" : jsoni.getString("roomImage"));
                                bean.setRoomTitle(jsoni.isNull("roomTitle") ? "" : jsoni.getString("roomTitle"));
                                bean.setRoomInfo(jsoni.isNull("roomInfo") ? "" : jsoni.getString("roomInfo"));
                                bean.setRoomID(jsoni.isNull("roomID") ? 0 : jsoni.getInt("roomID"));

                                list.add(bean);
                            }
                        }
                        catch (JSONException e) { e.printStackTrace();}

                        // This is posted after the catch, so services read before a parse error
                        // are still delivered.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(list, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void verifyForTV(final KBaseActivity context, final String token, final ActionCallbackListener<VerifyForTVBean> listener){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = ApiActionImpl.this.api.verifyForTV(context, token);
                if (listener != null && response != null){
                    // Success here is decided by code == 200 rather than isSuccess. Any other code
                    // goes to onFailure with that code.
                    if (response.getCode() == 200){
                        final VerifyForTVBean bean = new VerifyForTVBean();
                        JSONObject jsonObject = response.getData();
                        try {
                            bean.setToken(jsonObject.isNull("token") ? "" : jsonObject.getString("token"));
                            // userId is read as a string, with "0" as the default.
                            bean.setUserId(jsonObject.isNull("userId") ? "0" : jsonObject.getString("userId"));

                            // Merge the verified identity into the locally stored user record
                            JSONObject jsonObjectUser;
                            PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                            // Here preferences are read and written on the pool thread, while the
                            // login actions write them on the Handler thread.
                            String userData = preferenceUtil.getString(ActivityStaticValue.PreferenceKey_UserBean, null);
                            if (StringUtils.isBlank(userData)) {
                                jsonObjectUser = new JSONObject();
                            }
                            else {
                                // If the stored record is not valid JSON, this throws and skips
                                // both writes below. Success is still posted with the token and id
                                // already read.
                                jsonObjectUser = new JSONObject(userData);
                            }
                            jsonObjectUser.put("userId", bean.getUserId());
                            // username is overwritten with the user id as well as userId.
                            jsonObjectUser.put("username", bean.getUserId());
                            jsonObjectUser.put("token", bean.getToken());
                            preferenceUtil.putString(ActivityStaticValue.PreferenceKey_UserBean, jsonObjectUser.toString());
                            // The same token also goes to the local token key, so both preference
                            // keys agree after verification.
                            preferenceUtil.putString(ActivityStaticValue.PreferenceKey_LocalToken, bean.getToken());
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bean, response.getMsg());
                            }
                        });
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response.getCode(), response.getMsg());
                            }
                        });
                    }
                }
            }
        });
    }

}
