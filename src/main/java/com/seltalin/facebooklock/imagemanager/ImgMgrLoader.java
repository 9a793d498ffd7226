/*
 * Decodes a bitmap from a file, or from the nofoto drawable when the file is null, at full size in
 * RGB_565. Any exception is swallowed, so callers get null on failure.
 */
package com.seltalin.facebooklock.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltalin.facebooklock.R;

import java.io.File;

public class ImgMgrLoader {
	
	public static Bitmap loadFromFileOrResource(Context c, File f, int res, int width, int height){
		Bitmap b = null;
		
		try{
			BitmapFactory.Options op = new BitmapFactory.Options();	
			op.inScaled = false;
			// RGB_565 stores two bytes per pixel, half the memory of ARGB_8888.
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inSampleSize = 1;
			op.inDither = false;
			op.inJustDecodeBounds = false;
			op.inPurgeable = true;
			op.inTempStorage =new byte[32 * 1024];
			op.inInputShareable = true;
			
			if(f != null){
				b = BitmapFactory.decodeFile(f.getAbsolutePath(), op);	
			}else{
				b = BitmapFactory.decodeResource(c.getResources(), R.drawable.nofoto, op);
			}			
		}catch(Exception e){
		}
		return b;
	}

}
