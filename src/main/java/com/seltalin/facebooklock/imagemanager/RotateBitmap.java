package com.seltalin.facebooklock.imagemanager;
// SKELETON (issue 5 replaces it)
import android.graphics.Bitmap;
public class RotateBitmap {
	public Bitmap getBitmap() { return null; }
}
