package com.seltalin.facebooklock.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScalingUtilities {

	/**
	 * CROP scales the picture to fill the whole width x height and cuts what overflows, the same
	 * on both sides.
	 */
	public enum ScalingLogic { CROP }

	public static Bitmap createScaledBitmap(Bitmap unscaled, int width, int height, ScalingLogic scalingLogic) {
		int srcW = unscaled.getWidth();
		int srcH = unscaled.getHeight();
		Rect src;
		// Compares the aspect ratios by cross-multiplying. E.g. 400x200 into 100x100: 400*100 >
		// 100*200, so a 200-wide strip at x=100..300 is kept.
		if (srcW * height > width * srcH) {
			int w = srcH * width / height;
			src = new Rect((srcW - w) / 2, 0, (srcW - w) / 2 + w, srcH);
		} else {
			int h = srcW * height / width;
			src = new Rect(0, (srcH - h) / 2, srcW, (srcH - h) / 2 + h);
		}
		// The result is always exactly width x height.
		Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(unscaled, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
