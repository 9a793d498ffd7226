/*
 * Robolectric tests of setting and entering the PIN and of locking apps. The helpers install a
 * fake launchable package, report an app as being in the foreground through usage events, create
 * the services the app asked to start, and read which activity was started. svc is static and
 * shared with MainScreenTest through a static import; stop destroys and clears it after each test.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the lock; the tests of the PIN screen and services. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
	/**
	 * Controllers of the services made by run(). The list is static, so MainScreenTest's calls to
	 * run and stop work on this same list.
	 */
	static List<ServiceController<?>> svc = new ArrayList<>();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates the services the app started, as the system would. */
	static void run() throws Exception {
		// Drains Robolectric's queue of started-service intents and builds and creates each
		// service from the class named in its component. Each queued intent must name a component.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			svc.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create());
		}
		// Runs work the new services posted during creation.
		AppStart.idle();
	}

	@After
	public void stop() {
		for (ServiceController<?> c : svc) {
			c.destroy();
		}
		svc.clear();
	}

	/**
	 * Registers pkg with a MAIN/LAUNCHER activity pkg + ".Main", so the app's list of launchable
	 * apps shows it as a row.
	 */
	static void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		ShadowPackageManager s = shadowOf(app().getPackageManager());
		s.installPackage(p);
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		s.addActivityIfNotPresent(c);
		s.addIntentFilterForActivity(c, f);
	}

	/** As on newer versions: the running processes hold only the app's own, the usage events tell the app on top. */
	static void top(String pkg) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = app().getPackageName();
		// Only the app's own process is reported, so the foreground app can only be learned from
		// UsageStatsManager's events.
		shadowOf((ActivityManager) app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
		// The foreground event is stamped 1 ms in the past. The main looper then idles for 1 s of
		// clock time, so the services' delayed work gets a chance to run.
		shadowOf(app().getSystemService(UsageStatsManager.class)).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	static ListView list(MainFullAppLockerActivity m) {
		// The app list is the first child of the root view of the fragment in content_frame.
		return (ListView) ((ViewGroup) m.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()).getChildAt(0);
	}

	static ToggleButton row(MainFullAppLockerActivity m) {
		ListView l = list(m);
		// Row 0's view is built anew from the adapter instead of being taken from the children on
		// screen.
		return (ToggleButton) l.getAdapter().getView(0, null, l).findViewById(R.id.toggleButton1);
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dlg_title)).getText().toString();
	}

	static String started() {
		Intent i = shadowOf(app()).getNextStartedActivity();
		// Returns null when no activity was started, the short class name when the intent names a
		// component, and otherwise its categories, for example "{android.intent.category.HOME}"
		// for a home intent.
		return i == null ? null : i.getComponent() == null ? i.getCategories().toString() : i.getComponent().getShortClassName();
	}

	@Test
	public void setPin() {
		DigitalConsole c = AppStart.launch();
		// Three digits give four_digit. Then 1234 followed by 5678 do not match, giving
		// password_match and leaving the PIN empty. Two matching entries save it and open the main
		// screen.
		AppStart.typePin(c, "123");
		assertEquals(c.getString(R.string.four_digit), toast());
		AppStart.typePin(c, "1234");
		AppStart.typePin(c, "5678");
		assertEquals(c.getString(R.string.password_match), toast());
		assertEquals("", MyPreferences.getPIN(c));
		AppStart.typePin(c, "1234");
		AppStart.typePin(c, "1234");
		assertEquals(c.getString(R.string.password_ok), toast());
		assertEquals("1234", MyPreferences.getPIN(c));
		assertTrue(AppStart.next(c) instanceof MainFullAppLockerActivity);
	}

	@Test
	public void enterPin() {
		AppStart.toMain("1234");
		DigitalConsole c = AppStart.launch();
		AppStart.typePin(c, "1111");
		assertEquals(c.getString(R.string.passwordIncorrect), toast());
		// A wrong PIN starts no activity.
		assertNull(AppStart.next(c));
		AppStart.typePin(c, "1234");
		assertTrue(AppStart.next(c) instanceof MainFullAppLockerActivity);
	}

	@Test
	public void lockApp() throws Exception {
		install("com.x");
		row(AppStart.toMain("1234")).performClick();
		run();
		// The locked app is not yet in the foreground, so the PIN screen is not started.
		assertNull(started());
		top("com.x");
		// peek, not get, leaves the intent queued for AppStart.next below.
		Intent i = shadowOf(app()).peekNextStartedActivity();
		assertEquals("com.x", i.getStringExtra("APP"));
		assertTrue(i.getBooleanExtra("PASS", false));
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		DigitalConsole c = (DigitalConsole) AppStart.next(null);
		// The same app coming up again while its PIN screen is open starts nothing more.
		top("com.x");
		assertNull(started());
		AppStart.typePin(c, "1111");
		assertEquals(c.getString(R.string.passwordIncorrect), toast());
		// A wrong PIN leaves MyService running; the right one stops it and opens the Tutorial, and
		// closing that turns the tutorial preference off.
		assertNull(shadowOf(app()).getNextStoppedService());
		AppStart.typePin(c, "1234");
		assertEquals(".MyService", shadowOf(app()).getNextStoppedService().getComponent().getShortClassName());
		Tutorial t = (Tutorial) AppStart.next(c);
		t.findViewById(R.id.btnClose).performClick();
		assertFalse(MyPreferences.showTutorial(t));
		assertTrue(t.isFinishing());
	}

	@Test
	public void lockRules() throws Exception {
		install("com.xy");
		row(AppStart.toMain("1234")).performClick();
		run();
		// With CanGplay set, only the store package is locked from this list. "com.x" is a prefix
		// of the locked "com.xy", and "com.xy;" contains the list's separator; neither of them,
		// nor either system package, starts the PIN screen.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("CanGplay", true).commit();
		for (String p : new String[] {"com.x", "com.android.settings", "com.android.packageinstaller", "com.xy;"}) {
			top(p);
			assertNull(p, started());
		}
		top("com.android.vending");
		assertEquals(".DigitalConsole", started());
	}

	@Test
	public void noCursorLeft() throws Exception {
		List<Object> leaks = new Vector<>();
		// Leaked SQLite objects are reported straight into leaks. The later gc and finalization
		// let unclosed cursors get detected before the check.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, leaks::add).build());
		install("com.x");
		row(AppStart.toMain("1234")).performClick();
		run();
		top("com.y");
		top("com.z");
		System.gc();
		System.runFinalization();
		assertEquals("[]", leaks.toString());
	}

	@Test
	public void screenAndBoot() throws Exception {
		install("com.x");
		row(AppStart.toMain("1234")).performClick();
		run();
		// Turning the screen off stops MyService.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppStart.idle();
		assertEquals(".MyService", shadowOf(app()).getNextStoppedService().getComponent().getShortClassName());
		// Once the created services are destroyed, screen off and on neither stop nor start any
		// service.
		stop();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppStart.idle();
		assertNull(shadowOf(app()).getNextStoppedService());
		assertNull(shadowOf(app()).getNextStartedService());
		// The boot broadcast starts both services again.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppStart.idle();
		run();
		assertTrue(DaemonService.isRunning() && MyService.isRunning());
		// Destroys only the second service created. With com.x in the foreground, screen on then
		// starts the home screen and MyService.
		svc.remove(1).destroy();
		top("com.x");
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppStart.idle();
		assertEquals("{android.intent.category.HOME}", started());
		assertEquals(".MyService", shadowOf(app()).getNextStartedService().getComponent().getShortClassName());
		stop();
		// With the service status off, boot starts nothing.
		MyPreferences.setServiceStatus(app(), false);
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppStart.idle();
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
