package com.seltalin.facebooklock.imagemanager;

import android.graphics.Bitmap;

public class BitmapUtils {	
	
	/**
	 * Returns the input bitmap unchanged when it already fits inside new_w by new_h; otherwise
	 * scales it down to fit. The reassignments of new_w and new_h in the fitting branch have no
	 * effect on the result.
	 */
	public static Bitmap resizeBitmap(Bitmap b, int new_w, int new_h){
		final int sw = b.getWidth();
		final int sh = b.getHeight();
		if (sw <= new_w && sh <= new_h){
			new_w = sw;
			new_h = sh;
		} else {
			b = getScaleBitmap(b, new_w, new_h);
		}
		return b;
	}
		
    private static Bitmap getScaleBitmap(Bitmap b, int maxPixelWidth, int maxPixelHeight){
        int sw = b.getWidth();
        int sh = b.getHeight();
        
        int new_w = 0;
        int new_h = 0;
 
        // Scales by width when the width is further over its limit than the height, else by
        // height, so both fit. Example: 800x600 with limits 400x400 gives factor 0.5 and
        // 400x300.
        if((float)sw / maxPixelWidth > (float)sh / maxPixelHeight){
            final float factor = (float)maxPixelWidth / sw;
            new_w = maxPixelWidth;
            new_h = (int)(sh * factor);
        }else{
            final float factor = (float)maxPixelHeight / sh;
            new_h = maxPixelHeight;
            new_w = (int)(sw * factor);
        }
       
        return Bitmap.createScaledBitmap(b, new_w, new_h, true);
    }
	
}
