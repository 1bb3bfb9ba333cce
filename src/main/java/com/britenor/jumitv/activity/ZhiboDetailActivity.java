/*
 * Shows one live room and its chat. On create it reads roomId and isLiving from the intent extras
 * and requests room details over HTTP. Success goes through myHandler, which fills the header,
 * starts the stream, loads the gift bar and shows the QR panel. On resume, with a nonblank token,
 * a background task opens a protobuf TCP chat connection; after authentication the activity joins
 * the room, and room callbacks supply chat lines, occupant counts and received gifts. Received
 * gifts queue in recvGifts and animate in batches of up to five, while chat lines that arrive in
 * full screen queue in listFullMess and show one every three seconds.
 */
package com.britenor.jumitv.activity;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.bangtai.chat.config.ProtobufTCPConnectionConfiguration;
import com.android.bangtai.chat.exception.NotConnectedException;
import com.android.bangtai.chat.exception.ProtobufException;
import com.android.bangtai.chat.net.ProtobufConnectionListener;
import com.android.bangtai.chat.net.tcp.ProtobufTCPConnection;
import com.android.bangtai.chat.service.muc.MUCMessageListener;
import com.android.bangtai.chat.service.muc.MUCRoomException;
import com.android.bangtai.chat.service.muc.MUCRoomStateListener;
import com.android.bangtai.chat.service.muc.MUCRoomUserListener;
import com.android.bangtai.chat.service.muc.MUCService;
import com.android.bangtai.chat.service.muc.MUCUser;
import com.android.bangtai.chat.service.muc.MucGiftListener;
import com.android.bangtai.chat.service.muc.MucRoom;
import com.android.bangtai.server.chat.protocol.MUCMessagePacket;
import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.adapter.HudongAdapter;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.model.GiftListBean;
import com.britenor.jumitv.model.MessageBean;
import com.britenor.jumitv.model.RecvGiftBean;
import com.britenor.jumitv.model.RoomDetailBean;
import com.britenor.jumitv.mywidget.DialogBuySucc;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.mywidget.DialogRecharge;
import com.britenor.jumitv.mywidget.DialogZhibo;
import com.britenor.jumitv.util.DateUtil;
import com.britenor.jumitv.util.ImageUtil;
import com.britenor.jumitv.util.QRCodeUtil;
import com.britenor.jumitv.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * One instance is registered as the connection, room user, room state, message and gift listener,
 * so every chat event arrives through the overridden methods below.
 */
