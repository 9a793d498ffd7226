/*
 * Full-screen viewer that pages through the photo list from Utils.getPhotos, with one zoomable
 * ImageViewTouch per page built by ImgPagerAdapter. Each page view is tagged with its position, so
 * focusedPage is used to find the current view for rotating, zooming and resetting. Selecting a
 * page resets rotation and updates the date caption and the "n/total" counter. Deleting a file
 * rebuilds the pager from the first page. The activity finishes when no list is returned, on back,
 * and when the user leaves it.
 */
package com.seltalin.facebooklock;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.seltalin.facebooklock.imagemanager.ImageViewTouch;
import com.seltalin.facebooklock.imagemanager.RotateBitmap;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ImageZoomActivity extends MediaActivity
{

	TextView txtNro, txtName;
	int _pos;
	
	private int focusedPage = 0;
	private CustomViewPager myPager;
	private ImgPagerAdapter adapter;
	private List<File> gfiles;
	private int rotation=0;
	private View adView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageviewer);
		txtName = (TextView) findViewById(R.id.txtName);
		txtNro = (TextView) findViewById(R.id.txtNro);
		FillPager();	
		
		
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}
	
	@Override
	protected void onUserLeaveHint() {
		finish();
	}

	private void updateText()
	{
		// The caption shows the focused file's last-modified time in the device's date and time
		// formats.
		Date fdate=new Date(gfiles.get(focusedPage).lastModified());

		txtName.setText(DateFormat.getDateFormat(this).format(fdate) + " "
				+ DateFormat.getTimeFormat(this).format(fdate));
		// The counter is 1-based: focusedPage 0 of five files shows "1/5".
		txtNro.setText((focusedPage + 1) + "/" + gfiles.size());	
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		System.gc();
	}
	
	private void FillPager()
	{
		gfiles =Utils.getPhotos();
		// A null photo list finishes the activity instead of showing an empty pager.
		if(gfiles!=null)
		{

			adapter=new ImgPagerAdapter(this, gfiles);
			myPager=(CustomViewPager)findViewById(R.id.imagepager);
			myPager.setOnPageChangeListener(new MyPageChangeListener());
			myPager.setAdapter(adapter);
			myPager.setCurrentItem(0);
			updateText();
		}else finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// After a configuration change, the current image is redrawn with its rotation and its
		// zoom is reset.
		refreshImageView(true);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		System.gc();
	}
	
	@Override
	public void setPagingEnabled(boolean b) {
		myPager.setPagingEnabled(b);
	}

	public void rotateLeft(View v) {
		// Rotation builds up in 90-degree steps and is not wrapped, so two right turns give 180;
		// it returns to 0 when the page changes.
		rotation-=90;
		refreshImageView(false);
	}

	public void rotateRight(View v) {
		rotation+=90;
		refreshImageView(false);
	}
	
	private void refreshImageView(boolean reset)
	{
		// Pages are found by their position tag. If the focused page view is not currently
		// instantiated, nothing happens.
		ImageViewTouch im = (ImageViewTouch)myPager.findViewWithTag(focusedPage);
		if(im!=null)
		{
			RotateBitmap bm = im.getDisplayBitmap();
			im.setImageBitmapReset(bm.getBitmap(),rotation,reset);

			// With reset, the zoom also returns to scale 1, animated over 200 ms.
			if(reset)
				im.zoomTo(1,200);
		}
	}
	
	public void zoomIn(View v) {
		doZoom(1);
	}

	public void zoomOut(View v) {
		doZoom(-1);
	}
	
	private void doZoom(int direction)
	{    
		Display display = getWindowManager().getDefaultDisplay();
		// Integer halving happens before the float conversion: a display 1081 wide gives a center
		// of 540.
		float centerw=display.getWidth()/2;
		float centerh=display.getHeight()/2;

		ImageViewTouch im = (ImageViewTouch)myPager.findViewWithTag(focusedPage);
		// The direction must be stored before doubleTapZoom, which zooms around the screen center.
		im.mDoubleTapDirection=direction;
		im.doubleTapZoom(centerw, centerh);
	}
	
	public void deleteImage(View v) {
		
		if(gfiles!=null && gfiles.size()>focusedPage ){
			
			File f= gfiles.get(focusedPage);
			if(f!=null){
				f.delete();
				// After a delete, the view returns to the first page and the list is loaded again
				// from Utils.getPhotos.
				focusedPage=0;
				FillPager();
			}
		}
	}
	

	private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			focusedPage=position;
			rotation=0;			
			updateText();
		}
	}

}
