/*
 * Tests with all of the app's server URLs pointed at a LocalServer through ServerJobsTest.serve.
 * They check when the rating dialog appears and what its buttons store in MySQLiteHelper settings
 * 1 and 2. They also check that the first start sends action 1 once and keeps the account email.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAndFirstRunTest {
	LocalServer s;

	@Before
	public void setUp() throws Exception {
		s = ServerJobsTest.serve();
	}

	@After
	public void tearDown() {
		s.close();
	}

	/** The rate dialog is up: taps the button, then checks retries and countdown. */
	void tap(Context c, int button, String retries, String rate) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(c.getString(R.string.rates_title), ((TextView) d.findViewById(R.id.dlg_title)).getText().toString());
		d.findViewById(button).performClick();
		MySQLiteHelper db = new MySQLiteHelper(c);
		// Setting 2 holds the retries and setting 1 the countdown to the next dialog.
		assertEquals(retries, db.getSetting(2).getValue());
		assertEquals(rate, db.getSetting(1).getValue());
	}

	@Test
	public void rateDialogAtZeroThenLaterAdds5AndRateOpensTheStoreAndAdds25() {
		MainFullAppLockerActivity m = AppStart.toMain("1234");
		// Two more starts after the first one bring up the dialog. "Later" stores retries 2 and
		// countdown 5, so five more starts bring it back; "rate" then stores 1 and 25 and opens
		// the store link.
		for (int i = 0; i < 2; i++) {
			m = ServerJobsTest.again();
		}
		tap(m, R.id.dlg_btn_no, "2", "5");
		for (int i = 0; i < 5; i++) {
			m = ServerJobsTest.again();
		}
		tap(m, R.id.dlg_btn_yes, "1", "25");
		assertEquals(m.getString(R.string.gplay_link) + m.getPackageName(), ServerJobsTest.link());
	}

	@Test
	public void firstStartSendsAction1OnceAndStoresTheEmailWhenNone() {
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		// The account exists only during the first start. The email read after a later start was
		// kept from then, and two starts send just one action=1 request.
		shadowOf(am).addAccount(new Account("me@mail.example", "com.google"));
		AppStart.toMain("1234");
		shadowOf(am).removeAllAccounts();
		MainFullAppLockerActivity m = ServerJobsTest.again();
		assertEquals("me@mail.example", MyPreferences.getEmail(m));
		assertArrayEquals(new String[] { "/action?app=fapplock&action=1&pkg=com.seltalin.facebooklock" },
				ServerJobsTest.sent(s, "/action"));
	}
}
