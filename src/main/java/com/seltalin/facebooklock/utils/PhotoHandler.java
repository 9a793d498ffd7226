package com.seltalin.facebooklock.utils;
// SKELETON (issue 5 replaces it)
import android.content.Context;
import android.hardware.Camera;
public class PhotoHandler implements Camera.PictureCallback {
	public PhotoHandler(Context c) {}
	@Override public void onPictureTaken(byte[] data, Camera camera) {}
}
