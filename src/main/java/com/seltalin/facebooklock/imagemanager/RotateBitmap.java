package com.seltalin.facebooklock.imagemanager;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation, in degrees, it is shown with.
 */
public class RotateBitmap {
	private final Bitmap mBitmap;
	private final int mRotation;

	public RotateBitmap(Bitmap bitmap, int rotation) {
		mBitmap = bitmap;
		// Java's % keeps the sign, so -450 becomes -90.
		mRotation = rotation % 360;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** True when the rotation swaps width and height. */
	private boolean isOrientationChanged() {
		// Only odd multiples of 90 swap the sides: 270 and -90 do, 180 does not.
		return (mRotation / 90) % 2 != 0;
	}

	/** Width of the turned bitmap. */
	public int getWidth() {
		return isOrientationChanged() ? mBitmap.getHeight() : mBitmap.getWidth();
	}

	/** Height of the turned bitmap. */
	public int getHeight() {
		return isOrientationChanged() ? mBitmap.getWidth() : mBitmap.getHeight();
	}

	/** Turns the bitmap about its centre and moves it back to the origin. */
	public Matrix getRotateMatrix() {
		Matrix m = new Matrix();
		// Turning about the centre, then moving by half the turned size, puts the turned bitmap at
		// 0,0.
		m.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
		m.postRotate(mRotation);
		m.postTranslate(getWidth() / 2f, getHeight() / 2f);
		return m;
	}
}
