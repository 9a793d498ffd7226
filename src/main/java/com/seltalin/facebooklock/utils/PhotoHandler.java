/*
 * Camera callback that writes the JPEG bytes it gets, unchanged, to external storage and creates
 * the folder when it is missing; the context passed in is not kept.
 */
package com.seltalin.facebooklock.utils;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the picture the camera took as a time-stamped .jpg in the external FullAppLocker folder.
 */
public class PhotoHandler implements Camera.PictureCallback {
	public PhotoHandler(Context context) {
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File dir = new File(Environment.getExternalStorageDirectory(), "FullAppLocker");
		dir.mkdirs();
		// Milliseconds keep two shots in the same second apart, and Locale.US keeps the digits
		// ASCII in any device language.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		try {
			FileOutputStream fos = new FileOutputStream(new File(dir, name));
			fos.write(data);
			fos.close();
		} catch (Exception e) {
		}
	}
}
