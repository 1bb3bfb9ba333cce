/*
 * Shows the page named by the webUrl extra in a JavaScript-enabled WebView, with a clock in
 * txtTime refreshed once a second by myRunnable on timeHandler. Every link is loaded in the same
 * WebView and counted in currPageNo so the back key can step back through them.
 */
package com.britenor.jumitv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.britenor.jumitv.R;

import java.util.Date;

public class WebActivity extends KBaseActivity {

	private String webUrl;
	private WebView myWebView;
	private int currPageNo=0;
	private TextView txtTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			mPageName=bundle.getString("Web_mPageName");
			webUrl=bundle.getString("webUrl");
		}
		initView();
		timeHandler.post(myRunnable); 
	}
	
	@Override
	protected void initView() 
	{
		txtTime=(TextView) findViewById(R.id.txtTime);
		myWebView=(WebView)findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.loadUrl(webUrl);
		myWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				currPageNo++;
				return true;
			}
		});
	}

	@Override
	protected void doFinish() {
		finish();
	}
	@Override
	protected void showHideExitGround(boolean isShow) 
	{
		
	}
	Handler timeHandler=new Handler();
	private Runnable myRunnable=new Runnable() 
	{
		
		@Override
		public void run() {
			Date date = new Date();
			// Reposting first keeps the one-second cycle running; the removeCallbacks call in
			// onDestroy is what stops the loop.
			timeHandler.postDelayed(this, 1000);
			int h=date.getHours();
			int m=date.getMinutes();
			int s=date.getSeconds();
			// Each field is zero-padded to two digits, so 9:05:07 local time shows as 09:05:07.
			txtTime.setText(
					(h<10?"0"+h:h)+":"+
					(m<10?"0"+m:m)+":"+
					(s<10?"0"+s:s)
					);
		}
	};
	

	@Override
	protected void onDestroy() {
		timeHandler.removeCallbacks(myRunnable);
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			// With no counted navigations left, the key is passed on as a normal back press.
			if(currPageNo==0){
				onBackPressed();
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

	
	
}