public class ZhiboDetailActivity extends KBaseActivity implements View.OnClickListener,
	MUCRoomUserListener, MUCRoomStateListener, MUCMessageListener,ProtobufConnectionListener, MucGiftListener{
	/**
	 * Cap on how many queued gifts myGiftRunnable starts in one batch; it is also the index range
	 * passed to startAnimation.
	 */
	private static final int PerTimeShowGiftNum = 5;
	private ProtobufTCPConnection connection;
	private MUCService mucService;
	/**
	 * Set by joinRoom; while non-null, onResume and onDestroy leave this room and disconnect.
	 */
	private MucRoom joinedRoom;
	/**
	 * Own chat nickname, read from the connection on join; appendMessage shows lines from this
	 * name as "我".
	 */
	private String messageUserName;
	
	private static final int GiftAnimationLeftIn = 100;
	/**
	 * Pixels a gift badge floats upward, used by both the send and the receive animation.
	 */
	private static final int GiftAnimationPerMoveYH = 50;
	/**
	 * Base length in ms of one gift float; myGiftRunnable also polls every GiftAnimationShowSecond
	 * + 300 = 3400 ms.
	 */
	private static final int GiftAnimationShowSecond = 3100;
	/**
	 * Upper limit in ms for a received gift's float; startAnimation uses it once showCount reaches
	 * 11.
	 */
	private static final int GiftAnimationShowMaxSecond = 10 * 1000;
	/**
	 * Pixels a gift slot first slides left before it floats up.
	 */
	private static final int MoveXDis = 30;
	
	private boolean isPlay;

	private ListView listview_chat;
	private Button btnVideoFull;
	private LinearLayout layout_gifts;
	private HudongAdapter adapterHuDong;
	private HorizontalScrollView hscroolv_gift;
	private VideoView mVideoView;
	private View videoDefault; // 默认播放图片
	/**
	 * True only when the "isLiving" extra is 1; decides whether the loading view or the
	 * placeholder shows first.
	 */
	private boolean isLiving;
	private LinearLayout loadingView;
	private DisplayImageOptions options; // 图片选项参数
	private RelativeLayout layoutGiftNum; // 送礼物数量layout
	private TextView txtvGiftNum; // 送礼物数量
	private AnimationSet animationSetSend; // 发送动画集合
	/**
	 * Replaced in onCreate by the "roomId" extra before any request uses it.
	 */
	private int roomId = 5;
	private boolean currIsFull = false; // 当前是否全屏
	
	private ImageView imgvLecHead; // 讲师头像
	private TextView txtvLecName; // 讲师名称
	private TextView txtvRoomId; // 房间ID
	private TextView txtvRoomName; // 房间名称
	private Button txtvBtnCare; // 讲师关注
	private TextView txtvLableVideos; // 互动专区标题
	private LinearLayout layoutHudongQr; // 互动区二维码
	private TextView txtvRiskInfo; // 风险详情
	/**
	 * Occupant count shown in the label; joinRoom adds the occupant list, join/leave events adjust
	 * it by one, and exitRoom and connectionClosedOnError reset it to 0.
	 */
	private int roomPersonNum; // 房间人数
	
	private Animation animationFullMess; // 全屏消息提示动画
	private LinearLayout txtvFullMess; // 全屏消息提示
	
	private Handler showQrHandler = new Handler();
	
	/**
	 * Main-thread handler that applies results from chat and HTTP callbacks: what 0 appends a chat
	 * line, 1 applies room details, 2 refreshes the occupant label, 3 opens the VIP purchase
	 * dialog.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapterHuDong.addItem((MessageBean)msg.obj);
				// The first line attaches the adapter; later lines only refresh it, and the list
				// is focusable and clickable only while it has rows.
				if (listview_chat.getAdapter() == null) {
					listview_chat.setAdapter(adapterHuDong);
				}else {
					if (adapterHuDong.getCount() > 0) {
						listview_chat.setFocusable(true);
						listview_chat.setClickable(true);
					}else {
						listview_chat.setFocusable(false);
						listview_chat.setClickable(false);
					}
					adapterHuDong.notifyDataSetChanged();
				}
				// Scrolls to the last row so the newest line stays in view.
				listview_chat.setSelection(adapterHuDong.getCount() - 1);
				break;
			case 1:
				RoomDetailBean bean = (RoomDetailBean)msg.obj;
				txtvRoomName.setText(bean.getTitle());
				txtvLecName.setText(bean.getLectureName() + "（粉丝：" + bean.getFans() + "）");
				initLecHead(bean.getLectureImage());
				txtvRoomId.setText("房间ID：" + bean.getRoomID());
				txtvRiskInfo.setText(bean.getPost());
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (bean.getAttention() == 1) {
					txtvBtnCare.setText("已关注");
				}else {
					txtvBtnCare.setText("关注");
				}
				// A blank stream URL keeps the placeholder; otherwise playback starts later in the
				// video view's onPrepared.
				if (StringUtils.isBlank(bean.getMediaStreamUrl())) {
					videoDefault.setVisibility(View.VISIBLE);
				}else {
					mVideoView.setVideoPath(bean.getMediaStreamUrl());
					videoDefault.setVisibility(View.GONE);
				}
				btnVideoFull.requestFocus();
				dismissProgressDialog();
				// The gift bar and QR panel load only after room details succeed, so a room whose
				// access is refused never shows them.
				getMyGifts();
				showQr(); // 显示二维码
				break;
			case 2:
				// Shows the current roomPersonNum, e.g. "互动专区(12人)".
				txtvLableVideos.setText("互动专区(" + roomPersonNum + "人)");
				break;
			case 3:
				dismissProgressDialog();
				GetTargetServiceProductBean beanP = (GetTargetServiceProductBean)msg.obj;
				// Reached from askBuyVipProduct only when the room has a product, so the dialog
				// always gets a non-null product bean.
				openBugDialog(beanP);
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};
	
	private List<String> listModel = new ArrayList<String>();
	
	/**
	 * Synchronized because appendMessage adds to it from chat callbacks while fullMessRunnable
	 * takes from its head; appendMessage adds only while in full screen.
	 */
	private List<MessageBean> listFullMess = Collections.synchronizedList(new ArrayList<MessageBean>()); // 全屏消息列表
	private Handler fullMessHandler = new Handler();
	/**
	 * Pops the oldest queued line every 3000 ms and plays the slide-in animation on the overlay;
	 * it reschedules itself even when the queue is empty, until onDestroy removes it. It is
	 * started in connected().
	 */
	private Runnable fullMessRunnable = new Runnable() {
		public void run() {
			if (listFullMess.size() > 0) {
				MessageBean messageBean = listFullMess.get(0);
				Resources resources = getResources();
				TextView txtName = (TextView) txtvFullMess.findViewById(R.id.txtName);
				txtName.setText(messageBean.getSendUserName());
				TextView txtMess = (TextView) txtvFullMess.findViewById(R.id.txtMess);
				txtMess.setText(messageBean.getMessage());
				// Type 1 lines come from processRecvGift and use the gift colour; type 0 chat
				// lines use the normal colour.
				if (messageBean.getType() == 1) {
					txtMess.setTextColor(resources.getColor(R.color.color_zhibodetail_gift_mess));
				}else {
					txtMess.setTextColor(resources.getColor(R.color.color_zhibodetail_normal_mess));
				}
				txtvFullMess.startAnimation(animationFullMess);
				listFullMess.remove(messageBean);
			}
			
			fullMessHandler.postDelayed(this, 3000);
		};
	};
	
	/**
	 * Received gifts wait here; a gift leaves only when its float animation ends, so a batch
	 * always takes the first items of the list.
	 */
	private List<RecvGiftBean> recvGifts = Collections.synchronizedList(new ArrayList<RecvGiftBean>());
	
	private Handler giftHandler = new Handler();
	/**
	 * Animations still running in the current batch; a new batch starts only once this drops to 0.
	 */
	private int currShowGiftAnimationNum; // 当前显示礼物动画数
	
	/**
	 * Polling loop for gift batches. Example: with 7 queued gifts, the first tick starts indices 0
	 * to 4 and sets the count to 5. Each finished animation removes its gift and decrements the
	 * count, and the first tick after all five end starts the remaining 2.
	 */
	private Runnable myGiftRunnable = new Runnable() {
		@Override
		public void run() {
			if (currShowGiftAnimationNum <= 0) {
				// 动画已经结束了
				if (recvGifts.size() <= PerTimeShowGiftNum) {
					currShowGiftAnimationNum = currShowGiftAnimationNum + recvGifts.size();
					int n = recvGifts.size();
					for (int i = 0; i < n; i++) {
						startAnimation(recvGifts.get(i), i);
					}
				}else {
					currShowGiftAnimationNum = currShowGiftAnimationNum + PerTimeShowGiftNum;
					for (int i = 0; i < PerTimeShowGiftNum; i++) {
						startAnimation(recvGifts.get(i), i);
					}
				}
			}
			giftHandler.postDelayed(myGiftRunnable, GiftAnimationShowSecond + 300);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zhibodetail);
		
		mPageName = "ZhiboDetailActivity";
		
		// Keeps the screen on during playback; onPause clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕一直点亮
		
		DisplayImageOptions.Builder optionsB = new DisplayImageOptions.Builder();
		optionsB.showImageOnLoading(R.drawable.roomitem_videopage); 	// 设置图片在下载期间显示的图片
		optionsB.showImageForEmptyUri(R.drawable.roomitem_videopage);	// 设置图片Uri为空或是错误的时候显示的图片
		optionsB.showImageOnFail(R.drawable.roomitem_videopage);		// 设置图片加载/解码过程中错误时候显示的图片
		optionsB.cacheInMemory(true);									// 设置下载的图片是否缓存在内存中
		optionsB.cacheOnDisk(true);										// 设置下载的图片是否缓存在SD卡中
		optionsB.considerExifParams(true); 			// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		// When isCompressChannel() is true, images decode at a power-of-two sample size, which
		// gives smaller bitmaps.
		if (isCompressChannel()) {
			optionsB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2); // 设置图片以如何的编码方式显示
		}
		optionsB.bitmapConfig(Bitmap.Config.RGB_565);					//设置图片的解码类型
		options = optionsB.build(); 									// 创建配置过得DisplayImageOption对象
		
		// The overlay becomes visible when the slide-in starts and is hidden when it ends, so each
		// queued line shows only for the length of the animation.
		animationFullMess = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		animationFullMess.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (txtvFullMess != null) {
					txtvFullMess.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (txtvFullMess != null) {
					txtvFullMess.setVisibility(View.GONE);
				}
			}
		});
		
		adapterHuDong = new HudongAdapter(this);
		
		// Must run before the extras branch below, which touches videoDefault and loadingView.
		initView();
		
		Bundle bundle = getIntent().getExtras();
		roomId = bundle.getInt("roomId");
		isLiving = bundle.getInt("isLiving") == 1;
		
		// A live room keeps the loading view until onPrepared or onError hides it; a room that is
		// not live shows the placeholder at once.
		if (isLiving) {
			videoDefault.setVisibility(View.GONE);
		}else {
			loadingView.setVisibility(View.GONE);
			videoDefault.setVisibility(View.VISIBLE);
		}
		getRoomInfo();
		
		// Analytics event recording the room and whether it was live.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("roomId", String.valueOf(roomId));
		map.put("isLiving", bundle.getInt("isLiving") == 1 ? "yes" : "no");
		umengClick(this, "ZhiBoPlay", map);
	}
	
	@Override
	protected void initView() {
		imgvLecHead = (ImageView) findViewById(R.id.imgvLecHead);
		txtvLecName = (TextView) findViewById(R.id.txtvLecName);
		txtvRoomId = (TextView) findViewById(R.id.txtvRoomId);
		txtvRoomName = (TextView) findViewById(R.id.txtvRoomName);
		txtvBtnCare = (Button) findViewById(R.id.txtvBtnCare);
		txtvBtnCare.setOnClickListener(this);
		
		hscroolv_gift = (HorizontalScrollView) findViewById(R.id.hscroolv_gift);
		layout_gifts = (LinearLayout) findViewById(R.id.layout_gifts);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setOnClickListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 

			@Override 
			public void onPrepared(MediaPlayer mp) { 
				videoDefault.setVisibility(View.GONE);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				mVideoView.start(); 
			} 
		}); 

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() { 

			@Override 
			public boolean onError(MediaPlayer mp, int what, int extra) { 
				videoDefault.setVisibility(View.GONE);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				showToast("网络异常，请稍后重试！");
				return false; 
			} 
		});
		
		// The video listeners above read videoDefault and loadingView only when they fire, which
		// is after these assignments.
		videoDefault = findViewById(R.id.videoDefault);
		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		btnVideoFull = (Button) findViewById(R.id.btnVideoFull);
		btnVideoFull.setOnClickListener(this);
		layoutGiftNum = (RelativeLayout) findViewById(R.id.layoutGiftNum);
		txtvGiftNum = (TextView) findViewById(R.id.txtvGiftNum);
		
		
		txtvLableVideos = (TextView) findViewById(R.id.txtvLableVideos);
		txtvRiskInfo = (TextView) findViewById(R.id.txtvRiskInfo);
		
		listview_chat = (ListView) findViewById(R.id.listview_chat);
		layoutHudongQr = (LinearLayout) findViewById(R.id.layoutHudongQr);

		Bitmap bitmap = ImageUtil.DrawableToBitmap(getResources().getDrawable(R.drawable.zxing_logo));

		ImageView imgvErWeiMa = (ImageView) findViewById(R.id.imgvErWeiMa);
		// QR code for the download page, sized by ActivityStaticValue.qrW and qrH and drawn with
		// the logo bitmap from above.
		Bitmap qrImage = QRCodeUtil.createQRImage(ActivityStaticValue.Url_TVAPP_DownloadPage, ActivityStaticValue.qrW, ActivityStaticValue.qrH, bitmap);
		imgvErWeiMa.setImageBitmap(qrImage);
		txtvFullMess = (LinearLayout) findViewById(R.id.txtvFullMess);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVideoFull:
			// Each press flips between full screen and the normal layout; resetVideoScreen applies
			// the new state.
			currIsFull = !currIsFull;
			resetVideoScreen();
			break;
		case R.id.txtvBtnCare: // 点击关注
			if (isLogined()) {
				// Follow state is read from the button text, which case 1 of myHandler, followRoom
				// and cancelFollowRoom keep set to "已关注" or "关注".
				if (txtvBtnCare.getText().equals("已关注")) {
					cancelFollowRoom();
				}else {
					followRoom();
				}
			}else {
				openLoginActivity();
			}
			break;
		default:
			// Gift cells and the video view land here. A click within MIN_CLICK_DELAY_TIME of the
			// previous one is dropped but still updates lastClickTime, so a fast burst keeps being
			// dropped; only views tagged with a GiftListBean send a gift, with count 1.
			long currentTime = System.currentTimeMillis();
			if(currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME){
				lastClickTime = currentTime;
				break;
			}
			lastClickTime = currentTime;
			if (v.getTag() != null) {
				GiftListBean bean = (GiftListBean)v.getTag();
				sendGift(v, roomId, bean.getGiftID(), 1, bean.getGiftPrice(), bean.getGiftName());
			}
			break;
		}
	}

	@Override
	protected void doFinish() {
		// In full screen, doFinish only returns to the normal layout; it closes the activity only
		// from the normal layout.
		if (currIsFull) {
			currIsFull = false;
			resetVideoScreen();
		}else {
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A previously joined room is left and the connection dropped first, so each resume builds
		// a fresh connection.
		if (joinedRoom != null) {
			exitRoom(joinedRoom);
		}
		
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}
		// Without a nonblank token, no chat connection is opened.
		if (!StringUtils.isBlank(token)) {
			login("chat.example", 9333, token);
		}
	}
	
	@Override
	public void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		isDestoryed = true;
		// Teardown order: leave the room, stop playback, then remove both polling runnables so
		// they stop rescheduling.
		if (joinedRoom != null) {
			exitRoom(joinedRoom);
		}
		
		if(mVideoView != null){
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		
		giftHandler.removeCallbacks(myGiftRunnable);
		fullMessHandler.removeCallbacks(fullMessRunnable);
		
		isPlay = false;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void showHideExitGround(boolean isShow) {
		if (isShow) {
			findViewById(R.id.buyDialogGround).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.buyDialogGround).setVisibility(View.GONE);
		}
	}
	
	private void showQr() { // 显示二维码
		// For one channel the panel stays visible; otherwise it appears after DelayShowQrTime and
		// hides ShowQrTime ms later.
		if (KApplication.isShowRecommendQR) {
			if (KApplication.Channel.equals("COOCAA")) {
				layoutHudongQr.setVisibility(View.VISIBLE);
			}else {
				showQrHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						layoutHudongQr.setVisibility(View.VISIBLE);
					}
				}, DelayShowQrTime);
				showQrHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						layoutHudongQr.setVisibility(View.GONE);
					}
				}, DelayShowQrTime + ShowQrTime);
			}
		}
	}
	
	private void initLecHead(String leHeadUrl) {
		DisplayImageOptions.Builder optionsHeadB = new DisplayImageOptions.Builder();
		optionsHeadB.showImageOnLoading(R.drawable.lec_head); 	// 设置图片在下载期间显示的图片
		optionsHeadB.showImageForEmptyUri(R.drawable.lec_head);	// 设置图片Uri为空或是错误的时候显示的图片
		optionsHeadB.showImageOnFail(R.drawable.lec_head);		// 设置图片加载/解码过程中错误时候显示的图片
		// Head images use only the disk cache, unlike the shared options, which also cache in
		// memory.
		optionsHeadB.cacheInMemory(false);									// 设置下载的图片是否缓存在内存中
		optionsHeadB.cacheOnDisk(true);										// 设置下载的图片是否缓存在SD卡中
		optionsHeadB.considerExifParams(false); 			// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		optionsHeadB.bitmapConfig(Bitmap.Config.RGB_565);					//设置图片的解码类型
		// A corner radius this large makes a square head of up to 720 px draw as a circle.
		optionsHeadB.displayer(new RoundedBitmapDisplayer(360));
		if (isCompressChannel()) {
			optionsHeadB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2); // 设置图片以如何的编码方式显示
		}
		DisplayImageOptions optionsHead = optionsHeadB.build(); 									// 创建配置过得DisplayImageOption对象
		
		ImageLoader.getInstance().displayImage(leHeadUrl, imgvLecHead, optionsHead);
	}
	
	/**
	 * 重置屏幕
	 */
	private void resetVideoScreen() {
		Resources resources = getResources();
		// Full screen removes padding and hides the lecturer header, room name, follow button,
		// gift bar and list area; the normal layout restores padding from dimens and gives focus
		// back to the full-screen button.
		if (currIsFull) {
			findViewById(R.id.layoutPlayVideo).setPadding(0, 0, 0, 0);
			findViewById(R.id.layoutRoomNameBtnSave).setPadding(0, 0, 0, 0);
			findViewById(R.id.layoutLec_HeadNameRoomId).setVisibility(View.GONE);
			txtvRoomName.setVisibility(View.GONE);
			txtvBtnCare.setVisibility(View.GONE);
			hscroolv_gift.setVisibility(View.GONE);
			findViewById(R.id.layoutVideos).setVisibility(View.GONE);
			btnVideoFull.setBackgroundResource(R.drawable.kong_ground);
		}else {
			findViewById(R.id.layoutPlayVideo).setPadding((int) resources.getDimension(R.dimen.px86), 
					(int) resources.getDimension(R.dimen.px80), 
					0, 
					(int) resources.getDimension(R.dimen.px80));
			findViewById(R.id.layoutRoomNameBtnSave).setPadding(0, (int) resources.getDimension(R.dimen.px20), 
					0, (int) resources.getDimension(R.dimen.px20));
			findViewById(R.id.layoutLec_HeadNameRoomId).setVisibility(View.VISIBLE);
			txtvRoomName.setVisibility(View.VISIBLE);
			txtvBtnCare.setVisibility(View.VISIBLE);
			hscroolv_gift.setVisibility(View.VISIBLE);
			findViewById(R.id.layoutVideos).setVisibility(View.VISIBLE);
			btnVideoFull.requestFocus();
			btnVideoFull.setBackgroundResource(R.drawable.rect_video_ground);
			
			// Leaving full screen drops queued overlay lines so stale ones are not shown later;
			// appendMessage queues only while in full screen.
			listFullMess.clear();
		}
	}
	
	private void showDialogBuySucc() {
		DialogBuySucc.Builder builder = new DialogBuySucc.Builder(ZhiboDetailActivity.this);
		// Both cancel paths hide the background; the one set by setCancelListener also dismisses
		// the dialog.
		final DialogBuySucc dialog = builder.createDialog(new DialogBuySucc.DialogCancelListener() {
			@Override
			public void cancel() {
				showHideExitGround(false);
			}
		});
		dialog.setCancelListener(new DialogBuySucc.DialogCancelListener() {
			@Override
			public void cancel() {
				showHideExitGround(false);
				dialog.dismiss();
			}
		});
		showHideExitGround(true);
		dialog.show();
	}
	
	/**
	 * 显示登录框
	 */
	private void showLoginDialog() {
		showHideExitGround(true);
		DialogZhibo.Builder builder = new DialogZhibo.Builder(this);
		builder.setMess("登录后才可以送礼物，快去登录吧！");
		builder.setOkFont("登  录");
		builder.setCancelFont("取  消");
		
		final DialogZhibo dialog = builder.createDialog();
		dialog.setZhiboDialogBtnListener(new DialogZhibo.ZhiboDialogBtnListener() {
			@Override
			public void confirm() {
				showHideExitGround(false);
				dialog.dismiss();
				openLoginActivity();
			}
			@Override
			public void cancel() {
				showHideExitGround(false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 余额不足，是否去充值
	 */
	private void showYueRechargeDialog() {
		showHideExitGround(true);
		DialogZhibo.Builder builder = new DialogZhibo.Builder(this);
		builder.setMess("余额不足，要去充值吗?");
		builder.setOkFont("充  值");
		builder.setCancelFont("取  消");
		
		final DialogZhibo dialog = builder.createDialog();
		dialog.setZhiboDialogBtnListener(new DialogZhibo.ZhiboDialogBtnListener() {
			@Override
			public void confirm() {
				showHideExitGround(false);
				dialog.dismiss();
				// Confirming chains into the recharge dialog, which turns the background on again
				// itself.
				showRechargeDialog();
			}
			@Override
			public void cancel() {
				showHideExitGround(false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 余额充值dialog
	 */
	private void showRechargeDialog() {
		showHideExitGround(true);
		DialogRecharge.Builder dialogRecharge = new DialogRecharge.Builder(ZhiboDetailActivity.this);
		
		DialogRecharge dialog = dialogRecharge.createDialog();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				showHideExitGround(false);
			}
		});
		dialog.show();
	}
	
	private void openBugDialog(final GetTargetServiceProductBean beanP) {
		DialogBuyVip.Builder dialogBuyvip = new DialogBuyVip.Builder(ZhiboDetailActivity.this);
		dialogBuyvip.setGetTargetServiceProductBean(beanP);
		// Buying pays only when the product is present; a missing product, cancelling or
		// dismissing all call doFinish, which leaves the room from the normal layout.
		final DialogBuyVip dialog = dialogBuyvip.createDialog(new DialogBuyVip.DialogBuyVipActionListener() {
			@Override
			public void buyVipProduct() {
				showHideExitGround(false);
				if (beanP.getServiceProductBean() != null) {
					payLecturerService(beanP.getLecturerId(), roomId, beanP.getServiceProductBean().getUnitPriceId(), beanP.getServiceProductBean().getPrice());
				}else {
					showToast("当前房间产品已经下架");
					doFinish();
				}
			}
			@Override
			public void cancel() {
				showHideExitGround(false);
				doFinish();
			}
		});
		dialog.setCancelListener(new DialogBuyVip.DialogCancelListener() {
			@Override
			public void cancel() {
				showHideExitGround(false);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				doFinish();
			}
		});
		showHideExitGround(true);
		dialog.show();
	}

	private void login(String serverIP,int port,final String token){
		final ProtobufTCPConnectionConfiguration config = new ProtobufTCPConnectionConfiguration();
		config.setServerHost(serverIP); 
		config.setServerPort(port);
		// A reply timeout of Long.MAX_VALUE means packet replies effectively never time out.
		config.setPacketReplyTimeout(Long.MAX_VALUE);

		// Connecting and logging in block on the network, so they run in doInBackground off the
		// main thread; failures only show a toast.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					connection = new ProtobufTCPConnection(config);
					// The listener is added before connect so connected() and authenticated()
					// reach this activity.
					connection.addConnectionListener(ZhiboDetailActivity.this);
					connection.connect();
					
					// A logged-in user authenticates with the token; otherwise the connection logs
					// in anonymously as "tv".
					if (isLogined()) {
						connection.login(token);
					}else {
						connection.anonymousLogin("tv");
					}
				} catch (IOException e) {
					showToast("无法连接到服务器");
				} catch (ProtobufException e) {
					showToast("登录失败 错误代码：" + e.getResultCode());
				} catch (NotConnectedException e) {
					showToast("登录失败  未连接到服务器");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}
	
	/**
	 * Called from authenticated(). Assumes connection is set, which login does before it connects;
	 * mucService and joinedRoom are assigned before exitRoom can need them.
	 */
	public void joinRoom(Integer roomID) throws MUCRoomException,NotConnectedException{
		mucService = connection.getMUCService();
		joinedRoom = mucService.getMUCRoom(roomID);
		if (!joinedRoom.isJoined()) {
			// All four listeners are registered before joining so events sent during the join are
			// not missed.
			joinedRoom.registMUCRoomUserListener(this);
			joinedRoom.registMUCRoomStateListener(this);
			joinedRoom.addMessageListener(this);
			joinedRoom.registMucGiftListener(this);
			joinedRoom.joinRoom();
			List<String> occupants = joinedRoom.getOccupants();
			messageUserName = connection.getNickname(); 
			listModel.add(messageUserName);
			// Adds the occupant list size to roomPersonNum, which exitRoom and
			// connectionClosedOnError reset to 0 first, and records own nickname for
			// appendMessage.
			roomPersonNum = roomPersonNum + occupants.size();
			for (String occupant : occupants) {
				listModel.add(occupant);
			}
			// what 2 updates the label on the main thread.
			myHandler.sendEmptyMessage(2);
		}
	}
	
	private void exitRoom(MucRoom room) {
		// The room is looked up again by id; leave failures are only printed, and the count, name
		// list and connection are reset whatever the result.
		MucRoom mucRoom = mucService.getMUCRoom(room.getRoomID());
		if (mucRoom.isJoined()) {
			try {
				mucRoom.leave();
			} catch (NotConnectedException e) {
				e.printStackTrace();
			} catch (MUCRoomException e) {
				e.printStackTrace();
			}
		}
		roomPersonNum = 0;
		listModel.clear();
		connection.disconnect();
	}
	
	@Override
	public void connected() {
		showToast("连接成功");
		// Removing before posting keeps a reconnect from starting a second copy of either polling
		// loop.
		giftHandler.removeCallbacks(myGiftRunnable);
		giftHandler.post(myGiftRunnable);
		fullMessHandler.removeCallbacks(fullMessRunnable);
		fullMessHandler.post(fullMessRunnable);
	}

	@Override
	public void connectionClosed() {
		showToast("连接已经关闭");
	}

	@Override
	public void connectionClosed(String msg) {
		showToast(msg);
	}

	/**
	 * Joining happens right after authentication; the success toast is shown only when the join
	 * succeeds.
	 */
	@Override
	public void authenticated() {
		try {
			joinRoom(roomId);
			showToast("登录房间成功");
		} catch (MUCRoomException e) {
			showToast("加入房间失败");
		} catch (NotConnectedException e) {
			showToast("没有连接到服务器");
		}
	}

	@Override
	public void connectionClosedOnError() {
		showToast("连接出错 重新连接");
		roomPersonNum = 0; // the reconnect joins the room again and counts its occupants anew
		listModel.clear();
		try {
			// Reconnects on the same connection object; connect failures only show a toast.
			connection.connect();
		} catch (IOException e) {
			showToast("重连错误");
			e.printStackTrace();
		} catch (ProtobufException e) {
			showToast("重连错误");
			e.printStackTrace();
		}
	}

	@Override
	public void reconnectionSuccessful() {
	}
	

	@Override
	public void processMessage(MUCMessagePacket message) {
		// P2P lines keep the sender's raw nickname; room lines go through appendMessage, which
		// shows own lines as "我".
		if (message.isP2PMessage()) {
			appendP2PMessage(message.getNickName(), message.getContent(), message.getSendTime());
		}else {
			appendMessage(message.getNickName(), message.getContent(), message.getSendTime());
		}
	}

	@Override
	public void onSilenced(String message) {
		showToast(message);
	}

	@Override
	public void onAddToBlacklist(String message) {
		showToast(message);
	}

	@Override
	public void joinRoom(MUCUser user) {
		listModel.add(user.getNickname());
		roomPersonNum++;
		myHandler.sendEmptyMessage(2);
		
	}

	@Override
	public void leaveRoom(MUCUser user) {
		// Removes the first matching nickname and lowers the count by one.
		listModel.remove(user.getNickname());
		roomPersonNum--;
		myHandler.sendEmptyMessage(2);
	}
	
	public void appendMessage(String username, String msg, Date date) {
		// username must be non-null because equals is called on it.
		String shownName=username.equals(messageUserName) ? "我":username;
		
		MessageBean messageBean = new MessageBean();
		messageBean.setType(0);
		messageBean.setSendTime(DateUtil.getFromDateToStr(date));
		messageBean.setMessage(msg);
		messageBean.setSendUserName(shownName);
		
		// The line goes through myHandler what 0 so the adapter is changed only on the main
		// thread.
		Message m = new Message();
		m.what = 0;
		m.obj = messageBean;
		myHandler.sendMessage(m);
		
		if (currIsFull) {
			listFullMess.add(messageBean);
		}
	}
	
	public void appendP2PMessage(String username, String msg, Date date) {
		MessageBean messageBean = new MessageBean();
		messageBean.setType(0);
		messageBean.setSendTime(DateUtil.getFromDateToStr(date));
		messageBean.setMessage(msg);
		messageBean.setSendUserName(username);
		
		Message m = new Message();
		m.what = 0;
		m.obj = messageBean;
		myHandler.sendMessage(m);
		
		if (currIsFull) {
			listFullMess.add(messageBean);
		}
	}
	
	private void getMyGifts() {
		showProgressDialog(null);
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}
		appAction.getGiftList(this, token, new ActionCallbackListener<List<GiftListBean>>() {
			@Override
			public void onSuccess(List<GiftListBean> data, String message) {
				dismissProgressDialog();
				
				LayoutInflater layoutInflater = LayoutInflater.from(ZhiboDetailActivity.this);
				
				View giftChild = null;
				Resources resources = getResources();
				GiftListBean bean;
				LinearLayout.LayoutParams layoutParams;
				
				// Each gift cell is px156 by px170 from dimens, with margins of 10 px left and
				// right and 2 px top and bottom.
				int giftW = (int)resources.getDimension(R.dimen.px156);
				int giftH = (int)resources.getDimension(R.dimen.px170);
				
				int n = data.size();
				for (int i = 0; i < n; i++) {
					bean = data.get(i);
					giftChild = layoutInflater.inflate(R.layout.item_gift, null);
					layoutParams = new LinearLayout.LayoutParams(giftW, giftH);
					layoutParams.setMargins(10, 2, 10, 2);
					giftChild.setLayoutParams(layoutParams);
					
					ImageLoader.getInstance().displayImage(bean.getGiftImg(), (ImageView)giftChild.findViewById(R.id.imgGift), options);
					((TextView)giftChild.findViewById(R.id.txtvGiftName)).setText(bean.getGiftName());
					((TextView)giftChild.findViewById(R.id.txtvGiftPrice)).setText(bean.getGiftPrice() + "牛币");
					// Clicks reach onClick's default branch, which reads the GiftListBean from the
					// tag.
					giftChild.setOnClickListener(ZhiboDetailActivity.this);
					giftChild.setTag(bean);
					giftChild.setFocusable(true);
					// Pressing up from any gift cell moves focus to the full-screen button.
					giftChild.setNextFocusUpId(R.id.btnVideoFull);
					
					layout_gifts.addView(giftChild);
				}
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				showToast(message);
				dismissProgressDialog();
			}
		});
	}
	
	private void sendGift(View view, int roomID, int giftID, int count, int giftPrice, String giftName){
		System.out.println("-------" + isLogined());
		// A user who is not logged in gets the login prompt instead of sending.
		if (!isLogined()) {
			showLoginDialog();
		}else {
			// Without a joined room the click does nothing.
			if (joinedRoom != null) {
				try {
					// On NotConnectedException the failure is reported and nothing below runs.
					joinedRoom.sendGiftMess(roomID, giftID, count);
				} catch (NotConnectedException e) {
					e.printStackTrace();
					sendGiftFail();
					return;
				}
				
				// Built once and reused. setDuration on the set applies to its children, so the 50
				// px rise and fade-in together last 500 ms rather than GiftAnimationShowSecond.
				if (animationSetSend == null) {
					animationSetSend = new AnimationSet(false);
					TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, - GiftAnimationPerMoveYH);
					translateAnimation.setDuration(GiftAnimationShowSecond);
					animationSetSend.addAnimation(translateAnimation);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
					animationSetSend.addAnimation(alphaAnimation);
					animationSetSend.setInterpolator(this, android.R.anim.accelerate_interpolator);
					animationSetSend.setDuration(500);
				}
				
				txtvGiftNum.setText(String.valueOf(count));
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutGiftNum.getLayoutParams();
				// Puts the count badge above the clicked cell: its x minus the bar's scroll plus
				// 45. Example: x 400 scrolled by 150 gives a left margin of 295.
				params.setMargins((int)(view.getX() - hscroolv_gift.getScrollX()) + 45, 0, 0, 0);
				layoutGiftNum.setLayoutParams(params);
				
				// The listener is replaced on each send and hides the badge when the animation
				// ends.
				animationSetSend.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						layoutGiftNum.setVisibility(View.GONE);
					}
				});
				layoutGiftNum.setVisibility(View.VISIBLE);
				layoutGiftNum.startAnimation(animationSetSend);
				
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("roomId", String.valueOf(roomID));
				map.put("giftID", String.valueOf(giftID));
				map.put("giftPrice", String.valueOf(giftPrice));
				map.put("giftName", giftName);
				umengClick(ZhiboDetailActivity.this, "SendGift", map);
				// For one channel the gift price is also recorded with MiStatInterface.
				if (KApplication.Channel.equals("MI")) {
					MiStatInterface.recordStringPropertyEvent(null, "sendGift",String.valueOf(giftPrice));
				}
			}
		}
	}
	
	@Override
	public void processRecvGift(int giftID, int roomID, long userID, String nickName, int showCount) {
		RecvGiftBean bean = new RecvGiftBean();
		// Index 0 of the returned array is used as the icon URL and index 1 as the gift name.
		String[] giftIconName = appAction.getGiftIconName(giftID);
		bean.setGiftID(giftID);
		bean.setGiftIconUrl(giftIconName[0]);
		bean.setGiftName(giftIconName[1]);
		bean.setNickName(nickName);
		bean.setRoomID(roomID);
		bean.setShowCount(showCount);
		// Queued for myGiftRunnable, which animates it in a later batch.
		recvGifts.add(bean);
		
		MessageBean messageBean = new MessageBean();
		// Type 1 marks a gift line, shown in the gift colour by the full-screen overlay.
		messageBean.setType(1);
		messageBean.setSendTime(DateUtil.getNowStringDate());
		messageBean.setMessage(nickName + "送给老师" + showCount + "个" + giftIconName[1]);
		messageBean.setSendUserName(nickName);
		Message m = new Message();
		m.what = 0;
		m.obj = messageBean;
		myHandler.sendMessage(m);
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("roomId", String.valueOf(roomID));
		map.put("giftID", String.valueOf(giftID));
		map.put("showCount", String.valueOf(showCount));
		umengClick(this, "RecvGift", map);
		
		if (KApplication.Channel.equals("MI")) {
			MiStatInterface.recordStringPropertyEvent(null, "RecvGift",String.valueOf(giftID));
		}
	}	
	
	@Override
	public void sendGiftSucc(int giftID,int surplusNum) {
		// The send succeeded, so the user's balance is fetched again.
		getUserScore();
	}


	@Override
	public void sendGiftFail() {
		showToast("送礼物失败!");
	}


	@Override
	public void askRecharge() {
		// The gift could not be paid for, so the user is asked whether to recharge.
		showYueRechargeDialog();
	}

	/**
	 * 开始礼物显示动画
	 * @param bean 收到的礼物
	 * @param index 礼物显示位置
	 */
	private void startAnimation(final RecvGiftBean bean, int index) {
		// Slot views are looked up by adding index to the first slot's resource id, so the slot
		// ids layoutGiftAnim_0 to layoutGiftAnim_4 must be consecutive in R; index runs 0 to
		// PerTimeShowGiftNum - 1, so five slots must exist.
		final View itemView = findViewById(R.id.layoutGiftAnim_0 + index);
		// Step one is a 100 ms slide left by MoveXDis, kept in place by fillAfter; its end starts
		// the float.
		TranslateAnimation translateAnimationRight=new TranslateAnimation(0,-MoveXDis,0,0);
		translateAnimationRight.setDuration(100);
		translateAnimationRight.setFillAfter(true);
		translateAnimationRight.setFillBefore(false);
		translateAnimationRight.setInterpolator(new AccelerateInterpolator());
		translateAnimationRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				AnimationSet animationSetRecive = new AnimationSet(true);
				// The float starts at -MoveXDis so it continues from where the slide stopped, with
				// no jump.
				TranslateAnimation translateAnimation = new TranslateAnimation(- MoveXDis, - MoveXDis, 0, - GiftAnimationPerMoveYH);
				translateAnimation.setDuration(GiftAnimationShowSecond);
				animationSetRecive.addAnimation(translateAnimation);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
				alphaAnimation.setDuration(GiftAnimationShowSecond);
				animationSetRecive.addAnimation(alphaAnimation);
				// Worked durations: showCount 1 gives 3200 ms; 4 gives 3*1000+3100+100 = 6200 ms;
				// 11 gives 11000 > 10000, so 10100 ms. The set's duration overrides its children's
				// 3100 ms.
				if (bean.getShowCount() * 1000 > GiftAnimationShowMaxSecond) {
					animationSetRecive.setDuration(GiftAnimationShowMaxSecond + 100);
				}else if (bean.getShowCount() > 1) {
					animationSetRecive.setDuration((bean.getShowCount() - 1) * 1000 + GiftAnimationShowSecond + 100); // 前面已经执行了100毫秒动画
				}else {
					animationSetRecive.setDuration(GiftAnimationShowSecond + 100);
				}
				animationSetRecive.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Floored at 0; removing the bean lets the next batch take the next gifts,
						// and hiding the slot frees it.
						if (currShowGiftAnimationNum > 0) {
							currShowGiftAnimationNum--;
						}
						recvGifts.remove(bean);
						itemView.setVisibility(View.GONE);
					}
				});
				((TextView)itemView.findViewById(R.id.txtvGiftNum)).setText(String.valueOf(bean.getShowCount()));
				ImageLoader.getInstance().displayImage(bean.getGiftIconUrl(), (ImageView)(itemView.findViewById(R.id.imgGift)), options);
				((TextView)itemView.findViewById(R.id.txtvNickName)).setText(bean.getNickName() + "送");
				
				// Scale animation on the slot's count badge, separate from the slot's own float.
				Animation animationGiftNum = AnimationUtils.loadAnimation(ZhiboDetailActivity.this, R.anim.scale);
				itemView.findViewById(R.id.layoutGiftNum).startAnimation(animationGiftNum);
				
				// The set is cancelled and reset before it starts, not right after.
				animationSetRecive.cancel();
				animationSetRecive.reset();
				itemView.startAnimation(animationSetRecive);
				itemView.setVisibility(View.VISIBLE);
			}
		});
		itemView.startAnimation(translateAnimationRight);
	}
	
	/**
	 * Returns a value from 50 to 100: nextInt(100) gives 0 to 99, modulo 51 gives 0 to 50, plus
	 * 50; for example 75 % 51 = 24, giving 74.
	 */
	private int getRandom() {
		int max = 100;
		int min = 50;
		Random random = new Random();
		
		return random.nextInt(max)%(max - min + 1) + min;
	}
	
	private void getRoomInfo() {
		showProgressDialog(null);
		
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}
		// Success goes to myHandler what 1, which also dismisses the progress dialog.
		appAction.getRoomInfo(this, token, roomId, "h5", new ActionCallbackListener<RoomDetailBean>() {
			@Override
			public void onSuccess(RoomDetailBean data, String message) {
				Message m = new Message();
				m.what = 1;
				m.obj = data;
				myHandler.sendMessage(m);
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				dismissProgressDialog();
				// Two codes lead to the VIP purchase flow for a logged-in user, or to login and
				// doFinish otherwise; two others only show the server message; any other code is
				// silent.
				switch (errorEvent) {
				case 30001:
					showToast(message);
					break;
				case 40001:
					if (isLogined()) {
						askBuyVipProduct();
					}else {
						openLoginActivity();
						doFinish();
					}
					break;
				case 40002:
					if (isLogined()) {
						askBuyVipProduct();
					}else {
						openLoginActivity();
						doFinish();
					}
					break;
				case 50002:
					showToast(message);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 请求房间VIP产品信息
	 */
	private void askBuyVipProduct() {
		showProgressDialog(null);
		// Reached only when isLogined() was true, so getUserBean() is expected non-null here.
		appAction.getTargetServiceProductList(ZhiboDetailActivity.this, application.getUserBean().getToken(), roomId, new ActionCallbackListener<GetTargetServiceProductBean>() {
			@Override
			public void onSuccess(GetTargetServiceProductBean data, String message) {
				// A missing product ends the screen; otherwise myHandler what 3 dismisses the
				// progress dialog and opens the purchase dialog.
				if (data.getServiceProductBean() == null) {
					showToast("当前房间产品已经下架");
					doFinish();
				}else {
					Message m = new Message();
					m.what = 3;
					m.obj = data;
					myHandler.sendMessage(m);
				}
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				showToast(message);
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 用户购买老师服务
	 * @param lecturerId 老师ID
	 * @param serviceId 服务ID
	 * @param priceId 价格ID
	 * @param price 价格
	 */
	private void payLecturerService(final int lecturerId, final int serviceId, final int priceId, final int price) {
		showProgressDialog(null);
		// The price must be covered by the wallet alone. Example: wallet 120, price 100 gives 20
		// >= 0, so walletUse becomes 100 and giftUse 0; with wallet 80 the method returns without
		// a request.
		int walletUse = application.getUserBean().getWallet() - price;
		
		int giftUse;
		if (walletUse >= 0) {
			giftUse = 0;
			walletUse = price;
		}else {
			return;
		}
		
		// openBugDialog passes roomId as serviceId.
		appAction.payLecturerService(this, application.getUserBean().getToken(), lecturerId, serviceId, priceId, giftUse, walletUse, new ActionCallbackListener<String>() {
			@Override
			public void onSuccess(String data, String message) {
				showDialogBuySucc();
				// Room details are fetched again after paying so the now-accessible room loads,
				// and the balance is refreshed.
				getRoomInfo();
				getUserScore();
				dismissProgressDialog();
				
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("from", "ZhiBo");
				map.put("lecturerId", String.valueOf(lecturerId));
				map.put("serviceId", String.valueOf(serviceId));
				map.put("priceId", String.valueOf(priceId));
				map.put("price", String.valueOf(price));
				umengClick(ZhiboDetailActivity.this, "payLecturerService", map);
				if (KApplication.Channel.equals("MI")) {
					MiStatInterface.recordStringPropertyEvent(null, "payLecturerService",String.valueOf(price));
				}
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				showToast(message);
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 用户关注房间
	 */
	private void followRoom() {
		showProgressDialog(null);
		appAction.followRoom(ZhiboDetailActivity.this, application.getUserBean().getToken(), roomId, new ActionCallbackListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data, String message) {
				showToast(message);
				// Sets the exact text that onClick compares, so the next press unfollows.
				txtvBtnCare.setText("已关注");
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				dismissProgressDialog();
				showToast(message);
				
				// A 40001 failure opens the login screen.
				if (errorEvent == 40001) {
					openLoginActivity();
				}
			}
		});
	}
	
	/**
	 * 用户取消关注房间
	 */
	private void cancelFollowRoom() {
		showProgressDialog(null);
		appAction.cancelFollowRoom(ZhiboDetailActivity.this, application.getUserBean().getToken(), roomId, new ActionCallbackListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data, String message) {
				showToast(message);
				// Sets the text onClick compares, so the next press follows again.
				txtvBtnCare.setText("关注");
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				showToast(message);
				dismissProgressDialog();
				
				if (errorEvent == 40001) {
					openLoginActivity();
				}
			}
		});
	}

}
