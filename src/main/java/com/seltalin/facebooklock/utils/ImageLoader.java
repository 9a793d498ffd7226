package com.seltalin.facebooklock.utils;
// SKELETON (issue 6 replaces it)
import android.content.Context;
import android.widget.ImageView;
public class ImageLoader {
	public static ImageLoader getInstance(Context c, int days) { return new ImageLoader(); }
	public void DisplayImage(String url, ImageView v, boolean disk) {}
}
