/*
 * Shows a signed-in user's personal centre as five side tabs: account history with balance, bought
 * VIP rooms, two web pages, and logout or login. Moving focus onto a tab button, or clicking it,
 * sets currTabIndex and calls initTabContentView, which shows one panel and starts that tab's
 * requests. Callbacks fill the account list page by page, set the balance, or lay out room cards
 * whose clicks lead to product lookup, a buy dialog and payment. The isFocus flags and
 * currTabIndex together decide the button colours and backgrounds, and currPageNo lets doFinish
 * step back through web history before leaving.
 */
package com.britenor.jumitv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.adapter.AccountLiushuiAdapter;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.model.GetUserPaidServiceBean;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.model.UserScoreBean;
import com.britenor.jumitv.model.UserScoreHistoryWaterBean;
import com.britenor.jumitv.mywidget.DialogBuySucc;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.mywidget.DialogExit;
import com.britenor.jumitv.mywidget.DialogRecharge;
import com.britenor.jumitv.mywidget.MyButtonView;
import com.britenor.jumitv.mywidget.SmartScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonCenterActivity extends KBaseActivity implements OnClickListener, OnFocusChangeListener{
	private SmartScrollView srcollvPeixun;
	private TextView txtvNoData;
	private WebView webview;
	
	/**
	 * Tab indices compared against currTabIndex. TabIndex_Exit has no case in initTabContentView,
	 * so focusing the exit button changes the index but leaves the last panel showing.
	 */
	private static final int TabIndex_MyAccount=0;
	private static final int TabIndex_Peixun=1;
	private static final int TabIndex_RiskInfo=2;
	private static final int TabIndex_About=3;
	private static final int TabIndex_Exit=4;
	
	private FrameLayout fragmeMyAccount;
	private MyButtonView txtvMyAccount;
	private MyButtonView txtvMyPeixun;
	private MyButtonView txtvRiskInfo;
	private MyButtonView txtvAbout;
	private MyButtonView txtvExit;
	
	private TextView txtvYuE;
	private Button btnRecharge;
	private ListView listview_liushui;
	private AccountLiushuiAdapter liushuiAdapter;
	
	private FrameLayout fragmeWebview;
	private FrameLayout layoutPeixun;
	
	/**
	 * Each flag is true while its tab button holds focus. initBtnLostFocusGround reads all five to
	 * tell whether focus has left the tab column.
	 */
	private boolean isFocusMyAccount=false;
	private boolean isFocusMyPeixun=false;
	private boolean isFocusRiskInfo=false;
	private boolean isFocusAbout=false;
	private boolean isFocusExit=false;
	
	private int currTabIndex=TabIndex_MyAccount;
	
	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;
	
	/**
	 * Counts link navigations inside the WebView since a web tab opened, so doFinish knows how
	 * many goBack steps remain.
	 */
	private int currPageNo;
	/**
	 * Rows per request for the account history; pageIndex is the 1-based page asked for next.
	 */
	private static final int PerPageSize=50;
	private int pageIndex=1;
	/**
	 * isHaveData turns false once a page comes back empty, which stops further paging. isLoading
	 * blocks a second request while one is in flight.
	 */
	private boolean isHaveData=true;
	private boolean isLoading=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_personcenter);
		mPageName = "PersonCenterActivity";
		// Card images use a 16 px corner radius, disk caching only, and RGB_565, which takes 2
		// bytes per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions.Builder optionB=new DisplayImageOptions.Builder();
		optionB.showImageOnLoading(R.drawable.roomitem_videopage); 
		optionB.showImageForEmptyUri(R.drawable.roomitem_videopage);
		optionB.showImageOnFail(R.drawable.roomitem_videopage);
		optionB.cacheInMemory(false);
		optionB.cacheOnDisk(true);
		optionB.considerExifParams(false); 
		optionB.displayer(new RoundedBitmapDisplayer(16));
		// Compress channels also decode at power-of-two downsampling to save memory.
		if (isCompressChannel()) optionB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		optionB.bitmapConfig(Config.RGB_565);
		options = optionB.build();
		
		DisplayImageOptions.Builder optionsBHead=new DisplayImageOptions.Builder();
		optionsBHead.showImageOnLoading(R.drawable.lec_head); 
		optionsBHead.showImageForEmptyUri(R.drawable.lec_head);
		optionsBHead.showImageOnFail(R.drawable.lec_head);
		optionsBHead.cacheInMemory(false);
		optionsBHead.cacheOnDisk(true);
		optionsBHead.considerExifParams(false); 
		optionsBHead.bitmapConfig(Config.RGB_565);
		// A radius of 360 is large enough to make avatars appear round.
		optionsBHead.displayer(new RoundedBitmapDisplayer(360));
		if (isCompressChannel()) optionsBHead.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		optionsHead = optionsBHead.build();
		
		initView();
		// The account tab is selected here and initTabContentView loads its first page and the
		// balance.
		currTabIndex=TabIndex_MyAccount;
		initTabContentView();
		txtvMyAccount.setBackgroundResource(R.drawable.percenter_leftbtn_ground_on);
		
		Map<String, String> map = new HashMap<String,String>();
		map.put("userName",application.getUserBean().getUsername());
		umengClick(PersonCenterActivity.this, "MainMy", map);
	}

	protected void initView() {
		txtvMyAccount=(MyButtonView) findViewById(R.id.txtvMyAccount);
		txtvMyAccount.setOnFocusChangeListener(this);
		txtvMyAccount.setOnClickListener(this);
		txtvMyPeixun=(MyButtonView) findViewById(R.id.txtvMyPeixun);
		txtvMyPeixun.setOnFocusChangeListener(this);
		txtvMyPeixun.setOnClickListener(this);
		txtvRiskInfo=(MyButtonView) findViewById(R.id.txtvRiskInfo);
		txtvRiskInfo.setOnFocusChangeListener(this);
		txtvRiskInfo.setOnClickListener(this);
		txtvAbout=(MyButtonView) findViewById(R.id.txtvAbout);
		txtvAbout.setOnFocusChangeListener(this);
		txtvAbout.setOnClickListener(this);
		txtvExit=(MyButtonView) findViewById(R.id.txtvExit);
		txtvExit.setOnFocusChangeListener(this);
		txtvExit.setOnClickListener(this);
		
		txtvNoData=(TextView)findViewById(R.id.txtvNoData);
		fragmeMyAccount=(FrameLayout) findViewById(R.id.fragmeMyAccount);
		txtvYuE=(TextView) findViewById(R.id.txtvYuE);
		btnRecharge=(Button) findViewById(R.id.btnRecharge);
		btnRecharge.setOnClickListener(this);
		listview_liushui = (ListView) findViewById(R.id.listview_liushui);
		listview_liushui.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused while the list scrolls and resumes once it is idle, so
				// decoding does not stall the scroll.
				if(scrollState == SCROLL_STATE_IDLE){
		            ImageLoader.getInstance().resume();
		        }else{
		            ImageLoader.getInstance().pause();
		        }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Paging waits until the adapter holds rows, so an empty first page never triggers
				// a second request.
				if(null != liushuiAdapter && liushuiAdapter.getCount() > 0){
					if((firstVisibleItem + visibleItemCount) >= totalItemCount && isHaveData && !isLoading){
						// The page number advances before the request, and onScroll can fire many
						// times while the bottom stays in view. isLoading holds further pages back
						// until the one in flight has come back.
						pageIndex++;
						getNiudouLiushui();
					}
				}
			}
		});
		listview_liushui.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The selector highlight is shown only while the list has focus, so an
					// unfocused list shows no selected row.
					listview_liushui.setSelector(R.drawable.list_sel_ground);
				}else{
					listview_liushui.setSelector(R.drawable.kong_ground);
				}
			}
		});

		fragmeWebview=(FrameLayout) findViewById(R.id.fragmeWebview);
		webview=(WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				currPageNo++;
				return true;
	        }
		});
		
		srcollvPeixun=(SmartScrollView) findViewById(R.id.srcollvPeixun);
		layoutPeixun=(FrameLayout) findViewById(R.id.layoutPeixun);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
		case R.id.txtvMyAccount:
			if(hasFocus){
				if(currTabIndex!=TabIndex_MyAccount){
					currTabIndex=TabIndex_MyAccount;
					initTabContentView();
				}
				isFocusMyAccount=true;
			}else{
				isFocusMyAccount=false;
			}
			break;
		case R.id.txtvMyPeixun:
			if(hasFocus){
				if(currTabIndex!=TabIndex_Peixun){
					currTabIndex=TabIndex_Peixun;
					initTabContentView();
				}
				isFocusMyPeixun=true;
			}else{
				isFocusMyPeixun=false;
			}
			break;
		case R.id.txtvRiskInfo:
			if(hasFocus){
				if(currTabIndex!=TabIndex_RiskInfo){
					currTabIndex=TabIndex_RiskInfo;
					initTabContentView();
				}
				isFocusRiskInfo=true;
			}else{
				isFocusRiskInfo=false;
			}
			break;
		case R.id.txtvAbout:
			if(hasFocus){
				if(currTabIndex!=TabIndex_About){
					currTabIndex=TabIndex_About;
					initTabContentView();
				}
				isFocusAbout=true;
			}else{
				isFocusAbout=false;
			}
			break;
		case R.id.txtvExit:
			if(hasFocus){
				if(currTabIndex!=TabIndex_Exit){
					currTabIndex=TabIndex_Exit;
					initTabContentView();
				}
				isFocusExit=true;
			}else{
				isFocusExit=false;
			}
			break;
		}
		// Runs after every focus gain or loss so the colours always follow the latest flags.
		initBtnLostFocusGround();
	}
	
	/**
	 * Text colours mark the current tab with the on colour and all others with the off colour.
	 * When none of the five buttons has focus, for example because focus moved into the list or
	 * the WebView, only the current tab gets the lost-focus background and the other buttons keep
	 * theirs. While any tab button has focus, all five are reset to the plain background.
	 */
	private void initBtnLostFocusGround(){
		Resources resources=getResources();
		
		switch(currTabIndex){
		case TabIndex_MyAccount:
			txtvMyAccount.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			txtvMyPeixun.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvRiskInfo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvAbout.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvExit.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_Peixun:
			txtvMyAccount.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvMyPeixun.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			txtvRiskInfo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvAbout.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvExit.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_RiskInfo:
			txtvMyAccount.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvMyPeixun.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvRiskInfo.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			txtvAbout.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvExit.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_About:
			txtvMyAccount.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvMyPeixun.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvRiskInfo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvAbout.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			txtvExit.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			break;
		case TabIndex_Exit:
			txtvMyAccount.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvMyPeixun.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvRiskInfo.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvAbout.setTextColor(resources.getColor(R.color.leftbtn_font_off));
			txtvExit.setTextColor(resources.getColor(R.color.leftbtn_font_on));
			break;
		}
		
		if(!isFocusMyAccount&&!isFocusMyPeixun&&!isFocusRiskInfo&&!isFocusAbout&&!isFocusExit){
			switch(currTabIndex){
			case TabIndex_MyAccount:
				txtvMyAccount.setBackgroundResource(R.drawable.percenter_leftbtn_lostfocus_ground);
				break;
			case TabIndex_Peixun:
				txtvMyPeixun.setBackgroundResource(R.drawable.percenter_leftbtn_lostfocus_ground);
				break;
			case TabIndex_RiskInfo:
				txtvRiskInfo.setBackgroundResource(R.drawable.percenter_leftbtn_lostfocus_ground);
				break;
			case TabIndex_About:
				txtvAbout.setBackgroundResource(R.drawable.percenter_leftbtn_lostfocus_ground);
				break;
			case TabIndex_Exit:
				txtvExit.setBackgroundResource(R.drawable.percenter_leftbtn_lostfocus_ground);
				break;
			}
		}else{
			txtvMyAccount.setBackgroundResource(R.drawable.percenter_leftbtn_ground);
			txtvMyPeixun.setBackgroundResource(R.drawable.percenter_leftbtn_ground);
			txtvRiskInfo.setBackgroundResource(R.drawable.percenter_leftbtn_ground);
			txtvAbout.setBackgroundResource(R.drawable.percenter_leftbtn_ground);
			txtvExit.setBackgroundResource(R.drawable.percenter_leftbtn_ground);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txtvMyAccount:
			if(currTabIndex!=TabIndex_MyAccount){
				currTabIndex=TabIndex_MyAccount;
				initTabContentView();
			}
			isFocusMyAccount=true;
			txtvMyAccount.setBackgroundResource(R.drawable.percenter_leftbtn_ground_on);
			txtvMyPeixun.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvRiskInfo.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvAbout.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvExit.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			break;
		case R.id.txtvMyPeixun:
			if(currTabIndex!=TabIndex_Peixun){
				currTabIndex=TabIndex_Peixun;
				initTabContentView();
			}
			isFocusMyPeixun=true;
			txtvMyAccount.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvMyPeixun.setBackgroundResource(R.drawable.percenter_leftbtn_ground_on);
			txtvRiskInfo.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvAbout.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvExit.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			break;
		case R.id.txtvRiskInfo:
			if(currTabIndex!=TabIndex_RiskInfo){
				currTabIndex=TabIndex_RiskInfo;
				initTabContentView();
			}
			isFocusRiskInfo=true;
			txtvMyAccount.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvMyPeixun.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvRiskInfo.setBackgroundResource(R.drawable.percenter_leftbtn_ground_on);
			txtvAbout.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvExit.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			break;
		case R.id.txtvAbout:
			if(currTabIndex!=TabIndex_About){
				currTabIndex=TabIndex_About;
				initTabContentView();
			}
			isFocusAbout=true;
			txtvMyAccount.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvMyPeixun.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvRiskInfo.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			txtvAbout.setBackgroundResource(R.drawable.percenter_leftbtn_ground_on);
			txtvExit.setBackgroundResource(R.drawable.percenter_leftbtn_ground_off);
			break;
		case R.id.txtvExit:
			// When logged in, a confirm dialog leads to userLogout; when not, the same button
			// opens the login screen.
			if(isLogined()){
    			exitDialog();
    		}else{
    			Intent intent=new Intent(PersonCenterActivity.this, LoginActivity.class);
    			startActivity(intent);
    		}
			break;
		case R.id.btnRecharge:
			// The background is dimmed under the recharge dialog. Cancelling it undims the
			// background and fetches the balance again so that any recharge shows up.
			showHideExitGround(true);
			DialogRecharge.Builder dialogRecharge = new DialogRecharge.Builder(PersonCenterActivity.this);
			final DialogRecharge dialog=dialogRecharge.createDialog();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					showHideExitGround(false);
					getUserScore();
				}
			});
			dialog.show();
			break;
		default://购买某个会员产品
			GetUserPaidServiceBean bean=(GetUserPaidServiceBean)v.getTag();
			// The card's service id is passed on as the room id for the product lookup.
			askBuyVipProduct(bean.getServiceId());
			break;
		}
	}
	
	/**
	 * Shows only the current tab's panel and starts its loading. The account case reuses the
	 * adapter by clearing it and resets paging to page 1 with isHaveData true, so each return to
	 * the tab reloads from the start. The web tabs reset currPageNo to 0 because a new page load
	 * starts a fresh back count.
	 */
	private void initTabContentView(){
		switch(currTabIndex){
		case TabIndex_MyAccount:
			if(liushuiAdapter == null){
				liushuiAdapter = new AccountLiushuiAdapter(PersonCenterActivity.this);
				listview_liushui.setAdapter(liushuiAdapter);
			}else{
				liushuiAdapter.clearItems();
			}
			pageIndex = 1;
			isHaveData = true;
			txtvNoData.setText("暂无数据");
			txtvNoData.setVisibility(View.GONE);
			fragmeMyAccount.setVisibility(View.VISIBLE);
			fragmeWebview.setVisibility(View.GONE);
			srcollvPeixun.setVisibility(View.GONE);
			
			getNiudouLiushui();
			getUserScore();
			
			// Focus is pulled back to the tab's own button. For the web tabs, setNextFocusLeftId
			// sends a left press inside the WebView back to that button.
			txtvMyAccount.requestFocus();
			break;
		case TabIndex_Peixun:
			currPageNo=0;
			txtvNoData.setVisibility(View.GONE);
			fragmeMyAccount.setVisibility(View.GONE);
			fragmeWebview.setVisibility(View.GONE);
			srcollvPeixun.setVisibility(View.VISIBLE);
			
			getVipData();
			txtvMyPeixun.requestFocus();
			break;
		case TabIndex_RiskInfo:
			currPageNo=0;
			txtvNoData.setVisibility(View.GONE);
			fragmeMyAccount.setVisibility(View.GONE);
			fragmeWebview.setVisibility(View.VISIBLE);
			srcollvPeixun.setVisibility(View.GONE);
			
			//风险说明
			webview.loadUrl("http://www.tvportal.example/ftv/agreement/risk?version=V2.0.3&client=tv");
			webview.setNextFocusLeftId(R.id.txtvRiskInfo);
			
			
			txtvRiskInfo.requestFocus();
			break;
		case TabIndex_About:
			currPageNo=0;
			txtvNoData.setVisibility(View.GONE);
			fragmeMyAccount.setVisibility(View.GONE);
			fragmeWebview.setVisibility(View.VISIBLE);
			srcollvPeixun.setVisibility(View.GONE);
			
			//关于我们
			webview.loadUrl("http://www.tvportal.example/ftv/help/aboutus?version=V2.0.3&client=tv");
			webview.setNextFocusLeftId(R.id.txtvAbout);
			txtvAbout.requestFocus();
			break;
		}
	}
	
	@Override
	protected void doFinish() {
		switch(currTabIndex){
		case TabIndex_MyAccount:
		case TabIndex_Peixun:
			finish();
			break;
		case TabIndex_RiskInfo:
		case TabIndex_About:
			if(currPageNo==0){
				onBackPressed();
			}else{
				currPageNo--;
				webview.goBack();
			}
			break;
		default:
			finish();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The exit button's label is refreshed on every resume, since login state can change in
		// other screens.
		if(isLogined()){
			txtvExit.setText("退出");
		}else{
			txtvExit.setText("登录");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Child views and adapter rows are dropped and the fields cleared before the base class
		// tears down. liushuiAdapter is never null here, because onCreate always builds it through
		// initTabContentView.
		isDestoryed=true;
		fragmeMyAccount.removeAllViews();
		liushuiAdapter.clearItems();
		layoutPeixun.removeAllViews();
		
		fragmeMyAccount=null;
		liushuiAdapter=null;
		layoutPeixun=null;
		
		System.gc();
		super.onDestroy();
	}
	
	/*
	 * 控制对话框背后的背景是否变暗
	 */
	protected void showHideExitGround(boolean isShow){
		if(isShow){
			findViewById(R.id.exitDialogGround).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.exitDialogGround).setVisibility(View.GONE);
		}
	}
	
	/*
	 * 显示退出dialog
	 */
	private void exitDialog(){
		// Both dialog buttons undim the background and dismiss the dialog; only exit goes on to
		// userLogout.
		DialogExit.Builder dialogExit=new DialogExit.Builder(PersonCenterActivity.this);
		dialogExit.setMess("您确定要退出当前用户的登录状态吗?");
    	dialogExit.setOkFont("确  定");
    	dialogExit.setCancelFont("取  消");
    	final DialogExit dialog=dialogExit.createDialog();
    	dialog.setExitDialogBtnListener(new DialogExit.ExitDialogBtnListener(){
			@Override
			public void exit() {
				showHideExitGround(false);
				dialog.dismiss();
				userLogout();
			}

			@Override
			public void cancel() {
				showHideExitGround(false);
				dialog.dismiss();
			}
    	});
    	dialog.show();
    	showHideExitGround(true);
	}
	
	/**
	 * Cards are stacked in one column inside layoutPeixun by top margin. The top margin is
	 * (padding + item height) * i, so with a height of 410 and padding of 20, the third card (i =
	 * 2) starts at 860. Old cards are removed first so a reload does not stack duplicates.
	 */
	private void initVipData(List<GetUserPaidServiceBean> liveList) {
		layoutPeixun.removeAllViews();
		Resources resources=getResources();
		int itemPeixunVH=(int) resources.getDimension(R.dimen.px410);
		int itemPeixunVW=(int) resources.getDimension(R.dimen.px1290);
		int padding=(int) resources.getDimension(R.dimen.px20);
		
		int startY=0;
		int startX=0;
		int n=liveList.size();
		for(int i=0;i<n;i++){
			GetUserPaidServiceBean bean=liveList.get(i);
			View itemPeixunV=LayoutInflater.from(this).inflate(R.layout.item_mybuypeixun, null);
			FrameLayout.LayoutParams contentP = new FrameLayout.LayoutParams(itemPeixunVW,itemPeixunVH);
			contentP.setMargins(startX, (padding+itemPeixunVH)*i+startY, 0, 0);
			
			ImageView imgvPage=(ImageView) itemPeixunV.findViewById(R.id.imgvPage);
			imgvPage.setBackgroundResource(R.drawable.roomitem_videopage);
			ImageLoader.getInstance().displayImage(bean.getRoomImage(), imgvPage, options);
			((TextView)itemPeixunV.findViewById(R.id.txtvTitle)).setText(bean.getRoomTitle());
			((TextView)itemPeixunV.findViewById(R.id.txtvRoomInfo)).setText(bean.getRoomInfo());
			ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) itemPeixunV.findViewById(R.id.imgHead), optionsHead);
			((TextView)itemPeixunV.findViewById(R.id.txtvLecname)).setText(bean.getLecturerName());
			
			itemPeixunV.setLayoutParams(contentP);
			// The tag and click listener route a card click to the default branch of onClick.
			itemPeixunV.setTag(bean);
			itemPeixunV.setOnClickListener(this);
			layoutPeixun.addView(itemPeixunV);
		}
	}
	
	/**
	 * 功能：购买成功后弹出DialogBuySucc对话框
	 */
	private void showDialogBuySucc(){
		DialogBuySucc.Builder builder = new DialogBuySucc.Builder(PersonCenterActivity.this);
		// The listener given to createDialog only undims, while the one set afterwards also
		// dismisses the dialog.
		final DialogBuySucc dialog=builder.createDialog(new DialogBuySucc.DialogCancelListener(){
			@Override
			public void cancel() {
				showHideExitGround(false);
			}});
		dialog.setCancelListener(new DialogBuySucc.DialogCancelListener(){
			@Override
			public void cancel() {
				showHideExitGround(false);
				dialog.dismiss();
			}});
		showHideExitGround(true);
		dialog.show();
	}
	
	/**
	 * Asks for pageIndex at PerPageSize rows. It does nothing without a user bean, and then
	 * isLoading stays false. The adapter is created in the callback if it is null. A non-empty
	 * page is appended and keeps paging on; an empty page stops it, and on page 1 it shows the
	 * no-data text.
	 */
	private void getNiudouLiushui(){
		if(application.getUserBean()!=null){
			String token = "";
			if(application.getUserBean()!=null){
				token = application.getUserBean().getToken();
			}
			showProgressDialog(null);
			isLoading = true;
			appAction.userScoreHistoryWater(this, token, String.valueOf(pageIndex),String.valueOf(PerPageSize), new ActionCallbackListener<UserScoreHistoryWaterBean>() {
				@Override
				public void onSuccess(UserScoreHistoryWaterBean data, String message) {
					dismissProgressDialog();
					isLoading = false;
					if(liushuiAdapter == null){
						liushuiAdapter = new AccountLiushuiAdapter(PersonCenterActivity.this);
						listview_liushui.setAdapter(liushuiAdapter);
					}
					if(data.getList().size() <= 0){
						isHaveData = false;
						if(pageIndex == 1){
							txtvNoData.setVisibility(View.VISIBLE);
						}
					} else {
						isHaveData = true; 
						liushuiAdapter.addItems(data.getList());
					}
				}
				@Override
				public void onFailure(int errorEvent, String message) {
					dismissProgressDialog();
					isLoading = false;
					// Error code 30001 is handled like an empty result. Paging stops, and on page
					// 1 the "no data" text is shown. Any other failure steps pageIndex back, so a
					// later scroll to the bottom asks for the failed page again.
					if(errorEvent == 30001){
						isHaveData = false;
						if(pageIndex == 1){
							txtvNoData.setVisibility(View.VISIBLE);
						}
					}else if(pageIndex > 1){
						pageIndex--;
					}
					showToast(message);
				}
			});
		}
	}

	/**
	 * On success the shared user is replaced by a blank one with user id -1 and the token returned
	 * by the server. The label then shows login and doFinish runs. On failure the user is left as
	 * it was.
	 */
	private void userLogout(){
		if(application.getUserBean()!=null){
			String token = "";
			if(application.getUserBean()!=null){
				token = application.getUserBean().getToken();
			}
			showProgressDialog(null);
			appAction.userLoginOut(this,token, new ActionCallbackListener<String>() {
				@Override
				public void onSuccess(String data, String message) {
					UserBean userBean = new UserBean();
					userBean.setUsername("");
					userBean.setUserId(-1);
					userBean.setToken(data);
					KBaseActivity.application.setUserBean(userBean);
					
					dismissProgressDialog();
					showToast(message);
					txtvExit.setText("登录");
					doFinish();
				}
				@Override
				public void onFailure(int errorEvent, String message) {
					dismissProgressDialog();
					showToast(message);
				}
			});
		}
	}
	
	/**
	 * Shows the total balance followed by the unit text and copies gift and total into the shared
	 * user bean. payLecturerService reads that wallet value, so a stale value there changes the
	 * balance check.
	 */
	public void getUserScore(){
		if(application.getUserBean()!=null){
			String token = "";
			if(application.getUserBean()!=null){
				token = application.getUserBean().getToken();
			}
			showProgressDialog(null);
			appAction.getUserScore(this, token, new ActionCallbackListener<UserScoreBean>() {
				@Override
				public void onSuccess(UserScoreBean data, String message) {
					dismissProgressDialog();
					txtvYuE.setText(data.getTotal()+"牛币");
					KBaseActivity.application.getUserBean().setGitt(data.getGift());
					KBaseActivity.application.getUserBean().setWallet(data.getTotal());
				}
				@Override
				public void onFailure(int errorEvent, String message) {
					dismissProgressDialog();
					showToast(message);
				}
			});
		}
	}

	private void getVipData(){
		if(KBaseActivity.application.getUserBean()!=null){
			showProgressDialog(null);
			// The service list request passes 8 as given.
			appAction.getUserPaidService(this, KBaseActivity.application.getUserBean().getToken(),8,
					new ActionCallbackListener<List<GetUserPaidServiceBean>>() {
				@Override
				public void onSuccess(List<GetUserPaidServiceBean> data,
						String message) {
					// An empty list, like error 30001 below, shows the no-VIP text and points the
					// button's right focus at itself, so a right press stays on the button when
					// there is no card to move to.
					if(data.size()<=0){
						txtvNoData.setText("还没有购买任何VIP房间，去寻找你的私人顾问吧");
						txtvNoData.setVisibility(View.VISIBLE);
						txtvMyPeixun.setNextFocusRightId(R.id.txtvMyPeixun);
					}else{
						initVipData(data);
					}
					dismissProgressDialog();
				}

				@Override
				public void onFailure(int errorEvent, String message) {
					dismissProgressDialog();
					showToast(message);
					
					if(errorEvent==30001){
						txtvNoData.setText("还没有购买任何VIP房间，去寻找你的私人顾问吧");
						txtvNoData.setVisibility(View.VISIBLE);
						txtvMyPeixun.setNextFocusRightId(R.id.txtvMyPeixun);
					}
				}
			});
		}
	}
	
	/**
	 * 功能：点击VIP房间时查询产品并弹出DialogBuyVip对话框
	 */
	private void askBuyVipProduct(final int roomId){
		showProgressDialog(null);
		appAction.getTargetServiceProductList(this, application.getUserBean().getToken(),roomId,new ActionCallbackListener<GetTargetServiceProductBean>() {
			@Override
			public void onSuccess(GetTargetServiceProductBean data, String message) {
				dismissProgressDialog();
				if(data.getServiceProductBean()==null){
					showToast("当前房间产品已经下架");
					doFinish();
					return;
				}
				openBugDialog(data,roomId);
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				showToast(message);
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 功能：点击VIP房间时弹出DialogBuyVip对话框
	 */
	private void openBugDialog(final GetTargetServiceProductBean beanP,final int roomId){
		DialogBuyVip.Builder dialogBuyvip = new DialogBuyVip.Builder(PersonCenterActivity.this);
		dialogBuyvip.setGetTargetServiceProductBean(beanP);
		final DialogBuyVip dialog=dialogBuyvip.createDialog(new DialogBuyVip.DialogBuyVipActionListener(){
			@Override
			public void buyVipProduct() {
				showHideExitGround(false);
				if(beanP.getServiceProductBean()!=null){
					payLecturerService(beanP.getLecturerId(),roomId,beanP.getServiceProductBean().getUnitPriceId(),beanP.getServiceProductBean().getPrice());
				}else{
					showToast("当前房间产品已经下架");
					doFinish();
				}
			}

			@Override
			public void cancel() {
				showHideExitGround(false);
			}});
		// The second cancel listener also dismisses the dialog, and only if it is still showing.
		dialog.setCancelListener(new DialogBuyVip.DialogCancelListener(){
			@Override
			public void cancel() {
				showHideExitGround(false);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}});
		showHideExitGround(true);
		dialog.show();
	}
	
	/*
	 * 功能：购买产品
	 */
	private void payLecturerService(final int lecturerId,final int serviceId,final int priceId, final int price){
		showProgressDialog(null);
		int giftUse=0;
		int walletUse=price;
		int maxWallUse=application.getUserBean().getWallet()-price;
		if(maxWallUse>=0){
			appAction.payLecturerService(PersonCenterActivity.this, application.getUserBean().getToken(),lecturerId, serviceId, priceId, giftUse, walletUse,new ActionCallbackListener<String>() {
				@Override
				public void onSuccess(String data, String message) {
					// After success the confirmation dialog opens, the balance is refetched, and
					// an analytics event records lecturer, service, price id and price.
					showDialogBuySucc();
					getUserScore();
					dismissProgressDialog();
					Map<String, String> map = new HashMap<String,String>();
					map.put("from", "PersonCenter");
					map.put("lecturerId", lecturerId+"");
					map.put("serviceId", serviceId+"");
					map.put("priceId", priceId+"");
					map.put("price", price+"");
					umengClick(PersonCenterActivity.this, "payLecturerService", map);
					// The extra statistics event is sent only when the channel string is MI.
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
		}else{
			dismissProgressDialog();
		}
	}
}
