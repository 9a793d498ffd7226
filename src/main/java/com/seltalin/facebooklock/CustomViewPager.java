package com.seltalin.facebooklock;
// SKELETON (issue 5 replaces it)
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context c, AttributeSet a) { super(c, a); }
	public void setPagingEnabled(boolean b) {}
}
