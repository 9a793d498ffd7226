package com.seltalin.facebooklock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from its launcher intent and prints what each screen shows:
 * mvn -B test -Dtest=AppStart. Its static helpers take the tests through the same start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Activity console = launch();
		print(console);
		// A PIN left from an earlier run is typed once. A fresh install types the new one twice.
		if (!MyPreferences.getPIN(console).equals("")) {
			typePin(console, MyPreferences.getPIN(console));
		} else {
			typePin(console, "1234");
			print(console);
			typePin(console, "1234");
		}
		print(next(console));
	}

	/** Builds SplashActivity from the launcher intent and follows it to the PIN screen. */
	public static DigitalConsole launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// The cast fails if the splash does not start DigitalConsole.
		return (DigitalConsole) next(splash);
	}

	/** Fresh install: sets the PIN twice on the PIN screen and returns the main screen. */
	public static MainFullAppLockerActivity toMain(String pin) {
		DigitalConsole console = launch();
		if (MyPreferences.getPIN(console).equals("")) {
			typePin(console, pin);
		}
		typePin(console, pin);
		return (MainFullAppLockerActivity) next(console);
	}

	/** Types the digits with the keypad (handleInput) and presses OK (handleNext). */
	public static void typePin(Activity console, String pin) {
		allowToast();
		for (char c : pin.toCharArray()) {
			// Keypad buttons are found by their tag, which is the digit as a string.
			console.findViewById(android.R.id.content).findViewWithTag(String.valueOf(c)).performClick();
		}
		((DigitalConsole) console).handleNext(null);
		// handleNext(null) presses OK without a view, and idle runs what it posted.
		idle();
	}

	/** Builds the activity that the last one started, as the system would; null when none. */
	public static Activity next(Activity from) {
		idle();
		// The intent is taken off Robolectric's queue, so each started activity is built only
		// once.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component cannot be built here, so it counts as none.
		if (started == null || started.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup takes the activity through create, start and resume.
			return Robolectric.buildActivity(cls, started).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what waits on the main looper (AsyncTask results, posted work). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** CustomDialog.createToast drops toasts for 2 s after each one: let the next one show. */
	public static void allowToast() {
		try {
			Field f = com.seltalin.facebooklock.utils.CustomDialog.class.getDeclaredField("currentDlg");
			f.setAccessible(true);
			// The field is static, hence the null target.
			f.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints the screen's name and the visible texts of its views. */
	static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden views and everything under them are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
