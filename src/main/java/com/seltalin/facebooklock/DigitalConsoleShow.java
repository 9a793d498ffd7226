/*
 * Previews an image from the web as a lock-screen background and lets the user keep it. onCreate
 * reads the serialized ImageResult from the "result" extra and starts LoadImage. LoadImage shows a
 * progress dialog and downloads and decodes the full-size URL off the main thread. On success it
 * crops the image to 480x720, sets it as the layout background and asks for confirmation; on
 * failure it shows an error dialog that closes the activity. Confirming writes the scaled image as
 * a JPEG to external cache and stores its path and the custom-background flag in MyPreferences,
 * where DigitalConsole reads them.
 */
package com.seltalin.facebooklock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.seltalin.facebooklock.utils.CustomDialog;
import com.seltalin.facebooklock.utils.ScalingUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DigitalConsoleShow extends Activity { 
	 
    private Context context;
    private LoadImage asyncTask = null;
     
    Bitmap bitmap;
    /**
     * The scaled copy that is both shown and saved; bitmap holds the raw download.
     */
    Bitmap final_bitmap;
    ProgressDialog pDialog;
     
    /** Called when the activity first created. */ 
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.digital_console_show);     
        context = this; 
         
        System.gc();
        
        ImageResult result = (ImageResult) getIntent().getSerializableExtra("result");
        asyncTask = new LoadImage();
        // Only the full-size URL is loaded, as the single task argument.
        asyncTask.execute(new String[]{result.getFullUrl()});
         
    } 
     
    public void save_background() {
        FileOutputStream out = null;
 
        try {
        	File mFolder = new File(context.getExternalCacheDir().toString());
			if (!mFolder.exists()) {
				mFolder.mkdir();
			}
		
            // The file name is fixed, so each saved background overwrites the previous one.
            out = new FileOutputStream(mFolder + "/CW_APPLOCKER.jpg"); 
            // JPEG quality 30 of 100; the preferences change only when compress reports success,
            // so a failed write keeps the previous background setting.
            if (final_bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out)) {
                MyPreferences.setBackground(context, mFolder + "/CW_APPLOCKER.jpg");
                MyPreferences.setCustomBackground(context, true);
            }
 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } finally { 
            try { 
            	if (out != null) { 
            		out.close(); 
            		finish();
            	} 
            } catch (IOException e) { 
                e.printStackTrace();  
            }
        }
    }
         
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts a download still running, and the dialog is dismissed so its
        // window does not outlive the activity.
        if (asyncTask != null)
            asyncTask.cancel(true);
        if (pDialog != null)
            pDialog.dismiss();
    }
     
    @SuppressWarnings("deprecation")
    private void cambio_background(Context ctx, Bitmap bp) { 
        LinearLayout layout = (LinearLayout) findViewById(R.id.entrance_content_show);
        BitmapDrawable background = new BitmapDrawable(bp);
        
        layout.setBackgroundDrawable(background);
         
        openDialog();
    }
     
    private void openDialog() {
		final CustomDialog dlg = new CustomDialog();
		CustomDialog.iAlert_Dlg dr = new CustomDialog.iAlert_Dlg() {

			@Override
			public void execute() {
				save_background();
				finish();
			}

			@Override
			public void neutral() {
				finish();
			}
		};
		dlg.createAlertDialog(R.drawable.ic_launcher, context, 
				getString(R.string.quest_bckg),
				"", getString(R.string.confirm),getString(R.string.cancel), dr, false);
	}
     
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        public LoadImage() {}
         
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading Image ....");
            pDialog.show();
        }
 
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // Any failure is only printed and leaves bitmap as it was (null at first), so
                // onPostExecute takes the error branch.
                InputStream is = (InputStream)new URL(args[0]).getContent();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
             
            return bitmap;
        }
         
        @Override
        protected void onPostExecute(Bitmap image) { 
             
            if(image != null){
                // CROP fills the whole 480x720 target and cuts off whatever does not fit the
                // aspect ratio.
                final_bitmap = ScalingUtilities.createScaledBitmap(image, 480, 720, ScalingUtilities.ScalingLogic.CROP);
                 
                cambio_background(context, final_bitmap);
                 
                // The progress dialog closes only after the background is set, so the user sees
                // the preview and the question together.
                pDialog.dismiss(); 
                 
            }else{ 
                pDialog.dismiss(); 
                final CustomDialog dlg = new CustomDialog();
                
                CustomDialog.iSimpleAlert_Dlg dr = new CustomDialog.iSimpleAlert_Dlg() {

					@Override
					public void neutral() {
						finish();
					}
				};
                
				// Closing this dialog also closes the activity, because neutral calls finish.
				dlg.createAlertDialog(R.drawable.attention, context, 
						getString(R.string.attention), getString(R.string.image_error), 
						getString(R.string.close), dr, true);
            } 
        }
    }

    @Override 
    protected void onUserLeaveHint(){ 
        super.onUserLeaveHint(); 
        // Closes the preview when Utils reports the home button was pressed.
        if(Utils.isHomePressed(context)){  
            finish();  
        } 
    }    
}
