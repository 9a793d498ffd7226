/*
 * Reads and writes individual app settings in the context's default SharedPreferences file, with
 * one static getter and setter per key, though some keys have only a getter. Each call fetches the
 * preferences afresh and the class holds no state of its own, so values survive process restarts.
 * Any code using the same key strings in that file sees the same data. Every setter writes with
 * commit(), which blocks until the value reaches disk and whose success result is discarded.
 * Getters return a fixed default when their key is absent.
 */
package com.seltalin.facebooklock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stateless holder: all members are static, and every call needs a non-null Context to reach the
 * preferences file.
 */
public class MyPreferences {
	/**
	 * These strings are the names under which values are stored. Renaming one leaves values saved
	 * under the old name unread, and its getter then returns the default.
	 */
	private static String KEY_AD_PREF="AdPref";
	private static String KEY_TIME_AD="TimeAd";
	private static String KEY_HOUSE_TIME="HouseTime";
	private static String KEY_HOUSE_STR="HouseStr";
	private static String KEY_DOWNLOADED="Downloaded";

	/**
	 * Notification bookkeeping: a last-notification long, an int count, and an int interval that
	 * defaults to 480.
	 */
	private static String KEY_LAST_NOTIF="LastNotif";
	private static String KEY_CANT_NOTIF="CantNotif";
	private static String KEY_INTERVAL_NOTIF="IntervalNotif";

	private static String KEY_UPDATE_CHECKED="UpdateChecked";


	/**
	 * The stored key spelling must stay exactly as written, or values already saved under it stop
	 * being read.
	 */
	private static String KEY_CAN_UNINST="CanUnisnt";
	private static String KEY_CAN_GPLAY="CanGplay";
	private static String KEY_CAN_SETTINGS="CanSettings";
	/**
	 * A key must always hold one type, because SharedPreferences throws ClassCastException when,
	 * for example, getBoolean meets a value stored as a string.
	 */
	private static String KEY_CAN_RECOVER="checkboxQuestion";
	private static String KEY_EMAIL_SET="editTextEmail";
	private static String KEY_CK_SEND="checkboxSend";
	private static String KEY_PIN="password";
	private static String KEY_QUESTION="listPref";
	private static String KEY_ANSWER="editTextAnswers";
	private static String KEY_VIBRATION="vibrate";

	private static String KEY_ALLAPPS_ADVERT="allapps_advert";

	private static String KEY_BACKGROUND="default_background";

	private static String KEY_CUSTOM_BKGD="custom_background";

	private static String KEY_SERVICE_ON="service_on";

	private static String KEY_TUTORIAL="key_tutorial";

