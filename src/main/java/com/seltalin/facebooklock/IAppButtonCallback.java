/*
 * Callback that receives an Application together with a boolean checked state.
 */
package com.seltalin.facebooklock;

import com.seltalin.facebooklock.objects.Application;

public interface IAppButtonCallback {
	void onAppButtonCallback(Application app, boolean checked);
}
