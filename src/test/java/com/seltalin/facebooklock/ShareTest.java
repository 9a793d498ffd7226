/*
 * Checks the main screen's share dialog under Robolectric. install registers fake ACTION_SEND
 * text/plain activities in the shadow package manager. Each test opens the main screen with PIN
 * 1234 and opens the dialog. Where a list entry is clicked, the test checks the intent the shadow
 * application recorded as started.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The activity name pkg + ".Share" is the component the share test later expects on the sent
	 * intent, and the label is the exact text expected in the row.
	 */
	static void install(String pkg, String label) {
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = pkg;
		ai.name = pkg + ".Share";
		ai.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(ai);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
				new ComponentName(pkg, ai.name), IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
	}

	@Test
	public void listsKnownTargetsByLabelAndSendsTheText() {
		// Three apps are installed, but the list must hold only two: WhatsApp (Ava) at row 0 and
		// Viber (Zed) at row 1.
		install("com.viber.voip", "Zed");
		install("com.other.app", "Mid");
		install("com.whatsapp", "Ava");
		MainFullAppLockerActivity main = AppStart.toMain("1234");
		String txt = main.getString(R.string.txt_compartir, main.getString(R.string.gplay_link) + main.getPackageName(),
				main.getString(R.string.app_name));
		String[] pkgs = {"com.whatsapp", "com.viber.voip"};
		// Pass 0 opens the dialog from lay_share and picks row 0; pass 1 opens it from menu item 3
		// and picks row 1.
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				main.findViewById(R.id.lay_share).performClick();
			} else {
				((ListView) main.findViewById(R.id.lstMenu)).performItemClick(null, 3, 3);
			}
			ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list);
			assertEquals(2, l.getCount());
			assertEquals(pkgs[i], ((ResolveInfo) l.getItemAtPosition(i)).activityInfo.packageName);
			assertEquals(i == 0 ? "Ava" : "Zed", ((TextView) l.getAdapter().getView(i, null, l)
					.findViewById(R.id.share_label)).getText().toString());
			l.performItemClick(null, i, i);
			// Popping the next started activity gives the intent sent by this pass's click.
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(new ComponentName(pkgs[i], pkgs[i] + ".Share"), sent.getComponent());
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(txt, sent.getStringExtra(Intent.EXTRA_TEXT));
			// The subject is expected to be absent on pass 0 and the greeting on pass 1.
			assertEquals(i == 0 ? null : main.getString(R.string.txt_compartir_saludo),
					sent.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}

	@Test
	public void withNoTargetTheListIsEmptyAndCloseCloses() {
		MainFullAppLockerActivity main = AppStart.toMain("1234");
		main.findViewById(R.id.lay_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(0, ((ListView) d.findViewById(R.id.dlg_list)).getCount());
		// With no target the dialog still opens, and its close button must dismiss it.
		d.findViewById(R.id.dlg_btn_no).performClick();
		assertFalse(d.isShowing());
	}
}
