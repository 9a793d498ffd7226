package com.seltalin.facebooklock;
// SKELETON (replaced by its issue)
import android.app.Activity;
public class PreferencesActivity extends Activity {
}
