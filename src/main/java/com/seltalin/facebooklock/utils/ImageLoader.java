/*
 * DisplayImage records which URL the view now wants, shows a memory hit at once, and otherwise
 * queues getBitmap on a pool of three threads. getBitmap tries the disk copy first, then
 * downloads, writing to disk only when keepOnDisk is set. The worker puts the result in
 * memoryCache and hands it to the view through the main-thread handler, but only if the view still
 * wants that URL. One instance is shared, and each getInstance call purges the disk cache by its
 * days.
 */
package com.seltalin.facebooklock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their URL into ImageViews in the background, keeping a copy in memory and,
 * when asked, on disk (FileCache). days: disk copies older than that are purged.
 */
public class ImageLoader {

	private static ImageLoader instance;
	private FileCache fileCache;
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The URL each view waits for: a view reused by a list shows only its last URL.
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three loads run at once; more wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public static ImageLoader getInstance(Context context, int days) {
		if (instance == null)
			instance = new ImageLoader(context);
		// Runs on every call, not only the first, with the caller's days; the context is used only
		// on first creation.
		instance.fileCache.clear(days);
		return instance;
	}

	public void DisplayImage(final String url, final ImageView imageView, final boolean keepOnDisk) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url, keepOnDisk);
				if (bmp == null)
					return;
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A list may have reused the view for another URL meanwhile; then the
						// bitmap is cached but not shown.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean keepOnDisk) {
		File f = fileCache.getFile(url);
		// A missing file decodes to null and falls through to the download; with keepOnDisk false,
		// a file saved by an earlier call is still used.
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		if (bitmap != null)
			return bitmap;
		try {
			InputStream is = new URL(url).openStream();
			if (!keepOnDisk) {
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			}
			OutputStream os = new FileOutputStream(f);
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				os.write(buf, 0, n);
			os.close();
			is.close();
			// Decoded from the written file, because the copy has used up the stream.
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure null comes back and DisplayImage leaves the view as it was.
			return null;
		}
	}
}
