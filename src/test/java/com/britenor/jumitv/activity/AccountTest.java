/*
 * Drives the login, QR login, registration and password-reset screens as a user would, on top of
 * AppTest's launch and input helpers, and checks the outcome in three places: the toast a press
 * brings, whether the screen finishes, and the state of KApplication's UserBean and of Accounts.
 * press clears the recorded toast before clicking, so its wait ends only on the toast that click
 * caused. smsCode asks for a code, checks the countdown label and reads the code ApiServer
 * recorded for that phone.
 */
package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.util.EncryptUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.ApiServer;

/** Log in by password and by QR code, register, reset the password. */
public class AccountTest extends AppTest {

	/**
	 * After startApp this already holds a device token before anyone logs in; passwordLogin checks
	 * it is kept, and qrLogin finds it in the QR URL.
	 */
	private static UserBean user() {
		return ((KApplication) RuntimeEnvironment.getApplication()).getUserBean();
	}

	/** The home screen's "my" control opens the login screen while nobody is logged in. */
	private static Activity loginScreen() throws Exception {
		Activity home = startApp();
		click(home, R.id.layoutMainMy);
		// next starts whatever the home screen asked for last; the type check fails the test if
		// that was not the login screen.
		Activity login = next(home);
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	private static Activity via(Activity from, int control) throws Exception {
		click(from, control);
		return next(from);
	}

	/** Fills the fields (id, text, ...), presses the control and returns the toast it brings. */
	private static String press(Activity screen, int button, Object... fields) {
		// fields alternate view id and text, so (editPhoneno, phone, editPassword, pw) fills two
		// fields; an odd count throws on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			type(screen, (Integer) fields[i], (String) fields[i + 1]);
		}
		// Clears the last toast first, since a toast left from an earlier press would end the wait
		// at once.
		ShadowToast.reset();
		click(screen, button);
		waitFor(() -> toast() != null);
		return toast();
	}

	private static String logIn(String phone, String password) {
		Activity login = open(LoginActivity.class, new Intent());
		String said = press(login, R.id.layoutBtnLogin, R.id.editPhoneno, phone, R.id.editPassword, password);
		// Ties the toast to the screen: the login screen finishes exactly when the toast reports a
		// successful login.
		assertEquals(said.equals("登录成功"), login.isFinishing());
		return said;
	}

	private static String smsCode(Activity screen, String phone) {
		assertEquals("验证码已发送", press(screen, R.id.layoutBtnGetcheckcode, R.id.editPhoneno, phone));
		// One second of the countdown passes, so the label must read between 50秒 and 59秒.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(((TextView) screen.findViewById(R.id.btnGetCheckcode)).getText().toString().matches("5\\d秒"));
		// Takes the code that ApiServer recorded as last sent to this phone.
		return ApiServer.lastSmsCode(phone);
	}

