/*
 * Shows four tab buttons, for bought VIP rooms, followed rooms, saved videos and watch history,
 * and fills a FrameLayout with item views placed by margins for the chosen tab. The tab comes from
 * the intent's "from" extra, a click, or D-pad focus on its button. Each switch runs
 * initContentView, which clears the items, bumps loadNo and starts that tab's load. Server replies
 * from an earlier load are dropped by comparing loadNo, history is read from a local database, and
 * the followed and saved tabs fetch later pages when the scroll view reaches its bottom. Clicking
 * a VIP item runs a product lookup, then a purchase dialog, then a wallet payment.
 */
package com.britenor.jumitv.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.dbase.LookHistoryDB;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.CollectionRoomVideoBean;
import com.britenor.jumitv.model.CollectionRoomVideoListBean;
import com.britenor.jumitv.model.FollowRoomListBean;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.model.GetUserPaidServiceBean;
import com.britenor.jumitv.model.RoomBean;
import com.britenor.jumitv.mywidget.DialogBuySucc;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.mywidget.MyButtonView;
import com.britenor.jumitv.mywidget.SmartScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.List;

public class VipCareSaveHActivity extends KBaseActivity implements View.OnFocusChangeListener,View.OnClickListener{
	
	/**
	 * The tab indices are the values of the "from" extra read in onCreate and the values
	 * currTabIndex takes.
	 */
	private static final int TabIndex_VIP = 0;
	private static final int TabIndex_Care = 1;
	private static final int TabIndex_Save = 2;
	private static final int TabIndex_History = 3;
	
	private SmartScrollView srcollvContent;
	
