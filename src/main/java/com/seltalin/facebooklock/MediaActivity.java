package com.seltalin.facebooklock;

import android.app.Activity;

/**
 * Base for activities whose paging can be switched on and off by subclasses.
 */
public abstract class MediaActivity extends Activity {
	  /**
	   * Enables or disables paging.
	   * 
	   * @param pagingEnabled
	   *            The new value.
	   */
	  abstract public void setPagingEnabled(boolean pagingEnabled);
	}