	/** Another device opens the QR code's page and logs the phone in there. */
	private static void confirmOnPhone(String url, String phone) throws Exception {
		// Posts phone and password to the URL the QR code encodes, as the second device; the page
		// it returns must report a successful login.
		HttpURLConnection h5 = (HttpURLConnection) new URL(url).openConnection();
		h5.setDoOutput(true);
		try (OutputStream out = h5.getOutputStream()) {
			out.write(("phone=" + phone + "&password=123456").getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(new String(h5.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("登录成功"));
	}

	@Test
	public void passwordLogin() throws Exception {
		String phone = newAccount();
		Activity login = loginScreen();
		String device = user().getToken();
		assertEquals("用户名或密码错误", press(login, R.id.layoutBtnLogin, R.id.editPhoneno, phone, R.id.editPassword, "654321"));
		// A wrong password neither closes the screen nor logs the user in.
		assertFalse(login.isFinishing() || user().isLogined());

		// The phone field still holds the number from the failed try, so only the password is
		// typed again.
		assertEquals("登录成功", press(login, R.id.layoutBtnLogin, R.id.editPassword, "123456"));
		assertTrue(login.isFinishing() && user().isLogined());
		// The device token from start-up survives the password login unchanged.
		assertEquals(device, user().getToken());
		assertEquals(Accounts.get().byPhone(phone).id, user().getUserId());
	}

	@Test
	public void qrLogin() throws Exception {
		String phone = newAccount();
		Activity login = loginScreen();
		// Reads the bitmap shown in the QR view and decodes it with zxing, which shows the
		// rendered code can be scanned and carries the H5 login URL with this device's token.
		Bitmap qr = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.imgvErWeiMa)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(ActivityStaticValue.Url_TVAPP_H5Login + "&token=" + user().getToken(), url);

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settle();
		// A second of polling before anyone confirms must leave the screen open and nobody logged
		// in.
		assertFalse(login.isFinishing() || user().isLogined());

		confirmOnPhone(url, phone);

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Once the other device confirms, the next poll picks up the login and closes the screen.
		waitFor(login::isFinishing);
		assertTrue(user().isLogined());
		assertEquals(Accounts.get().byPhone(phone).id, user().getUserId());
	}

	@Test
	public void register() throws Exception {
		String phone = "13912340001";
		Activity login = loginScreen();
		Activity regist = via(login, R.id.layoutRegist);
		// Opening registration also closes the login screen.
		assertTrue(regist instanceof RegistActivity && login.isFinishing());
		String code = smsCode(regist, phone);

		// A wrong code, the right one with 0 appended, is refused; the password typed here stays
		// for the next press.
		assertEquals("验证码错误", press(regist, R.id.layoutBtnRegist, R.id.editCheckcode, code + "0", R.id.editPassword, "abc123"));
		assertFalse(regist.isFinishing());
		assertEquals("注册成功", press(regist, R.id.layoutBtnRegist, R.id.editCheckcode, code));
		assertTrue(regist.isFinishing() && user().isLogined());
		Accounts.User made = Accounts.get().byPhone(phone);
		assertEquals(EncryptUtil.getMD5("abc123"), made.passwordMd5);
		// A new account takes its phone number as nickname, and its password is stored as an MD5
		// digest.
		assertEquals(phone, made.nickname);

		assertEquals("登录成功", logIn(phone, "abc123"));
	}

	@Test
	public void resetPassword() throws Exception {
		String phone = newAccount();
		Activity reset = via(loginScreen(), R.id.layoutForgetpassword);
		assertTrue(reset instanceof ResetpasswordActivity);
		String code = smsCode(reset, phone);

		// Both new-password fields get the same value, which the reset needs.
		assertEquals("密码已重置", press(reset, R.id.layoutBtnResetpassword, R.id.editCheckcode, code,
				R.id.editPassword, "654321", R.id.editPassword1, "654321"));
		assertTrue(reset.isFinishing());
		// After the reset the old password fails and the new one works.
		assertEquals("用户名或密码错误", logIn(phone, "123456"));
		assertEquals("登录成功", logIn(phone, "654321"));
	}

	@Test
	public void codeButtonComesBack() throws Exception {
		String phone = newAccount();
		Activity reset = via(loginScreen(), R.id.layoutForgetpassword);
		View button = reset.findViewById(R.id.layoutBtnGetcheckcode);
		// These tests never register 13912340009, so asking for a reset code for it is refused.
		assertEquals("该手机号未注册", press(reset, R.id.layoutBtnGetcheckcode, R.id.editPhoneno, "13912340009"));
		assertTrue(button.isClickable()); // a failed request can be asked again
		smsCode(reset, phone);
		assertFalse(button.isClickable());
		// A full minute on the looper lets the countdown end and the label go back to its idle
		// text.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", ((TextView) reset.findViewById(R.id.btnGetCheckcode)).getText().toString());
		assertTrue(button.isClickable()); // and so can a new code once the countdown ends
	}

	/** Screens that the system closes (not by the back key) stop their clocks, code countdowns and QR polling. */
	@Test
	public void closedScreensStopTheirTimers() throws Exception {
		String phone = newAccount();
		startApp();
		// Built through controllers, so the test can destroy them the way the system would instead
		// of finishing them.
		List<ActivityController<? extends Activity>> screens = List.of(Robolectric.buildActivity(LoginActivity.class).setup(),
				Robolectric.buildActivity(RegistActivity.class).setup(), Robolectric.buildActivity(ResetpasswordActivity.class).setup());
		// Starts a countdown on the register screen with an unregistered number and on the reset
		// screen with a registered one, the case each screen accepts.
		smsCode(screens.get(1).get(), "13912340002");
		smsCode(screens.get(2).get(), phone);
		List<TextView> shown = new ArrayList<TextView>();
		for (ActivityController<? extends Activity> screen : screens) {
			// Blanks each clock and code label after destroy; a timer still running would write
			// into them again.
			screen.pause().stop().destroy();
			for (int id : new int[] { R.id.txtTime, R.id.btnGetCheckcode }) {
				TextView text = screen.get().findViewById(id);
				if (text != null) {
					text.setText("");
					shown.add(text);
				}
			}
		}
		// Confirms the QR login after the login screen is destroyed; if its polling were still
		// running, the user would end up logged in.
		confirmOnPhone(ActivityStaticValue.Url_TVAPP_H5Login + "&token=" + user().getToken(), phone);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		settle();
		for (TextView text : shown) {
			assertEquals("", text.getText().toString());
		}
		assertFalse(user().isLogined());
	}

	@Test
	public void inputChecks() throws Exception {
		Activity login = loginScreen();
		assertEquals("请输入手机号", press(login, R.id.layoutBtnLogin));
		// A 10-digit number does not match the mobile pattern.
		assertEquals("请输入正确手机号", press(login, R.id.layoutBtnLogin, R.id.editPhoneno, "1234567890"));
		assertEquals("请输入密码", press(login, R.id.layoutBtnLogin, R.id.editPhoneno, "13700009999"));

		Activity regist = via(login, R.id.layoutRegist);
		// Here a malformed number starting with 2 gets the same prompt as an empty field, not the
		// wrong-number prompt the login screen gives.
		assertEquals("请输入手机号", press(regist, R.id.layoutBtnGetcheckcode, R.id.editPhoneno, "2370000999"));
		// Typed fields stay between presses, so each press adds one field and the next missing one
		// is reported: code, then password.
		assertEquals("请输入验证码", press(regist, R.id.layoutBtnRegist, R.id.editPhoneno, "13700009999"));
		assertEquals("请输入密码", press(regist, R.id.layoutBtnRegist, R.id.editCheckcode, "123456"));

		// Registration closed the earlier login screen, so a new one is opened to reach the reset
		// screen.
		Activity reset = via(open(LoginActivity.class, new Intent()), R.id.layoutForgetpassword);
		assertEquals("请输入手机号", press(reset, R.id.layoutBtnGetcheckcode));
		assertEquals("请输入新密码", press(reset, R.id.layoutBtnResetpassword, R.id.editPhoneno, "13700009999",
				R.id.editCheckcode, "123456"));
		assertEquals("请再次输入新密码", press(reset, R.id.layoutBtnResetpassword, R.id.editPassword, "abc"));
		// abc and abd differ, so the mismatch message is the one shown.
		assertEquals("两次输入的密码不一致", press(reset, R.id.layoutBtnResetpassword, R.id.editPassword1, "abd"));
		// No failed check closes its screen.
		assertFalse(regist.isFinishing() || reset.isFinishing());
	}
}
