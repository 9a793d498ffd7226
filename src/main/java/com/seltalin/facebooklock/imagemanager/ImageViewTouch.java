package com.seltalin.facebooklock.imagemanager;
// SKELETON (issue 5 replaces it)
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
public class ImageViewTouch extends ImageView {
	public int mDoubleTapDirection;
	public ImageViewTouch(Context c) { super(c); }
	public void setImageBitmapReset(Bitmap b, boolean reset) {}
	public void setImageBitmapReset(Bitmap b, int rotation, boolean reset) {}
	public RotateBitmap getDisplayBitmap() { return null; }
	public void zoomTo(float scale, float durationMs) {}
	public void doubleTapZoom(float x, float y) {}
}
