/*
 * Stand-in for the MobFox ad SDK's banner (com.adsdk.sdk.banner.AdView). An ad service is not
 * rebuilt: this view only shows a grey placeholder strip and asks no network for an ad.
 */
package com.adsdk.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation,
			boolean animation) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.GRAY);
	}

	/** The banner's height in dp. */
	public void setAdspaceHeight(int heightDp) {
		setMinimumHeight((int) (heightDp * getResources().getDisplayMetrics().density));
	}
}
