package com.seltalin.facebooklock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps MyBroadcast registered for the screen on and off broadcasts, which the system delivers
 * only to receivers registered at run time, while the lock is on.
 */
public class DaemonService extends Service {

	private static boolean running = false;
	private MyBroadcast receiver;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The flag is static: it tells whether an instance lives in this process, and onDestroy
		// clears it.
		running = true;
		receiver = new MyBroadcast();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After killing it, the system may recreate the service, and onCreate then registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
