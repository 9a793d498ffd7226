/*
 * Walks a first launch: the PIN console asks for a new password, the same PIN is typed twice, and
 * the main screen must then show the locker as active, with the PIN stored in preferences.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallAsksForANewPinThenOpensTheMainScreen() {
		DigitalConsole console = AppStart.launch();
		assertEquals(console.getString(R.string.password_change),
				((TextView) console.findViewById(R.id.txtTitle)).getText().toString());

		AppStart.typePin(console, "1234");
		AppStart.typePin(console, "1234");
		MainFullAppLockerActivity main = (MainFullAppLockerActivity) AppStart.next(console);

		assertEquals("1234", MyPreferences.getPIN(main));
		assertEquals(main.getString(R.string.locker_active),
				((TextView) main.findViewById(R.id.textView2)).getText().toString());
	}
}
