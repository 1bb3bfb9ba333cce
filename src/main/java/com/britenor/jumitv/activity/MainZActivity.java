/*
 * Drives the home screen of a remote-controlled TV app. It wires the tiles and title buttons to
 * click and focus handlers, runs a one-second clock, and fills the tiles from three chained server
 * calls. onCreate builds shared image options, then getHomeData fetches the recommended tiles; its
 * success starts getLuboData for the on-demand row, whose success starts getSplashAd for ad
 * settings and a possible update offer. Tiles carry their target data as view tags, which onClick
 * reads to pick a detail screen through gotoDetail. An accepted update downloads through
 * DownloadFileAsync and reaches the installer only when its signatures match the running app.
 */
package com.britenor.jumitv.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.http.HttpEngine;
import com.britenor.jumitv.model.GetAdInfoBean;
import com.britenor.jumitv.model.GetLiveAndTagInfoBean;
import com.britenor.jumitv.model.GetLiveAndTagInfoListBean;
import com.britenor.jumitv.model.GetLiveAndTagInfoZhiboBean;
import com.britenor.jumitv.model.RoomBean;
import com.britenor.jumitv.model.TagBean;
import com.britenor.jumitv.model.VideoListBean;
import com.britenor.jumitv.mywidget.DialogAppUpdate;
import com.britenor.jumitv.mywidget.DialogAppUpdate.UpdateDialogBtnListener;
import com.britenor.jumitv.mywidget.DialogExit;
import com.britenor.jumitv.mywidget.DialogExit.ExitDialogBtnListener;
import com.britenor.jumitv.mywidget.MyRelativeLayout;
import com.britenor.jumitv.mywidget.TitleBtnRelativeLayout;
import com.britenor.jumitv.util.EncryptUtil;
import com.britenor.jumitv.util.PreferenceUtil;
import com.britenor.jumitv.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements both listener interfaces itself, so a single switch on view id in onClick and in
 * onFocusChange serves every tile wired to it.
 */
