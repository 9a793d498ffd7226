/*
 * Full-screen four-digit PIN pad that either checks an existing PIN before opening a locked app or
 * the main screen, or, when PASS is false, takes a new PIN and asks for it a second time. Digit
 * buttons go through handleInput and the next button through handleNext. A wrong PIN or a wrong
 * recovery answer vibrates, shows a toast and takes a front-camera photo through the hidden
 * SurfaceView. The static passwordOK flag is set only after a correct PIN for a real package, and
 * onPause reads it to decide whether MyService is restarted. The camera is released on every
 * pause, and a banner from AdLoader fills the ad area.
 */
package com.seltalin.facebooklock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalin.facebooklock.utils.CustomDialog;
import com.seltalin.facebooklock.utils.PhotoHandler;

public class DigitalConsole extends Activity {
	private Context context;
	private EditText tpass;
	private String p1, p2;
	private SurfaceView sv;
	private SurfaceHolder sHolder;
	Camera mCamera;
	private boolean _preview = false;
	private int camId;
	private Camera.Parameters parameters;
	String appPackage;
	TextView title, tdefault;
	private ImageView imgLogo;
	/**
	 * Rebuilt in each onCreate; the same intent both starts and stops MyService.
	 */
	private static Intent intent;
	/**
	 * Reset to false in onCreate and read in onPause; it becomes true only in stop_console.
	 */
	private static boolean passwordOK;
	private boolean existPass;
	FrameLayout fL;
	private AdLoader aLoader;
	private View adView;
	private RelativeLayout layAd;
	/**
	 * Banner position reported by AdLoader; loadAd uses it to decide how the ad area is laid out.
	 */
	private int _pos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.digital_console);
		context = this;
		intent = new Intent(context, MyService.class);
		// Cleared so a new console does not inherit an unlock from an earlier instance.
		passwordOK = false;

		title = (TextView) findViewById(R.id.txtTitle);
		tpass = (EditText) findViewById(R.id.entry);
		tdefault = (TextView) findViewById(R.id.txtDefault);
		imgLogo = (ImageView) findViewById(R.id.imageLogo);

		// The launching intent must carry extras: APP is a package name or "INICIO" for the app's
		// own start, and PASS tells whether a PIN already exists.
		appPackage = getIntent().getExtras().getString("APP");
		existPass = getIntent().getExtras().getBoolean("PASS");
		
		fL = (FrameLayout) findViewById(R.id.recover); // Contenedor de recuperacion del PIN

		// Without a custom background the stored value is reset to the "defaultbackground"
		// drawable name; otherwise the stored file path is kept and decoded from disk.
		if (!MyPreferences.isCustomBackground(this)) {
			MyPreferences.setBackground(this, "defaultbackground");
			cambio_background_res(context);
		} else {
			MyPreferences.setBackground(this, MyPreferences.getBackground(context));
			cambio_background_file(context);
		}

		// The recovery panel shows only when recovery is enabled and both a question and an answer
		// are stored.
		if (!MyPreferences.getRecoverPinState(context) || MyPreferences.getQuestion(this).equals("")
				|| MyPreferences.getAnswer(this).equals("")) {
			fL.setVisibility(FrameLayout.GONE);
		}

		try {
			PackageManager packageManager = getPackageManager();
			// If APP is not an installed package, such as "INICIO", the lookup throws and the
			// layout's own image stays.
			imgLogo.setImageDrawable(packageManager.getApplicationIcon(appPackage));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// In setup mode an empty p1 marks that the first entry has not been taken yet.
		if (!existPass) {
			p1 = "";
			p2 = "";
			title.setText(R.string.password_change);
			tdefault.setText(R.string.password_enter);
		}

		sv = (SurfaceView) findViewById(R.id.surfaceView);
		sHolder = sv.getHolder();

		// deprecated setting, but required on Android versions prior to 3.0
		sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		/* PUBLICIDAD */
		loadAd();
	}

	private void cambio_background_res(Context ctx) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.entrance_content);
		String background = MyPreferences.getBackground(ctx);
		// getIdentifier returns 0 for an unknown name, and setBackgroundResource(0) clears the
		// background.
		int resID = getResources().getIdentifier(background, "drawable",
				getApplicationContext().getPackageName());
		layout.setBackgroundResource(resID);
	}

	@SuppressWarnings("deprecation")
	private void cambio_background_file(Context ctx) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.entrance_content);
		String pathName = MyPreferences.getBackground(ctx);
		Resources res = getResources();
		// decodeFile returns null for a missing or unreadable file, which leaves an empty
		// drawable.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);
		BitmapDrawable bd = new BitmapDrawable(res, bitmap);

		layout.setBackgroundDrawable(bd);
	}

	public void handleInput(View v) {
		if (MyPreferences.getVibrationEnabled(context)) {
			Utils.vibrate(context, 30);
		}

		// Each key's tag is its digit or "recover"; recover is checked before the length limit, so
		// it works even with a full entry.
		String n = v.getTag().toString();
		String txt = tpass.getText().toString();

		if (n.equals("recover")) {
			recoverPin();
			return;
		}

		// Input is capped at four characters, and further presses are ignored.
		if (txt.length() >= 4) {
			return;
		}

		tpass.setText(txt + n);
	}

	private void pinOK() {
		final CustomDialog dlg = new CustomDialog();
		dlg.createAlertDialog(R.drawable.ic_launcher, this, getString(R.string.pin_is),
				MyPreferences.getPIN(this), getString(R.string.close), true);
	}

	private void recoverPin() {
		final CustomDialog dlg = new CustomDialog();
		CustomDialog.iInput_Dlg dr = new CustomDialog.iInput_Dlg() {

			@Override
			public void execute(String str) {
				// The answer must match the stored one exactly; a match shows the PIN in a dialog,
				// and anything else counts as an intrusion.
				if (str.equals(MyPreferences.getAnswer(context))) {
					pinOK();
				} else {
					intruderdetected();
				}
			}

			@Override
			public void neutral() {
			}
		};
		dlg.createInputDialog(R.drawable.ic_launcher, context, getString(R.string.recover),
				MyPreferences.getQuestion(context), "", getString(R.string.confirm),
				getString(R.string.cancel), dr, false);
	}

	public void backSpace(View v) {
		String txt = tpass.getText().toString();
		// Does nothing on an empty field.
		if (txt.length() > 0) {
			tpass.setText(txt.substring(0, txt.length() - 1));
		}
	}

	public void handleNext(View v) {
		if (MyPreferences.getVibrationEnabled(context)) {
			Utils.vibrate(context, 30);
		}

		if (existPass) {
			check_pass(tpass.getText().toString());
		} else {

			// Two presses make a setup: entering 1234 stores p1 and asks for confirmation; 1234
			// again saves it, while 1243 clears both and starts over. A first entry that is not
			// four characters is discarded at once.
			if (p1.equals("")) { // ---------------------------------------------------------------
											// ENTER PASSWORD
				tdefault.setText(R.string.password_enter);
				p1 = tpass.getText().toString(); // ---------------------------------------------------------------
													// PRIMERA CONDICION

				tpass.setText("");

				tdefault.setText(R.string.password_confirm);

				if (p1.length() != 4) { // ---------------------------------------------------------------
													// ERROR SI NO SON 4 DIGITOS
					final CustomDialog dlg = new CustomDialog();
					dlg.createToast(this, getString(R.string.four_digit), 2000);
					p1 = "";
					tdefault.setText(R.string.password_enter);
				}
			} else { // ---------------------------------------------------------------
						// CONFIRMAR PASSSWORD
				p2 = tpass.getText().toString(); // ---------------------------------------------------------------
													// SEGUNDA CONDICION

				if (p1.equals(p2)) {
					MyPreferences.setPIN(context, p1);
					final CustomDialog dlg = new CustomDialog();
					dlg.createToast(this, getString(R.string.password_ok), 2000);
					// When the PIN is set from the app's own start, it goes on to the main screen.
					if (appPackage.equals("INICIO")) {
						check_inicio("INICIO");
					}
					finish();
				} else {
					final CustomDialog dlg = new CustomDialog();
					dlg.createToast(this, getString(R.string.password_match), 2000);
					p1 = "";
					p2 = "";
					tpass.setText("");
					tdefault.setText(R.string.password_enter);
				}
			}
		}
	}

	/**
	 * A correct PIN goes to check_inicio with the locked package; a wrong one clears the field and
	 * triggers the intruder photo.
	 */
	private void check_pass(String p) {
		if (p.equals(MyPreferences.getPIN(context))) {
			check_inicio(appPackage);
		} else {
			final CustomDialog dlg = new CustomDialog();
			dlg.createToast(this, getString(R.string.passwordIncorrect), 2000);
			tpass.setText("");

			intruderdetected();
		}
	}

	private void intruderdetected() {
		if (MyPreferences.getVibrationEnabled(context)) {
			Utils.vibrate(context, 80);
		}

		final CustomDialog dlg = new CustomDialog();
		dlg.createToast(this, getString(R.string.passwordIncorrect), 2000);
		tpass.setText("");
		takePhoto();
	}

	/**
	 * Opens the front camera on first use and restarts its preview on the hidden surface before
	 * takePicture; PhotoHandler receives the picture. With no front camera, camId stays -1 and
	 * nothing happens, and any exception is only printed.
	 */
	private void takePhoto() {
		try {
			getCamera();
			if (camId >= 0) {
				if (_preview) {
					mCamera.stopPreview();
					_preview = false;
				}
				if (!_preview) {
					parameters = mCamera.getParameters();
					mCamera.setPreviewDisplay(sHolder);
					mCamera.setParameters(parameters);
					mCamera.startPreview();
					_preview = true;
				}

				System.gc();

				// Y TOMO LA FOTO
				mCamera.takePicture(null, null, new PhotoHandler(getApplicationContext()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public static int getFrontCamera(Context ctx) {
		// -1 means no front camera was found; the camera count and info calls are used only on API
		// levels above Froyo, and the first front-facing index wins.
		int cam = -1;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			PackageManager pmgr = ctx.getPackageManager();
			if (pmgr.hasSystemFeature(PackageManager.FEATURE_CAMERA)
					|| pmgr.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				int numberOfCameras = Camera.getNumberOfCameras();
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						cam = i;
						break;
					}
				}
			}
		}
		return cam;
	}

	@SuppressLint("NewApi")
	private void getCamera() {
		try {
			if (mCamera == null) {
				// The camera is opened once and kept until onPause releases it and sets it to
				// null.
				camId = getFrontCamera(this);
				if (camId > -1) {
					mCamera = Camera.open(camId);
				}
			}
		} catch (Exception e) {
			camId = -1;
			e.printStackTrace();
		}
	}

	/**
	 * For "INICIO" the main screen opens. For a locked package the tutorial may open first, then
	 * the service stops and passwordOK is set so onPause does not restart it. Both paths close the
	 * console.
	 */
	private void check_inicio(String app) {
		if (app.equals("INICIO")) {
			Intent mainIntent = new Intent().setClass(this, MainFullAppLockerActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(mainIntent);

		} else {
			if (MyPreferences.showTutorial(context)) {
				Intent mainIntent = new Intent().setClass(this, Tutorial.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(mainIntent);

			}
			stop_console();
		}

		finish();
	}

	private void stop_console() {
		stopservice();
		passwordOK = true;
	}

	/**
	 * Starts the lock service only if it is not already running.
	 */
	public void startservice() {
		if (!MyService.isRunning()) {
			context.startService(intent);
		}
	}

	@Override
	protected void onPause() {
		// First of all, we need to release the camera.
		super.onPause();
		// Releasing the camera here lets other apps use it, and resetting camId makes getCamera
		// look for the camera again next time.
		if (mCamera != null) {
			_preview = false;
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			camId = -1;
		}
		System.gc();

		// Leaving without a successful unlock restarts the lock service, if the user has turned it
		// on.
		if (!passwordOK && MyPreferences.isServiceOn(context)) {
			startservice();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored unless the console guards the app's own start, so a locked app cannot be
		// reached by backing out.
		if (appPackage.equals("INICIO")) { // Solo se permite salir desde el inicio
			finish();
		}

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Closes the console when Utils reports the home button was pressed.
		if (Utils.isHomePressed(context)) {
			finish();
		}
	}

	public void stopservice() {
		if (MyService.isRunning()) {
			Log.d("SERVICE", "OFF");
			context.stopService(intent);
		}
	}

	/**
	 * A position below 3 adds the banner to layAd; 3 only reserves a 48dp height without adding
	 * it; any other value leaves the layout as it is. Failures are reported through ErrorReporter.
	 */
	protected void loadAd() {
		try {

			aLoader = new AdLoader(this);
			adView = aLoader.getAdView(false);
			_pos = aLoader.getPos();

			layAd = (RelativeLayout) findViewById(R.id.layAdmob);

			if (_pos < 3) {
				layAd.addView(adView);
			} else if (_pos == 3) { // Se reserva el alto del banner
				int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
						getResources().getDisplayMetrics());
				layAd.getLayoutParams().height = layoutHeight;
			}
		} catch (Exception e) {
			ErrorReporter er = ErrorReporter.getInstance();
			er.sendToServer(e, Utils.APP_CODE + ".MainLoadAd");
		}
	}
}
