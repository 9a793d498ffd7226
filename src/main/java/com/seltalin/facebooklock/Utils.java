package com.seltalin.facebooklock;
// SKELETON (issue 3 replaces it)
import android.content.Context;
import android.os.AsyncTask;
import java.io.File;
import java.util.List;
import org.apache.http.NameValuePair;
public class Utils {
	public static String APP_CODE = "";
	public static String AD_CODE = "";
	public class GetFromServer extends AsyncTask<String, Void, String> {
		public GetFromServer(List<NameValuePair> nvps, MyRunnable callback) {}
		@Override protected String doInBackground(String... urls) { return null; }
	}
	public static void sendAction(Context ctx, int action, String extra) {}
	public static String getEMAIL(Context ctx) { return ""; }
	public static void rate_app(Context ctx) {}
	public static List<File> getPhotos() { return null; }
	public static boolean isHomePressed(Context ctx) { return false; }
	public static void vibrate(Context ctx, int ms) {}
	public static String get_AppList(Context ctx) { return new MySQLiteHelper(ctx).get_packages(); }
	public static void writeStringToFile(File f, String s, boolean append) throws java.io.IOException {}
}
