/*
 * Shows three left-hand tab buttons (live, on-demand and forecast rooms) and fills the right
 * content area with a grid of room items fetched from the server for whichever tab is current.
 * Focus changes and clicks on the buttons both go through currTabIndex, so a tab's content is
 * reloaded only when the tab actually changes; initContentView resets paging, clears the grid and
 * starts the request. The live and on-demand tabs share currPage and isHaveData and append one
 * page per scroll-to-bottom event, while the forecast tab loads once and groups rooms into
 * sections by start date. Every inflated item carries its bean as a tag, and onClick uses that tag
 * to open the matching detail screen.
 */
package com.britenor.jumitv.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.RoomBean;
import com.britenor.jumitv.model.RoomListBean;
import com.britenor.jumitv.model.VideoListBean;
import com.britenor.jumitv.model.WonderfulRoomBean;
import com.britenor.jumitv.model.WonderfulRoomForecastBean;
import com.britenor.jumitv.model.YuGaoTimeTagBean;
import com.britenor.jumitv.mywidget.MyButtonView;
import com.britenor.jumitv.mywidget.SmartScrollView;
import com.britenor.jumitv.util.DateUtil;
import com.britenor.jumitv.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Buttons and every inflated grid item share this one focus listener and click listener; grid
 * items are told apart from the buttons by falling into the default branch of each switch.
 */
public class ZhiDianYuActivity extends KBaseActivity implements View.OnFocusChangeListener, View.OnClickListener {

	// 直播
	private MyButtonView txtvBtnZhibo;
	/**
	 * Each isFocus flag is set true by its setFocus method or on gaining focus, and false on
	 * losing focus; initBtnLostFocusGround ORs all three to tell whether focus is still on the
	 * button column.
	 */
	private boolean isFocusZhibo = false;
	
	// 点播
	private MyButtonView txtvBtnDianbo;
	private boolean isFocusDianbo = false;

	// 预告
	private MyButtonView txtvBtnYuGao;
	private boolean isFocusYuGao = false;

	// 直播/点播/预告tab编号
	private static final int TabIndex_Zhibo = 0;
	private static final int TabIndex_Dianbo = 1;
	private static final int TabIndex_YuGao = 2;
	/**
	 * Which tab's content is on screen; every switch path compares against it first, so refocusing
	 * or reclicking the current tab never reloads it.
	 */
	private int currTabIndex;

	private TextView txtvNodata;
	private SmartScrollView srcollvContent;// 直通区的滚动视图
	// 3列
	private static final int colNum = 3;
	private FrameLayout layoutContent;

	/**
	 * One-based page number sent with list requests; reset to 1 on every tab switch and never
	 * rolled back below 1.
	 */
	private int currPage = 1; // 当前页
	/**
	 * Turns false once a request returns an empty page, which stops further scroll-driven loads
	 * until initContentView resets it.
	 */
	private boolean isHaveData = true;

