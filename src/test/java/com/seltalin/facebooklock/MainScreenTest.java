/*
 * Tests of the main screen. The toggle starts and stops both services, app list rows add and
 * remove packages from the stored locked list, and the left menu opens the other screens. The
 * LockTest helpers come in through a static import, and LockTest's static service list is cleared
 * after each test.
 */
package com.seltalin.facebooklock;

import static com.seltalin.facebooklock.LockTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void end() {
		stop();
	}

	static void stop() {
		// LockTest.stop is an instance method, so a throwaway instance calls it; it acts on the
		// shared static list.
		new LockTest().stop();
	}

	static String state(MainFullAppLockerActivity m) {
		return ((TextView) m.findViewById(R.id.textView2)).getText().toString();
	}

	@Test
	public void toggle() throws Exception {
		// Sets ErrorReporter's private static sending flag to false. Its still being false after
		// startup shows no error report was begun.
		Field f = ErrorReporter.class.getDeclaredField("sending");
		f.setAccessible(true);
		f.set(null, false);
		MainFullAppLockerActivity m = AppStart.toMain("1234");
		assertFalse("error report", (Boolean) f.get(null));
		run();
		assertTrue(DaemonService.isRunning() && MyService.isRunning());
		m.findViewById(R.id.toggleButton1).performClick();
		assertEquals(m.getString(R.string.locker_inactive), state(m));
		// Turning the lock off stops DaemonService first and then MyService.
		assertEquals(".DaemonService", shadowOf(app()).getNextStoppedService().getComponent().getShortClassName());
		assertEquals(".MyService", shadowOf(app()).getNextStoppedService().getComponent().getShortClassName());
		stop();
		m = AppStart.toMain("1234");
		ToggleButton t = (ToggleButton) m.findViewById(R.id.toggleButton1);
		// The off state holds for a new main screen, which starts no service.
		assertFalse(t.isChecked());
		assertNull(shadowOf(app()).getNextStartedService());
		t.performClick();
		assertEquals(m.getString(R.string.locker_active), state(m));
		run();
		assertTrue(DaemonService.isRunning() && MyService.isRunning());
	}

	@Test
	public void appList() {
		install("com.x");
		MainFullAppLockerActivity m = AppStart.toMain("1234");
		assertEquals(1, list(m).getCount());
		row(m).performClick();
		// Each locked package is stored followed by ';', as in "com.x;". Unlocking removes it,
		// leaving "".
		assertEquals("com.x;", Utils.get_AppList(m));
		ToggleButton t = row(AppStart.toMain("1234"));
		assertTrue(t.isChecked());
		t.performClick();
		assertEquals("", Utils.get_AppList(m));
	}

	@Test
	public void leftMenu() {
		MainFullAppLockerActivity m = AppStart.toMain("1234");
		// The home item opens the sliding menu, and the same item later closes it.
		m.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(m.getSlidingMenu().isMenuShowing());
		ListView l = (ListView) m.findViewById(R.id.lstMenu);
		// Menu entries 0–2 start these activities, and entry 3 shows the share dialog.
		String[] screens = {".ImageZoomActivity", ".SearchActivity", ".PreferencesActivity"};
		for (int i = 0; i < 3; i++) {
			l.performItemClick(null, i, i);
			assertEquals(screens[i], started());
		}
		l.performItemClick(null, 3, 3);
		assertEquals(m.getString(R.string.txt_compartir_titulo_ventana),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_title)).getText().toString());
		m.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertFalse(m.getSlidingMenu().isMenuShowing());
	}
}
