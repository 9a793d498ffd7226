/*
 * Tests of intruder photos. With a front camera, a wrong PIN saves a JPEG in FullAppLocker on
 * external storage, and the main screen then offers it. ImageZoomActivity pages through photos
 * newest first and zooms, turns and deletes them; with no photos it finishes at once. The helpers
 * write JPEGs with ImageIO, find views, read image matrix entries and drive a swipe.
 */
package com.seltalin.facebooklock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

	@Test
	public void wrongPinLeavesAPhotoThatTheMainScreenOffers() {
		// A front camera is needed both in the camera list and as a system feature.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		AppStart.toMain("1234");
		DigitalConsole console = AppStart.launch();
		AppStart.typePin(console, "0000");
		// Only checks that the first file listed is a JPEG.
		assertTrue(dir().list()[0].endsWith(".jpg"));
		AppStart.typePin(console, "1234");
		MainFullAppLockerActivity main = (MainFullAppLockerActivity) AppStart.next(console);
		assertNotNull(item(main));
		// The first menu entry is marked "(new)" once a photo exists.
		assertTrue(((String) menu(main).getItemAtPosition(0)).endsWith("(new)"));
	}

	/** Photos 200x100 (older) and 100x50 (newest). */
	@Test
	public void viewerPagesZoomsTurnsAndDeletes() throws Exception {
		dir().mkdirs();
		// The last-modified times differ, so the photo written second is the newest and comes
		// first as 1/2.
		File old = photo(200, 1300000000000L), last = photo(100, 1400000000000L);
		MainFullAppLockerActivity main = AppStart.toMain("1234");
		item(main).performClick();
		ImageZoomActivity z = (ImageZoomActivity) AppStart.next(main);
		View d = z.getWindow().getDecorView();
		// Lays out the decor view at 480x800, so the pages have real sizes to fit the image matrix
		// to.
		d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 480, 800);
		shows(z, last, "1/2");
		ImageView iv = page(z, 0);
		// The fit scale read before zooming: zooming in must double it and zooming out must
		// restore it.
		float fit = at(iv, Matrix.MSCALE_X);
		z.zoomIn(null);
		run();
		assertEquals(2 * fit, at(iv, Matrix.MSCALE_X), 0.01);
		swipe(z); // paging is off while zoomed
		shows(z, last, "1/2");
		z.zoomOut(null);
		run();
		assertEquals(fit, at(iv, Matrix.MSCALE_X), 0.01);
		swipe(z);
		shows(z, old, "2/2");

		iv = page(z, 1);
		z.rotateLeft(null);
		// A left turn makes MSKEW_X positive. Two right turns from there give a net right turn and
		// a negative value.
		assertTrue(at(iv, Matrix.MSKEW_X) > 0);
		RectF r = new RectF(0, 0, 200, 100);
		iv.getImageMatrix().mapRect(r); // turned, it fits the view's height, centred
		// A 200x100 image turned is 100 wide and 200 tall. Its mapped height equals the view's
		// height, and left + right equal the width only when it is centred horizontally.
		assertEquals(iv.getHeight(), r.height(), 1);
		assertEquals(iv.getWidth(), r.left + r.right, 1);
		z.rotateRight(null);
		z.rotateRight(null);
		assertTrue(at(iv, Matrix.MSKEW_X) < 0);

		// Deleting the shown older photo removes its file and leaves 1/1; deleting the last one
		// finishes the viewer.
		z.deleteImage(null);
		assertFalse(old.exists());
		shows(z, last, "1/1");
		z.deleteImage(null);
		assertTrue(z.isFinishing());
	}

	@Test
	public void withoutPhotosTheViewerClosesAtOnce() {
		MainFullAppLockerActivity main = AppStart.toMain("1234");
		assertNull(item(main));
		menu(main).performItemClick(null, 0, 0);
		assertTrue(AppStart.next(main).isFinishing());
	}

	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "FullAppLocker");
	}

	static File photo(int w, long time) throws Exception {
		File f = new File(dir(), time + ".jpg");
		// The height is half the width, so 200 gives 200x100.
		ImageIO.write(new BufferedImage(w, w / 2, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// shows() formats this last-modified time, not the name.
		f.setLastModified(time);
		return f;
	}

	static View item(Activity main) {
		ArrayList<View> l = new ArrayList<View>();
		// Looks for a view whose content description contains "intruder"; null means the main
		// screen offers no photo.
		main.getWindow().getDecorView().findViewsWithText(l, "intruder", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return l.isEmpty() ? null : l.get(0);
	}

	static ListView menu(Activity main) {
		return (ListView) main.findViewById(R.id.lstMenu);
	}

	static ImageView page(Activity z, int i) {
		// The pager's pages are tagged with their index.
		return (ImageView) z.findViewById(R.id.imagepager).findViewWithTag(i);
	}

	/**
	 * i is an index into the 9 matrix values, such as Matrix.MSCALE_X.
	 */
	static float at(ImageView iv, int i) {
		float[] v = new float[9];
		iv.getImageMatrix().getValues(v);
		return v[i];
	}

	static void shows(Activity z, File f, String nro) {
		Date d = new Date(f.lastModified());
		assertEquals(DateFormat.getDateFormat(z).format(d) + " " + DateFormat.getTimeFormat(z).format(d),
				((TextView) z.findViewById(R.id.txtName)).getText().toString());
		assertEquals(nro, ((TextView) z.findViewById(R.id.txtNro)).getText().toString());
	}

	static void swipe(Activity z) {
		View p = z.findViewById(R.id.imagepager);
		for (int i = 0; i < 4; i++) {
			// Four events 20 ms apart at y = 300: down (action 0) at x = 400, two moves (action 2)
			// at 280 and 160, and up (action 1) at 40. That is a 360 px drag to the left.
			p.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? 0 : i == 3 ? 1 : 2, 400 - i * 120, 300, 0));
		}
	}

	static void run() {
		// Advances the main looper's clock by 1 s and runs what comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
