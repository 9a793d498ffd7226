/*
 * Robolectric tests, run with native graphics, for the image search screen and custom PIN screen
 * backgrounds. Two local HTTP servers are used: srv answers searches with image URLs, and img
 * serves the image bytes. setUp builds both servers, warms up bitmap decoding and points
 * SearchActivity at srv before each test. The helpers search, until and tapResult chain the main
 * screen, a search, a tap on a result and DigitalConsoleShow's question dialog. The last test
 * checks ScalingUtilities' CROP logic directly on small bitmaps.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalin.facebooklock.utils.ScalingUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsTest {
	/**
	 * srv's recorded requests are asserted, while img only serves bytes; both are made fresh in
	 * setUp and stopped in tearDown, so no answer set by one test reaches the next.
	 */
	LocalServer srv, img;

	@Before
	public void setUp() throws Exception {
		// FileCache keeps ImageLoader's copies in the external cache only when it is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		srv = new LocalServer();
		img = new LocalServer();
		// A blank 300x300 PNG becomes img's body, so every image URL in a search answer decodes to
		// this same picture unless a test replaces the body.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		img.body = png.toByteArray();
		// Host: the first native decodes, if two threads make them at once, hang or crash the JVM.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "w.png");
		// The file and stream decoding paths each run once here on the test thread, before the
		// app's loaders decode anything.
		Files.write(f.toPath(), img.body);
		BitmapFactory.decodeFile(f.getPath());
		BitmapFactory.decodeStream(new ByteArrayInputStream(img.body));
		// From here on, a search posts to srv, and LocalServer records it as "/search?" plus the
		// request body.
		SearchActivity.SEARCH_URL = srv.url("/search");
	}

	@After
	public void tearDown() {
		srv.close();
		img.close();
	}

	/** Main screen, left menu entry 1, then a search for query. */
	SearchActivity search(String query) {
		// Gets to the main screen with PIN 1234, then item 1 of the left menu opens
		// SearchActivity.
		MainFullAppLockerActivity main = AppStart.toMain("1234");
		((ListView) main.findViewById(R.id.lstMenu)).performItemClick(null, 1, 1);
		SearchActivity s = (SearchActivity) AppStart.next(main);
		return search(s, query);
	}

	SearchActivity search(SearchActivity s, String query) {
		((EditText) s.findViewById(R.id.txtSearch)).setText(query);
		AppStart.allowToast();
		s.findViewById(R.id.btnSearch).performClick();
		return s;
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s in all, running AppStart.idle between polls so
	 * work handed back to the main thread gets processed. It returns quietly on timeout, so the
	 * assertions that follow report the failure.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			AppStart.idle();
		}
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheMatchingImagesAndAnEmptyQuerySendsNothing() throws Exception {
		// Two image URLs on img, one per line, form srv's answer to any search.
		srv.answer(img.url("/a.png") + "\n" + img.url("/b.png") + "\n");
		// The empty query shows the search_empty toast; srv.requests later holds only the "sun"
		// query, which shows the empty one never reached the server.
		SearchActivity s = search("");
		assertEquals(s.getString(R.string.search_empty), ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.dlg_title)).getText().toString());
		search(s, "sun");
		GridView grid = s.findViewById(R.id.gridResults);
		// Images load asynchronously, so the wait covers both the two cells and the drawable of
		// the second one.
		until(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
		// LocalServer stores path + "?" + body, so "/search?q=sun" means the query was sent as the
		// request body "q=sun".
		assertEquals(Arrays.asList("/search?q=sun"), srv.requests);
		assertEquals(2, grid.getCount());
		assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
	}

	/** Searches, taps the one result and waits for DigitalConsoleShow's dialog. */
	DigitalConsoleShow tapResult() throws Exception {
		srv.answer(img.url("/p.png"));
		SearchActivity s = search("p");
		GridView grid = s.findViewById(R.id.gridResults);
		// srv's answer has one URL, so the grid has exactly one item to tap.
		until(() -> grid.getCount() == 1);
		grid.performItemClick(null, 0, 0);
		DigitalConsoleShow show = (DigitalConsoleShow) AppStart.next(s);
		// DigitalConsoleShow shows its dialog only after the image has loaded, so this waits until
		// a dialog with a title exists.
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_title) != null);
		return show;
	}

	/**
	 * The view's background must be a BitmapDrawable; any other drawable makes the cast throw.
	 */
	static Bitmap background(Activity a, int id) {
		return ((BitmapDrawable) a.findViewById(id).getBackground()).getBitmap();
	}

	@Test
	public void confirmSavesTheCroppedImageAndThePinScreenShowsIt() throws Exception {
		DigitalConsoleShow show = tapResult();
		Bitmap shown = background(show, R.id.entrance_content_show);
		// The 300x300 download is shown at 480x720, not at its own size.
		assertEquals(480, shown.getWidth());
		assertEquals(720, shown.getHeight());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(show.getString(R.string.quest_bckg), text(d, R.id.dlg_title));
		d.findViewById(R.id.dlg_btn_yes).performClick();
		// Pressing yes writes CW_APPLOCKER.jpg to the external cache and turns the custom
		// background preference on. A freshly launched PIN screen then shows a 480x720 background.
		assertTrue(new File(show.getExternalCacheDir(), "CW_APPLOCKER.jpg").exists());
		assertTrue(MyPreferences.isCustomBackground(show));
		Bitmap pin = background(AppStart.launch(), R.id.entrance_content);
		assertEquals(480, pin.getWidth());
		assertEquals(720, pin.getHeight());
	}

	@Test
	public void cancelSavesNothingAndAnImageThatCannotBeLoadedSaysSo() throws Exception {
		DigitalConsoleShow show = tapResult();
		// Pressing no finishes the screen, writes no file and leaves the PIN screen on
		// defaultbackground.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_no).performClick();
		assertTrue(show.isFinishing());
		assertFalse(new File(show.getExternalCacheDir(), "CW_APPLOCKER.jpg").exists());
		DigitalConsole pin = AppStart.launch();
		assertTrue(background(pin, R.id.entrance_content).sameAs(
				((BitmapDrawable) pin.getDrawable(R.drawable.defaultbackground)).getBitmap()));

		// img now returns text that cannot be decoded, so the same flow shows image_error in the
		// dialog's description and the preference stays off.
		img.answer("not an image");
		show = tapResult();
		assertEquals(show.getString(R.string.image_error), text(ShadowDialog.getLatestDialog(), R.id.dlg_descrip));
		assertFalse(MyPreferences.isCustomBackground(show));
	}

	@Test
	public void cropFillsTheSizeAndCutsTheOverflowEvenly() {
		// The wide pass crops a 30x10 source into 10x20, and the tall pass crops a 10x30 source
		// into 20x10.
		for (boolean wide : new boolean[] { true, false }) {
			// 30x10 or 10x30: green in the middle third, red at the ends.
			int[] px = new int[300];
			for (int i = 0; i < 300; i++)
				px[i] = (wide ? i % 30 : i / 10) / 10 == 1 ? Color.GREEN : Color.RED;
			Bitmap b = Bitmap.createBitmap(px, wide ? 30 : 10, wide ? 10 : 30, Bitmap.Config.ARGB_8888);
			// Filling 10x20 from 30x10 needs a scale of 2, which gives 60x20, so 50 columns must
			// go. If they are cut evenly, the 10 kept columns come from source columns 12.5–17.5,
			// which are all green. Corner pixels that are green fail if more is cut from one end
			// than the other.
			int w = wide ? 10 : 20, h = wide ? 20 : 10;
			Bitmap s = ScalingUtilities.createScaledBitmap(b, w, h, ScalingUtilities.ScalingLogic.CROP);
			assertEquals(w, s.getWidth());
			assertEquals(h, s.getHeight());
			assertEquals(Color.GREEN, s.getPixel(1, 1));
			assertEquals(Color.GREEN, s.getPixel(w - 2, h - 2));
		}
	}
}
