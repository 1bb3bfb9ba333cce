package stub;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the stand-ins, launches the app from its launcher entry under
 * Robolectric, lets the splash screen register the device and open the home screen, and prints
 * what the home screen shows. Surefire runs it only when named: mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.startStandIns();
		Activity splash = Host.launch();
		System.out.println("Launched " + splash.getClass().getSimpleName());
		Host.waitUntil(() -> false, 1000); // the device registration is answered
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the splash screen's delay
		Activity home = Host.follow(splash);
		System.out.println("Opened " + (home == null ? "nothing" : home.getClass().getSimpleName()));
		if (home == null) {
			return;
		}
		Host.waitUntil(() -> false, 4000); // the home screen's requests are answered
		List<String> texts = Host.visibleTexts(home);
		System.out.println("The home screen shows:");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}
}
