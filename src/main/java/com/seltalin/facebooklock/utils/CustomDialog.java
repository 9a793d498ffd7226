/*
 * Builds the app's pop-ups from one shared layout, custom_dialog. Each create method inflates it,
 * hides the widgets it does not need, fills in the texts, and wires the buttons to a
 * caller-supplied callback followed by dismissal. The view fields are overwritten on every call,
 * so they always point at the most recently built dialog. createToast shows the same layout as a
 * toast and uses a static flag with a sleeping thread to drop overlapping toasts.
 * createShareDialog lists only installed send targets from two fixed package lists and launches
 * the chosen one with a prepared share text.
 */
package com.seltalin.facebooklock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltalin.facebooklock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomDialog {
	
	/**
	 * Callback for two-button dialogs: neutral() runs on the no button and execute() on the yes
	 * button, each before the dialog is dismissed.
	 */
	public interface iAlert_Dlg{ void neutral(); void execute(); };
	/**
	 * Callback for one-button dialogs; neutral() runs before dismissal.
	 */
	public interface iSimpleAlert_Dlg{ void neutral(); };
	/**
	 * Callback for the input dialog; execute receives the field's text when the yes button is
	 * pressed.
	 */
	public interface iInput_Dlg{ void neutral(); void execute(String input); };
	
	/**
	 * View handles of the last dialog built; building another dialog with the same instance
	 * repoints them to the new dialog's views.
	 */
	Button dlg_btn_no, dlg_btn_yes;
	TextView dlg_title, dlg_descrip;
	EditText dlg_input;
	ListView dlg_list;
	ImageView dlg_icon, dlg_img;
	/**
	 * Assigned only by createGraphicAlertDialog.
	 */
	ImageLoader imgloader;
	
	/**
	 * Set while a toast from createToast blocks new ones. It is static and volatile so that the
	 * background thread's reset is seen by every instance on the UI thread.
	 */
	private static volatile boolean currentDlg = false;
	
	/**
	 * Share targets that also receive an EXTRA_SUBJECT greeting when chosen in createShareDialog.
	 */
	static String[] strSubject = {"com.bbm", "com.tencent.mm", "com.facebook.katana", "jp.naver.line.android", "com.viber.voip", "com.google.android.talk", "com.google.android.gm",
									"com.facebook.orca", "com.facebook.messenger.neue", "com.google.android.apps.plus", "org.telegram.messenger", "com.snapchat.android"};
	/**
	 * Share targets that are listed but get no subject extra.
	 */
	static String[] strNoSubject = {"com.instagram.android", "com.twitter.android", "com.kakao.talk", "kik.android", "com.yahoo.mobile.client.android.im", "com.sgiggle.production",
			 						"com.sec.chaton", "com.skype.raider", "com.outlook.Z7", "com.mail.mobile.android.mail", "com.whatsapp", "com.yahoo.mobile.client.android.mail"};
	
	/**
	 * Fixed-size list views backed by the arrays above, used only for contains lookups.
	 */
	static List<String> packages_subject = Arrays.asList(strSubject);
	static List<String> packages_no_subject = Arrays.asList(strNoSubject);

	/**
	 * Shows title alone in the dialog layout as a short toast and drops calls made while the block
	 * is active. The block lasts length_milisec, timed by a sleeping thread, independent of the
	 * toast's own LENGTH_SHORT display time.
	 */
	public void createToast(final Activity context, String title, final int length_milisec){
		if (!currentDlg){
			currentDlg = true;
			LayoutInflater inflater = context.getLayoutInflater();
			
			// The root is looked up in the given activity; the inflated view becomes the toast's
			// content.
			View dialog = inflater.inflate(R.layout.custom_dialog,
                    (ViewGroup) context.findViewById(R.id.dlg_layout));
		    
		    dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
		    dlg_descrip = (TextView) dialog.findViewById(R.id.dlg_descrip);
		    dlg_input = (EditText) dialog.findViewById(R.id.dlg_input);
		    dlg_btn_no = (Button) dialog.findViewById(R.id.dlg_btn_no);
		    dlg_btn_yes = (Button) dialog.findViewById(R.id.dlg_btn_yes);
		    dlg_list = (ListView) dialog.findViewById(R.id.dlg_list);
		    
		    // Only the title stays visible; the description, input, both buttons and the list are
		    // hidden.
		    dlg_descrip.setVisibility(View.GONE); dlg_input.setVisibility(View.GONE); dlg_btn_no.setVisibility(View.GONE);
		    dlg_btn_yes.setVisibility(View.GONE); dlg_list.setVisibility(View.GONE);	    
		    dlg_title.setText(title);
		    
		    Toast t = new Toast(context);	    
		    t.setDuration(Toast.LENGTH_SHORT);
		    t.setView(dialog);
		    t.show();
		    
		    // Clears the flag after the delay without holding up the UI thread.
		    Thread background = new Thread (new Runnable() {
		        public void run() {
		            try {
		                Thread.sleep(length_milisec);	                
		                currentDlg = false;
		            } catch (Exception e) {
		            }
		        }
		    });

		    background.start();
		}
	}

	/**
	 * Two-button confirm dialog: the yes button, labelled txt_pos_btn, calls execute(), and the no
	 * button, labelled txt_neutral_btn, calls neutral(). Cancelable controls back-key dismissal,
	 * which runs neither callback.
	 */
	public void createAlertDialog(int icon, Context context, String title, String message, String txt_pos_btn, String txt_neutral_btn, final iAlert_Dlg pos_command, boolean Cancelable) {

	    final Dialog dialog = new Dialog(context);
	    // Must come before setContentView, because Android rejects window feature requests once
	    // content is set.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCancelable(Cancelable);
	    dialog.setContentView(R.layout.custom_dialog);	    
	    // A transparent decor view drops the default dialog frame, so only the layout's own
	    // background is drawn.
	    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	    
    	// Changes the live attributes object; the same object is fetched again below and applied
    	// with setAttributes.
    	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    	Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		// Clears the dim flag so the screen behind the dialog is not darkened.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
	    
	    dlg_icon = (ImageView) dialog.findViewById(R.id.dlg_icon);
	    dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
	    dlg_descrip = (TextView) dialog.findViewById(R.id.dlg_descrip);
	    dlg_input = (EditText) dialog.findViewById(R.id.dlg_input);
	    dlg_btn_no = (Button) dialog.findViewById(R.id.dlg_btn_no);
	    dlg_btn_yes = (Button) dialog.findViewById(R.id.dlg_btn_yes);
	    dlg_list = (ListView) dialog.findViewById(R.id.dlg_list);
	    
	    // Hides the input field and the list; the icon, title, description and both buttons stay.
	    dlg_input.setVisibility(View.GONE); dlg_list.setVisibility(View.GONE);
	    dlg_icon.setImageResource(icon);
	    dlg_title.setText(title);
	    dlg_descrip.setText(message);
	    dlg_btn_no.setText(txt_neutral_btn);
	    dlg_btn_yes.setText(txt_pos_btn);
	    	    	    
	    // The callback runs before dismiss, while the dialog is still showing.
	    dlg_btn_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				pos_command.neutral();
				dialog.dismiss();
			}
		});
	    
	    dlg_btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pos_command.execute();
				dialog.dismiss();
			}
	    });
	    
	    dialog.show();		
	}
	
	/**
	 * One-button notice with no callback; its only button just dismisses.
	 */
	public void createAlertDialog(int icon, Context context, String title, String message, String txt_neutral_btn, boolean Cancelable) {

	    final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCancelable(Cancelable);
	    dialog.setContentView(R.layout.custom_dialog);	    
	    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	    
    	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    	Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
	    
	    dlg_icon = (ImageView) dialog.findViewById(R.id.dlg_icon);
	    dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
	    dlg_descrip = (TextView) dialog.findViewById(R.id.dlg_descrip);
	    dlg_input = (EditText) dialog.findViewById(R.id.dlg_input);
	    dlg_btn_no = (Button) dialog.findViewById(R.id.dlg_btn_no);
	    dlg_btn_yes = (Button) dialog.findViewById(R.id.dlg_btn_yes);
	    dlg_list = (ListView) dialog.findViewById(R.id.dlg_list);
	    
	    // The yes button is hidden, leaving txt_neutral_btn as the only action.
	    dlg_input.setVisibility(View.GONE); dlg_btn_yes.setVisibility(View.GONE); dlg_list.setVisibility(View.GONE);	    
	    dlg_icon.setImageResource(icon);
	    dlg_title.setText(title);
	    dlg_descrip.setText(message);
	    dlg_btn_no.setText(txt_neutral_btn);
	    	    	    
	    // Dismissal is the button's only effect.
	    dlg_btn_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    
	    dialog.show();		
	}

	/**
	 * One-button notice whose button runs neutral() and then dismisses.
	 */
	public void createAlertDialog(int icon, Context context, String title, String message, String txt_neutral_btn, final iSimpleAlert_Dlg pos_command, boolean Cancelable) {

	    final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCancelable(Cancelable);
	    dialog.setContentView(R.layout.custom_dialog);	    
	    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	    
    	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    	Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
	    
	    dlg_icon = (ImageView) dialog.findViewById(R.id.dlg_icon);
	    dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
	    dlg_descrip = (TextView) dialog.findViewById(R.id.dlg_descrip);
	    dlg_input = (EditText) dialog.findViewById(R.id.dlg_input);
	    dlg_btn_no = (Button) dialog.findViewById(R.id.dlg_btn_no);
	    dlg_btn_yes = (Button) dialog.findViewById(R.id.dlg_btn_yes);
	    dlg_list = (ListView) dialog.findViewById(R.id.dlg_list);
	    
	    // Same layout state as the plain notice: no input, no yes button, no list.
	    dlg_input.setVisibility(View.GONE); dlg_btn_yes.setVisibility(View.GONE); dlg_list.setVisibility(View.GONE);	    
	    dlg_icon.setImageResource(icon);
	    dlg_title.setText(title);
	    dlg_descrip.setText(message);
	    dlg_btn_no.setText(txt_neutral_btn);
	    	    	    
	    dlg_btn_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				pos_command.neutral();
				dialog.dismiss();
			}
		});
	    
	    dialog.show();		
	}
	
	/**
	 * One-button notice that also shows an image fetched from imgUrl; its button runs neutral()
	 * and then dismisses.
	 */
	public void createGraphicAlertDialog(int icon, Context context, String title, String message, String imgUrl, String txt_neutral_btn, final iSimpleAlert_Dlg pos_command, boolean Cancelable) {

	    final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCancelable(Cancelable);
	    dialog.setContentView(R.layout.custom_dialog);	    
	    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	    
    	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    	Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
	    
		// Image loading starts before the dialog is shown and fills dlg_img when ready; the picture
		// is kept on disk (true), and disk copies older than a day (1) are purged.
		imgloader=ImageLoader.getInstance(context, 1);
		
	    dlg_icon = (ImageView) dialog.findViewById(R.id.dlg_icon);
	    dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
	    dlg_img = (ImageView) dialog.findViewById(R.id.dlg_img);
	    dlg_descrip = (TextView) dialog.findViewById(R.id.dlg_descrip);
	    dlg_input = (EditText) dialog.findViewById(R.id.dlg_input);
	    dlg_btn_no = (Button) dialog.findViewById(R.id.dlg_btn_no);
	    dlg_btn_yes = (Button) dialog.findViewById(R.id.dlg_btn_yes);
	    dlg_list = (ListView) dialog.findViewById(R.id.dlg_list);
	    
	    dlg_input.setVisibility(View.GONE); dlg_btn_yes.setVisibility(View.GONE); dlg_list.setVisibility(View.GONE);	    
	    dlg_icon.setImageResource(icon);
	    dlg_title.setText(title);
	    imgloader.DisplayImage(imgUrl, dlg_img, true);
	    // The other create methods never touch dlg_img's visibility; this one makes it visible.
	    dlg_img.setVisibility(View.VISIBLE);
	    dlg_descrip.setText(message);
	    dlg_btn_no.setText(txt_neutral_btn);
	    	    	    
	    dlg_btn_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				pos_command.neutral();
				dialog.dismiss();
			}
		});
	    
	    dialog.show();		
	}
	
	/**
	 * Input dialog: deftext pre-fills the field, and the yes button passes the current text, which
	 * may be empty, to execute(String).
	 */
	public void createInputDialog(int icon, Context context, String title, String message, String deftext, String txt_pos_btn, String txt_neutral_btn, final iInput_Dlg pos_command, boolean Cancelable) {

	    final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCancelable(Cancelable);
	    dialog.setContentView(R.layout.custom_dialog);
	    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	    
    	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    	Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
	    
	    dlg_icon = (ImageView) dialog.findViewById(R.id.dlg_icon);
	    dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
	    dlg_descrip = (TextView) dialog.findViewById(R.id.dlg_descrip);
	    dlg_input = (EditText) dialog.findViewById(R.id.dlg_input);
	    dlg_btn_no = (Button) dialog.findViewById(R.id.dlg_btn_no);
	    dlg_btn_yes = (Button) dialog.findViewById(R.id.dlg_btn_yes);
	    dlg_list = (ListView) dialog.findViewById(R.id.dlg_list);
	    
	    // Only the list is hidden; the input field stays visible.
	    dlg_list.setVisibility(View.GONE);	    
	    dlg_icon.setImageResource(icon);
	    dlg_title.setText(title);
	    dlg_descrip.setText(message); dlg_input.setText(deftext);
	    dlg_btn_no.setText(txt_neutral_btn);
	    dlg_btn_yes.setText(txt_pos_btn);
	    	    	    
	    dlg_btn_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				pos_command.neutral();
				dialog.dismiss();
			}
		});
	    
	    dlg_btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time, so edits the user made are included.
				pos_command.execute(dlg_input.getText().toString());
				dialog.dismiss();
			}
	    });
	    
	    dialog.show();
		
	}

	/**
	 * Share chooser: queries the activities that accept a plain-text ACTION_SEND, keeps those
	 * whose package is in either fixed list, sorts them by label and shows them in the dialog
	 * list. Tapping a row launches that activity with the share text.
	 */
	public void createShareDialog(final Activity context, String title, String txt_neutral_btn, Boolean Cancelable) {

	    final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCancelable(Cancelable);
	    dialog.setContentView(R.layout.custom_dialog);	    
	    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	    
    	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    	Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
		
		// Created once and captured by the click listener, so every click launches this same
		// intent object.
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
	    
	    dlg_icon = (ImageView) dialog.findViewById(R.id.dlg_icon);
	    dlg_title = (TextView) dialog.findViewById(R.id.dlg_title);
	    dlg_descrip = (TextView) dialog.findViewById(R.id.dlg_descrip);
	    dlg_input = (EditText) dialog.findViewById(R.id.dlg_input);
	    dlg_btn_no = (Button) dialog.findViewById(R.id.dlg_btn_no);
	    dlg_btn_yes = (Button) dialog.findViewById(R.id.dlg_btn_yes);
	    dlg_list = (ListView) dialog.findViewById(R.id.dlg_list);
	    
	    // The description, input and yes button are hidden; the list takes their place and the no
	    // button closes the dialog.
	    dlg_descrip.setVisibility(View.GONE); dlg_input.setVisibility(View.GONE);
	    dlg_btn_yes.setVisibility(View.GONE);
	    dlg_icon.setImageResource(R.drawable.share_white);
	    dlg_title.setText(title);
	    dlg_btn_no.setText(txt_neutral_btn);
	    	    	    
	    // Closing through this button launches nothing.
	    dlg_btn_no.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    
		PackageManager pm = context.getPackageManager();
	    // The share text is txt_compartir formatted with two values: the store link followed by
	    // this package name, and the app name.
	    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.txt_compartir, context.getResources().getString(R.string.gplay_link)+context.getPackageName(), context.getResources().getString(R.string.app_name)));
		// With flags 0 the query is not limited to activities declaring CATEGORY_DEFAULT, and one
		// package may contribute several activities.
		List<ResolveInfo> allApps = pm.queryIntentActivities(share, 0);
		List<ResolveInfo> shareApps = new ArrayList<ResolveInfo>();
		// Packages in neither list are dropped, so the list is empty when none of those apps is
		// installed.
		for (ResolveInfo rInfo : allApps){
			String strPkg = rInfo.activityInfo.applicationInfo.packageName;
			if (packages_subject.contains(strPkg) || packages_no_subject.contains(strPkg)){
				shareApps.add(rInfo);
			}
		}
		
				
		// Orders rows by each activity's label as loaded through pm.
		Collections.sort(shareApps, new ResolveInfo. DisplayNameComparator(pm));
		
		final AppAdapter adapter = new AppAdapter(context, pm, shareApps); 
		dlg_list.setAdapter(adapter);
		dlg_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Gets the tapped row's entry from the adapter built over the sorted shareApps
				// list.
				ResolveInfo launchable = adapter.getItem(position);
				ActivityInfo activity = launchable.activityInfo;
				String strPkg = launchable.activityInfo.applicationInfo.packageName;
				// The share intent is reused across clicks, so a subject added here stays on the
				// intent for any later click in the same dialog.
				if (packages_subject.contains(strPkg)){
					share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.txt_compartir_saludo));
				}
				// Targets the exact activity, so the system chooser is not shown.
				ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
				share.addCategory(Intent.CATEGORY_LAUNCHER);
				// setFlags replaces any flags left by an earlier click; NEW_TASK lets the target
				// start in its own task.
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				share.setComponent(name);
				context.startActivity(share);
				// Closes the chooser once the target activity has been started.
				dialog.dismiss();
			}
	    });
		
		dialog.show();		
	}

}
