/*
 * Polls on the main looper: onCreate posts check, which calls checkTop and reposts itself every
 * 1000 ms until onDestroy removes it. checkTop compares the top package with lastApp, so a locked
 * app that stays on top opens DigitalConsole once, not every second. isLocked joins the stored
 * list with three fixed system packages, each gated by a preference. running is static, so other
 * code can ask whether the service is alive without binding.
 */
package com.seltalin.facebooklock;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The lock: about once a second it reads the app on top and opens the PIN screen when that app
 * is locked, once each time it comes to the top.
 */
public class MyService extends Service {

	private static boolean running = false;
	private Handler handler;
	/**
	 * Empty at start, so the first non-empty top package is treated as new.
	 */
	private String lastApp = "";

	private Runnable check = new Runnable() {
		@Override
		public void run() {
			checkTop();
			handler.postDelayed(this, 1000);
		}
	};

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		handler = new Handler(Looper.getMainLooper());
		handler.post(check);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		running = false;
		super.onDestroy();
	}

	private void checkTop() {
		String pkg = Utils.getTopPackage(this);
		if (pkg.equals(lastApp)) {
			return;
		}
		lastApp = pkg;
		if (isLocked(pkg)) {
			Intent console = new Intent(this, DigitalConsole.class);
			// A Service context can only start an activity with NEW_TASK.
			console.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			console.putExtra("APP", pkg);
			// PASS tells the PIN screen whether a PIN is stored; with none it asks for a new one.
			console.putExtra("PASS", !MyPreferences.getPIN(this).equals(""));
			startActivity(console);
		}
	}

	private boolean isLocked(String pkg) {
		return Utils.inAppList(Utils.get_AppList(this), pkg)
				|| (pkg.equals("com.android.vending") && MyPreferences.getPreventGPlayState(this))
				|| (pkg.equals("com.android.settings") && MyPreferences.getPreventSettingsState(this))
				|| (pkg.equals("com.android.packageinstaller") && MyPreferences.getPreventUninstallState(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
