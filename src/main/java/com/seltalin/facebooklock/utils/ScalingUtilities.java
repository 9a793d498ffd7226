package com.seltalin.facebooklock.utils;
// SKELETON (issue 6 replaces it)
import android.graphics.Bitmap;
public class ScalingUtilities {
	public enum ScalingLogic { CROP }
	public static Bitmap createScaledBitmap(Bitmap b, int w, int h, ScalingLogic l) { return b; }
}
