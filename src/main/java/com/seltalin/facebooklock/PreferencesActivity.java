package com.seltalin.facebooklock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over the default SharedPreferences; its keys are the ones MyPreferences reads.
 */
public class PreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call is deprecated on PreferenceActivity, hence the suppression above.
		addPreferencesFromResource(R.xml.preferences);
	}
}