	/**
	 * Built once in onCreate and shared by every image request in both grid builders.
	 */
	private DisplayImageOptions options;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zhidianyu);

		mPageName = "ZhiDianYuActivity";

		DisplayImageOptions.Builder optionsHeadB = new DisplayImageOptions.Builder();
		// The same placeholder covers loading, an empty URI and a failed load, so an item never
		// shows a blank picture.
		optionsHeadB.showImageOnLoading(R.drawable.roomitem_videopage);
		optionsHeadB.showImageForEmptyUri(R.drawable.roomitem_videopage);
		optionsHeadB.showImageOnFail(R.drawable.roomitem_videopage);
		optionsHeadB.cacheInMemory(false);
		optionsHeadB.cacheOnDisk(true);
		optionsHeadB.considerExifParams(false);
		// 设置图片以如何的编码方式显示
		optionsHeadB.displayer(new RoundedBitmapDisplayer(20));
		// 在BitmapFactory.Options中设置解码图片的质量
		if (isCompressChannel()) {
			optionsHeadB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		}
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving each decoded
		// bitmap; power-of-two subsampling is added only when isCompressChannel() is true.
		optionsHeadB.bitmapConfig(Bitmap.Config.RGB_565);
		options = optionsHeadB.build();

		initView();

		// 获取上一个界面传递过来的参数值
		int from = 0;
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("from")) {
				from = getIntent().getExtras().getInt("from");
			}
		}
		// Set before requestFocus, so the focus callbacks see no change and do not load; the
		// content for the starting tab is then loaded once by initContentView below.
		currTabIndex = from;
		// For the starting tab, moves focus to its button, paints it as selected and logs a click
		// event carrying the user's name.
		switch (from) {
		case TabIndex_Zhibo:
			txtvBtnZhibo.requestFocus();
			setFocusZhibo();
			
			HashMap<String, String> mapZhibo = new HashMap<String, String>();
			mapZhibo.put("userName", application.getUserBean().getUsername());
			umengClick(this, "MainZhibo", mapZhibo);
			break;
		case TabIndex_Dianbo:
			txtvBtnDianbo.requestFocus();
			setFocusDianbo();
			
			HashMap<String, String> mapDianbo = new HashMap<String, String>();
			mapDianbo.put("userName", application.getUserBean().getUsername());
			umengClick(this, "MainDianbo", mapDianbo);
			break;
		case TabIndex_YuGao:
			txtvBtnYuGao.requestFocus();
			setFocusYuGao();
			
			HashMap<String, String> mapYugao = new HashMap<String, String>();
			mapYugao.put("userName", application.getUserBean().getUsername());
			umengClick(this, "MainYugao", mapYugao);
			break;
		default:
			break;
		}
		// Loads the starting tab's first page; because currTabIndex was set before requestFocus,
		// the focus callback above did not already trigger a load.
		initContentView(currTabIndex);
	}

	@Override
	protected void initView() {

		// Each of the three buttons gets both listeners, so D-pad focus alone switches tabs and a
		// click also repaints the button.
		txtvBtnZhibo = (MyButtonView) findViewById(R.id.txtvBtnZhibo);
		txtvBtnZhibo.setOnFocusChangeListener(this);
		txtvBtnZhibo.setOnClickListener(this);
		txtvBtnDianbo = (MyButtonView) findViewById(R.id.txtvBtnDianbo);
		txtvBtnDianbo.setOnFocusChangeListener(this);
		txtvBtnDianbo.setOnClickListener(this);

		txtvBtnYuGao = (MyButtonView) findViewById(R.id.txtvBtnYuGao);
		txtvBtnYuGao.setOnFocusChangeListener(this);
		txtvBtnYuGao.setOnClickListener(this);

		txtvNodata = (TextView) findViewById(R.id.txtvNodata);

		srcollvContent = (SmartScrollView) findViewById(R.id.srcollvContent);
		layoutContent = (FrameLayout) findViewById(R.id.layoutContent);

		// 向滚动条注册滚动到底部事件
		srcollvContent.registerOnScrollViewScrollToBottom(new SmartScrollView.OnScrollBottomListener() {
			@Override
			public void scrollToBottom() {
				// Only the two paged tabs react; the forecast tab loads everything in one request
				// and ignores reaching the bottom.
				switch (currTabIndex) {
				case TabIndex_Zhibo:
					if (isHaveData) {
						// currPage is increased before the request and rolled back on failure, so
						// the next scroll asks for the failed page again.
						currPage = currPage + 1;
						getZhiboData();
					}
					break;
				case TabIndex_Dianbo:
					if (isHaveData) {
						currPage = currPage + 1;
						getDianBoData();
					}
					break;
				case TabIndex_YuGao:
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtvBtnZhibo:
			// A click reloads only when the tab differs from the current one, but always repaints
			// the button as selected.
			if (currTabIndex != TabIndex_Zhibo) {
				currTabIndex = TabIndex_Zhibo;
				initContentView(TabIndex_Zhibo);
			}
			setFocusZhibo();
			break;
		case R.id.txtvBtnDianbo:
			if (currTabIndex != TabIndex_Dianbo) {
				currTabIndex = TabIndex_Dianbo;
				initContentView(TabIndex_Dianbo);
			}
			setFocusDianbo();
			break;
		case R.id.txtvBtnYuGao:
			if (currTabIndex != TabIndex_YuGao) {
				currTabIndex = TabIndex_YuGao;
				initContentView(TabIndex_YuGao);
			}
			setFocusYuGao();
			break;
		default:
			// 右侧内容区点击某个item
			if (v.getTag() instanceof RoomBean) {
				goDetail((RoomBean) v.getTag());
			} else {
				WonderfulRoomBean bean = (WonderfulRoomBean) v.getTag();
				Intent intent = new Intent(this, ZhiboDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("roomId", bean.getRoomID());
				bundle.putInt("isLiving", -1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Marks the first tab button as selected and the other two as not, then flags it as focused;
	 * the two methods below do the same for their own button.
	 */
	private void setFocusZhibo() {
		txtvBtnZhibo.setBackgroundResource(R.drawable.dzy_leftbtn_ground_on);
		txtvBtnDianbo.setBackgroundResource(R.drawable.dzy_leftbtn_ground_off);
		txtvBtnYuGao.setBackgroundResource(R.drawable.dzy_leftbtn_ground_off);

		isFocusZhibo = true;
	}

	private void setFocusDianbo() {
		txtvBtnZhibo.setBackgroundResource(R.drawable.dzy_leftbtn_ground_off);
		txtvBtnDianbo.setBackgroundResource(R.drawable.dzy_leftbtn_ground_on);
		txtvBtnYuGao.setBackgroundResource(R.drawable.dzy_leftbtn_ground_off);

		isFocusDianbo = true;
	}

	private void setFocusYuGao() {
		txtvBtnZhibo.setBackgroundResource(R.drawable.dzy_leftbtn_ground_off);
		txtvBtnDianbo.setBackgroundResource(R.drawable.dzy_leftbtn_ground_off);
		txtvBtnYuGao.setBackgroundResource(R.drawable.dzy_leftbtn_ground_on);

		isFocusYuGao = true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Example: pressing down from the first button to the second fires a loss on the first
		// (its flag goes false) and a gain on the second, which sets currTabIndex to 1 and loads
		// that tab's first page.
		switch (v.getId()) {
		case R.id.txtvBtnZhibo:
			if (hasFocus) {
				if (currTabIndex != TabIndex_Zhibo) {
					currTabIndex = TabIndex_Zhibo;
					initContentView(TabIndex_Zhibo);
				}
				isFocusZhibo = true;
			} else {
				isFocusZhibo = false;
			}
			break;
		case R.id.txtvBtnDianbo:
			if (hasFocus) {
				if (currTabIndex != TabIndex_Dianbo) {
					currTabIndex = TabIndex_Dianbo;
					initContentView(TabIndex_Dianbo);
				}
				isFocusDianbo = true;
			} else {
				isFocusDianbo = false;
			}
			break;
		case R.id.txtvBtnYuGao:
			if (hasFocus) {
				if (currTabIndex != TabIndex_YuGao) {
					currTabIndex = TabIndex_YuGao;
					initContentView(TabIndex_YuGao);
				}
				isFocusYuGao = true;
			} else {
				isFocusYuGao = false;
			}
			break;
		default:
			break;
		}
		// Runs after every focus change, gain or loss, so text colours and backgrounds follow the
		// latest state.
		initBtnLostFocusGround();
	}

	/**
	 * Text colour follows currTabIndex alone; backgrounds depend on whether any button still has
	 * focus.
	 */
	private void initBtnLostFocusGround() {
		Resources resources = getResources();
		// 设置按钮字体颜色
		switch (currTabIndex) {
		case TabIndex_Zhibo:
			txtvBtnZhibo.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			txtvBtnDianbo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvBtnYuGao.setTextColor(resources.getColor(R.color.leftbtn_font_off));

			break;
		case TabIndex_Dianbo:
			txtvBtnZhibo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvBtnDianbo.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			txtvBtnYuGao.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_YuGao:
			txtvBtnZhibo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvBtnDianbo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvBtnYuGao.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			break;
		default:
			break;
		}
		// 设置按钮背景
		if (isFocusZhibo || isFocusDianbo || isFocusYuGao) {
			txtvBtnZhibo.setBackgroundResource(R.drawable.dzy_leftbtn_ground);
			txtvBtnDianbo.setBackgroundResource(R.drawable.dzy_leftbtn_ground);
			txtvBtnYuGao.setBackgroundResource(R.drawable.dzy_leftbtn_ground);

		} else {
			switch (currTabIndex) {
			case TabIndex_Zhibo:
				txtvBtnZhibo.setBackgroundResource(R.drawable.dzy_leftbtn_lostfocus_ground);
				break;
			case TabIndex_Dianbo:
				txtvBtnDianbo.setBackgroundResource(R.drawable.dzy_leftbtn_lostfocus_ground);
				break;
			case TabIndex_YuGao:
				txtvBtnYuGao.setBackgroundResource(R.drawable.dzy_leftbtn_lostfocus_ground);
				break;
			default:
				break;
			}
		}
	}

	// 初始化右侧内容区
	private void initContentView(int tabIndex) {
		switch (tabIndex) {
		case TabIndex_Zhibo:
			isHaveData = true;
			currPage = 1;
			layoutContent.removeAllViews();
			getZhiboData();
			break;
		case TabIndex_Dianbo:
			isHaveData = true;
			currPage = 1;
			layoutContent.removeAllViews();
			getDianBoData();
			break;
		case TabIndex_YuGao:
			isHaveData = true;
			currPage = 1;
			layoutContent.removeAllViews();
			wonderfulRoomForecast();

			break;
		default:
			break;
		}
	}

	private void addZhiDianList(List<RoomBean> list) {
		// onDestroy sets layoutContent to null, and this can still be reached from a request
		// callback that arrives later.
		if (layoutContent != null) {
			Resources resources = getResources();
			// Existing children act as an index offset, so each new page continues the grid where
			// the last one ended.
			int childCount = layoutContent.getChildCount();

			// item的宽、高
			int roomW = (int) resources.getDimension(R.dimen.px447);
			int roomH = (int) resources.getDimension(R.dimen.px294);
			int padding = (int) resources.getDimension(R.dimen.px18);

			int startY = 0;
			int startX = 0;

			int n = list.size();
			for (int i = 0; i < n; i++) {
				View itemRoom = LayoutInflater.from(this).inflate(R.layout.item_room, null);

				FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(roomW, roomH);
				// Position comes from the overall index: with 7 items already shown, the first new
				// item has index 7, so column 7 % 3 = 1 and row 7 / 3 = 2, giving margins of one
				// (roomW + padding) across and two (roomH + padding) down.
				contentP.setMargins(startX + (roomW + padding) * ((i + childCount) % colNum), startY + (roomH + padding) * ((i + childCount) / colNum), 0, 0);
				itemRoom.setLayoutParams(contentP);

				RoomBean bean = list.get(i);
				ImageView imgvPage = (ImageView) itemRoom.findViewById(R.id.imgvPage);
				imgvPage.setBackgroundResource(R.drawable.roomitem_videopage);
				// 判断该房间是【直播】还是【点播】
				if (bean.getObjType() == 1) {
					ImageLoader.getInstance().displayImage(bean.getRoomImg(), imgvPage, options);

					String titleStr;
					int startSSIndex;
					// startSSIndex is the length of the bracketed prefix chosen below (4
					// characters for the first, 5 for the other two), so the colour and bold spans
					// cover exactly that prefix.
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

					// The prefix colour depends only on liveStatus: red when it is 1 and amber
					// otherwise, even under the first prefix.
					if (bean.getLiveStatus() == 1) {
						ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 15, 0)), 0, startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new StyleSpan(Typeface.BOLD), 0, startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						ss.setSpan(new ForegroundColorSpan(Color.rgb(235, 182, 0)), 0, startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new StyleSpan(Typeface.BOLD), 0, startSSIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					((TextView) itemRoom.findViewById(R.id.txtvTitle)).setText(ss);

				} else {
					ImageLoader.getInstance().displayImage(bean.getMainImage(), imgvPage, options);
					((TextView) itemRoom.findViewById(R.id.txtvTitle)).setText(bean.getTitle());
				}

				((TextView) itemRoom.findViewById(R.id.txtvLecname)).setText(bean.getRoomOwnerName());

				// 第1列设置向左焦点事件
				if ((i + childCount) % colNum == 0) {
					switch (currTabIndex) {
					case TabIndex_Zhibo:
						itemRoom.setNextFocusLeftId(R.id.txtvBtnZhibo);
						break;
					case TabIndex_Dianbo:
						itemRoom.setNextFocusLeftId(R.id.txtvBtnDianbo);
						break;
					case TabIndex_YuGao:
						break;
					default:
						break;
					}
				}

				// 如果该房间为收费房间
				if (!bean.isFree()) {
					itemRoom.findViewById(R.id.txtvVipTag).setVisibility(View.VISIBLE);
				}

				itemRoom.setTag(bean);
				itemRoom.setOnClickListener(this);
				layoutContent.addView(itemRoom);
			}
		}
	}

	/**
	 * Builds one section per distinct start date, each holding its own 3-column grid of rooms;
	 * sections are stacked by accumulating their heights in startY.
	 */
	private void initForecastData(List<Long> timeTag, List<WonderfulRoomBean> list) {
		Resources resources = getResources();
		int startY = 0;
		int paddingTop = (int) resources.getDimension(R.dimen.px18);
		int n = timeTag.size();
		for (int i = 0; i < n; i++) {
			// 加载预告指定日期下面的内容区view。
			View itemTimetagv = LayoutInflater.from(this).inflate(R.layout.item_forecast_lefttimetag, null);
			FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentP.setMargins(0, startY + paddingTop, 0, 0);
			itemTimetagv.setLayoutParams(contentP);

			FrameLayout itemContent = (FrameLayout) itemTimetagv.findViewById(R.id.layoutGridRoom);
			((TextView) itemTimetagv.findViewById(R.id.txtvTimeTag)).setText(DateUtil.getStringfromDateTimeHan(timeTag.get(i)));

			List<WonderfulRoomBean> thisTimetaglist = getThisTimetagList(list, timeTag.get(i));
			// 内部其实是一个3列的ViewGroup
			int m = thisTimetaglist.size();
			for (int j = 0; j < m; j++) {
				View roomView = LayoutInflater.from(this).inflate(R.layout.item_room, null);
				// 加载并设置对应的值
				WonderfulRoomBean bean = thisTimetaglist.get(j);
				if (StringUtils.isBlank(bean.getMainImage())) {
					roomView.findViewById(R.id.imgvPage).setBackgroundResource(R.drawable.roomitem_videopage);
				} else {
					ImageLoader.getInstance().displayImage(bean.getMainImage(), (ImageView) roomView.findViewById(R.id.imgvPage), options);
				}
				((TextView) roomView.findViewById(R.id.txtvTitle)).setText(bean.getTitle());

				// 行列位置
				FrameLayout.LayoutParams roomParams = new FrameLayout.LayoutParams((int) resources.getDimension(R.dimen.px447), (int) resources.getDimension(R.dimen.px294));
				// Items in a section are placed edge to edge with no gap between cells: for j = 4
				// the column is 1 and the row is 1, so the margins are one roomW across and one
				// roomH plus paddingTop down.
				roomParams.setMargins((j % colNum) * (int) resources.getDimension(R.dimen.px447), (j / colNum) * (int) resources.getDimension(R.dimen.px294) + paddingTop, 0, 0);
				roomView.setLayoutParams(roomParams);

				// As in the paged grid, first-column items send left focus back to the forecast
				// tab button.
				if (j % colNum == 0) {
					roomView.setNextFocusLeftId(R.id.txtvBtnYuGao);
				}

				roomView.setTag(bean);
				roomView.setOnClickListener(this);
				itemContent.addView(roomView);
			}
			// Row count is size / 3 + 1, plus 30 pixels: 4 rooms give 2 rows and 3 rooms also give
			// 2 rows, each row being roomH + paddingTop high.
			int perTimeTagContentH = ((int) resources.getDimension(R.dimen.px294) + paddingTop) * (thisTimetaglist.size() / colNum + 1) + 30;
			FrameLayout.LayoutParams contentTag = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, perTimeTagContentH);
			contentTag.setMargins((int) resources.getDimension(R.dimen.px20), (int) resources.getDimension(R.dimen.px20), 0, 0);
			itemContent.setLayoutParams(contentTag);

			// The next section's top margin starts below this one, so sections do not overlap
			// inside layoutContent.
			startY += perTimeTagContentH;
			layoutContent.addView(itemTimetagv);
		}
	}

	/**
	 * Linear filter on exact startDate equality that keeps input order; returns an empty list when
	 * nothing matches.
	 */
	private List<WonderfulRoomBean> getThisTimetagList(List<WonderfulRoomBean> list, long timetag) {
		List<WonderfulRoomBean> templist = new ArrayList<WonderfulRoomBean>();
		WonderfulRoomBean bean;
		int n = list.size();
		for (int i = 0; i < n; i++) {
			bean = list.get(i);
			if (bean.getStartDate() == timetag) {
				templist.add(bean);
			}
		}
		return templist;
	}

	@Override
	protected void doFinish() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The scroll listener is unregistered and the views are released; request callbacks check
		// layoutContent for null because they can arrive after this point.
		isDestoryed = true;
		srcollvContent.unRegisterOnScrollViewScrollToBottom();
		layoutContent.removeAllViews();
		srcollvContent = null;
		layoutContent = null;

		System.gc();
		super.onDestroy();
	}

	@Override
	protected void showHideExitGround(boolean isShow) {
	}

	/**
	 * A paid room needs a logged-in user, otherwise the login screen opens instead; free rooms
	 * open without logging in.
	 */
	private void goDetail(RoomBean bean) {
		if (!bean.isFree() && !isLogined()) { // 收费且未登录，跳转登录界面
			openLoginActivity();
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("roomId", bean.getRoomID());

			Intent intent;
			// Live rooms pass their liveStatus as isLiving to the live detail screen; all other
			// rooms pass roomVideoID to the recorded-video detail screen.
			if (bean.getObjType() == 1) { // 直播
				bundle.putInt("isLiving", bean.getLiveStatus());
				intent = new Intent(this, ZhiboDetailActivity.class);
			} else { // 点播
				bundle.putInt("roomVideoID", bean.getRoomVideoID());
				intent = new Intent(this, LubodetailActivity.class);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 直播数据
	public void getZhiboData() {
		// The request is made only when a user bean exists; otherwise nothing happens, not even
		// the progress dialog.
		if (application.getUserBean() != null) {
			showProgressDialog(null);
			String token = "";
			if (application.getUserBean() != null) {
				token = application.getUserBean().getToken();
			}
			appAction.roomList(this, token, currPage, ActivityStaticValue.PerPageSize, new ActionCallbackListener<RoomListBean>() {
				@Override
				public void onSuccess(RoomListBean data, String message) {
					// An empty page stops paging but leaves earlier items in place; the no-data
					// text shows only when the grid ends up with no children at all.
					if (data.getList().size() <= 0) {
						isHaveData = false;
					} else {
						addZhiDianList(data.getList());
					}
					if (layoutContent != null) {
						if (layoutContent.getChildCount() <= 0) {
							txtvNodata.setVisibility(View.VISIBLE);
						} else {
							txtvNodata.setVisibility(View.GONE);
						}
					}
					dismissProgressDialog();
				}

				@Override
				public void onFailure(int errorEvent, String message) {
					showToast(message);
					dismissProgressDialog();
					// Undoes the scroll handler's increment, so the next scroll to the bottom asks
					// for the same page again.
					if (currPage > 1) {
						currPage = currPage - 1;
					}
				}
			});
		}
	}

	// 点播数据
	public void getDianBoData() {
		if (application.getUserBean() != null) {
			showProgressDialog(null);
			String token = "";
			if (application.getUserBean() != null) {
				token = application.getUserBean().getToken();
			}
			appAction.videoList(this, token, currPage, ActivityStaticValue.PerPageSize, new ActionCallbackListener<VideoListBean>() {
				@Override
				public void onSuccess(VideoListBean data, String message) {
					// Unlike the live callback, all success handling, including hiding the
					// progress dialog, happens only while layoutContent is still set.
					if (layoutContent != null) {
						if (data.getList().size() <= 0) {
							isHaveData = false;
						} else {
							addZhiDianList(data.getList());
						}
						if (layoutContent.getChildCount() <= 0) {
							txtvNodata.setVisibility(View.VISIBLE);
						} else {
							txtvNodata.setVisibility(View.GONE);
						}
						dismissProgressDialog();
					}
				}

				@Override
				public void onFailure(int errorEvent, String message) {
					showToast(message);
					dismissProgressDialog();
					if (currPage > 1) {
						currPage = currPage - 1;
					}
				}
			});
		}
	}

	// 预告数据
	private void wonderfulRoomForecast() {
		// Unlike the two paged loaders, this request goes out even without a user bean, sending an
		// empty token.
		showProgressDialog(null);
		String token = "";
		if (application.getUserBean() != null) {
			token = application.getUserBean().getToken();
		}
		appAction.wonderfulRoomForecast(this, token, currPage, ActivityStaticValue.PerPageSize, new ActionCallbackListener<WonderfulRoomForecastBean>() {
			@Override
			public void onSuccess(WonderfulRoomForecastBean data, String msg) {
				if (data.getList().size() > 0) {
					List<Long> timeTagList = new ArrayList<Long>();
					long startTime;
					// Collects distinct start dates in first-seen order; contains compares the
					// boxed Long values by equals, so equal timestamps are counted once.
					for (int i = 0, n = data.getList().size(); i < n; i++) {
						startTime = data.getList().get(i).getStartDate();
						if (!timeTagList.contains(startTime)) {
							timeTagList.add(startTime);
						}
					}
					List<YuGaoTimeTagBean> listItems = new ArrayList<YuGaoTimeTagBean>();
					for (int i = 0, n = timeTagList.size(); i < n; i++) {
						YuGaoTimeTagBean bean = new YuGaoTimeTagBean();
						bean.setTimetag(DateUtil.getStringfromDateTimeHan(timeTagList.get(i)));
						bean.setStatTimeTag(timeTagList.get(i));
						listItems.add(bean);
					}
					// Sections are built in the order of timeTagList, and each one gathers its
					// rooms with getThisTimetagList.
					initForecastData(timeTagList, data.getList());
					txtvNodata.setVisibility(View.GONE);
				} else {
					isHaveData = false;
					txtvNodata.setVisibility(View.VISIBLE);
					// Replaces the no-data text with the forecast-specific message.
					txtvNodata.setText("暂时没有任何精彩预告!");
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
}
