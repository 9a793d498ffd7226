/*
 * Binds a list of installed ApplicationInfo entries to app_list_row rows, each showing the app's
 * label, its icon and a toggle. The toggle's starting state comes from checking the package name
 * against the package list stored through MySQLiteHelper. Tapping the toggle builds an Application
 * and passes it, with the new checked state, to the IAppButtonCallback, which decides whether to
 * save or remove the app. getCount and getItem read the adapter's own list reference and return
 * zero or null when that list is null.
 */
package com.seltalin.facebooklock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltalin.facebooklock.objects.Application;

import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo>{
		 
		
		private List<ApplicationInfo> appsList = null;
		private Context context;
		private PackageManager packageManager;
		private IAppButtonCallback callback;
		
		public ApplicationAdapter(Context context, int textViewResourceId,
				List<ApplicationInfo> appsList, IAppButtonCallback callback) {
			super(context, textViewResourceId, appsList);
			this.context = context;
			this.appsList = appsList;
			this.callback=callback;
			packageManager = context.getPackageManager();
		}
		
		@Override
		public int getCount() {
			// A null list is reported as empty instead of failing.
			return ((null != appsList) ? appsList.size() : 0);
		}

		@Override
		public ApplicationInfo getItem(int position) {
			return ((null != appsList) ? appsList.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids change whenever the list is reordered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// The inflater runs only when the ListView has no recycled row to hand back.
			if (null == view) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.app_list_row, null);
			}
			
			ApplicationInfo data = appsList.get(position);
			// Rows whose info or package name is null are returned unbound, so a recycled view
			// keeps whatever it showed before.
			if (null != data && null != data.packageName) {
				TextView appName = (TextView) view.findViewById(R.id.app_name);
				ImageView iconview = (ImageView) view.findViewById(R.id.app_icon);
				final ToggleButton tg=(ToggleButton)view.findViewById(R.id.toggleButton1);
				
				// Marca el toggle si la app ya esta guardada en la base
				MySQLiteHelper db = new MySQLiteHelper(context);
				
				// The database is opened and queried for every bound row and closed right after;
				// get_packages returns all stored packages as one string, which Utils.inAppList
				// searches for this package.
				String all_app = db.get_packages();
				// Both branches set the toggle explicitly, because a recycled row may still carry
				// the previous app's checked state.
				if(Utils.inAppList(all_app, data.packageName)){
					tg.setChecked(true);
				}else{
					tg.setChecked(false);
				}
				db.close();
				
				// A new listener is attached on each bind and captures this row's final position,
				// so it always acts on the app currently shown.
				tg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Application ap= new Application();
						Log.e("BD", getItem(position).packageName);
						ap.setApp_pkg(getItem(position).packageName); //package name	
						// The package name also serves as the image name.
						ap.setApp_image(getItem(position).packageName); //image name
						ap.setApp_name(getItem(position).loadLabel(packageManager).toString()); //app name
						 
						// The ToggleButton flips itself before calling its click listener, so
						// isChecked is the state the user just chose.
						callback.onAppButtonCallback(ap, tg.isChecked());
					}
				});
				appName.setText(data.loadLabel(packageManager));
				iconview.setImageDrawable(data.loadIcon(packageManager));
				
			}
			return view;
		}
	}
