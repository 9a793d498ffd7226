/*
 * Tests of the app's server work against a LocalServer. serve points every server URL at it and
 * runs AsyncTasks inline, so requests are finished when the call that started them returns. The
 * tests cover the ad config (fetched, stored and refetched when stale), house ads that open their
 * market links, and one error report per failing ad config.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsdk.sdk.banner.AdView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	LocalServer s;

	@Before
	public void setUp() throws Exception {
		s = serve();
	}

	@After
	public void tearDown() {
		s.close();
	}

	/** Points every server URL of the app at a new LocalServer; AsyncTasks run in line. */
	static LocalServer serve() throws Exception {
		LocalServer s = new LocalServer();
		// AD_CONFIG_URL is private and is set by reflection; the other URLs are public static
		// fields.
		Field f = AdLoader.class.getDeclaredField("AD_CONFIG_URL");
		f.setAccessible(true);
		f.set(null, s.url("/ad"));
		HouseAdLoader.HOUSE_URL = s.url("/house");
		Utils.ACTION_URL = s.url("/action");
		ErrorReporter.getInstance().url = s.url("/err");
		f = ErrorReporter.class.getDeclaredField("sending");
		f.setAccessible(true);
		// Clears ErrorReporter's sending flag, so state left by an earlier test cannot hold back a
		// report.
		f.set(null, false);
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		return s;
	}

	static String[] sent(LocalServer s, String path) {
		// LocalServer records path + "?" + body, so a prefix match picks out one endpoint's
		// requests.
		return s.requests.stream().filter(r -> r.startsWith(path + "?")).toArray(String[]::new);
	}

	/** A later start: PIN screen, PIN, main screen. */
	static MainFullAppLockerActivity again() {
		DigitalConsole c = AppStart.launch();
		AppStart.typePin(c, "1234");
		return (MainFullAppLockerActivity) AppStart.next(c);
	}

	static String link() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
	}

	@Test
	public void adConfigIsFetchedWhenOlderThan15MinStoredWith4FieldsAndPickedByDice() {
		// "none" is not taken as a config, so the default is stored and an AdView fills layAdmob.
		s.answer("none");
		MainFullAppLockerActivity m = AppStart.toMain("1234");
		assertTrue(((ViewGroup) m.findViewById(R.id.layAdmob)).getChildAt(0) instanceof AdView);
		assertEquals(AdLoader.AD_DEFAULT, MyPreferences.getAdPref(m));
		// Two lines of four '|' fields each; it is stored verbatim, and layAdmob is left empty.
		String conf = "0|inmobi|a|1\n100|mobfox|b|3";
		s.answer(conf);
		m = again();
		assertEquals(conf, MyPreferences.getAdPref(m));
		assertEquals(0, ((ViewGroup) m.findViewById(R.id.layAdmob)).getChildCount());
		assertEquals(3, sent(s, "/ad").length);
		// An ad time 16 minutes old makes the next start fetch again, raising the count from 3 to
		// 4.
		MyPreferences.setAdTime(m, System.currentTimeMillis() - 16 * 60000);
		again();
		assertEquals(4, sent(s, "/ad").length);
	}

	@Test
	public void houseAdsShowABannerAndADialogThatOpenTheirLinks() {
		String img = s.url("/i.png");
		String ads = "2|" + img + "|T2|D|market://2--1|" + img + "|T|D|market://1--1|x|y|market://3";
		s.answer(ads);
		MainFullAppLockerActivity m = AppStart.toMain("1234");
		assertEquals(ads, MyPreferences.getHouseStr(m));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("T2", ((TextView) d.findViewById(R.id.dlg_title)).getText().toString());
		d.findViewById(R.id.dlg_btn_no).performClick();
		assertEquals("market://2", link());
		((ViewGroup) m.findViewById(R.id.layHouseAd)).getChildAt(0).performClick();
		assertEquals("market://1", link());
	}

	@Test
	public void aFailingAdConfigIsReportedOnceIn10s() {
		// "x" in the first field raises NumberFormatException. Over two starts, exactly one /err
		// request carries the listed fields.
		s.answer("x|mobfox|c|1");
		MainFullAppLockerActivity m = AppStart.toMain("1234");
		assertTrue(((ViewGroup) m.findViewById(R.id.layAdmob)).getChildAt(0) instanceof AdView);
		again();
		String[] err = sent(s, "/err");
		assertEquals(1, err.length);
		for (String k : new String[] { "app=fapplock&method=fapplock.getAdView&stack=Error+Report",
				"NumberFormatException", "&android=15&version=1.0&model=robolectric&ex=" }) {
			assertTrue(err[0], err[0].contains(k));
		}
	}
}
