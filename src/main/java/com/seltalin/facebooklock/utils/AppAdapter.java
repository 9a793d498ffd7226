package com.seltalin.facebooklock.utils;
// SKELETON (issue 8 replaces it)
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ArrayAdapter;
import java.util.List;
public class AppAdapter extends ArrayAdapter<ResolveInfo> {
	public AppAdapter(Context c, PackageManager pm, List<ResolveInfo> l) { super(c, android.R.layout.simple_list_item_1, l); }
}