	/**
	 * Defaults to true, so the tutorial shows until disableTutorial has been called once.
	 */
	public static Boolean showTutorial(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_TUTORIAL,true);
	}

	public static void disableTutorial(Context ctx) {
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putBoolean(KEY_TUTORIAL, false);
		localEditor.commit();
	}

	/**
	 * An absent key reads as true, so the service counts as on before setServiceStatus is ever
	 * called.
	 */
	public static Boolean isServiceOn(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_SERVICE_ON,true);
	}

	/**
	 * The boxed Boolean is unboxed for putBoolean, so passing null throws NullPointerException
	 * before anything is written.
	 */
	public static void setServiceStatus(Context ctx,Boolean state) {
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putBoolean(KEY_SERVICE_ON, state);
		localEditor.commit();
	}




	/**
	 * Defaults to false. This flag is stored separately from the background string, and nothing
	 * here keeps the two in step.
	 */
	public static Boolean isCustomBackground(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_CUSTOM_BKGD,false);
	}

	public static void setCustomBackground(Context ctx,Boolean state) {
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putBoolean(KEY_CUSTOM_BKGD, state);
		localEditor.commit();
	}

	/**
	 * Returns "" when no background has been stored.
	 */
	public static String getBackground(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(KEY_BACKGROUND,"");
	}

	public static void setBackground(Context ctx,String bkg) {
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putString(KEY_BACKGROUND, bkg);
		localEditor.commit();
	}


	/**
	 * Defaults to true until setAllAppsAdvert stores false.
	 */
	public static boolean getAllAppsAdvert(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_ALLAPPS_ADVERT,true);

	}

	public static void setAllAppsAdvert(Context ctx, boolean value)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putBoolean(KEY_ALLAPPS_ADVERT, value);
		localEditor.commit();
	}

	/**
	 * This class has no setter for vibration, question, answer or the three prevent flags, so
	 * these getters return whatever was last stored under those keys, or the default.
	 */
	public static boolean getVibrationEnabled(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_VIBRATION,false);

	}
	public static String getQuestion(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(KEY_QUESTION,"");

	}


	public static String getAnswer(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(KEY_ANSWER,"");

	}


	/**
	 * All three prevent flags default to false when their key has never been written.
	 */
	public static boolean getPreventUninstallState(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_CAN_UNINST,false);

	}


	public static boolean getPreventGPlayState(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_CAN_GPLAY,false);

	}

	public static boolean getPreventSettingsState(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_CAN_SETTINGS,false);

	}
	/**
	 * The PIN is stored exactly as given, with no checks; getPIN returns "" until this has been
	 * called.
	 */
	public static void setPIN(Context ctx,String pin)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putString(KEY_PIN, pin);
		localEditor.commit();
	}

	/**
	 * Defaults to false; unlike the question and answer keys, this flag has a setter here.
	 */
	public static boolean getRecoverPinState(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_CAN_RECOVER,false);
	}

	public static void setRecoverPinState(Context ctx, boolean value)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putBoolean(KEY_CAN_RECOVER, value);
		localEditor.commit();
	}

	public static String getPIN(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(KEY_PIN,"");

	}


	public static void setEmail(Context ctx,String email)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putString(KEY_EMAIL_SET, email);
		localEditor.commit();
	}

	/**
	 * Returns "" when no address has been stored.
	 */
	public static String getEmail(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(KEY_EMAIL_SET,"");
	}

	/**
	 * Same write as the other setters, just split into two steps.
	 */
	public static void setSendEmail(Context ctx, boolean value)
	{

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean(KEY_CK_SEND, value);
		localEditor.commit();

	}
	public static Boolean getSendEmail(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_CK_SEND,false);
	}


	/**
	 * The default comes from AdLoader.AD_DEFAULT, so changing that constant changes the result for
	 * anyone who never saved a preference.
	 */
	public static String getAdPref(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(KEY_AD_PREF,AdLoader.AD_DEFAULT);

	}

	public static void setAdPref(Context ctx,String ad)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putString(KEY_AD_PREF, ad);
		localEditor.commit();
	}



	public static String getHouseStr(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(KEY_HOUSE_STR,"");

	}
	public static void setHouseStr(Context ctx,String str)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putString(KEY_HOUSE_STR, str);
		localEditor.commit();
	}

	/**
	 * Zero means nothing has been stored; the ad time, last notification and update-checked
	 * getters use the same 0 default.
	 */
	public static long getHouseTime(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getLong(KEY_HOUSE_TIME,0);

	}
	public static void setHouseTime(Context ctx,long t)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putLong(KEY_HOUSE_TIME, t);
		localEditor.commit();
	}



	public static long getAdTime(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getLong(KEY_TIME_AD,0);

	}
	public static void setAdTime(Context ctx,long t)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putLong(KEY_TIME_AD, t);
		localEditor.commit();
	}

	/**
	 * Returns false until setDownloaded(ctx, true) has run.
	 */
	public static boolean getDownloaded(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(KEY_DOWNLOADED,false);

	}
	public static void setDownloaded(Context ctx,boolean value)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putBoolean(KEY_DOWNLOADED, value);
		localEditor.commit();
	}

	public static long getLastNotif(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getLong(KEY_LAST_NOTIF,0);

	}
	public static void setLastNotif(Context ctx,long value)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putLong(KEY_LAST_NOTIF, value);
		localEditor.commit();
	}

	/**
	 * Returns 0 when no count has been stored. Reading this and then calling setCantNotif is not
	 * atomic, so two callers doing it at once can overwrite each other.
	 */
	public static int getCantNotif(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getInt(KEY_CANT_NOTIF,0);

	}
	public static void setCantNotif(Context ctx,int cant)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putInt(KEY_CANT_NOTIF, cant);
		localEditor.commit();
	}

	/**
	 * The default of 480 applies until setIntervalNotif stores another value.
	 */
	public static int getIntervalNotif(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getInt(KEY_INTERVAL_NOTIF,480);

	}
	public static void setIntervalNotif(Context ctx,int interval)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putInt(KEY_INTERVAL_NOTIF, interval);
		localEditor.commit();
	}

	/**
	 * Like the other long values here, this reads 0 if it has never been set.
	 */
	public static long getUpdateChecked(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getLong(KEY_UPDATE_CHECKED,0);

	}
	public static void setUpdateChecked(Context ctx,long value)
	{
		SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		localEditor.putLong(KEY_UPDATE_CHECKED, value);
		localEditor.commit();
	}
}
