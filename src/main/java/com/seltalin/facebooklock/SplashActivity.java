package com.seltalin.facebooklock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the PIN screen for the app itself ("INICIO"), which asks for a new PIN
 * while none is stored.
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent console = new Intent(this, DigitalConsole.class);
		console.putExtra("APP", "INICIO");
		// False on a fresh install.
		console.putExtra("PASS", !MyPreferences.getPIN(this).equals(""));
		startActivity(console);
		// The splash leaves the back stack, so Back from the console does not return to it.
		finish();
	}
}
