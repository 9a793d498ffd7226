/*
 * Builds the app list each time the view is created and turns each toggle into a database write.
 * onCreateView filters the installed packages and hands them to ApplicationAdapter, with this
 * fragment as the callback. onAppButtonCallback then adds or removes the package in
 * MySQLiteHelper, which MyService reads through Utils.get_AppList.
 */
package com.seltalin.facebooklock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seltalin.facebooklock.objects.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that can be launched, but this one, each with a toggle that locks it.
 */
public class AppListFragment extends Fragment implements IAppButtonCallback {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PackageManager pm = getActivity().getPackageManager();
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		// Flag 0 asks for no extra metadata; packages with no launch intent have nothing to open
		// and are skipped, and so is this app itself.
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (pm.getLaunchIntentForPackage(info.packageName) != null
					&& !info.packageName.equals(getActivity().getPackageName())) {
				apps.add(info);
			}
		}
		ListView lst = new ListView(getActivity());
		lst.setAdapter(new ApplicationAdapter(getActivity(), R.layout.app_list_row, apps, this));
		return lst;
	}

	@Override
	public void onAppButtonCallback(Application app, boolean checked) {
		// MyService reads the list anew each time the top app changes, so a toggle takes effect
		// from the next change on.
		MySQLiteHelper db = new MySQLiteHelper(getActivity());
		if (checked) {
			db.addApplication(app);
		} else {
			db.deletebyPackage(app);
		}
	}
}
