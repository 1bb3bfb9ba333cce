package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The search screen, opened from the home screen, driven by its keypad and hot keys. */
public class SearchTest extends AppTest {

	@Test
	public void hotKeyLettersAndResultsOpen() throws Exception {
		Activity home = startApp();
		// The hot keys and the suggestions read these tables, so the search must open only after
		// they fill.
		waitFor(() -> KApplication.keyTitleBeanList.size() > 20); // the home screen's recorded list fills the keyword tables
		click(home, R.id.layoutMainSearch);
		Activity search = next(home);
		// Hot key 3 becoming visible means the hot keys have loaded.
		waitFor(() -> search.findViewById(R.id.layoutBtnHot3).getVisibility() == View.VISIBLE);
		assertEquals("王明远", text(search, R.id.txtvHot0));

		// initial letters: W M lists the lecturer's name, delete and reset shorten and clear the query
		for (int key : new int[] { R.id.txtvBtnW, R.id.txtvBtnM, R.id.txtvBtnY }) {
			click(search, key);
		}
		assertEquals("WMY", text(search, R.id.txtvInput));
		ViewGroup suggestions = search.findViewById(R.id.layoutFirstKeyTitle);
		// "WMY" matches this name only.
		assertEquals(Arrays.asList("王明远"), titles(suggestions));
		click(search, R.id.txtvBtnDel);
		assertEquals("WM", text(search, R.id.txtvInput));
		// The shorter "WM" may match more names, so this only checks the name is still there.
		assertTrue(titles(suggestions).contains("王明远"));
		click(search, R.id.txtvBtnReset);
		assertEquals("", text(search, R.id.txtvInput));
		assertEquals(0, suggestions.getChildCount());

		// a hot key searches: 2 rooms and 11 videos, 12 a page, the 13th on scrolling to the bottom
		click(search, R.id.txtvHot0);
		ViewGroup grid = search.findViewById(R.id.layoutContent);
		// There are 13 results in all (2 rooms + 11 videos); the first page holds 12.
		waitFor(() -> grid.getChildCount() == 12);
		scrollToBottom(search);
		waitFor(() -> grid.getChildCount() == 13);
		scrollToBottom(search);
		settle();
		// A second scroll finds nothing more, so the count stays 13.
		assertEquals(13, grid.getChildCount());
		assertEquals(View.GONE, search.findViewById(R.id.txtvNodata).getVisibility());

		// a room opens the live room, a video the recorded video
		grid.getChildAt(0).performClick();
		Intent room = shadowOf(search).getNextStartedActivity();
		assertEquals(ZhiboDetailActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(1, room.getIntExtra("roomId", 0));
		grid.getChildAt(2).performClick();
		Intent video = shadowOf(search).getNextStartedActivity();
		assertEquals(LubodetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(101, video.getIntExtra("roomVideoID", 0));

		// a keyword kept from an earlier session that nothing matches now shows the empty state
		((KApplication) RuntimeEnvironment.getApplication()).insertNewKeyTitle("YXJKC", "已下架课程");
		for (int key : new int[] { R.id.txtvBtnY, R.id.txtvBtnX, R.id.txtvBtnJ }) {
			click(search, key);
		}
		assertEquals(Arrays.asList("已下架课程"), titles(suggestions));
		suggestions.getChildAt(0).performClick();
		waitFor(() -> search.findViewById(R.id.txtvNodata).getVisibility() == View.VISIBLE);
		assertEquals(0, grid.getChildCount());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> titles(ViewGroup suggestions) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < suggestions.getChildCount(); i++) {
			list.add(((TextView) suggestions.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
		}
		return list;
	}
}
