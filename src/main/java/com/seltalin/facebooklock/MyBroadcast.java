/*
 * Reacts to screen and boot broadcasts to keep the locker services in step with the stored
 * on-state. On screen on, it sends the user to the home screen if the foreground package is in the
 * locked list, then starts MyService. Screen off stops MyService, and boot starts both
 * DaemonService and MyService. Each broadcast first rebuilds the context and service intents that
 * the helper methods depend on.
 */
package com.seltalin.facebooklock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadcast extends BroadcastReceiver {


	private static Intent intentService;
	private static Intent intentDaemon;
	private Context ctx;
	private String appList;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		ctx=context;
		intentService = new Intent(context, MyService.class);
		intentDaemon = new Intent(context, DaemonService.class);
		
			if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
			// Nothing happens on screen on unless locking is switched on in preferences.
			if(MyPreferences.isServiceOn(ctx)){

				send_to_back();
				startservice();
				Log.d("BROADCAST","SCREEN_ON");
			}
		 }
		
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				// Only MyService is stopped here; DaemonService is left running.
				stopservice();
				Log.d("BROADCAST",String.valueOf(android.os.Process.myPid()));
		 } 
			
			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			{
				if(MyPreferences.isServiceOn(ctx)){
					startDaemon();
					startservice();
				
				}
		     }
	}
	
	public void startDaemon(){
		Log.d("SERVICE","isRunning:" + MyService.isRunning());
		if(!DaemonService.isRunning())
			ctx.startService(intentDaemon);
		
	}
	
	public void startservice(){
		Log.d("SERVICE","isRunning:" + MyService.isRunning());
		if(!MyService.isRunning())
			ctx.startService(intentService);
		
	}

	public void stopservice(){
		Log.d("SERVICE","isRunning:" + MyService.isRunning());
		if(MyService.isRunning()){
			Log.d("SERVICE","OFF");
			ctx.stopService(intentService);
		}
	}
	

	public void send_to_back(){

		appList = Utils.get_AppList(ctx);
		to_Back(Utils.getTopPackage(ctx));
	
	}
	
	private void to_Back(String PkgName){
		
		// When the foreground package is in the stored list, the home screen is brought in front
		// of it.
		if(Utils.inAppList(appList, PkgName)){
			
			  	 Intent main = new Intent();
				    main.setAction(Intent.ACTION_MAIN);
				    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    main.addCategory(Intent.CATEGORY_HOME);
				   
				    ctx.startActivity(main);
		}
	}

}
