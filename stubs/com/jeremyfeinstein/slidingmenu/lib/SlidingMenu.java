/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry
 * serves. It holds the menu that lies behind the content: shown over the left of the screen by
 * toggle(), hidden by toggle() again or showContent(). No sliding animation and no swipe.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

	private final View shadow;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		shadow = new View(context);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
	}

	/** Puts the menu's view in, left of the shadow. */
	public void setMenu(View menu) {
		// A second call adds another menu beside the first; the library's setMenu replaces the old
		// one.
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** The menu leaves this much of the content showing at its right. */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		setLayoutParams(new FrameLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels - offset, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** Nothing slides here, so nothing fades. */
	public void setFadeDegree(float degree) {
	}

	/** The menu opens with toggle() only, not with a swipe. */
	public void setTouchModeAbove(int mode) {
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void toggle() {
		setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}

	public void showContent() {
		setVisibility(GONE);
	}
}
