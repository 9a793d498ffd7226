package com.seltalin.facebooklock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Utils {

	public static String APP_CODE = "fapplock";
	public static String AD_CODE = "MOBFOX_PUBLIC_HASH";
	public static String ACTION_URL = "http://ads.example/appsconfig/action.php";

	/**
	 * POSTs the pairs form-encoded to the URL given to execute; the body goes to callback.run on
	 * the UI thread, or null when the request failed. A null callback sends and forgets.
	 */
	public class GetFromServer extends AsyncTask<String, Void, String> {
		private List<NameValuePair> nvps;
		private MyRunnable callback;

		public GetFromServer(List<NameValuePair> nvps, MyRunnable callback) {
			this.nvps = nvps;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				String form = "";
				for (NameValuePair p : nvps) {
					// Pairs are joined with & in list order, and a null value sends the bare name.
					// E.g. q = "a b" gives q=a+b.
					form += (form.equals("") ? "" : "&") + URLEncoder.encode(p.getName(), "UTF-8");
					if (p.getValue() != null)
						form += "=" + URLEncoder.encode(p.getValue(), "UTF-8");
				}
				// Only the first URL given to execute is used.
				HttpURLConnection con = (HttpURLConnection) new URL(urls[0]).openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = con.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
				// getInputStream throws on a status of 400 or more, so such an answer also ends as
				// null.
				InputStream is = con.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1)
					body.write(buf, 0, n);
				is.close();
				con.disconnect();
				// The whole body is held in memory and decoded as UTF-8.
				return body.toString("UTF-8");
			} catch (Exception e) {
				// Any failure, a bad URL included, reaches the callback as null.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread.
			if (callback != null)
				callback.run(result);
		}
	}

	public static void sendAction(Context ctx, int action, String extra) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("app", APP_CODE));
		nvps.add(new BasicNameValuePair("action", String.valueOf(action)));
		nvps.add(new BasicNameValuePair("pkg", ctx.getPackageName()));
		if (extra != null)
			nvps.add(new BasicNameValuePair("extra", extra));
		Utils u = new Utils();
		// No callback, so the answer and any failure are dropped.
		u.new GetFromServer(nvps, null).execute(new String[] { ACTION_URL });
	}

	public static String getEMAIL(Context ctx) {
		Account[] accounts = AccountManager.get(ctx).getAccounts();
		// The first account's name, or "" when the device lists none.
		if (accounts.length > 0)
			return accounts[0].name;
		return "";
	}

	public static void rate_app(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.gplay_link) + ctx.getPackageName()));
		ctx.startActivity(intent);
	}

	/**
	 * The .jpg files in the external FullAppLocker folder, newest first; null when there are none.
	 */
	public static List<File> getPhotos() {
		File dir = new File(Environment.getExternalStorageDirectory(), "FullAppLocker");
		List<File> photos = new ArrayList<File>();
		// A missing folder lists as null and yields no photos.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".jpg"))
					photos.add(f);
			}
		}
		if (photos.isEmpty())
			return null;
		Collections.sort(photos, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Newest first. Long.compare avoids the overflow an int cast of a difference could
				// hit.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return photos;
	}

	/**
	 * The package on top: above KITKAT, where the running processes hold only this app's own, the
	 * last one moved to the foreground in the past hour of usage events ("" with none; needs usage
	 * access), before it the top activity of the first task.
	 */
	public static String getTopPackage(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			long now = System.currentTimeMillis();
			// 3600000 ms is one hour; an app that came to the top before that window is not seen.
			UsageEvents events = ((UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE)).queryEvents(now - 3600000, now);
			UsageEvents.Event e = new UsageEvents.Event();
			String top = "";
			// Events arrive oldest first, so the last MOVE_TO_FOREGROUND kept is the latest.
			while (events.hasNextEvent()) {
				events.getNextEvent(e);
				if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
					top = e.getPackageName();
			}
			return top;
		}
		// The first running task is the one in front.
		return am.getRunningTasks(1).get(0).topActivity.getPackageName();
	}

	public static boolean isHomePressed(Context ctx) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo ri = ctx.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		// True only when the default home app is on top. No resolvable home gives false.
		return ri != null && ri.activityInfo.packageName.equals(getTopPackage(ctx));
	}

	public static void vibrate(Context ctx, int ms) {
		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(ms);
	}

	/**
	 * The locked packages, each followed by ";" (MySQLiteHelper.get_packages).
	 */
	public static String get_AppList(Context ctx) {
		MySQLiteHelper db = new MySQLiteHelper(ctx);
		String pkgs = db.get_packages();
		// Closed right after reading; the returned string does not depend on the helper.
		db.close();
		return pkgs;
	}

	/**
	 * Whether pkg is a whole name in a list that reads "a;b;" (get_AppList), so "a" does not match
	 * "com.a".
	 */
	public static boolean inAppList(String appList, String pkg) {
		// The leading ";" lets the first entry match too: "x" in "x;y;" is found as ";x;" in
		// ";x;y;".
		return (";" + appList).contains(";" + pkg + ";");
	}

	public static void writeStringToFile(File f, String s, boolean append) throws IOException {
		// append false overwrites f. s is written in the platform's default charset.
		FileWriter w = new FileWriter(f, append);
		w.write(s);
		w.close();
	}
}
