package com.britenor.jumitv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.britenor.jumitv.activity.LoginActivity;
import com.britenor.jumitv.presenter.ApiActionImpl;
import com.britenor.jumitv.util.EncryptUtil;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.Host;

/**
 * Base of the app's tests: the app runs under Robolectric against the stand-ins, started from its
 * launcher entry as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Each account gets the next number, padded to four digits: the first phone is "13700000001",
	 * 11 digits that pass StringUtils.isMobile.
	 */
	private static final AtomicInteger phones = new AtomicInteger();

	@BeforeClass
	public static void standIns() throws Exception {
		Host.startStandIns();
	}

	/**
	 * Ends the app as its process would end: its request threads finish before the next test's app
	 * starts, since the database helpers share one static handle.
	 */
	@After
	public void endApp() throws Exception {
		// The request pool is a private field, read by reflection; shutdown() takes no new
		// requests, and the wait lets the queued ones end, for 20 s at most.
		Field pool = ApiActionImpl.class.getDeclaredField("executorService");
		pool.setAccessible(true);
		ExecutorService requests = (ExecutorService) pool.get(((KApplication) RuntimeEnvironment.getApplication()).getAppAction());
		requests.shutdown();
		requests.awaitTermination(20, TimeUnit.SECONDS);
	}

	/** Launches the app; returns the home screen that the splash screen opens. */
	protected static Activity startApp() throws Exception {
		Activity splash = Host.launch();
		// Waits for the app's user bean, then runs 3 s of main-looper time so the splash screen's
		// posted work is done.
		waitFor(() -> KApplicationUser() != null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Activity home = Host.follow(splash);
		assertTrue("the splash screen opened nothing", home != null);
		return home;
	}

	private static Object KApplicationUser() {
		return ((KApplication) RuntimeEnvironment.getApplication()).getUserBean();
	}

	/** Opens a screen with the intent, as startActivity would. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		// setup() takes the screen through create, start and resume, as a real start would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that `from` asked for last, or returns null when it asked for none. */
	protected static Activity next(Activity from) throws Exception {
		return Host.follow(from);
	}

	/** Runs the main looper while the app's requests are answered, until done holds (10 s at most). */
	protected static void waitFor(BooleanSupplier done) {
		assertTrue("timed out", Host.waitUntil(done, 10000));
	}

	/** Lets the requests in flight finish and their answers reach the screen. */
	protected static void settle() {
		// The condition never holds, so this simply runs the looper for 600 ms.
		Host.waitUntil(() -> false, 600);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new account in the API stand-in, with password 123456; returns its phone number. */
	protected static String newAccount() {
		String phone = "1370000" + String.format("%04d", phones.incrementAndGet());
		// The stored password is the MD5 of "123456", the one logIn types.
		Accounts.get().addUser(phone, EncryptUtil.getMD5("123456"), "用户" + phone.substring(7), null);
		return phone;
	}

	/** Starts the app and logs the phone in on the login screen, as a user does; returns the home screen. */
	protected static Activity startAppAndLogIn(String phone) throws Exception {
		Activity home = startApp();
		logIn(open(LoginActivity.class, new Intent()), phone);
		return home;
	}

	/** Logs the phone in on the login screen, as a user does, and waits until the screen closes. */
	protected static void logIn(Activity login, String phone) {
		type(login, R.id.editPhoneno, phone);
		type(login, R.id.editPassword, "123456");
		click(login, R.id.layoutBtnLogin);
		waitFor(login::isFinishing);
	}

	/** Scrolls the screen's paged list (srcollvContent) to its bottom, as the remote's down key does. */
	protected static void scrollToBottom(Activity activity) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lays out what the last page added
		android.widget.ScrollView list = activity.findViewById(R.id.srcollvContent);
		list.scrollTo(0, list.getChildAt(0).getHeight());
	}
}
