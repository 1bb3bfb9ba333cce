/*
 * Hosts a JavaScript-enabled training course page in a WebView and turns a room id sent from the
 * page through the "ncp" bridge into a VIP purchase. The flow runs from askBuyVipProduct, which
 * checks login and fetches the room's service product, to myHandler, which opens the buy dialog,
 * to payLecturerService, which pays from the wallet and shows the success dialog. currPageNo
 * counts in-app navigations so the back key can step back through them before the activity closes.
 * showHideExitGround toggles the exitDialogGround view while either dialog is up.
 */
package com.britenor.jumitv.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.GetTargetServiceProductBean;
import com.britenor.jumitv.mywidget.DialogBuySucc;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.util.MyJavaScriptInterface;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;

/**
 * 训练课程
 *
 */
public class TrainCourseWebActivity extends KBaseActivity implements
		View.OnClickListener {
	private RelativeLayout layoutBtnZhibo;
	private WebView myWebView;
	/**
	 * Incremented for each same-host navigation the WebViewClient loads and decremented for each
	 * back step in onKeyDown; two link clicks give 2, and two back presses return it to 0.
	 */
	private int currPageNo=0;
	private MyJavaScriptInterface myJavaScriptInterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_traincourseweb);
		mPageName = "TrainCourseWebActivity";
		initView();
		HashMap<String, String> mapVip = new HashMap<String, String>();
		mapVip.put("userName", application.getUserBean().getUsername());
		umengClick(this, "MainPeixun",mapVip);
	}
	
	@Override
	protected void initView() {
		layoutBtnZhibo=(RelativeLayout) findViewById(R.id.layoutBtnZhibo);
		layoutBtnZhibo.setOnClickListener(this);
		myWebView=(WebView)findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// The bridge is created once and reused if initView runs again.
		if(myJavaScriptInterface==null)
		{
			myJavaScriptInterface=new MyJavaScriptInterface(this, new MyJavaScriptInterface.OnJsCallBackListener() {
				
				@Override
				public void doAction(String roomId) {
					// Integer.parseInt throws NumberFormatException when the page passes a roomId
					// that is not a decimal integer.
					askBuyVipProduct(Integer.parseInt(roomId));
					
				}
			});
		
		}
		myWebView.addJavascriptInterface(myJavaScriptInterface, "ncp");
		myWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只在本站页面间跳转，"ncp"接口不交给别的站点的页面
				if ("www.course-portal.example".equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
					currPageNo++;
				}
				return true;
			}
		});
		myWebView.loadUrl("http://www.course-portal.example/ftv/train");
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	
	@Override
	protected void doFinish() {
		finish();
	}

	@Override
	protected void showHideExitGround(boolean isShow) {
		if (isShow) {
			findViewById(R.id.exitDialogGround).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.exitDialogGround).setVisibility(View.GONE);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back is consumed only while the WebView has history; otherwise the base class handles
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			// With no counted navigations left, the activity closes instead of going back in the
			// WebView.
			if(currPageNo==0){
			   this.doFinish();
			}else{
				currPageNo--;
				myWebView.goBack();
			}
			ret=true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	
	/****
	 * 显示购买成功提示框
	 */
	private void showDialogBuySucc(){
		DialogBuySucc.Builder builder=new DialogBuySucc.Builder(this);
		final DialogBuySucc dialog=builder.createDialog(new DialogBuySucc.DialogCancelListener() {
			
			@Override
			public void cancel() {
				showHideExitGround(false);
				finish();
			}
		});
		// Both cancel paths hide the backdrop and close the activity after a purchase; this one
		// also dismisses the dialog first.
		dialog.setCancelListener(new DialogBuySucc.DialogCancelListener() {
			
			@Override
			public void cancel() {
				showHideExitGround(false);
				dialog.dismiss();
				finish();
			}
		});
		showHideExitGround(true);
		dialog.show();
	}
	/**
	 * 订阅会员产品
	 * 
	 * @param roomId
	 */
	private void askBuyVipProduct(final int roomId) {
		// Without a login the purchase stops here and the login screen opens instead of a server
		// call.
		if(!isLogined()){
			showToast("请您先登录");
			openLoginActivity();
			return;
		}
		this.showProgressDialog(null);
		appAction.getTargetServiceProductList(this,
				application.getUserBean().getToken(), roomId,
				new ActionCallbackListener<GetTargetServiceProductBean>() {

					@Override
					public void onSuccess(GetTargetServiceProductBean data,
							String message) {
						// A null service product means the room has nothing to sell, so the
						// activity closes; otherwise the bean goes to myHandler.
						if(data.getServiceProductBean()==null){
							showToast("当前房间产品已经下架");
							doFinish();
						}else{
							Message hmessage=new Message();
							hmessage.what=3;
							hmessage.obj=data;
							myHandler.sendMessage(hmessage);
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
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity; message 3 carries a GetTargetServiceProductBean and opens the buy
	 * dialog there.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				dismissProgressDialog();
				final GetTargetServiceProductBean beanP=(GetTargetServiceProductBean) msg.obj;
				openBugDialog(beanP);
			default:
				break;
			}
		}

		
	};
	

	/**
	 * 开通会员服务
	 * @param beanP
	 */
	private void openBugDialog(final GetTargetServiceProductBean beanP) {
		DialogBuyVip.Builder dialogBuyvip=new DialogBuyVip.Builder(this);
		dialogBuyvip.setGetTargetServiceProductBean(beanP);
		final DialogBuyVip dialog=dialogBuyvip.createDialog(new DialogBuyVip.DialogBuyVipActionListener() {
			
			@Override
			public void buyVipProduct() {
				showHideExitGround(false);
				// The product is checked again when the user confirms; the ids and price all come
				// from the fetched bean.
				if(beanP.getServiceProductBean()!=null){
					payLecturerService(beanP.getLecturerId(), beanP.getRoomID(), beanP.getServiceProductBean().getUnitPriceId(), beanP.getServiceProductBean().getPrice());
				}else{
					showToast("当前房间产品已经下架");
					doFinish();
				}
				
			}
			
			@Override
			public void cancel() {
				showHideExitGround(false);
			}
		});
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

	private void payLecturerService(final int lecturerId,final int serviceId,final int priceId,final int price ){
		showProgressDialog(null);
		// The wallet must cover the full price: wallet 100 and price 30 leave 70, so the request
		// is sent with walletUse reset to 30 and giftUse 0; wallet 20 gives -10 and no request is
		// made.
		int walletUse=application.getUserBean().getWallet()-price;
		// 钱包余额足够时才发起支付
		if(walletUse>=0){
			int giftUse=0;
			walletUse=price;
			appAction.payLecturerService(this, application.getUserBean().getToken(), lecturerId, serviceId, priceId, giftUse, walletUse, new ActionCallbackListener<String>() {

				@Override
				public void onSuccess(String data, String message) {
					// Success shows the confirmation, refreshes the user's score and records the
					// purchase for analytics, with an extra event on the MI channel.
					showDialogBuySucc();
					getUserScore();
					dismissProgressDialog();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("from", "TrainCourse");
					map.put("lecturerId", String.valueOf(lecturerId));
					map.put("serviceId", String.valueOf(serviceId));
					map.put("priceId", String.valueOf(priceId));
					map.put("price", String.valueOf(price));
					umengClick(TrainCourseWebActivity.this, "payLecturerService", map);
					if (KApplication.Channel.equals("MI")) {
						MiStatInterface.recordStringPropertyEvent(null,
								"payLecturerService", String.valueOf(price));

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
	@Override
	protected void onDestroy() {
		// The flag is set before the base class teardown runs.
		isDestoryed=true;
		super.onDestroy();
		
	}

	
	
}
