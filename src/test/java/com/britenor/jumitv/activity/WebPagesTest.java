/*
 * Checks the training web page and its ncp JavaScript bridge, called directly as the page's script
 * would call it. A guest calling the bridge gets a login prompt. After login the same bridge opens
 * the buy dialog for the given room. The page's WebViewClient loads links on the page's own site
 * and ignores links to other sites.
 */
package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.R;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.util.MyJavaScriptInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The training page and its "ncp" bridge, called as its H5 page calls window.ncp.doAction(roomId). */
public class WebPagesTest extends AppTest {

	@Test
	public void trainingPageBridgeOpensTheBuyDialog() throws Exception {
		Activity home = startApp();
		click(home, R.id.layoutPeixun);
		Activity train = next(home);
		WebView web = train.findViewById(R.id.webview);
		assertEquals("http://www.course-portal.example/ftv/train", shadowOf(web).getLastLoadedUrl());
		// The bridge object is looked up by the name it was registered under on the web view.
		MyJavaScriptInterface ncp = (MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("ncp");
		// a guest is asked to log in first
		ncp.doAction("4");
		assertEquals("请您先登录", toast());
		Activity login = next(train);
		logIn(login, newAccount());

		// After login the same bridge object works, now showing room 4's offer at 50.
		ncp.doAction("4");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBuyVip);
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("赵敏价值投资VIP", ((TextView) buy.findViewById(R.id.txtvCourseName)).getText().toString());
		assertEquals("50", ((TextView) buy.findViewById(R.id.txtvPrice)).getText().toString());
	}

	@Test
	public void trainingPageOpensLinksOfItsOwnSiteOnly() throws Exception {
		Activity home = startApp();
		click(home, R.id.layoutPeixun);
		WebView web = next(home).findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://www.course-portal.example/ftv/train/course?id=4");
		assertEquals("http://www.course-portal.example/ftv/train/course?id=4", shadowOf(web).getLastLoadedUrl());
		// A link to another site is not loaded, so the last loaded URL stays the course page.
		client.shouldOverrideUrlLoading(web, "http://www.news-site.example/today");
		assertEquals("http://www.course-portal.example/ftv/train/course?id=4", shadowOf(web).getLastLoadedUrl());
	}
}
