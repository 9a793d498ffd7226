package com.seltalin.facebooklock;
// SKELETON (issue 4 replaces it)
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
public class MyService extends Service {
	public static boolean isRunning() { return false; }
	@Override public IBinder onBind(Intent i) { return null; }
}
