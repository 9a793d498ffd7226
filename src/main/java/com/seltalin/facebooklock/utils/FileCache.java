/*
 * Keeps downloaded pictures in a pics/ folder under the app's external cache directory.
 * getPicsCache resolves and creates that folder, storing it in a static field, getFile maps a URL
 * to a file named by its hash code, and clear deletes files older than a given number of days.
 * When external storage is not mounted writable, the folder is null.
 */
package com.seltalin.facebooklock.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {
	
	public static final String PICS_CACHE = "pics/";
	public static File picsCache = null;
    private File cacheDir;

    public FileCache(Context context){
    	this.cacheDir = getPicsCache(context);
    }
    
    public static File getPicsCache(Context context){
    	
    	// A null result is not stored, so the lookup runs again on the next call.
    	if (picsCache == null)
    		picsCache = getCommonCache(context, PICS_CACHE);
    	
    	return picsCache;
    	
    }
    
    public static File getCommonCache(Context context,String cName){

    	File cache = null;
    	
        if(IsMediaWritable()) {
            cache = new File(context.getExternalCacheDir(), cName);            
            if (!cache.exists())
            	cache.mkdirs();
        }
        
        return cache;
    }
    
    public static boolean IsMediaWritable(){
    	String state = Environment.getExternalStorageState();
    	boolean mExternalStorageWriteable = false;

    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    	    // We can read and write the media
    		mExternalStorageWriteable = true;
    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    	    // We can only read the media
    		mExternalStorageWriteable = false;
    	} else {
    	    // Something else is wrong. It may be one of many other states, but all we need
    	    //  to know is we can neither read nor write
    		mExternalStorageWriteable = false;
    	}
    	return mExternalStorageWriteable;
    }

    /**
     * Only builds the path; the file may not exist yet. URLs with equal hash codes map to the same
     * file.
     */
    public File getFile(String url){
        String filename=String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }
    
    public void clear(int days){
    	if (this.cacheDir != null){
    		File[] files=this.cacheDir.listFiles();        		
    		// For example, days=1 gives now minus 86,400,000 ms; 24L keeps the product in long
    		// arithmetic.
    		long purgeTime = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;

	        if(files != null && files.length > 0)
	            for(File f:files){
	                if (f.lastModified() < purgeTime)
	                	f.delete();
	            }
    	}
    }
}
