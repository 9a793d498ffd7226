/*
 * PagerAdapter that builds one ImageViewTouch per file, tags it with its position and adds it to
 * the pager. Because getItemPosition returns POSITION_NONE, existing pages are rebuilt whenever
 * the data set changes. If loading runs out of memory, the shared size limits are halved once and
 * the load is retried. If no bitmap results, a placeholder drawable is shown instead.
 */
package com.seltalin.facebooklock;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalin.facebooklock.imagemanager.ImageViewTouch;
import com.seltalin.facebooklock.imagemanager.ImgMgrLoader;

import java.io.File;
import java.util.List;

public class ImgPagerAdapter extends PagerAdapter {
	/**
	 * These are static limits shared by all instances. After an OutOfMemoryError they are halved,
	 * from 2272x1704 to 1136x852, and stay that way for later pages.
	 */
	public static int MAX_W=2272,MAX_H=1704;
	private MediaActivity context;
	private List<File> gfiles;

	public ImgPagerAdapter(MediaActivity context, List<File> gfiles) {
		this.context=context;
		this.gfiles=gfiles;
	}




	@Override
	public int getCount()
	{
		return gfiles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view==object;
	}



	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		ImageViewTouch touch=new ImageViewTouch(context);

		Bitmap bm;
		File gfile=gfiles.get(position);
		try {
			bm=ImgMgrLoader.loadFromFileOrResource(context, gfile,0,MAX_W,MAX_H);
		} catch (OutOfMemoryError ex) {
			MAX_W/=2;
			MAX_H/=2;
			
			// Only one retry is made; an OutOfMemoryError here propagates to the caller.
			bm=ImgMgrLoader.loadFromFileOrResource(context, gfile,0,MAX_W,MAX_H);
		}
		if (bm==null) {
			// If no bitmap could be loaded, the nofoto drawable is loaded in its place within the
			// same limits.
			bm=ImgMgrLoader.loadFromFileOrResource(context, null,R.drawable.nofoto,MAX_W,MAX_H);

		}

		touch.setImageBitmapReset(bm, true);
		// The position tag is what ImageZoomActivity uses with findViewWithTag to find the focused
		// page.
		touch.setTag(position);
		((ViewPager)collection).addView(touch,0);
		
		
		
		return touch;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