public class MainZActivity extends KBaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Title buttons are found as TitleBtnRelativeLayout and content tiles as MyRelativeLayout, but
	 * all are held as RelativeLayout because only plain view calls are made on them.
	 */
	private RelativeLayout layoutMainSearch, layoutMainMy, layoutMainVip,
			layoutMainSave, layoutMainCare, layoutZhibo, layoutYugao,
			layoutPeixun, layoutHistory, layoutRecommend0, layoutRecommend1,
			layoutRecommend2, layoutRecommend3, layoutDiaobo0, layoutDiaobo1,
			layoutDiaobo2, layoutDiaobo3, layoutDiaobo4, layoutDiaobo5,
			layoutDiaobo6, layoutDiaobo7;
	/**
	 * The two frames whose top margins onKeyDown rewrites to scroll between the recommendation
	 * area and the on-demand row.
	 */
	private FrameLayout layoutFrame0, layoutFrame1;
	private ImageView imgvMainSearch, imgvMainMy, imgvMainVip, imgvMainSave,
			imgvMainCare, imgvMainZhibo, imgvMainYugao, imgvMainPeixun,
			imgvMainHistory, imgvRecommend0, imgvRecommend1, imgvRecommend2,
			imgvRecommend3, imgvBtnDiaobolist;
	private TextView txtTime, txtvMainSearch, txtvMainMy, txtvMainVip, txtvMainSave,
			txtvMainCare;
	private DisplayImageOptions options;
	/**
	 * Stays null until the home data request succeeds; initData then reads indices 4 to 6 from it,
	 * so the list must hold at least seven entries by that point.
	 */
	private List<GetLiveAndTagInfoListBean> listBeans = null;// 首页推荐分类列表
	/**
	 * Null until the video list request returns a non-empty list; initDianBoData maps its first
	 * seven entries onto slots 0 to 6.
	 */
	private List<RoomBean> dianboList;

	/**
	 * Created lazily by DownloadFileAsync and reused for later downloads.
	 */
	private ProgressDialog mProgressDialog;
	Handler timeHandler = new Handler();
	/**
	 * Reposts itself before updating the text, so the clock keeps ticking once a second until
	 * onDestroy removes it. Each field below ten is zero-padded: 9, 5 and 3 give 09:05:03.
	 */
	private Runnable myRunnable = new Runnable() {
		public void run() {
			Date currentTime = new Date();
			timeHandler.postDelayed(this, 1000);
			int hour = currentTime.getHours();
			int minute = currentTime.getMinutes();
			int second = currentTime.getSeconds();

			txtTime.setText((hour < 10 ? ("0" + hour) : hour) + ":"
					+ (minute < 10 ? ("0" + minute) : minute) + ":"
					+ (second < 10 ? ("0" + second) : second));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mainz);
		mPageName = "MainZActivity";
		
		// Must run before the clock is posted, because the runnable writes into txtTime.
		initView();
		timeHandler.post(myRunnable);
		// 初始化图片加载器
		DisplayImageOptions.Builder optionsHeadB = new DisplayImageOptions.Builder();
		optionsHeadB.showImageOnLoading(R.drawable.roomitem_videopage);
		optionsHeadB.showImageForEmptyUri(R.drawable.roomitem_videopage);
		optionsHeadB.showImageOnFail(R.drawable.roomitem_videopage);
		// Only disk caching is on, so images are decoded again from disk rather than held in
		// memory. RGB_565 below uses two bytes per pixel, half of ARGB_8888.
		optionsHeadB.cacheInMemory(false);
		optionsHeadB.cacheOnDisk(true);
		optionsHeadB.considerExifParams(false);
		// Rounds the corners of every tile image with a radius of 20 pixels.
		optionsHeadB.displayer(new RoundedBitmapDisplayer(20));
		if (isCompressChannel()) {
			optionsHeadB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);// 等比例缩放
		}
		optionsHeadB.bitmapConfig(Bitmap.Config.RGB_565);
		options = optionsHeadB.build();
		// Starts the request chain; getHomeData returns at once when no user is signed in, and the
		// tiles then keep their layout defaults.
		getHomeData();
		getUserScore();
	}

	@Override
	protected void initView() {
		txtTime = (TextView) findViewById(R.id.txtTime);
		// Title buttons get both listeners, so gaining focus can light their icon and show their
		// label.
		layoutMainSearch = (TitleBtnRelativeLayout) findViewById(R.id.layoutMainSearch);
		layoutMainSearch.setOnClickListener(this);
		layoutMainSearch.setOnFocusChangeListener(this);
		imgvMainSearch = (ImageView) findViewById(R.id.imgvMainSearch);

		layoutMainMy = (TitleBtnRelativeLayout) findViewById(R.id.layoutMainMy);
		layoutMainMy.setOnClickListener(this);
		layoutMainMy.setOnFocusChangeListener(this);
		imgvMainMy = (ImageView) findViewById(R.id.imgvMainMy);

		layoutMainVip = (TitleBtnRelativeLayout) findViewById(R.id.layoutMainVip);
		layoutMainVip.setOnClickListener(this);
		layoutMainVip.setOnFocusChangeListener(this);
		imgvMainVip = (ImageView) findViewById(R.id.imgvMainVip);

		layoutMainSave = (TitleBtnRelativeLayout) findViewById(R.id.layoutMainSave);
		layoutMainSave.setOnClickListener(this);
		layoutMainSave.setOnFocusChangeListener(this);
		imgvMainSave = (ImageView) findViewById(R.id.imgvMainSave);

		layoutMainCare = (TitleBtnRelativeLayout) findViewById(R.id.layoutMainCare);
		layoutMainCare.setOnClickListener(this);
		layoutMainCare.setOnFocusChangeListener(this);
		imgvMainCare = (ImageView) findViewById(R.id.imgvMainCare);

		txtvMainSearch = (TextView) findViewById(R.id.txtvMainSearch);
		txtvMainMy = (TextView) findViewById(R.id.txtvMainMy);
		txtvMainVip = (TextView) findViewById(R.id.txtvMainVip);
		txtvMainSave = (TextView) findViewById(R.id.txtvMainSave);
		txtvMainCare = (TextView) findViewById(R.id.txtvMainCare);

		layoutZhibo = (MyRelativeLayout) findViewById(R.id.layoutZhibo);
		layoutZhibo.setOnClickListener(this);
		layoutZhibo.setOnFocusChangeListener(this);
		imgvMainZhibo = (ImageView) findViewById(R.id.imgvMainZhibo);

		layoutYugao = (MyRelativeLayout) findViewById(R.id.layoutYugao);
		layoutYugao.setOnClickListener(this);
		layoutYugao.setOnFocusChangeListener(this);
		imgvMainYugao = (ImageView) findViewById(R.id.imgvMainYugao);

		layoutPeixun = (MyRelativeLayout) findViewById(R.id.layoutPeixun);
		layoutPeixun.setOnClickListener(this);
		layoutPeixun.setOnFocusChangeListener(this);
		imgvMainPeixun = (ImageView) findViewById(R.id.imgvMainPeixun);

		layoutHistory = (MyRelativeLayout) findViewById(R.id.layoutHistory);
		layoutHistory.setOnClickListener(this);
		layoutHistory.setOnFocusChangeListener(this);
		imgvMainHistory = (ImageView) findViewById(R.id.imgvMainHistory);

		// Recommendation and on-demand tiles get only a click listener and take no part in the
		// icon highlighting done by onFocusChange.
		layoutRecommend0 = (MyRelativeLayout) findViewById(R.id.layoutRecommend0);
		layoutRecommend0.setOnClickListener(this);
		imgvRecommend0 = (ImageView) findViewById(R.id.imgvRecommend0);

		layoutRecommend1 = (MyRelativeLayout) findViewById(R.id.layoutRecommend1);
		layoutRecommend1.setOnClickListener(this);
		imgvRecommend1 = (ImageView) findViewById(R.id.imgvRecommend1);

		layoutRecommend2 = (MyRelativeLayout) findViewById(R.id.layoutRecommend2);
		layoutRecommend2.setOnClickListener(this);
		imgvRecommend2 = (ImageView) findViewById(R.id.imgvRecommend2);

		layoutRecommend3 = (MyRelativeLayout) findViewById(R.id.layoutRecommend3);
		layoutRecommend3.setOnClickListener(this);
		imgvRecommend3 = (ImageView) findViewById(R.id.imgvRecommend3);

		imgvBtnDiaobolist = (ImageView) findViewById(R.id.imgvBtnDiaobolist);

		layoutDiaobo0 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo0);
		layoutDiaobo0.setOnClickListener(this);
		layoutDiaobo1 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo1);
		layoutDiaobo1.setOnClickListener(this);
		layoutDiaobo2 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo2);
		layoutDiaobo2.setOnClickListener(this);
		layoutDiaobo3 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo3);
		layoutDiaobo3.setOnClickListener(this);
		layoutDiaobo4 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo4);
		layoutDiaobo4.setOnClickListener(this);
		layoutDiaobo5 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo5);
		layoutDiaobo5.setOnClickListener(this);
		layoutDiaobo6 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo6);
		layoutDiaobo6.setOnClickListener(this);
		layoutDiaobo7 = (MyRelativeLayout) findViewById(R.id.layoutDiaobo7);
		layoutDiaobo7.setOnClickListener(this);

		layoutFrame0 = (FrameLayout) findViewById(R.id.layoutFrame0);
		layoutFrame1 = (FrameLayout) findViewById(R.id.layoutFrame1);

		// A non-null value means the channel appears in the watermark list. Only three of those
		// values set a watermark drawable here; any other value leaves the image view as the
		// layout defines it.
		String shuiYin = isHaveShuiYin();
		if (shuiYin != null) {
			if (shuiYin.equals("MI")) {
				ImageView imgvShuiYin = (ImageView) findViewById(R.id.imgvShuiYin);
				imgvShuiYin.setImageResource(R.drawable.shuiyin_xiaomi);
			} else if (shuiYin.equals("DANGBEI")) {
				ImageView imgvShuiYin = (ImageView) findViewById(R.id.imgvShuiYin);
				imgvShuiYin.setImageResource(R.drawable.shuiyin_dangbei);
			} else if (shuiYin.equals("BFTV")) {
				ImageView imgvShuiYin = (ImageView) findViewById(R.id.imgvShuiYin);
				imgvShuiYin.setImageResource(R.drawable.shuiyin_baofeng);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Acts only when a view gains focus. Every icon is first reset to its off state and then
		// the newly focused one is lit, so losing focus needs no handling. Only the five title
		// buttons also reveal a text label.
		switch (v.getId()) {
		case R.id.layoutMainSearch:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainSearch
						.setBackgroundResource(R.drawable.icon_main_search_on);
				txtvMainSearch.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layoutMainMy:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainMy.setBackgroundResource(R.drawable.icon_main_my_on);
				txtvMainMy.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layoutMainVip:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainVip.setBackgroundResource(R.drawable.icon_main_vip_on);
				txtvMainVip.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layoutMainSave:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainSave.setBackgroundResource(R.drawable.icon_main_save_on);
				txtvMainSave.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layoutMainCare:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainCare.setBackgroundResource(R.drawable.icon_main_care_on);
				txtvMainCare.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.layoutPeixun:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainPeixun
						.setBackgroundResource(R.drawable.icon_main_peixun_on);
			}
			break;
		case R.id.layoutHistory:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainHistory
						.setBackgroundResource(R.drawable.icon_main_history_on);
			}
			break;
		case R.id.layoutZhibo:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainZhibo
						.setBackgroundResource(R.drawable.icon_main_zhibo_on);
			}
			break;
		case R.id.layoutYugao:
			if (hasFocus) {
				setMainTitleIconsNoSel();
				imgvMainYugao
						.setBackgroundResource(R.drawable.icon_main_yugao_on);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// One bundle serves whichever branch runs; its from value tells the target screen which
		// list to show.
		Intent intent;
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.layoutMainSearch:
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.layoutMainMy:
			// The four title buttons from here to Care need a signed-in user; otherwise
			// openLoginActivity runs instead.
			if (isLogined()) {
				intent = new Intent(this, PersonCenterActivity.class);
				startActivity(intent);
			} else {
				openLoginActivity();
			}
			break;
		// VIP, Care and Save all open VipCareSaveHActivity and are told apart by from values 0, 1
		// and 2. History uses 3 further down.
		case R.id.layoutMainVip:
			if (isLogined()) {
				intent = new Intent(this, VipCareSaveHActivity.class);
				bundle.putInt("from", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				openLoginActivity();
			}
			break;
		case R.id.layoutMainSave:
			if (isLogined()) {
				intent = new Intent(this, VipCareSaveHActivity.class);
				bundle.putInt("from", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				openLoginActivity();
			}
			break;
		case R.id.layoutMainCare:
			if (isLogined()) {
				intent = new Intent(this, VipCareSaveHActivity.class);
				bundle.putInt("from", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				openLoginActivity();
			}
			break;
		// On-demand slots 0 to 6 carry a RoomBean tag set by initDianBoData; a slot without a tag
		// ignores the click. objType is fixed at "0", so gotoDetail always takes its
		// recorded-video branch here.
		case R.id.layoutDiaobo0:
		case R.id.layoutDiaobo1:
		case R.id.layoutDiaobo2:
		case R.id.layoutDiaobo3:
		case R.id.layoutDiaobo4:
		case R.id.layoutDiaobo5:
		case R.id.layoutDiaobo6:
			if (v.getTag() != null) {
				RoomBean roomBean = (RoomBean) v.getTag();
				gotoDetail(String.valueOf(roomBean.getRoomID()), "0",
						String.valueOf(roomBean.getRoomVideoID()),
						roomBean.getTitle());
			}
			break;
		// Recommendation tiles carry a TagBean from initData. All four fields must be non-blank
		// before gotoDetail runs, because it parses the ids as integers.
		case R.id.layoutRecommend3:
		case R.id.layoutRecommend2:
		case R.id.layoutRecommend1:
		case R.id.layoutRecommend0:
			if (v.getTag() != null) {
				TagBean tagBeanR = (TagBean) v.getTag();
				if (!StringUtils.isBlank(tagBeanR.getRoomId())
						&& !StringUtils.isBlank(tagBeanR.getObjType())
						&& !StringUtils.isBlank(tagBeanR.getRoomVideoId())
						&& !StringUtils.isBlank(tagBeanR.getTitle())) {
					gotoDetail(tagBeanR.getRoomId(), tagBeanR.getObjType(),
							tagBeanR.getRoomVideoId(), tagBeanR.getTitle());
				}
			}
			break;
		case R.id.layoutPeixun:
			intent = new Intent(this, TrainCourseWebActivity.class);
			startActivity(intent);
			break;
		// History opens without the login check that the title list buttons use.
		case R.id.layoutHistory:
			intent = new Intent(this, VipCareSaveHActivity.class);
			bundle.putInt("from", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Slot 7 is never filled from data. It always opens ZhiDianYuActivity with from 1, next to
		// from 0 for layoutZhibo and from 2 for layoutYugao below.
		case R.id.layoutDiaobo7:
			intent = new Intent(this, ZhiDianYuActivity.class);
			bundle.putInt("from", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutZhibo:
			intent = new Intent(this, ZhiDianYuActivity.class);
			bundle.putInt("from", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutYugao:
			intent = new Intent(this, ZhiDianYuActivity.class);
			bundle.putInt("from", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Resets all nine icons to their off drawables and hides the five title labels. It is called
	 * before one item is lit, so at most one of them stays highlighted.
	 */
	private void setMainTitleIconsNoSel() {
		imgvMainSearch.setBackgroundResource(R.drawable.icon_main_search_off);
		imgvMainMy.setBackgroundResource(R.drawable.icon_main_my_off);
		imgvMainVip.setBackgroundResource(R.drawable.icon_main_vip_off);
		imgvMainSave.setBackgroundResource(R.drawable.icon_main_save_off);
		imgvMainCare.setBackgroundResource(R.drawable.icon_main_care_off);

		txtvMainSearch.setVisibility(View.GONE);
		txtvMainMy.setVisibility(View.GONE);
		txtvMainVip.setVisibility(View.GONE);
		txtvMainSave.setVisibility(View.GONE);
		txtvMainCare.setVisibility(View.GONE);

		imgvMainZhibo.setBackgroundResource(R.drawable.icon_main_zhibo_off);
		imgvMainYugao.setBackgroundResource(R.drawable.icon_main_yugao_off);
		imgvMainPeixun.setBackgroundResource(R.drawable.icon_main_peixun_off);
		imgvMainHistory.setBackgroundResource(R.drawable.icon_main_history_off);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Focus is checked on the tile that holds it when the key arrives. Right or down from
		// layoutRecommend3 hides the title bar, shifts layoutFrame0 up by px1000, sets
		// layoutFrame1 to a px285 top margin and moves the list button to px65, which brings the
		// on-demand row into view.
		if (layoutRecommend3.isFocused()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Resources resources = this.getResources();
				layoutMainSearch.setVisibility(View.GONE);
				imgvMainSearch.setVisibility(View.GONE);
				layoutMainMy.setVisibility(View.GONE);
				imgvMainMy.setVisibility(View.GONE);
				layoutMainVip.setVisibility(View.GONE);
				imgvMainVip.setVisibility(View.GONE);
				layoutMainSave.setVisibility(View.GONE);
				imgvMainSave.setVisibility(View.GONE);
				layoutMainCare.setVisibility(View.GONE);
				imgvMainCare.setVisibility(View.GONE);

				FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentP.setMargins(0,
						-(int) resources.getDimension(R.dimen.px1000), 0, 0);
				layoutFrame0.setLayoutParams(contentP);

				FrameLayout.LayoutParams contentDianBtn = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentDianBtn
						.setMargins(
								0,
								(int) resources.getDimension(R.dimen.px285),
								0, 0);
				layoutFrame1.setLayoutParams(contentDianBtn);

				FrameLayout.LayoutParams dianboBtn = new FrameLayout.LayoutParams(
						(int) resources.getDimension(R.dimen.px148),
						(int) resources.getDimension(R.dimen.px56));
				dianboBtn.setMargins(
						(int) resources.getDimension(R.dimen.px114),
						(int) resources.getDimension(R.dimen.px65), 0, 0);
				imgvBtnDiaobolist.setLayoutParams(dianboBtn);

				break;
			default:
				break;
			}
		} else if (layoutPeixun.isFocused() || layoutHistory.isFocused()
				|| layoutRecommend2.isFocused()) {
			// From layoutPeixun, layoutHistory or layoutRecommend2, only the down key scrolls,
			// using the same layout values as the branch above.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Resources resources = this.getResources();
				layoutMainSearch.setVisibility(View.GONE);
				imgvMainSearch.setVisibility(View.GONE);
				layoutMainMy.setVisibility(View.GONE);
				imgvMainMy.setVisibility(View.GONE);
				layoutMainVip.setVisibility(View.GONE);
				imgvMainVip.setVisibility(View.GONE);
				layoutMainSave.setVisibility(View.GONE);
				imgvMainSave.setVisibility(View.GONE);
				layoutMainCare.setVisibility(View.GONE);
				imgvMainCare.setVisibility(View.GONE);

				FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentP.setMargins(0,
						-(int) resources.getDimension(R.dimen.px1000), 0, 0);
				layoutFrame0.setLayoutParams(contentP);

				FrameLayout.LayoutParams contentDianBtn = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentDianBtn
						.setMargins(
								0,
								(int) resources.getDimension(R.dimen.px285),
								0, 0);
				layoutFrame1.setLayoutParams(contentDianBtn);

				FrameLayout.LayoutParams dianboBtn = new FrameLayout.LayoutParams(
						(int) resources.getDimension(R.dimen.px148),
						(int) resources.getDimension(R.dimen.px56));
				dianboBtn.setMargins(
						(int) resources.getDimension(R.dimen.px114),
						(int) resources.getDimension(R.dimen.px65), 0, 0);
				imgvBtnDiaobolist.setLayoutParams(dianboBtn);
				break;
			default:
				break;
			}

		}

		// The reverse move: up or left from layoutDiaobo0 restores the title bar, resets
		// layoutFrame0 to zero margins, puts layoutFrame1 back at px1010 and places the list
		// button at px973.
		if (layoutDiaobo0.isFocused()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
				Resources resources = this.getResources();
				layoutMainSearch.setVisibility(View.VISIBLE);
				imgvMainSearch.setVisibility(View.VISIBLE);
				layoutMainMy.setVisibility(View.VISIBLE);
				imgvMainMy.setVisibility(View.VISIBLE);
				layoutMainVip.setVisibility(View.VISIBLE);
				imgvMainVip.setVisibility(View.VISIBLE);
				layoutMainSave.setVisibility(View.VISIBLE);
				imgvMainSave.setVisibility(View.VISIBLE);
				layoutMainCare.setVisibility(View.VISIBLE);
				imgvMainCare.setVisibility(View.VISIBLE);

				FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				contentP.setMargins(0, 0, 0, 0);
				layoutFrame0.setLayoutParams(contentP);

				FrameLayout.LayoutParams contentDianBtn = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				contentDianBtn.setMargins(0,
						(int) resources.getDimension(R.dimen.px1010), 0, 0);
				layoutFrame1.setLayoutParams(contentDianBtn);

				FrameLayout.LayoutParams dianboBtn = new FrameLayout.LayoutParams(
						(int) resources.getDimension(R.dimen.px148),
						(int) resources.getDimension(R.dimen.px56));
				dianboBtn.setMargins(
						(int) resources.getDimension(R.dimen.px114),
						(int) resources.getDimension(R.dimen.px973), 0, 0);
				imgvBtnDiaobolist.setLayoutParams(dianboBtn);

				break;
			default:
				break;
			}
		} else if (layoutDiaobo1.isFocused() || layoutDiaobo2.isFocused()
				|| layoutDiaobo3.isFocused()) {
			// From layoutDiaobo1 to layoutDiaobo3, only the up key restores the upper layout.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				Resources resources = this.getResources();
				layoutMainSearch.setVisibility(View.VISIBLE);
				imgvMainSearch.setVisibility(View.VISIBLE);
				layoutMainMy.setVisibility(View.VISIBLE);
				imgvMainMy.setVisibility(View.VISIBLE);
				layoutMainVip.setVisibility(View.VISIBLE);
				imgvMainVip.setVisibility(View.VISIBLE);
				layoutMainSave.setVisibility(View.VISIBLE);
				imgvMainSave.setVisibility(View.VISIBLE);
				layoutMainCare.setVisibility(View.VISIBLE);
				imgvMainCare.setVisibility(View.VISIBLE);

				FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				contentP.setMargins(0, 0, 0, 0);
				layoutFrame0.setLayoutParams(contentP);

				FrameLayout.LayoutParams contentDianBtn = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				contentDianBtn.setMargins(0,
						(int) resources.getDimension(R.dimen.px1010), 0, 0);
				layoutFrame1.setLayoutParams(contentDianBtn);

				FrameLayout.LayoutParams dianboBtn = new FrameLayout.LayoutParams(
						(int) resources.getDimension(R.dimen.px148),
						(int) resources.getDimension(R.dimen.px56));
				dianboBtn.setMargins(
						(int) resources.getDimension(R.dimen.px114),
						(int) resources.getDimension(R.dimen.px973), 0, 0);
				imgvBtnDiaobolist.setLayoutParams(dianboBtn);
				break;
			default:
				break;
			}

		}

		// Returns the superclass result in every case, so the layout changes above never consume
		// the key.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the detail screen from objType after trimming it. "1" opens the live detail with
	 * isLiving -1, "0" opens the recorded detail with a parsed roomVideoID, and any other value
	 * opens the recorded detail keyed by title. roomId, and roomvideoId on the "0" path, must be
	 * decimal strings, because Integer.parseInt throws otherwise.
	 */
	private void gotoDetail(String roomId, String objType,
			String roomvideoId, String title) {
		Intent intent;
		Bundle bundle = new Bundle();
		bundle.putInt("roomId", Integer.parseInt(roomId));
		if (objType.trim().equals("1")) {
			bundle.putInt("isLiving", -1);
			intent = new Intent(this, ZhiboDetailActivity.class);
		} else if (objType.trim().equals("0")) {
			bundle.putInt("roomVideoID", Integer.parseInt(roomvideoId));
			intent = new Intent(this, LubodetailActivity.class);
		} else {
			bundle.putString("zhuanti", title);
			intent = new Intent(this, LubodetailActivity.class);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Fills the four recommendation tiles: tile 0 from the live bean and tiles 1 to 3 from
	 * listBeans entries 4, 5 and 6. Each tile gets a TagBean holding string forms of its ids for
	 * onClick. A blank image path gets the placeholder, and a blank title leaves the text view
	 * unchanged.
	 */
	private void initData(GetLiveAndTagInfoZhiboBean livingbean) {
		// 数据初始化
		TagBean tagBean = new TagBean();
		tagBean.setRoomId(String.valueOf(livingbean.getRoomId()));
		tagBean.setObjType(String.valueOf(livingbean.getObjType()));
		tagBean.setRoomVideoId(String.valueOf(livingbean.getRoomVideoID()));
		tagBean.setTitle(livingbean.getRoomTitle());
		layoutRecommend0.setTag(tagBean);
		if (StringUtils.isBlank(livingbean.getRoomPageUrl())) {
			imgvRecommend0.setImageResource(R.drawable.roomitem_videopage);
		} else {
			ImageLoader.getInstance().displayImage(
					HttpEngine.ImgURLHead + livingbean.getRoomPageUrl(),
					imgvRecommend0, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							if (HttpEngine.ImgURLHead
									.equals("http://img.site-a.example/images/WebAdmin")) {
								HttpEngine.ImgURLHead = "http://img.site-b.example/images/WebAdmin";
								HttpEngine.GetH5LoginStateUrl = "http://passport.site-b.example/verifyForTV";// 获取扫码登录状态
							} else {
								HttpEngine.ImgURLHead = "http://img.site-a.example/images/WebAdmin";
								HttpEngine.GetH5LoginStateUrl = "http://passport.site-a.example/verifyForTV";// 获取扫码登录状态
							}
							PreferenceUtil preferenceUtil = new PreferenceUtil(
									MainZActivity.this);
							preferenceUtil.putString("ImgUrlHead",
									HttpEngine.ImgURLHead);
							preferenceUtil.putString("H5LoginUrl",
									HttpEngine.GetH5LoginStateUrl);
						}
					});
		}
		if (!StringUtils.isBlank(livingbean.getRoomTitle())) {
			TextView txtvRecommend0 = (TextView) findViewById(R.id.txtvRecommend0);
			txtvRecommend0.setText(livingbean.getRoomTitle());
		}
		// Tiles 1 to 3 use getTagGround as the image path and getTagName as both the shown title
		// and the detail title.
		GetLiveAndTagInfoListBean bean = listBeans.get(4);
		TagBean tagBean1 = new TagBean();
		tagBean1.setRoomId(String.valueOf(bean.getRoomId()));
		tagBean1.setObjType(String.valueOf(bean.getObjType()));
		tagBean1.setRoomVideoId(String.valueOf(bean.getRoomVideoID()));
		tagBean1.setTitle(bean.getTagName());
		layoutRecommend1.setTag(tagBean1);
		if (StringUtils.isBlank(bean.getTagGround())) {
			imgvRecommend1.setImageResource(R.drawable.roomitem_videopage);
		} else {
			ImageLoader.getInstance().displayImage(
					HttpEngine.ImgURLHead + bean.getTagGround(), imgvRecommend1,
					options);
		}
		if (!StringUtils.isBlank(bean.getTagName())) {
			TextView txtvRecommend1 = (TextView) findViewById(R.id.txtvRecommend1);
			txtvRecommend1.setText(bean.getTagName());
		}

		bean = listBeans.get(5);
		TagBean tagBean2 = new TagBean();
		tagBean2.setRoomId(String.valueOf(bean.getRoomId()));
		tagBean2.setObjType(String.valueOf(bean.getObjType()));
		tagBean2.setRoomVideoId(String.valueOf(bean.getRoomVideoID()));
		tagBean2.setTitle(bean.getTagName());
		layoutRecommend2.setTag(tagBean2);
		if (StringUtils.isBlank(bean.getTagGround())) {
			imgvRecommend2.setImageResource(R.drawable.roomitem_videopage);
		} else {
			ImageLoader.getInstance().displayImage(
					HttpEngine.ImgURLHead + bean.getTagGround(), imgvRecommend2,
					options);
		}
		if (!StringUtils.isBlank(bean.getTagName())) {
			TextView txtvRecommend2 = (TextView) findViewById(R.id.txtvRecommend2);
			txtvRecommend2.setText(bean.getTagName());
		}

		bean = listBeans.get(6);
		TagBean tagBean3 = new TagBean();
		tagBean3.setRoomId(String.valueOf(bean.getRoomId()));
		tagBean3.setObjType(String.valueOf(bean.getObjType()));
		tagBean3.setRoomVideoId(String.valueOf(bean.getRoomVideoID()));
		tagBean3.setTitle(bean.getTagName());
		layoutRecommend3.setTag(tagBean3);
		if (StringUtils.isBlank(bean.getTagGround())) {
			imgvRecommend3.setImageResource(R.drawable.roomitem_videopage);
		} else {
			ImageLoader.getInstance().displayImage(
					HttpEngine.ImgURLHead + bean.getTagGround(), imgvRecommend3,
					options);
		}
		if (!StringUtils.isBlank(bean.getTagName())) {
			TextView txtvRecommend3 = (TextView) findViewById(R.id.txtvRecommend3);
			txtvRecommend3.setText(bean.getTagName());
		}
	}

	/**
	 * A slot from 0 to 6 is filled only if the list reaches that index and the entry is non-null.
	 * A list of three entries fills slots 0 to 2 and leaves slots 3 to 6 untagged, so clicks on
	 * them do nothing.
	 */
	private void initDianBoData() {
		if (dianboList.size() > 0) {
			RoomBean bean = dianboList.get(0);
			if (bean != null) {
				layoutDiaobo0.setTag(bean);
				initDiaoboItemData(bean, (TextView) findViewById(R.id.txtvDiaobo0),
						(TextView) findViewById(R.id.txtvDiaoboLec0),
						(ImageView) findViewById(R.id.imgvDiaobo0));
			}
		}
		
		if (dianboList.size() > 1) {
			RoomBean bean = dianboList.get(1);
			if (bean != null) {
				layoutDiaobo1.setTag(bean);
				initDiaoboItemData(bean, (TextView) findViewById(R.id.txtvDiaobo1),
						(TextView) findViewById(R.id.txtvDiaoboLec1),
						(ImageView) findViewById(R.id.imgvDiaobo1));
			}
		}
		
		if (dianboList.size() > 2) {
			RoomBean bean = dianboList.get(2);
			if (bean != null) {
				layoutDiaobo2.setTag(bean);
				initDiaoboItemData(bean, (TextView) findViewById(R.id.txtvDiaobo2),
						(TextView) findViewById(R.id.txtvDiaoboLec2),
						(ImageView) findViewById(R.id.imgvDiaobo2));
			}
		}
		
		if (dianboList.size() > 3) {
			RoomBean bean = dianboList.get(3);
			if (bean != null) {
				layoutDiaobo3.setTag(bean);
				initDiaoboItemData(bean, (TextView) findViewById(R.id.txtvDiaobo3),
						(TextView) findViewById(R.id.txtvDiaoboLec3),
						(ImageView) findViewById(R.id.imgvDiaobo3));
			}
		}
		
		if (dianboList.size() > 4) {
			RoomBean bean = dianboList.get(4);
			if (bean != null) {
				layoutDiaobo4.setTag(bean);
				initDiaoboItemData(bean, (TextView) findViewById(R.id.txtvDiaobo4),
						(TextView) findViewById(R.id.txtvDiaoboLec4),
						(ImageView) findViewById(R.id.imgvDiaobo4));
			}
		}
		
		if (dianboList.size() > 5) {
			RoomBean bean = dianboList.get(5);
			if (bean != null) {
				layoutDiaobo5.setTag(bean);
				initDiaoboItemData(bean, (TextView) findViewById(R.id.txtvDiaobo5),
						(TextView) findViewById(R.id.txtvDiaoboLec5),
						(ImageView) findViewById(R.id.imgvDiaobo5));
			}
		}
		
		if (dianboList.size() > 6) {
			RoomBean bean = dianboList.get(6);
			if (bean != null) {
				layoutDiaobo6.setTag(bean);
				initDiaoboItemData(bean, (TextView) findViewById(R.id.txtvDiaobo6),
						(TextView) findViewById(R.id.txtvDiaoboLec6),
						(ImageView) findViewById(R.id.imgvDiaobo6));
			}
		}
	}

	/**
	 * For objType 1 the image comes from getRoomImg and the title gets a coloured bold prefix; any
	 * other type uses getMainImage and the plain title. Image URLs here are used as given, without
	 * the ImgURLHead prefix that the recommendation tiles use.
	 */
	private void initDiaoboItemData(RoomBean bean,TextView txtTitle, TextView txtLecname,
			ImageView imgvGround) {
		if (bean.getObjType() == 1) {
			ImageLoader.getInstance().displayImage(bean.getRoomImg(),
					imgvGround, options);

			String titleStr;
			// startSSIndex equals the prefix length in characters, so the span covers exactly the
			// bracketed prefix: 4 for the two-character tag with its brackets, and 5 for the
			// three-character status tags.
			int startSSIndex;
			if (isDianBoChannel()) {
				startSSIndex = 4;
				titleStr = "[专题]" + bean.getLiveTitle();
			} else {
				startSSIndex = 5;
				if (bean.getLiveStatus() == 1) {
					titleStr = "[已开课]" + bean.getLiveTitle();
				} else {
					titleStr = "[未开始]" + bean.getLiveTitle();
				}
			}

			SpannableString ss = new SpannableString(titleStr);
			// Colour follows getLiveStatus even on the channel whose prefix shows no status: 1
			// gives red and anything else gives grey, both in bold.
			if (bean.getLiveStatus() == 1) {
				ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 15, 0)), 0,
						startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, startSSIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ss.setSpan(new ForegroundColorSpan(Color.rgb(93, 102, 111)), 0,
						startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, startSSIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			txtTitle.setText(ss);
		} else {
			ImageLoader.getInstance().displayImage(bean.getMainImage(),
					imgvGround, options);
			txtTitle.setText(bean.getTitle());
		}
		// The owner name is set for every type.
		txtLecname.setText(bean.getRoomOwnerName());
	}

	@Override
	public void showHideExitGround(boolean isShow) {
		if (isShow) {
			findViewById(R.id.exitDialogGround).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.exitDialogGround).setVisibility(View.GONE);
		}
	}

	@Override
	protected void doFinish() {
		DialogExit.Builder dialogExit = new DialogExit.Builder(this);
		dialogExit.setMess("您确定要离开示例应用吗？");
		dialogExit.setOkFont("确  定");
		dialogExit.setCancelFont("取  消");
		final DialogExit dialog = dialogExit.createDialog();
		dialog.setExitDialogBtnListener(new ExitDialogBtnListener() {
			@Override
			public void exit() {
				showHideExitGround(false);
				dialog.dismiss();
				finish();
			}

			@Override
			public void cancel() {
				showHideExitGround(false);
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				showHideExitGround(false);
			}
		});
		showHideExitGround(true);
	}


	@Override
	protected void onDestroy() {
		// Removing the callback stops the clock from reposting itself and touching txtTime after
		// the activity is gone.
		isDestoryed = true;
		timeHandler.removeCallbacks(myRunnable);
		super.onDestroy();
	}

	// 获取启动广告页图片链接
	private void getSplashAd() {
		// Skipped entirely when no user is signed in.
		if (application.getUserBean() == null) {
			return;
		}
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}

		appAction.getAdInfo(this, token, new ActionCallbackListener<GetAdInfoBean>() {

			@Override
			public void onSuccess(final GetAdInfoBean data, String message) {
				// The QR timing values and flag are copied before any other check, so they apply
				// even when the splash settings below are not saved.
				ShowQrTime = data.getShowQrTime();
				DelayShowQrTime = data.getDelayShowQrTime();
				KApplication.isShowRecommendQR = data.isShowQR();
				// The splash image, show time and askKeyBack are stored only once the current time
				// has reached getShowTime.
				if (System.currentTimeMillis() >= data.getShowTime()) {
					PreferenceUtil preferenceUtil = new PreferenceUtil(
							MainZActivity.this);
					preferenceUtil.putString("splashAdUrl", data.getImgUrl());
					preferenceUtil.putInt("showTime", data.getShowTime());
					preferenceUtil.putBoolean("askKeyBack",
							data.isAskKeyBack());
				}
				// The update prompt is skipped for the "ALI" channel. Otherwise it appears only
				// when the server asks for it and its version string differs from
				// ActivityStaticValue.UpdateVersion.
				if (!KApplication.Channel.equals("ALI")) {
					if (data.isAskUpdate()
							&& !data.getAppVersion().equals(ActivityStaticValue.UpdateVersion)) {
						DialogAppUpdate.Builder dialogUpdate = new DialogAppUpdate.Builder(
								MainZActivity.this);
						dialogUpdate.setMess("发现软件新版本，您是否更新？\n"
								+ data.getAppVersionInfo());
						dialogUpdate.setOkFont("是");
						dialogUpdate.setCancelFont("否");
						final DialogAppUpdate dialog = dialogUpdate
								.createDialog();
						dialog.setUpdateDialogBtnListener(new UpdateDialogBtnListener() {
							@Override
							public void update() {
								showHideExitGround(false);
								dialog.dismiss();
								// The download runs in the background, and its result passes the
								// signature check in onPostExecute before any install screen
								// opens.
								new DownloadFileAsync().execute(data
										.getAppLoadUrl());// 下载文件
							}

							@Override
							public void cancel() {
								showHideExitGround(false);
								dialog.dismiss();
							}
						});
						dialog.show();
						dialog.setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								showHideExitGround(false);
							}
						});
						showHideExitGround(true);
					}
				}
			}

			// A failure changes nothing, so earlier stored values stay in place.
			@Override
			public void onFailure(int errorEvent, String message) {

			}
		});
	}

	/**
	 * Downloads the update package in the background while a horizontal progress dialog shows the
	 * percentage, then hands a verified file to the package installer. loadFilePath is written in
	 * doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		private String loadFilePath = "";

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {
				// The URL is opened twice: once with connect to read the content length for
				// progress, then through openStream for the bytes.
				URL url = new URL(aurl[0].toString());
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conexion.getContentLength();
				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				// The file name is the MD5 of the download URL, so downloading the same URL again
				// overwrites the same file.
				loadFilePath = ActivityStaticValue.ALBUM_PATH_Data
						+ EncryptUtil.getMD5(aurl[0].toString()) + ".apk";
				OutputStream output = new FileOutputStream(loadFilePath);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
			}
			return null;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One dialog is reused across downloads. It cannot be cancelled, so the user waits
			// until onPostExecute dismisses it.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(MainZActivity.this);
			}
			mProgressDialog.setMessage("新安装包下载中……");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		protected void onProgressUpdate(String... progress) {
			// Parses back the percentage string sent by publishProgress.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			// The dialog is dismissed before the check, so it closes whether the update is
			// accepted or rejected.
			mProgressDialog.dismiss();
			// A file that fails the signature check is deleted, the user is told the update failed
			// and no install screen is opened. This includes a partial or empty file left by a
			// failed download, since the background step swallows every exception.
			if (!isSignedLikeThisApp(loadFilePath)) {
				new File(loadFilePath).delete();
				showToast("更新失败");
				return;
			}
			 // The installer is opened with a file Uri that points at the downloaded package.
			 Intent intent = new Intent(Intent.ACTION_VIEW);
			 intent.setDataAndType(Uri.fromFile(new File(loadFilePath)),
			 "application/vnd.android.package-archive");
			 startActivity(intent);
		}
	}

	/**
	 * Returns true only when the archive at apkPath parses with signatures, declares this app's
	 * package name, and carries signatures equal, element by element and in the same order, to
	 * those of the installed app. A missing installed package also yields false.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * First step of the load chain: it stores the recommendation list, fills the tiles, then
	 * starts getLuboData. On failure it shows the server message and the chain stops, so the
	 * on-demand row and ad info are not fetched.
	 */
	private void getHomeData() {
		if (application.getUserBean() == null) {
			return;
		}
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}

		// Each request in the chain shows its own progress dialog and dismisses it in both
		// callbacks.
		showProgressDialog(null);
		appAction.getLiveAndTagInfo(this, token,
				new ActionCallbackListener<GetLiveAndTagInfoBean>() {

					@Override
					public void onSuccess(GetLiveAndTagInfoBean data,
							String message) {
						listBeans = data.getListBeans();
						initData(data.getZhiboBean());// 刷新UI
						dismissProgressDialog();
						getLuboData();

					}

					@Override
					public void onFailure(int errorEvent, String message) {
						showToast(message);
						dismissProgressDialog();
					}
				});
	}

	private void getLuboData() {
		if (application.getUserBean() == null) {
			return;
		}
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}

		// 获取录播列表
		showProgressDialog(null);
		// Requests page 1 with ActivityStaticValue.PerPageSize items; only the first seven reach
		// the screen.
		appAction.videoList(this, token,
				1, ActivityStaticValue.PerPageSize, new ActionCallbackListener<VideoListBean>() {
					@Override
					public void onSuccess(VideoListBean data, String message) {
						// An empty list keeps the previous on-demand data and goes straight to
						// getSplashAd. Both success paths continue the chain; a failure stops it.
						if (data.getList().size() <= 0) {
							getSplashAd();
							dismissProgressDialog();
							return;// 数据为空时跳过数据刷新
						}
						dianboList = data.getList();// 刷新数据
						initDianBoData();// 刷新UI
						dismissProgressDialog();
						getSplashAd();
					}

					@Override
					public void onFailure(int errorEvent, String message) {
						showToast(message);
						dismissProgressDialog();
					}
				});
	}
	
	/**
	 * Returns KApplication.Channel when it matches an entry in
	 * ActivityStaticValue.ZhiBoChannelShuiYin, else null; the first match ends the loop.
	 */
	private String isHaveShuiYin() {
		String channel = null;
		for (int i = 0, n = ActivityStaticValue.ZhiBoChannelShuiYin.length; i < n; i++) {
			if (KApplication.Channel
					.equals(ActivityStaticValue.ZhiBoChannelShuiYin[i])) {
				channel = KApplication.Channel;
				break;
			}
		}
		return channel;
	}
}
