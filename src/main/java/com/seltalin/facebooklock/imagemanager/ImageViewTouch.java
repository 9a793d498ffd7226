/*
 * The shown matrix is mBaseMatrix, which fits the turned bitmap into the view, followed by
 * mSuppMatrix, which holds the user's zoom and pan. fit rebuilds the first on each layout or new
 * bitmap, while gestures change only the second. Each change ends in center, which shifts
 * mSuppMatrix so the picture stays centred or edge to edge, then sets the combined matrix. Zoom
 * stays between 1 and MAX_ZOOM, and each zoom step casts the context to MediaActivity, so the view
 * must live in one.
 */
package com.seltalin.facebooklock.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.seltalin.facebooklock.MediaActivity;

/**
 * Shows a bitmap, turned by its rotation, fitted to the view; a pinch zooms it and a drag moves it.
 * While it is zoomed in, its MediaActivity's paging is off.
 */
public class ImageViewTouch extends ImageView {
	private static final float MAX_ZOOM = 4f;
	/** 1: doubleTapZoom zooms in; -1: it zooms out. */
	public int mDoubleTapDirection;
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Its scale is relative to the fit, so getScale of 1 means fitted.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Set by setImageBitmapReset, which must come before the first layout or gesture, since fit
	 * and center read it.
	 */
	private RotateBitmap mBitmapDisplayed;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at scale 3, a factor of 1.5 asks for 4.5 and is held at 4; pinching
				// below the fit is held at 1.
				float scale = Math.max(1f, Math.min(MAX_ZOOM, getScale() * detector.getScaleFactor()));
				zoomTo(scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances point opposite to the finger's move, hence the negation; center
				// then undoes any pan past the edges.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				center();
				return true;
			}
		});
	}

	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		setImageBitmapReset(bitmap, 0, reset);
	}

	public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
		super.setImageBitmap(bitmap);
		mBitmapDisplayed = new RotateBitmap(bitmap, rotation);
		// Without reset, the old zoom and pan carry over to the new bitmap.
		if (reset) {
			mSuppMatrix.reset();
		}
		fit();
	}

	public RotateBitmap getDisplayBitmap() {
		return mBitmapDisplayed;
	}

	/** Zooms about the view's centre, animated over durationMs. */
	public void zoomTo(float scale, float durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/** Zooms in (mDoubleTapDirection 1) or out (-1) about the point x, y. */
	public void doubleTapZoom(float x, float y) {
		// Example: from 1.5, zooming in goes to 3 and then 4 (capped), while zooming out goes to
		// 1.
		float scale = mDoubleTapDirection == 1 ? Math.min(MAX_ZOOM, getScale() * 2) : Math.max(1f, getScale() / 2);
		zoomTo(scale, x, y, 200);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Drags are ignored while a pinch runs, so the two do not both move mSuppMatrix.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The fit depends on the view size, which is known only after layout.
		fit();
	}

	private float getScale() {
		float[] v = new float[9];
		mSuppMatrix.getValues(v);
		// Reading x alone is enough: mSuppMatrix only gets equal scales on both axes and
		// translations.
		return v[Matrix.MSCALE_X];
	}

	private void zoomTo(final float scale, final float cx, final float cy, final float durationMs) {
		final long start = SystemClock.uptimeMillis();
		final float old = getScale();
		new Runnable() {
			public void run() {
				// Elapsed time is capped at durationMs, so the last frame lands exactly on scale;
				// Cubic.easeOut gives the in-between scales from old, one frame every 10 ms.
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
				zoomTo(t < durationMs ? Cubic.easeOut(t, old, scale - old, durationMs) : scale, cx, cy);
				if (t < durationMs) {
					postDelayed(this, 10);
				}
			}
		}.run();
	}

	private void zoomTo(float scale, float cx, float cy) {
		// postScale multiplies, so the step is the target over the current scale: going from 2 to
		// 3 posts 1.5.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, cx, cy);
		center();
		((MediaActivity) getContext()).setPagingEnabled(scale <= 1f);
	}

	/** Fits the turned bitmap into the view, centred. */
	private void fit() {
		float w = getWidth(), h = getHeight();
		float bw = mBitmapDisplayed.getWidth(), bh = mBitmapDisplayed.getHeight();
		// Example: a 1000x500 bitmap in a 500x800 view scales by min(0.5, 1.6) = 0.5 to 500x250
		// and moves down (800 - 250) / 2 = 275.
		float scale = Math.min(w / bw, h / bh);
		// The rotate matrix already maps the bitmap into a box of the turned width and height, so
		// the scale and offsets use those.
		mBaseMatrix.set(mBitmapDisplayed.getRotateMatrix());
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((w - bw * scale) / 2, (h - bh * scale) / 2);
		center();
	}

	/** Keeps the picture centred where it is smaller than the view, else without gaps at its edges. */
	private void center() {
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		// The raw bitmap's bounds, mapped through both matrices, give the picture as drawn.
		RectF r = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());
		m.mapRect(r);
		mSuppMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		// Rebuilt after the shift so the matrix that is set includes the correction.
		m.set(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		setImageMatrix(m);
	}

	private static float shift(float start, float end, int size) {
		// No larger than the view: centre it. For example, start 10 and end 210 in 300 give (300 -
		// 210 - 10) / 2 = 40, which puts the picture at 50..250.
		if (end - start <= size) {
			return (size - end - start) / 2;
		}
		// Larger: close a gap at either end, e.g. start 20 gives -20; with no gap, nothing moves.
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
