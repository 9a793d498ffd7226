package com.seltalin.facebooklock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shown after the first unlock of an app: how the lock works, and a button that closes it for
 * good.
 */
public class Tutorial extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
	}

	public void close(View v) {
		// Switched off before closing, so it is not shown again.
		MyPreferences.disableTutorial(this);
		finish();
	}
}