	private TextView txtvNodata;
	private MyButtonView txtvBtnVip;
	private MyButtonView txtvBtnCare;
	private MyButtonView txtvBtnSave;
	private MyButtonView txtvBtnHistory;
	/**
	 * One flag per tab button for whether it holds focus; onFocusChange sets and clears them, and
	 * initBtnLostFocusGround reads them to pick the button backgrounds.
	 */
	private boolean isFocusBtnVip = false;
	private boolean isFocusBtnCare = false;
	private boolean isFocusBtnSave = false;
	private boolean isFocusBtnHistory = false;
	private FrameLayout layoutContent;
	/**
	 * Starts at -1 so that no tab counts as current until onCreate sets it from the intent.
	 */
	private int currTabIndex = -1;
	private int currPage = 1;//当前页码
	private boolean isHaveData;//我的关注/我的收藏 是否还有数据
	private int loadNo;//切换标签的次数，旧标签迟到的回复不再放进新标签
	private DisplayImageOptions options;// 视频封面
	private DisplayImageOptions optionsHead;//头像
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vipcaresavehistory);
		mPageName = "VipCareSaveHActivity";
		// Cover-image options: loading, empty URI and failure all show the same placeholder,
		// images are cached on disk but not in memory, and corners are rounded with a radius of
		// 20.
		DisplayImageOptions.Builder optionsB = new DisplayImageOptions.Builder();
		optionsB.showImageOnLoading(R.drawable.roomitem_videopage);
		optionsB.showImageForEmptyUri(R.drawable.roomitem_videopage);
		optionsB.showImageOnFail(R.drawable.roomitem_videopage);
		optionsB.cacheInMemory(false);
		optionsB.cacheOnDisk(true);
		optionsB.considerExifParams(false);
		optionsB.displayer(new RoundedBitmapDisplayer(20));
		// On compression channels images are decoded at a power-of-two subsample; together with
		// RGB_565, which uses two bytes per pixel instead of four, this cuts bitmap memory.
		if (isCompressChannel()) {
			optionsB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		}
		optionsB.bitmapConfig(Bitmap.Config.RGB_565);
		options = optionsB.build();
		
		DisplayImageOptions.Builder optionsHeadB = new DisplayImageOptions.Builder();
		optionsHeadB.showImageOnLoading(R.drawable.lec_head);
		optionsHeadB.showImageForEmptyUri(R.drawable.lec_head);
		optionsHeadB.showImageOnFail(R.drawable.lec_head);
		optionsHeadB.cacheInMemory(false);
		optionsHeadB.cacheOnDisk(true);
		optionsHeadB.considerExifParams(false);
		optionsHeadB.bitmapConfig(Bitmap.Config.RGB_565);
		// Avatar options differ from the cover options only in the placeholder and in the much
		// larger corner radius, 360 against 20.
		optionsHeadB.displayer(new RoundedBitmapDisplayer(360));
		if (isCompressChannel()) {
			optionsHeadB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		}
		optionsHead = optionsHeadB.build();
		
		currTabIndex = -1;
		initView();
		// getExtras() must be non-null. A missing "from" key reads as 0, which opens the VIP tab,
		// while a value outside 0 to 3 matches no case, so initContentView loads nothing.
		int from = getIntent().getExtras().getInt("from");
		// currTabIndex is set before requestFocus so that any focus callback sees this tab as
		// already current and skips its own load; the single load happens in initContentView at
		// the end of onCreate.
		currTabIndex = from;
		// Each case focuses the tab's button, marks it selected and sends a statistics event with
		// the user name, which needs application.getUserBean() to be non-null.
		switch (from) {
		case TabIndex_VIP:
			txtvBtnVip.requestFocus();
			setFocusBtnVip();
			HashMap<String,String> mapVip = new HashMap<String,String>();
			mapVip.put("userName", application.getUserBean().getUsername());
			umengClick(this, "MainVip", mapVip);
			break;
		case TabIndex_Care:
			txtvBtnCare.requestFocus();
			setFocusBtnCare();
			HashMap<String,String> mapCare = new HashMap<String,String>();
			mapCare.put("userName", application.getUserBean().getUsername());
			umengClick(this, "MainCare", mapCare);
			break;
		case TabIndex_Save:
			txtvBtnSave.requestFocus();
			setFocusBtnSave();
			HashMap<String,String> mapSave = new HashMap<String,String>();
			mapSave.put("userName", application.getUserBean().getUsername());
			umengClick(this, "MainSave", mapSave);
			break;
		case TabIndex_History:
			txtvBtnHistory.requestFocus();
			setFocusBtnHistory();
			HashMap<String,String> mapHistory = new HashMap<String,String>();
			mapHistory.put("userName", application.getUserBean().getUsername());
			umengClick(this, "MainHistory", mapHistory);
			break;
		default:
			break;
		}
		initContentView();
	}

	@Override
	protected void initView() {
		
		txtvBtnVip = (MyButtonView)findViewById(R.id.txtvBtnVip);
		txtvBtnVip.setOnFocusChangeListener(this);
		txtvBtnVip.setOnClickListener(this);
		txtvBtnCare = (MyButtonView)findViewById(R.id.txtvBtnCare);
		txtvBtnCare.setOnFocusChangeListener(this);
		txtvBtnCare.setOnClickListener(this);
		
		txtvBtnSave = (MyButtonView)findViewById(R.id.txtvBtnSave);
		txtvBtnSave.setOnFocusChangeListener(this);
		txtvBtnSave.setOnClickListener(this);
		
		txtvBtnHistory = (MyButtonView)findViewById(R.id.txtvBtnHistory);
		txtvBtnHistory.setOnFocusChangeListener(this);
		txtvBtnHistory.setOnClickListener(this);
		
		txtvNodata = (TextView)findViewById(R.id.txtvNodata);
		
		srcollvContent = (SmartScrollView)findViewById(R.id.srcollvContent);

		layoutContent = (FrameLayout)findViewById(R.id.layoutContent);
		
		//监听liner滑动到底部
		srcollvContent.registerOnScrollViewScrollToBottom(new SmartScrollView.OnScrollBottomListener() {
					@Override
					public void scrollToBottom() {
						// Only the followed and saved tabs page; reaching the bottom on the VIP or
						// history tab does nothing.
						switch (currTabIndex) {
						case TabIndex_Care:
							if(isHaveData){
								// The page number is advanced before the request, and is
								// stepped back if the request fails with other than 30001.
								currPage++;
								getMyCareData();
							}
							break;
						case TabIndex_Save:
							// Same paging rule as the followed tab, which loads 8 per page; saved
							// videos load 12 per page.
							if(isHaveData){
								currPage++;
								getMySaveData();
							}
							break;
						default:
							break;
						}
					}
				});
	}
	
	
	//根据不同的切换，进行不同的加载
	private void initContentView(){
		// Raising loadNo first makes any request still in flight for the previous tab stale, so
		// its callback returns without drawing into the new tab.
		loadNo++;
		switch (currTabIndex) {
		case TabIndex_VIP:
			// Paged tabs restart at page 1 with paging enabled. removeAllViews sets the child
			// count back to 0, and grid positions are built on that count, so the first new item
			// lands in the top-left cell.
			isHaveData = true;
			currPage = 1;
			txtvNodata.setVisibility(View.GONE);
			layoutContent.removeAllViews();
			getVipData();
			break;
		case TabIndex_Care:
			isHaveData = true;
			currPage = 1;
			txtvNodata.setVisibility(View.GONE);
			layoutContent.removeAllViews();
			getMyCareData();
			break;
		case TabIndex_Save:
			isHaveData = true;
			currPage = 1;
			txtvNodata.setVisibility(View.GONE);
			layoutContent.removeAllViews();
			getMySaveData();
			break;
		// History is not paged, so currPage and isHaveData are left as they are.
		case TabIndex_History:
			txtvNodata.setVisibility(View.GONE);
			layoutContent.removeAllViews();
			initHistoryData();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// A tab reloads only when the tab changes, so clicking the current tab again does not
		// refetch; the selected background is applied either way.
		switch (v.getId()) {
		case R.id.txtvBtnVip:
			if(currTabIndex != TabIndex_VIP){
				currTabIndex = TabIndex_VIP;
				initContentView();
			}
			setFocusBtnVip();
			break;

		case R.id.txtvBtnCare:
			if(currTabIndex != TabIndex_Care){
				currTabIndex = TabIndex_Care;
				initContentView();
			}
			setFocusBtnCare();
			break;
		case R.id.txtvBtnSave:
			if(currTabIndex != TabIndex_Save){
				currTabIndex = TabIndex_Save;
				initContentView();
			}
			setFocusBtnSave();
			break;
		case R.id.txtvBtnHistory:
			if(currTabIndex != TabIndex_History){
				currTabIndex = TabIndex_History;
				initContentView();
			}
			setFocusBtnHistory();
			break;
		default:
			// Content items are told apart by their tag. VIP items start the purchase flow and
			// saved videos open the recorded-video detail with type 0. Any other tag is cast to
			// RoomBean, which is what followed and history items carry.
			if(v.getTag() instanceof GetUserPaidServiceBean){
				GetUserPaidServiceBean getUserPaidServiceBean = (GetUserPaidServiceBean)v.getTag();
				askBuyVipProduct(getUserPaidServiceBean.getServiceId());
			} else if(v.getTag() instanceof CollectionRoomVideoBean){
				CollectionRoomVideoBean collectionRoomVideoBean = (CollectionRoomVideoBean)v.getTag();
				gotoLuboDetail(0, collectionRoomVideoBean.getRoomID(), collectionRoomVideoBean.getRoomVideoID(), 
						collectionRoomVideoBean.getRoomOwnerImg(), collectionRoomVideoBean.getRoomOwnerName(), -1);
			} else {
				RoomBean roomBean = (RoomBean)v.getTag();
				gotoLuboDetail(roomBean.getObjType(), roomBean.getRoomID(), roomBean.getRoomVideoID(), roomBean.getLecturerAvatar(), 
						roomBean.getRoomOwnerName(), roomBean.getLiveStatus());
			}
			break;
		}
	}
	
	/**
	 * Each setFocusBtn method gives its own button the on background and the other three the off
	 * background, and raises only its own focus flag.
	 */
	private void setFocusBtnVip(){
		isFocusBtnVip = true;
		txtvBtnVip.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_on);
		txtvBtnCare.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnSave.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnHistory.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
	}
	
	private void setFocusBtnCare(){
		isFocusBtnCare = true;
		txtvBtnVip.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnCare.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_on);
		txtvBtnSave.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnHistory.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
	}
	
	private void setFocusBtnSave(){
		isFocusBtnSave = true;
		txtvBtnVip.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnCare.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnSave.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_on);
		txtvBtnHistory.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
	}
	
	private void setFocusBtnHistory(){
		isFocusBtnHistory = true;
		txtvBtnVip.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnCare.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnSave.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_off);
		txtvBtnHistory.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground_on);
	}

	//跳转至视频详情
	private void gotoLuboDetail(int type, int roomId, int roomVideoID, String leHeadUrl, String lecName, int liveStatus) {
		Bundle bundle = new Bundle();
		bundle.putInt("roomId", roomId);
		Intent intentDetail;
		// Type 1 opens the live detail screen with roomId and the live status; any other type
		// opens the recorded-video detail with the video ID, avatar URL and lecturer name. A saved
		// video passes type 0, so it always takes the recorded path and its -1 live status is not
		// used.
		if (type == 1) {//直播
			bundle.putInt("isLiving", liveStatus);
			intentDetail = new Intent(this, ZhiboDetailActivity.class);
		} else {//录播
			bundle.putInt("roomVideoID", roomVideoID);
			bundle.putString("leHeadUrl", leHeadUrl);
			bundle.putString("lecName", lecName);
			intentDetail = new Intent(this, LubodetailActivity.class);
		}
		intentDetail.putExtras(bundle);
		startActivity(intentDetail);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Moving D-pad focus onto a tab button switches to that tab just as a click does, and
		// losing focus only clears that button's flag; the text and background refresh after the
		// switch runs on every focus change.
		switch (v.getId()) {
		case R.id.txtvBtnVip:
			if(hasFocus){//获取到焦点
				if(currTabIndex != TabIndex_VIP){
					currTabIndex = TabIndex_VIP;
					initContentView();
				}
				isFocusBtnVip = true;
			} else {//失去焦点
				isFocusBtnVip = false;
			}
			break;

		case R.id.txtvBtnCare:
			if(hasFocus){//获取到焦点
				if(currTabIndex != TabIndex_Care){
					currTabIndex = TabIndex_Care;
					initContentView();
				}
				isFocusBtnCare = true;
			} else {//失去焦点
				isFocusBtnCare = false;
			}
			break;
		case R.id.txtvBtnSave:
			if(hasFocus){//获取到焦点
				if(currTabIndex != TabIndex_Save){
					currTabIndex = TabIndex_Save;
					initContentView();
				}
				isFocusBtnSave = true;
			} else {//失去焦点
				isFocusBtnSave = false;
			}
			break;
		case R.id.txtvBtnHistory:
			if(hasFocus){//获取到焦点
				if(currTabIndex != TabIndex_History){
					currTabIndex = TabIndex_History;
					initContentView();
				}
				isFocusBtnHistory = true;
			} else {//失去焦点
				isFocusBtnHistory = false;
			}
			break;
		default:
			break;
		}
		initBtnLostFocusGround();
	}

	//初始化4个按钮失去焦点时的背景
	private void initBtnLostFocusGround() {
		Resources res = getResources();
		// Text color follows the current tab, not focus: the current tab's button gets the on
		// color and the rest the off color.
		switch (currTabIndex) {
		case TabIndex_VIP://我的VIP
			txtvBtnVip.setTextColor(res.getColor(R.color.leftbtn_font_on));
			txtvBtnCare.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnSave.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnHistory.setTextColor(res.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_Care://我的关注
			txtvBtnVip.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnCare.setTextColor(res.getColor(R.color.leftbtn_font_on));
			txtvBtnSave.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnHistory.setTextColor(res.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_Save://我的收藏
			txtvBtnVip.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnCare.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnSave.setTextColor(res.getColor(R.color.leftbtn_font_on));
			txtvBtnHistory.setTextColor(res.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_History://历史观看
			txtvBtnVip.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnCare.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnSave.setTextColor(res.getColor(R.color.leftbtn_font_off));
			txtvBtnHistory.setTextColor(res.getColor(R.color.leftbtn_font_on));
			break;
		default:
			break;
		}
		// While any focus flag is set, all four buttons get the shared background drawable. When
		// none is set, focus has left the buttons, and only the current tab's button is given the
		// lost-focus background so the chosen tab stays marked.
		if(isFocusBtnVip || isFocusBtnCare || isFocusBtnSave || isFocusBtnHistory){
			txtvBtnVip.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground);
			txtvBtnCare.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground);
			txtvBtnSave.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground);
			txtvBtnHistory.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_ground);
		} else {
			switch (currTabIndex) {
			case TabIndex_VIP://我的VIP
				txtvBtnVip.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_lostfocus_ground);
				break;
			case TabIndex_Care://我的关注
				txtvBtnCare.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_lostfocus_ground);
				break;
			case TabIndex_Save://我的收藏
				txtvBtnSave.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_lostfocus_ground);
				break;
			case TabIndex_History://历史观看
				txtvBtnHistory.setBackgroundResource(R.drawable.vipcaresaveh_leftbtn_lostfocus_ground);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void doFinish(){
		finish();
	}

	@Override
	protected void onDestroy() {
		// The scroll listener is removed before the views are dropped, so a bottom scroll cannot
		// start a page load once teardown begins.
		isDestoryed = true;
		srcollvContent.unRegisterOnScrollViewScrollToBottom();
		layoutContent.removeAllViews();
		srcollvContent = null;
		layoutContent = null;
		System.gc();
		super.onDestroy();
	}
	
	//显示/隐藏黑色背景
	@Override
	protected void showHideExitGround(boolean isShow){
		// Shows a dim layer behind the purchase dialogs; each dialog path below passes true before
		// show and false when the dialog closes.
		findViewById(R.id.exitDialogGround).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	private void initVipData(List<GetUserPaidServiceBean> list){
		Resources resources = getResources();
		// oldCount is the number of items already in the content, and new items continue the grid
		// after them.
		int oldCount = layoutContent.getChildCount();
		int itemW = (int)resources.getDimension(R.dimen.px670);
		int itemH = (int)resources.getDimension(R.dimen.px424);
		int gap = (int)resources.getDimension(R.dimen.px20);
		int tranX = 0;
		int tranY = 0;
		int length = list.size();
		View item;
		for (int i = 0; i < length; i++) {
			item = LayoutInflater.from(this).inflate(R.layout.item_viproom, null);
			FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(itemW, itemH);
			// Two-column grid placed through margins: column (i + oldCount) % 2, row (i +
			// oldCount) / 2. For example, index 5 lands in column 1, row 2, at left itemW + gap
			// and top 2 * (itemH + gap); tranX and tranY stay 0.
			contentP.setMargins((itemW + gap) * ((i + oldCount) % 2) + tranX, (itemH + gap) * ((i + oldCount) / 2) + tranY, 0, 0);
			item.setLayoutParams(contentP);
			final GetUserPaidServiceBean bean = list.get(i);
			ImageView imgvPage = (ImageView) item.findViewById(R.id.imgvPage);
			imgvPage.setImageResource(R.drawable.roomitem_videopage);
			ImageLoader.getInstance().displayImage(bean.getRoomImage(), imgvPage, options);

			ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) item.findViewById(R.id.imgvLecHead),optionsHead);
			((TextView) item.findViewById(R.id.txtvTitle)).setText(bean.getRoomTitle());
			((TextView) item.findViewById(R.id.txtvRoomId)).setText("房间ID：" + bean.getServiceId());
			TextView txtvTimeLong = (TextView) item.findViewById(R.id.txtvTimeLong);
			txtvTimeLong.setVisibility(View.VISIBLE);
			// A positive remaining-day count is shown in the not-expired color as days left; zero
			// or less uses the expired color.
			if(bean.getRemainDays() > 0){
				txtvTimeLong.setTextColor(resources.getColor(R.color.color_myvipitem_weidaoqi));
				txtvTimeLong.setText("还剩" + bean.getRemainDays() + "天到期");
			} else {
				txtvTimeLong.setTextColor(resources.getColor(R.color.color_myvipitem_daoqi));
				txtvTimeLong.setText("已经过期" + bean.getRemainDays() + "天");
			}
			// Items in the left column point D-pad left focus back to the VIP tab button.
			if((i + oldCount) % 2 == 0){
				item.setNextFocusLeftId(R.id.txtvBtnVip);
			}
			item.setTag(bean);
			item.setOnClickListener(this);
			layoutContent.addView(item);
		}
		
	}
	
	private void initCareData(List<RoomBean> list){
		Resources resources = getResources();
		int oldCount = layoutContent.getChildCount();
		int itemW = (int)resources.getDimension(R.dimen.px670);
		int itemH = (int)resources.getDimension(R.dimen.px424);
		int gap = (int)resources.getDimension(R.dimen.px20);
		int tranX = 0;
		int tranY = 0;
		int length = list.size();
		View item;
		for (int i = 0; i < length; i++) {
			item = LayoutInflater.from(this).inflate(R.layout.item_viproom, null);
			FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(itemW, itemH);
			contentP.setMargins((itemW + gap) * ((i + oldCount) % 2) + tranX, (itemH + gap) * ((i + oldCount) / 2) + tranY, 0, 0);
			item.setLayoutParams(contentP);
			final RoomBean bean = list.get(i);
			ImageView imgvPage = (ImageView) item.findViewById(R.id.imgvPage);
			// Followed rooms reuse the VIP item layout but hide its remaining-time text.
			item.findViewById(R.id.txtvTimeLong).setVisibility(View.GONE);
			imgvPage.setImageResource(R.drawable.roomitem_videopage);
			// Object type 1 uses the room image, the live title with a bracketed prefix and the
			// room owner's avatar; other types use the main image, the plain title and the
			// lecturer avatar.
			if(bean.getObjType() == 1){
				ImageLoader.getInstance().displayImage(bean.getRoomImg(), imgvPage, options);
				// startIndex is the length of the bracket prefix that gets styled: 5 characters
				// for the two status prefixes, or 4 for the topic prefix on the DianBo channel.
				int startIndex = 5;
				String titleStr = "";
				if(isDianBoChannel()){
					startIndex = 4;
					titleStr = "[专题]" + bean.getLiveTitle();
				} else {
					if(bean.getLiveStatus() == 1){
						titleStr = "[已开课]" + bean.getLiveTitle();
					} else {
						titleStr = "[未开始]" + bean.getLiveTitle();
					}
				}
				SpannableString ss = new SpannableString(titleStr);
				// The prefix color follows the live status even on the DianBo channel, where the
				// prefix text does not: status 1 gives red, anything else amber, both in bold.
				if(bean.getLiveStatus() == 1){
					ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 15, 0)), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色  
					ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体  
				} else {
					ss.setSpan(new ForegroundColorSpan(Color.rgb(235, 182, 0)), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色  
					ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体  
				}
				((TextView) item.findViewById(R.id.txtvTitle)).setText(ss);
				ImageLoader.getInstance().displayImage(bean.getRoomOwnerImg(), (ImageView) item.findViewById(R.id.imgvLecHead),optionsHead);
			} else {
				ImageLoader.getInstance().displayImage(bean.getMainImage(), imgvPage, options);
				((TextView) item.findViewById(R.id.txtvTitle)).setText(bean.getTitle());
				ImageLoader.getInstance().displayImage(bean.getLecturerAvatar(), (ImageView) item.findViewById(R.id.imgvLecHead),optionsHead);
			}
			// The VIP tag is shown only for rooms that are not free.
			if (bean.isFree()) {
				item.findViewById(R.id.txtvVipTag).setVisibility(View.GONE);
			} else {
				item.findViewById(R.id.txtvVipTag).setVisibility(View.VISIBLE);
			}
			((TextView) item.findViewById(R.id.txtvRoomId)).setText("房间ID：" + bean.getRoomID());
			// Left-column items send left focus back to the followed tab button.
			if((i + oldCount) % 2 == 0){
				item.setNextFocusLeftId(R.id.txtvBtnCare);
			}
			item.setTag(bean);
			item.setOnClickListener(this);
			layoutContent.addView(item);
		}
	}
	
	private void initSaveData(List<CollectionRoomVideoBean> list){
		Resources resources = getResources();
		int oldCount = layoutContent.getChildCount();
		// Saved videos use the smaller room item layout.
		int itemW = (int)resources.getDimension(R.dimen.px447);
		int itemH = (int)resources.getDimension(R.dimen.px294);
		int gap = (int)resources.getDimension(R.dimen.px20);
		int tranX = 0;
		int tranY = 0;
		int length = list.size();
		View item;
		for (int i = 0; i < length; i++) {
			item = LayoutInflater.from(this).inflate(R.layout.item_room, null);
			FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(itemW, itemH);
			// Three columns: column (i + oldCount) % 3, row (i + oldCount) / 3, so index 7 lands
			// in column 1, row 2.
			contentP.setMargins((itemW + gap) * ((i + oldCount) % 3) + tranX, (itemH + gap) * ((i + oldCount) / 3) + tranY, 0, 0);
			item.setLayoutParams(contentP);
			final CollectionRoomVideoBean bean = list.get(i);
			ImageView imgvPage = (ImageView) item.findViewById(R.id.imgvPage);
			ImageLoader.getInstance().displayImage(bean.getMainImage(), imgvPage, options);
			((TextView) item.findViewById(R.id.txtvTitle)).setText(bean.getTitle());
			((TextView) item.findViewById(R.id.txtvLecname)).setText(bean.getRoomOwnerName());
			// Only first-column items point left focus back to the saved tab button.
			if((i + oldCount) % 3 == 0){
				item.setNextFocusLeftId(R.id.txtvBtnSave);
			}
			item.setTag(bean);
			item.setOnClickListener(this);
			layoutContent.addView(item);
		}
	}
	
	private void initHistoryData(){
		// History is read synchronously while holding the application object's lock and laid out
		// in the same three-column grid as saved videos; an empty list shows the empty-state text
		// instead.
		LookHistoryDB lookDB = new LookHistoryDB(this);
		List<RoomBean> list;
		synchronized (application) { // as in LubodetailActivity: the helpers share one static handle
			list = lookDB.getAllHistory();
		}
		if(list.size() <= 0){
			txtvNodata.setText("您还没有观看过视频课程，去录播视频里试一试");
			txtvNodata.setVisibility(View.VISIBLE);
		} else {
			Resources resources = getResources();
			int oldCount = layoutContent.getChildCount();
			int itemW = (int)resources.getDimension(R.dimen.px447);
			int itemH = (int)resources.getDimension(R.dimen.px294);
			int gap = (int)resources.getDimension(R.dimen.px20);
			int tranX = 0;
			int tranY = 0;
			int length = list.size();
			View item;
			for (int i = 0; i < length; i++) {
				item = LayoutInflater.from(this).inflate(R.layout.item_room, null);
				FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(itemW, itemH);
				contentP.setMargins((itemW + gap) * ((i + oldCount) % 3) + tranX, (itemH + gap) * ((i + oldCount) / 3) + tranY, 0, 0);
				item.setLayoutParams(contentP);
				final RoomBean bean = list.get(i);
				ImageView imgvPage = (ImageView) item.findViewById(R.id.imgvPage);
				// History items take the room image, while saved items take the main image.
				ImageLoader.getInstance().displayImage(bean.getRoomImg(), imgvPage, options);
				((TextView) item.findViewById(R.id.txtvTitle)).setText(bean.getTitle());
				((TextView) item.findViewById(R.id.txtvLecname)).setText(bean.getRoomOwnerName());
				if((i + oldCount) % 3 == 0){
					item.setNextFocusLeftId(R.id.txtvBtnHistory);
				}
				item.setTag(bean);
				item.setOnClickListener(this);
				layoutContent.addView(item);
			}
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void openBugDialog(final GetTargetServiceProductBean beanP, final int roomId){
		// Builds the purchase dialog for the product just fetched. Buying pays with the product's
		// price ID and price; if the product is null by then, a toast is shown and the whole
		// activity finishes.
		DialogBuyVip.Builder dialogBuyvip  = new DialogBuyVip.Builder(this);
		dialogBuyvip.setGetTargetServiceProductBean(beanP);
		final DialogBuyVip dialog = dialogBuyvip.createDialog(new DialogBuyVip.DialogBuyVipActionListener() {
			@Override
			public void cancel() {
				showHideExitGround(false);
			}

			@Override
			public void buyVipProduct() {
				showHideExitGround(false);
				if(beanP.getServiceProductBean() != null){
					payLecturerService(beanP.getLecturerId(), roomId, beanP.getServiceProductBean().getUnitPriceId(), beanP.getServiceProductBean().getPrice());
				} else {
					showToast("当前房间产品已经下架");
					doFinish();
				}
			}
		});
		// This cancel listener also dismisses the dialog, checking isShowing first.
		dialog.setCancelListener(new DialogBuyVip.DialogCancelListener() {
			@Override
			public void cancel() {
				showHideExitGround(false);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		showHideExitGround(true);
		dialog.show();
	}
	//显示已经购买成功的DIALOG
	@SuppressWarnings("deprecation")
	private void showDialogBuySucc(){
		// Both listeners remove the dim layer, but only the one set through setCancelListener
		// dismisses the dialog itself.
		DialogBuySucc.Builder builder  = new DialogBuySucc.Builder(this);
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
	
	/**获取用户已经购买VIP的课程 获取请求*/
	private void getVipData() {
		// Without a logged-in user, no request is made and no progress dialog appears.
		if (application.getUserBean() != null) {
			showProgressDialog(null);
			String token = application.getUserBean().getToken();
			// The load number is captured per request. If the user moves from VIP at loadNo 1 to
			// another tab at loadNo 2 before the reply, no is 1 against loadNo 2 and the reply is
			// dropped. VIP asks for 8 items with no page number and is never paged.
			final int no = loadNo;
			appAction.getUserPaidService(this, token, 8,
					new ActionCallbackListener<List<GetUserPaidServiceBean>>() {
						@Override
						public void onSuccess(List<GetUserPaidServiceBean> data,
								String message) {
							// A stale reply only closes the progress dialog.
							if(no != loadNo){
								dismissProgressDialog();
								return;
							}
							// An empty list shows the empty-state text over the cleared content
							// area.
							if(data.size() <= 0){
								txtvNodata.setText("还没有购买任何VIP房间，去寻找你的私人顾问吧");
								txtvNodata.setVisibility(View.VISIBLE);
							} else {
								initVipData(data);
							}
							dismissProgressDialog();
						}

						@Override
						public void onFailure(int errorEvent, String message) {
							dismissProgressDialog();
							if(no != loadNo){
								return;
							}
							// Only error code 30001 shows the empty-state text; other failures
							// leave the area blank and show the message.
							if (errorEvent == 30001) {
								txtvNodata.setText("还没有购买任何VIP房间，去寻找你的私人顾问吧");
								txtvNodata.setVisibility(View.VISIBLE);
							} else {
								showToast(message);
							}
						}
					});
		}
	}
	
	/**获取我的关注 获取请求*/
	private void getMyCareData() {
		if (application.getUserBean() != null) {
			showProgressDialog(null);
			String token = application.getUserBean().getToken();
			final int no = loadNo;
			// Asks for page currPage with 8 rooms per page; currPage was either reset to 1 by
			// initContentView or advanced by the bottom-scroll listener.
			appAction.followRoomList(this, token,currPage,8,
					new ActionCallbackListener<FollowRoomListBean>() {
						@Override
						public void onSuccess(FollowRoomListBean data,
								String message) {
							dismissProgressDialog();
							if(no != loadNo){
								return;
							}
							// An empty page ends paging. Past the last page the rows already
							// loaded stay and the empty text is not shown.
							if(data.getList().size() <= 0){
								isHaveData = false;
								txtvNodata.setText("请选择您喜爱的讲师房间，然后用力关注吧");
								txtvNodata.setVisibility(currPage == 1 ? View.VISIBLE : View.GONE);
							} else {
								initCareData(data.getList());
							}
						}

						@Override
						public void onFailure(int errorEvent, String message) {
							dismissProgressDialog();
							if(no != loadNo){
								return;
							}
							showToast(message);
							// Every failure shows the server message. Example: if page 3 fails
							// with a code other than 30001, currPage steps back to 2, and the next
							// bottom scroll asks for page 3 again.
							if (errorEvent == 30001) {
								txtvNodata.setText("请选择您喜爱的讲师房间，然后用力关注吧");
								txtvNodata.setVisibility(currPage == 1 ? View.VISIBLE : View.GONE); // past the last page the rows stay
							} else {
								currPage--; // the next scroll asks for the failed page again
							}
						}
					});
		}
	}
	
	/**获取我的收藏 获取请求*/
	private void getMySaveData() {
		if (application.getUserBean() != null) {
			showProgressDialog(null);
			String token = application.getUserBean().getToken();
			final int no = loadNo;
			// Saved videos come 12 per page, which fills four rows of the three-column grid.
			appAction.collectionRoomVideoList(this, token,currPage,12,
					new ActionCallbackListener<CollectionRoomVideoListBean>() {
						@Override
						public void onSuccess(CollectionRoomVideoListBean data,
								String message) {
							dismissProgressDialog();
							if(no != loadNo){
								return;
							}
							// An empty page ends paging. Past the last page the rows already
							// loaded stay and the empty text is not shown.
							if(data.getList().size() <= 0){
								isHaveData = false;
								txtvNodata.setText("您还没有收藏视频课程，去录播视频里试一试");
								txtvNodata.setVisibility(currPage == 1 ? View.VISIBLE : View.GONE);
							} else {
								initSaveData(data.getList());
							}
						}

						@Override
						public void onFailure(int errorEvent, String message) {
							dismissProgressDialog();
							if(no != loadNo){
								return;
							}
							showToast(message);
							if (errorEvent == 30001) {
								txtvNodata.setText("您还没有收藏视频课程，去录播视频里试一试");
								txtvNodata.setVisibility(currPage == 1 ? View.VISIBLE : View.GONE); // past the last page the rows stay
							} else {
								currPage--; // the next scroll asks for the failed page again
							}
						}
					});
		}
	}
	
	/**购买VIP产品 获取单价ID 获取请求*/
	private void askBuyVipProduct(final int roomId){
		// Needs a logged-in user, since getUserBean() is read here without a null check.
		showProgressDialog(null);
		String token = application.getUserBean().getToken();
		appAction.getTargetServiceProductList(this, token, roomId, new ActionCallbackListener<GetTargetServiceProductBean>() {
			@Override
			public void onSuccess(GetTargetServiceProductBean data, String message) {
				dismissProgressDialog();
				// A reply without a service product shows a toast and finishes the activity
				// instead of opening the dialog.
				if(data.getServiceProductBean() == null){
					showToast("当前房间产品已经下架");
					doFinish();
				} else {
					openBugDialog(data, roomId);
				}
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				showToast(message);
				dismissProgressDialog();
			}
		});
	}

	//用零钱支付购买VIP产品
	private void payLecturerService(final int lecturerId, final int serviceId, final int priceId, final int price) {
		showProgressDialog(null);
		String token = application.getUserBean().getToken();
		// Payment comes only from the wallet: balance minus price must be zero or more, and then
		// the full price is sent as the wallet part, with 0 as the gift part. For example, a
		// balance of 500 and a price of 300 leave 200, so 300 is paid from the wallet; a balance
		// of 100 leaves -200, and no request is sent.
		int wallet = application.getUserBean().getWallet() - price;
		if (wallet >= 0) {//零钱够了
			wallet = price;
			int gift = 0;
			appAction.payLecturerService(this, token,lecturerId,serviceId,priceId,gift,wallet,new ActionCallbackListener<String>() {
				@Override
				public void onSuccess(String data, String message) {
					// On success the purchase-success dialog is shown, getUserScore is called and
					// statistics events are recorded, with an extra event on the MI channel.
					showDialogBuySucc();
					getUserScore();
					dismissProgressDialog();
					HashMap<String,String> mapVip = new HashMap<String,String>();
					mapVip.put("from", "VipCareSaveH");// 来源
					mapVip.put("lecturerId", String.valueOf(lecturerId));
					mapVip.put("serviceId", String.valueOf(serviceId));
					mapVip.put("priceId", String.valueOf(priceId));
					mapVip.put("price", String.valueOf(price));
					umengClick(VipCareSaveHActivity.this, "payLecturerService", mapVip);
					if(KApplication.Channel.equals("MI")){
						MiStatInterface.recordStringPropertyEvent(null, "payLecturerService", String.valueOf(price));
					}
				}
				@Override
				public void onFailure(int errorEvent, String message) {
					showToast(message);
					dismissProgressDialog();
				}
			});
		} else {
			// With too little balance, only the progress dialog is closed and no message is shown.
			dismissProgressDialog();
		}
	}
}
