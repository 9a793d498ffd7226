/*
 * Tests of the settings screen, reached as item 2 of the left menu. Rows are tapped by position,
 * and edit rows get text and OK while the list row gets its first item. The tests check that the
 * PIN screen then uses the new PIN and vibration, that a question and answer recover the PIN, and
 * that recovery without a question is turned off.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Fresh install with PIN 1234, then left menu entry 2. */
	static PreferencesActivity settings() {
		MainFullAppLockerActivity main = AppStart.toMain("1234");
		((ListView) main.findViewById(R.id.lstMenu)).performItemClick(null, 2, 2);
		return (PreferencesActivity) AppStart.next(main);
	}

	/** Taps a row; an edit dialog gets the text and OK, a list dialog its first item. */
	static void tap(PreferencesActivity s, int row, String text) {
		s.getListView().performItemClick(null, row, row);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 2 is the list preference here, and every other row given text is an edit preference.
		if (row == 2) {
			shadowOf(d).clickOnItem(0);
			// Without the dismiss, the dialog would stay latest and the next tap would read the
			// wrong one.
			d.dismiss(); // a list posts this to its window, left unattached here
		} else if (text != null) {
			((EditTextPreference) s.getPreferenceScreen().getPreference(row)).getEditText().setText(text);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Runs work posted by the preference change before the next step.
		AppStart.idle();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void valuesSetOnTheScreenAreWhatThePinScreenUses() {
		PreferencesActivity s = settings();
		// Row 0 tapped with no text changes only its toggle, and the PIN screen then vibrates for
		// 30 ms. Row 4 sets the PIN to 5678.
		tap(s, 0, null);
		tap(s, 4, "5678");
		DigitalConsole c = AppStart.launch();
		AppStart.typePin(c, "5678");
		assertTrue(AppStart.next(c) instanceof MainFullAppLockerActivity);
		assertEquals(30, shadowOf((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void questionAndAnswerRecoverThePin() {
		PreferencesActivity s = settings();
		// Rows 1–3 turn recovery on, choose the first question and set the answer "Rex".
		tap(s, 1, null);
		tap(s, 2, null);
		tap(s, 3, "Rex");
		DigitalConsole c = AppStart.launch();
		assertEquals(View.VISIBLE, c.findViewById(R.id.recover).getVisibility());
		String[] answers = {"Rex", "Max"};
		for (String a : answers) {
			AppStart.allowToast();
			c.findViewById(R.id.recover).findViewWithTag("recover").performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(c.getResources().getStringArray(R.array.questions)[0], text(d, R.id.dlg_descrip));
			((EditText) d.findViewById(R.id.dlg_input)).setText(a);
			d.findViewById(R.id.dlg_btn_yes).performClick();
		}
		// "Rex" shows the pin_is dialog and "Max" only opens a further question dialog and a
		// toast, so the PIN dialog is second to last among shown dialogs.
		Dialog pin = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertEquals(c.getString(R.string.pin_is), text(pin, R.id.dlg_title));
		assertEquals("1234", text(pin, R.id.dlg_descrip));
		assertEquals(c.getString(R.string.passwordIncorrect),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dlg_title)).getText().toString());
	}

	@Test
	public void recoveryWithoutAQuestionIsTurnedOffAndItsKeyHidden() {
		PreferencesActivity s = settings();
		// Without a question from row 2, the next main screen turns recovery off, shows
		// question_not_set and hides the recover key.
		tap(s, 1, null);
		tap(s, 3, "Rex");
		MainFullAppLockerActivity main = AppStart.toMain("1234");
		assertFalse(MyPreferences.getRecoverPinState(main));
		assertEquals(main.getString(R.string.question_not_set), text(ShadowDialog.getLatestDialog(), R.id.dlg_descrip));
		assertEquals(View.GONE, AppStart.launch().findViewById(R.id.recover).getVisibility());
	}
}
