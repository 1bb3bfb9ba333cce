/*
 * Plays a recorded room video on a TV screen. The launching intent gives a room id and a video id;
 * getRoomVideoInfo fetches the video's details, fills the header, points the single MediaPlayer at
 * the stream, writes a watch-history row and then has getDianboVideos fill the list with the
 * room's videos. Picking a list item runs the same chain again with a new video id and reuses the
 * same player. The player draws on the SurfaceView once its surface exists, and its prepared
 * listener starts playback and gives MyMediaController a control object. Some error codes from the
 * info request lead to login or to a buy dialog, and a successful payment fetches the video again.
 */
package com.britenor.jumitv.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.adapter.LuboVideosAdapter;
import com.britenor.jumitv.dbase.LookHistoryDB;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.model.RoomBean;
import com.britenor.jumitv.model.RoomVideoInfoBean;
import com.britenor.jumitv.model.RoomVideosBean;
import com.britenor.jumitv.model.RoomVideosListBean;
import com.britenor.jumitv.mywidget.DialogBuySucc;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.mywidget.MyMediaController;
import com.britenor.jumitv.util.ImageUtil;
import com.britenor.jumitv.util.QRCodeUtil;
import com.britenor.jumitv.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.IOException;
import java.util.HashMap;

public class LubodetailActivity extends KBaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

	private ImageView imgvLecHead;
	private TextView txtvLecName;
	private TextView txtvRoomId;
	private TextView txtvRoomName;
	private Button txtvBtnSave;
	private RelativeLayout layoutSurfacecontainer;
	private SurfaceView mSurfaceView; 	// 核心视频播放器
	private View videoDefault; // 背景图片
	private Button btnVideoFull;// 全屏按钮
	private Button btnRiskInfo;// 风险提示
	private TextView txtvRoomInfo;// 视频介绍
	private ListView listview_videos;// 点播视频列表
	private LinearLayout loadingView;
	private LinearLayout layoutHudongQr;
	
	private String leHeadUrl; // 讲师头像路径
	private MyMediaController mController;	// 视频控制器
	private int roomId;
	private int roomVideoID;
	private LuboVideosAdapter luboVideosAdapter;
	/**
	 * Runs the delayed show and hide of the QR layout; onDestroy removes everything still queued
	 * on it.
	 */
	private Handler showQrHandler = new Handler();
	
	/**
	 * Playback position saved by onPause, but only while the player is playing; -1 means there is
	 * nothing to restore, and onResume sets it back to -1 after seeking.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * Set true in onPrepared and false when a new video loads or playback completes; it only
	 * decides whether the completion toast is shown, so the toast appears at most once per
	 * prepared video.
	 */
	private boolean isPlaying = false;
	/**
	 * True while the full-screen layout is shown; it turns the full button into play/pause and
	 * makes back leave full screen before it closes the page.
	 */
	private boolean currIsFull = false;
	/**
	 * Mirrors the server's collection flag and decides whether the save button collects or
	 * cancels; it changes only on a server success.
	 */
	private boolean isCollected = false;
	private Uri mUri;
	private MediaPlayer mPlayer; 
	/**
	 * Built in initListeners but attached to the player only in surfaceCreated, which reads this
	 * field at that moment.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener;					//播放前的监听函数
	private MyMediaController.ControlOper mPlayerControl;			//播放机控制
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lubodetail);
		this.mPageName = LubodetailActivity.class.getSimpleName();
		// The player is created before initView and initListeners because the listeners registered
		// there and the surface callback both use it.
		mPlayer= new MediaPlayer(); 
		mController = new MyMediaController(this);
		//初始化视频控件
		initView();
		//视频、控件监听函数
		initListeners();
		
		// roomId and roomVideoID are read with getInt, so a missing key gives 0; the two optional
		// strings fall back to "".
		Bundle bundle = getIntent().getExtras();
		roomId = bundle.getInt("roomId");
		roomVideoID = bundle.getInt("roomVideoID");
		// The lecturer name shows at once; the head URL passed here is replaced by the room image
		// in getRoomVideoInfo's success before the head image is loaded.
		initData(roomId, roomVideoID, 
				bundle.containsKey("leHeadUrl")?bundle.getString("leHeadUrl"):"", 
				bundle.containsKey("lecName")?bundle.getString("lecName"):"");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("roomId", String.valueOf(roomId));
		map.put("roomVideoID", String.valueOf(roomVideoID));
		umengClick(this, "LuBoPlay", map);
		// Keeps the screen awake during playback; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void initView() {
		imgvLecHead = (ImageView) findViewById(R.id.imgvLecHead);
		txtvLecName = (TextView) findViewById(R.id.txtvLecName);
		
		txtvRoomId = (TextView) findViewById(R.id.txtvRoomId);
		txtvRoomName = (TextView) findViewById(R.id.txtvRoomName);
		
		txtvBtnSave = (Button) findViewById(R.id.txtvBtnSave);
		txtvBtnSave.setOnClickListener(this);
		
		//视频控件
		layoutSurfacecontainer = (RelativeLayout) findViewById(R.id.layoutSurfacecontainer);
		// init player  
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		SurfaceHolder surfaceHolder = mSurfaceView.getHolder(); //取得holder
		surfaceHolder.addCallback(this); //holder加入回调接口
		// Push buffers let the MediaPlayer feed the surface directly instead of the app drawing
		// into it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		videoDefault = findViewById(R.id.videoDefault);
		
		btnVideoFull = (Button) findViewById(R.id.btnVideoFull);
		btnVideoFull.setOnClickListener(this);
		
		btnRiskInfo = (Button) findViewById(R.id.btnRiskInfo);
		btnRiskInfo.setOnClickListener(this);
		
		txtvRoomInfo = (TextView) findViewById(R.id.txtvRoomInfo);
		
		listview_videos = (ListView) findViewById(R.id.listview_videos);
		// Choosing another video keeps the current roomId and reloads everything for the item's
		// video id and lecturer.
		listview_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoomVideosListBean roomVideoBean = (RoomVideosListBean) luboVideosAdapter.getItem(position);
				initData(roomId, roomVideoBean.getRoomVideoID(), 
						roomVideoBean.getLecturerHeadUrl(), roomVideoBean.getLecturerName());
			}
		});
		
		layoutHudongQr = (LinearLayout) findViewById(R.id.layoutHudongQr);
		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		Bitmap logo = ImageUtil.DrawableToBitmap(getResources().getDrawable(R.drawable.zxing_logo));
		ImageView imgvErWeiMa = (ImageView) findViewById(R.id.imgvErWeiMa);
		// The download-page QR code with the logo in its centre is built once here, and showQr
		// only toggles the visibility of its layout.
		Bitmap qr = QRCodeUtil.createQRImage(ActivityStaticValue.Url_TVAPP_DownloadPage, ActivityStaticValue.qrW, ActivityStaticValue.qrH, logo);
		imgvErWeiMa.setImageBitmap(qr);
	}

	/**
	 * Sets the ids and head URL, shows the name, then starts the info request and the QR timer;
	 * called from onCreate and from each list click.
	 */
	private void initData(int roomId, int roomVideoID, String leHeadUrl, String lecName) {
		this.roomId = roomId;
		this.roomVideoID = roomVideoID;
		this.leHeadUrl = leHeadUrl;
		
		txtvLecName.setText(lecName);
		getRoomVideoInfo();
		showQr();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtvBtnSave:
			// A logged-out user is sent to login; otherwise isCollected picks collect or cancel.
			if(this.isLogined())
			{
				if (isCollected) {
					cancleCollectionRoomVideo();
				}
				else {
					collectionRoomVideo();
				}
				
			}
			else{
				this.openLoginActivity();
			}
			break;
		case R.id.btnRiskInfo:
			Intent intentAbout = new Intent(LubodetailActivity.this, WebActivity.class);
			Bundle bundleAbout = new Bundle();
			bundleAbout.putString("Web_mPageName", "LubodetailActivity");
			bundleAbout.putString("webUrl", "http://www.tvapp.example/ftv/agreement/risk?version=V2.0.3&client=tv");
			intentAbout.putExtras(bundleAbout);
			startActivity(intentAbout);
			break;
		case R.id.btnVideoFull:
			// In full screen the button toggles play and pause; in the windowed layout the first
			// press only switches to full screen and leaves playback as it is.
			if (currIsFull) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				}
				else {
					mPlayer.start();
				}
			}
			else {
				currIsFull = true;
				resetVideoScreen();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads the head image with lec_head as the loading, empty-URL and failure image, caching on
	 * disk but not in memory, decoding as RGB_565 and drawing with corner radius 360; compress
	 * channels decode at power-of-two sample sizes.
	 */
	private void initLecHead() {
		DisplayImageOptions.Builder optionsHeadB = new DisplayImageOptions.Builder();
		optionsHeadB.showImageOnLoading(R.drawable.lec_head); // resource or drawable
		optionsHeadB.showImageForEmptyUri(R.drawable.lec_head); // resource or drawable
		optionsHeadB.showImageOnFail(R.drawable.lec_head);
		optionsHeadB.cacheInMemory(false); // default
		optionsHeadB.cacheOnDisk(true);
		optionsHeadB.considerExifParams(false); // default
		optionsHeadB.bitmapConfig(Bitmap.Config.RGB_565);
		optionsHeadB.displayer(new RoundedBitmapDisplayer(360));
		if (isCompressChannel()) {
			optionsHeadB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		}
		DisplayImageOptions optionsHead = optionsHeadB.build();
		ImageLoader.getInstance().displayImage(leHeadUrl, imgvLecHead, optionsHead);
		
	}
	
	private void showQr() {
		// On the COOCAA channel the QR layout shows at once and stays. Elsewhere it appears after
		// DelayShowQrTime and hides ShowQrTime later. Callbacks are removed only at destroy, so
		// repeated calls queue more show/hide pairs.
		if (KApplication.isShowRecommendQR) {
			if (KApplication.Channel.equals("COOCAA")) {
				layoutHudongQr.setVisibility(View.VISIBLE);
			}
			else {
				showQrHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						layoutHudongQr.setVisibility(View.VISIBLE);
					}
				}, KBaseActivity.DelayShowQrTime);
				showQrHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						layoutHudongQr.setVisibility(View.GONE);
					}
				}, KBaseActivity.DelayShowQrTime + KBaseActivity.ShowQrTime);
			
			}
		}
	}
	
	@Override
	protected void doFinish() {
		// Back from full screen restores the windowed layout and restarts the QR timer; otherwise
		// the page closes. Dialog cancels also call this method, so a cancel during full screen
		// only leaves full screen.
		if (currIsFull) {
			currIsFull = false;
			showQr();
			resetVideoScreen();
		}
		else {
			finish();
		}
	}
	
	@Override
	protected void showHideExitGround(boolean isShow) {
		if (isShow) {
			// exitDialogGround is the backdrop that the buy and success dialogs turn on and off
			// around themselves.
			findViewById(R.id.exitDialogGround).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.exitDialogGround).setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onResume() {
		// Without a network only a toast is shown and the saved position is kept, so a later
		// resume with a connection can still restore it.
		if (!isNetworkAvailable()) {
			showToast("当前无网络，请检查您的网络连接！");
		}
		else {
		    // 开始播放视频
		     if (mPlayer != null && mPositionWhenPaused >= 0) {
		    	 mPlayer.seekTo(mPositionWhenPaused);
		    	 mPositionWhenPaused = -1;
		    	 mPlayer.start();
		     }
		}
		super.onResume(); 
	}

	@Override
	public void onPause() {
		// A video the user had already paused is not saved here, so it stays paused after resume.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPositionWhenPaused = mPlayer.getCurrentPosition();
			mPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isDestoryed = true;
		// Dropping every pending QR show or hide keeps them from touching views after destroy.
		showQrHandler.removeCallbacksAndMessages(null);
		if (luboVideosAdapter != null) {
			luboVideosAdapter.clearItems();
		}
		//如果上一个播放对象存在，则停止播放
		releaseMediaPlayer();
		// Cleared first and then released, so no list adapter outlives the page.
		luboVideosAdapter = null;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	    System.gc();
		super.onDestroy();
	}
	
	//重新设置视频播放区域
	private void resetVideoScreen() {
		Resources resources = getResources();
		// Full screen removes the padding and hides the header, risk info and list areas so the
		// video container takes the space, and shows the controller; the windowed branch restores
		// the padding from dimens, returns remote focus to the full button and hides the
		// controller.
		if (currIsFull) {//全屏
			findViewById(R.id.layoutPlayVideo).setPadding(0, 0, 0, 0);
			findViewById(R.id.layoutRoomNameBtnSave).setPadding(0, 0, 0, 0);
			findViewById(R.id.layoutLec_HeadNameRoomId).setVisibility(View.GONE);
			txtvRoomName.setVisibility(View.GONE);
			txtvBtnSave.setVisibility(View.GONE);
			findViewById(R.id.layoutRiskInfo).setVisibility(View.GONE);
			findViewById(R.id.txtvLableVideos).setVisibility(View.GONE);
			findViewById(R.id.listview_videos).setVisibility(View.GONE);
			findViewById(R.id.layoutDianboList).setVisibility(View.GONE);
			btnVideoFull.setBackgroundResource(R.drawable.kong_ground);
			mController.show();
		}
		else {//非全屏
			findViewById(R.id.layoutPlayVideo).setPadding(
					(int)(resources.getDimension(R.dimen.px86)), 
					(int)(resources.getDimension(R.dimen.px80)), 
					0, 
					(int)(resources.getDimension(R.dimen.px80)));
			findViewById(R.id.layoutRoomNameBtnSave).setPadding(
					0, 
					(int)(resources.getDimension(R.dimen.px20)), 
					0, 
					(int)(resources.getDimension(R.dimen.px20)));
			findViewById(R.id.layoutLec_HeadNameRoomId).setVisibility(View.VISIBLE);
			txtvRoomName.setVisibility(View.VISIBLE);
			txtvBtnSave.setVisibility(View.VISIBLE);
			findViewById(R.id.layoutRiskInfo).setVisibility(View.VISIBLE);
			findViewById(R.id.txtvLableVideos).setVisibility(View.VISIBLE);
			findViewById(R.id.listview_videos).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutDianboList).setVisibility(View.VISIBLE);
			btnVideoFull.requestFocus();
			btnVideoFull.setBackgroundResource(R.drawable.rect_video_ground);
			mController.hide();
		}
	}
	
	//播放对象释放
	private void releaseMediaPlayer() {
		// The controller's pending handler callbacks go first, so none can reach the player after
		// it is released; both fields end null, which the null checks in onPause and onResume rely
		// on.
		if(this.mController != null)
			this.mController.removeHandlerCallback();
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
		}
		mController = null;
		mPlayer = null;
	}
	
	/**
	 * Only reached when isLogined is true, because it reads the user's token directly. A missing
	 * product gives a toast and doFinish; otherwise the buy dialog opens.
	 */
	private void askBuyVipProduct(){
		showProgressDialog(null);
		
		appAction.getTargetServiceProductList(LubodetailActivity.this, application.getUserBean().getToken(), roomId, new ActionCallbackListener<GetTargetServiceProductBean>() {
			
			@Override
			public void onSuccess(GetTargetServiceProductBean data, String message) {
				dismissProgressDialog();
				if (data.getServiceProductBean() == null) {
					showToast("当前房间产品已经下架");
					doFinish();
				}
				else {
					openBugDialog(data);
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
	 * Both the dialog's cancel action and its cancel listener hide the backdrop and call doFinish;
	 * the buy action checks the product again before paying, with roomId sent as the service id.
	 */
	private void openBugDialog(final GetTargetServiceProductBean beanP){
		DialogBuyVip.Builder dialogBuyvip = new DialogBuyVip.Builder(LubodetailActivity.this);
		dialogBuyvip.setGetTargetServiceProductBean(beanP);
		final DialogBuyVip dialog = dialogBuyvip.createDialog(
				new DialogBuyVip.DialogBuyVipActionListener() {
					
					@Override
					public void cancel() {
						showHideExitGround(false);
						doFinish();
					}

					@Override
					public void buyVipProduct() {
						showHideExitGround(false);
						//立即支付
						if (beanP.getServiceProductBean() != null) {
							payLecturerService(beanP.getLecturerId(), 
									roomId, 
									beanP.getServiceProductBean().getUnitPriceId(), 
									beanP.getServiceProductBean().getPrice());
						}
						else {
							showToast("当前房间产品已经下架");
							doFinish();
						}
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
	
	/**
	 * Unlike the buy dialog, cancelling this one only hides the backdrop and leaves the page open.
	 */
	private void showDialogBuySucc(){
		DialogBuySucc.Builder dialogBuySucc = new DialogBuySucc.Builder(LubodetailActivity.this);
		final DialogBuySucc dialog = dialogBuySucc.createDialog(
				new DialogBuySucc.DialogCancelListener() {
					
					@Override
					public void cancel() {
						showHideExitGround(false);
					}
				
		});
		dialog.setCancelListener(new DialogBuySucc.DialogCancelListener() {
			
			@Override
			public void cancel() {
				showHideExitGround(false);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		showHideExitGround(true);
		dialog.show();
	}
	
	//电视遥控器点击单个按钮反应
		//OK确定键(23); 右(22); 左(21); 下(20); 上(19); 
		//返回键(4); Home：3
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			long currentTime;
			boolean handled = true;
			currentTime = System.currentTimeMillis();
			// A key within MIN_CLICK_DELAY_TIME of lastClickTime is reported as handled and does
			// nothing except move lastClickTime to now; keys after the gap do not update
			// lastClickTime here.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				// Only the first down event of a press is handled here; repeats and other events
				// return false and pass on to the system.
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {

					int key = event.getKeyCode();

					switch (key) {
					case KeyEvent.KEYCODE_BACK:// 返回键触发
						// Back is consumed by doFinish. Any other key shows the controller again
						// in full screen and is still passed on by returning false.
						doFinish();
						break;
					default:
						if (currIsFull) {
							mController.show();
						}
						handled = false;
						break;
					}
				} else {
					handled = false;
				}
			}
			else {
				//如果间隔太短，不处理任何事件
				lastClickTime = currentTime;
			}
			return handled;
		}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Once the surface exists the player gets the music stream, the prepared listener and this
		// holder as its display; surfaceChanged and surfaceDestroyed do nothing.
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		//关联预加载函数(加载完成后会执行此函数)
		mPlayer.setOnPreparedListener(mPreparedListener);
		//关联显示界面
		mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	private void initListeners() {
		//视频初始化
		mPreparedListener = new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				// On prepare the controller receives the control object and is anchored to
				// surfacecontainer, the placeholder and loading view are hidden, and playback
				// starts.
				mController.setMediaPlayer(mPlayerControl);
				mController.setAnchorView((FrameLayout)findViewById(R.id.surfacecontainer));
				videoDefault.setVisibility(View.GONE);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				isPlaying = true;
				mPlayer.start();
			}
		};
		//视频解码失败
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoDefault.setVisibility(View.GONE);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				// Returning false makes MediaPlayer call the completion listener as well, which
				// shows its toast only if the video had reached onPrepared.
				return false;
			}
		});
		//视频播放完成
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (isPlaying) {
					isPlaying = false;
					showToast("播放完成！");
				}
			}
		});
		//视频控制(相应MediaController上的按钮操作), 给MediaContrller的OnClick接口赋值
		mPlayerControl = new MyMediaController.ControlOper() {
			
			@Override
			public void start() {
				mPlayer.start();
			}
			
			@Override
			public void seekTo(int pos) {
				mPlayer.seekTo(pos);
			}
			
			@Override
			public void pause() {
				mPlayer.pause();
			}
			
			@Override
			public boolean isPlaying() {
				return mPlayer.isPlaying();
			}
			
			@Override
			public int getDuration() {
				return mPlayer.getDuration();
			}
			
			@Override
			public int getCurPosition() {
				return mPlayer.getCurrentPosition();
			}

			@Override
			public boolean canPause() {
				return true;
			}

			@Override
			public int getBufPercent() {
				return 0;
			}

			@Override
			public void fullScreen() {
				
			}
		};
	}
	
	private void getRoomVideoInfo() {
		showProgressDialog(null);
		// A logged-out user sends an empty token.
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}
		appAction.getRoomVideoInfo(LubodetailActivity.this, token, roomVideoID, new ActionCallbackListener<RoomVideoInfoBean>() {
			
			@Override
			public void onSuccess(RoomVideoInfoBean data, String message) {
				dismissProgressDialog();
				txtvRoomName.setText(data.getVideoTitle());
				// The head image uses the room image returned here, not the URL passed to
				// initData.
				leHeadUrl = data.getRoomImage();
				initLecHead();
				
				txtvLecName.setText(data.getRoomName());
				txtvRoomInfo.setText(data.getRoomMemo());
				if (!StringUtils.isBlank(data.getRiskWarning())) {
					btnRiskInfo.setText(data.getRiskWarning());
				}
				txtvRoomId.setText("房间ID：" + data.getRoomID());
				mUri = Uri.parse(data.getVideoStreamURL());
				
				// The server's video id replaces the requested one, so collecting and the history
				// row use it.
				roomVideoID = data.getVideoID();
				
				// Only a collection value of 1 counts as collected; any other value shows the
				// plain save label.
				isCollected = data.getCollection() == 1 ? true : false;
				if (isCollected) {
					txtvBtnSave.setText("已收藏");
				}
				else {
					txtvBtnSave.setText("收藏");
				}
				// A playing video is stopped and the player reset so it can take the new source;
				// prepareAsync returns at once and onPrepared starts playback later. An exception
				// from these calls is only printed, and the rest of the method still runs.
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				try { 
					mPlayer.reset();
					mPlayer.setDataSource(LubodetailActivity.this, mUri);  
					mPlayer.prepareAsync(); 
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				mPlayer.seekTo(0);
				// Stays false until onPrepared runs for the new source.
				isPlaying = false;
				btnVideoFull.requestFocus();
				
				// Each successful load adds a history row built from the response and the updated
				// roomVideoID.
				LookHistoryDB lookHistoryDB = new LookHistoryDB(LubodetailActivity.this);
				RoomBean roomBean = new RoomBean();
				roomBean.setRoomImg(data.getVideoImage());
				roomBean.setRoomOwnerImg(data.getRoomImage());
				roomBean.setRoomOwnerName(data.getRoomName());
				roomBean.setTitle(data.getVideoTitle());
				roomBean.setRoomID(data.getRoomID());
				roomBean.setRoomVideoID(roomVideoID);
				// The same lock as KApplication's keyword inserts: the helpers share one static handle.
				synchronized (application) {
					lookHistoryDB.insertData(roomBean);
					lookHistoryDB.close();
				}
				// The room's video list loads only after the video info succeeds, so a failed info
				// request loads no list.
				getDianboVideos();
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				dismissProgressDialog();
				// 30001 and 50002 show the server message; 40001 and 40002 open the buy dialog for
				// a logged-in user, or open login and close this page; any other code only hides
				// the loading view.
				switch (errorEvent) {
				case 30001:
					showToast(message);
					break;
				case 40001:
				case 40002:
					if (isLogined()) {
						//弹出购买框
						askBuyVipProduct();
					}
					else {
						openLoginActivity();
						doFinish();
					}
					break;
				case 50002:
					showToast(message);
					break;
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Requests the list by roomId, not by video id, so every video of a room yields the same list.
	 */
	private void getDianboVideos() {
		showProgressDialog(null);
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}
		appAction.getRoomVideos(LubodetailActivity.this, token, roomId, new ActionCallbackListener<RoomVideosBean>() {
				
				@Override
				public void onSuccess(RoomVideosBean data, String msg) {
					// An empty list shows the placeholder and hides the list. The adapter is
					// cleared first, so another video of the room shows the same list once.
					if (data.getList().size() <= 0) {
						videoDefault.setVisibility(View.VISIBLE);
						listview_videos.setVisibility(View.GONE);
					}
					else {
						videoDefault.setVisibility(View.GONE);
						listview_videos.setVisibility(View.VISIBLE);
						if (luboVideosAdapter == null) {
							luboVideosAdapter = new LuboVideosAdapter(LubodetailActivity.this);
						}
						luboVideosAdapter.clearItems();
						luboVideosAdapter.addItems(data.getList());
						listview_videos.setAdapter(luboVideosAdapter);
					}
					dismissProgressDialog();
				}
				
				@Override
				public void onFailure(int errorEvent, String message) {
					dismissProgressDialog();
					showToast(message);
				}
		});
	}
	
	private void collectionRoomVideo() {
		showProgressDialog(null);
		// The request below reads the token directly, so this method is only reached when onClick
		// found the user logged in.
		if (application.getUserBean() != null) {
			application.getUserBean().getToken();
		}
		appAction.collectionRoomVideo(LubodetailActivity.this, application.getUserBean().getToken(), roomVideoID, new ActionCallbackListener<String>() {
				
				@Override
				public void onSuccess(String data, String message) {
					isCollected = true;
					if (isCollected) {
						txtvBtnSave.setText("已收藏");
					}
					else {
						txtvBtnSave.setText("收藏");
					}
					dismissProgressDialog();
				}
				
				@Override
				public void onFailure(int errorEvent, String message) {
					showToast(message);
					dismissProgressDialog();
				}
		});
	}
	
	private void cancleCollectionRoomVideo() {
		showProgressDialog(null);
		if (application.getUserBean() != null) {
			application.getUserBean().getToken();
		}
		appAction.cancleCollectionRoomVideo(LubodetailActivity.this, application.getUserBean().getToken(), roomVideoID, new ActionCallbackListener<String>() {
				
				@Override
				public void onSuccess(String data, String message) {
					isCollected = false;
					if (isCollected) {
						txtvBtnSave.setText("已收藏");
					}
					else {
						txtvBtnSave.setText("收藏");
					}
					dismissProgressDialog();
				}
				
				@Override
				public void onFailure(int errorEvent, String message) {
					showToast(message);
					dismissProgressDialog();
				}
		});
	}
	
	private void payLecturerService(final int lecturerId, final int serviceId, final int priceId, final int price) {
		showProgressDialog(null);
		int gift = 0;
		int giftUse = gift;
		int walletUse = price;
		// The balance left after paying is wallet minus price, with gift fixed at 0. Example:
		// wallet 100, price 30 gives 70, so the request goes out with giftUse 0 and walletUse 30;
		// wallet 20 gives -10, so only the progress dialog is dismissed and no request or message
		// follows.
		walletUse = application.getUserBean().getWallet() - giftUse - walletUse;
		if (walletUse < 0) {
			// 余额不足，不发起支付
			dismissProgressDialog();
		}
		else {
			walletUse = price;
			giftUse = 0;
			
			appAction.payLecturerService(LubodetailActivity.this, application.getUserBean().getToken(), lecturerId, 
					serviceId, priceId,
					giftUse,
					walletUse,
					new ActionCallbackListener<String>() {
				
				@Override
				public void onSuccess(String data, String message) {
					// After paying, the success dialog shows, the video info is fetched again so
					// playback can start, the user's score is refreshed and the purchase is logged
					// through umengClick.
					showDialogBuySucc();
					getRoomVideoInfo();
					getUserScore();
					dismissProgressDialog();
					
					//umeng统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("from", "LuBo");
					map.put("lecturerId", String.valueOf(lecturerId));
					map.put("serviceId", String.valueOf(serviceId));
					map.put("priceId", String.valueOf(priceId));
					map.put("price", String.valueOf(price));
					umengClick(LubodetailActivity.this, "payLecturerService", map);
					// On this one channel the price is also recorded through the statistics SDK.
					if (KApplication.Channel.equals("MI")) {
						MiStatInterface.recordStringPropertyEvent(null, "payLecturerService", String.valueOf(price));
					}
				}
				
				@Override
				public void onFailure(int errorEvent, String message) {
					showToast(message);
					dismissProgressDialog();
				}
			});
		}
	}
	
}
