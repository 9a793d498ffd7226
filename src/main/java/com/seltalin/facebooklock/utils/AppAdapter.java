/*
 * ArrayAdapter that inflates share_row for each item and fills it from the ResolveInfo at that
 * position. Label and icon are loaded through the PackageManager passed in, which is kept for
 * every row.
 */
package com.seltalin.facebooklock.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltalin.facebooklock.R;

import java.util.List;

/**
 * Rows of the share dialog: the icon and label of each app that can take the shared text.
 */
public class AppAdapter extends ArrayAdapter<ResolveInfo> {

	private PackageManager pm;

	public AppAdapter(Context context, PackageManager pm, List<ResolveInfo> apps) {
		super(context, R.layout.share_row, apps);
		this.pm = pm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an empty slot is inflated; label and icon are set on each call, since a reused row
		// still shows the previous app.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_row, parent, false);
		}
		ResolveInfo app = getItem(position);
		((TextView) convertView.findViewById(R.id.share_label)).setText(app.loadLabel(pm));
		((ImageView) convertView.findViewById(R.id.share_icon)).setImageDrawable(app.loadIcon(pm));
		return convertView;
	}
}
