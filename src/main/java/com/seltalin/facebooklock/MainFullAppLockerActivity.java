/*
 * Main screen of the app locker, with a toggle that starts or stops DaemonService and MyService, a
 * share panel, a sliding side menu, ad banners and a rating prompt. onCreate wires the views
 * through doActions and sets up the sliding menu. Then executePendingAction stores the fragment
 * manager and places LeftMenuFragment, before switchContent puts AppListFragment in the content
 * frame. The static noclose flag is shared with LeftMenuFragment: onPause finishes the activity
 * unless some screen set the flag before launching another activity, and onResume clears it again.
 * The static ctx holds the application context for getAppContext and the service calls.
 */
package com.seltalin.facebooklock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seltalin.facebooklock.objects.SettingValue;
import com.seltalin.facebooklock.utils.CustomDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.List;

public class MainFullAppLockerActivity extends SlidingFragmentActivity {
	
	private View adView;
	private AdLoader aLoader;
	private RelativeLayout layAd;
	private HouseAdLoader houseAdLoader;
	private RelativeLayout layHouseAd;
	private View houseAdView;
	/**
	 * Application context, set in onCreate; getAppContext returns null until an instance has been
	 * created.
	 */
	private static Context ctx;
	private LinearLayout lay_share;
	private ToggleButton tb;
	private TextView tv_estado;
	private TextView tv_press;
	/**
	 * Both service intents are rebuilt in onCreate and reused by startservice and stopservice.
	 */
	private static Intent daemon;
	private static Intent intent;
	private int _pos;
	protected LeftMenuFragment mFrag;
	private FragmentManager fragmentManager;
	/**
	 * True means the next onPause keeps the activity alive. It is set by displayIntruder and
	 * LeftMenuFragment and cleared in onResume.
	 */
	public static boolean noclose = false;
	private Bundle mSavedInstanceState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_full_app_locker);
		ctx = getApplicationContext();
		daemon = new Intent(this, DaemonService.class);
		intent = new Intent(this, MyService.class);
		doActions();
		
		SlidingMenu sm = getSlidingMenu();
		setBehindContentView(R.layout.menu_frame);
		
		getSupportActionBar().setTitle("");
		 getSupportActionBar().setIcon(R.drawable.btn_actionbar_menu_normal);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		    getSupportActionBar().setHomeButtonEnabled(true);
		
	    sm.setShadowWidthRes(R.dimen.shadow_width);
	    sm.setShadowDrawable(R.drawable.shadow);
	    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	    sm.setFadeDegree(0.35f);
	    sm.setTouchModeAbove(0);
	    // Must run before switchContent, because it sets fragmentManager, which switchContent
	    // dereferences.
	    executePendingAction();
	    switchContent(new AppListFragment(), false);
		loadAd();
		loadHouseAd();

		
		// On first launch only, action 1 is reported once and then recorded as sent, so later
		// launches skip it.
		if(!MyPreferences.getDownloaded(this)){
			Utils.sendAction(this, 1,null);
			MyPreferences.setDownloaded(this, true);
		}
		// An empty stored email is filled from Utils.getEMAIL; any non-empty value is kept as is.
		if(MyPreferences.getEmail(ctx).equals("")){
			String mail = Utils.getEMAIL(ctx);
			MyPreferences.setEmail(ctx, mail);
		}
		
		// Each launch moves the rating countdown one step toward zero.
		db_rate(-1);

		
	
	}
	
	/**
	 * The retries setting counts remaining prompts and the rate setting is the countdown; the
	 * countdown changes only while retries are above zero. Both values must parse as integers or
	 * parseInt throws.
	 * Example: countdown 1 plus -1 gives 0, which shows the prompt and drops retries from 3 to 2.
	 */
	private void db_rate(int valor){
		MySQLiteHelper db = new MySQLiteHelper(this);
		SettingValue sv_rate_retries = db.getSetting(MySQLiteHelper.DB_KEYID_RATE_APP_RETRIES);
		// Once retries reach zero, neither the countdown nor the prompt changes again.
		if(Integer.parseInt(sv_rate_retries.getValue())>0){
			
		SettingValue sv_rate = db.getSetting(MySQLiteHelper.DB_KEYID_RATE_APP);
		sv_rate.setValue(String.valueOf(Integer.parseInt(sv_rate.getValue())+ valor));
		db.updateSetting(sv_rate);
		
		 Log.i("RATES", sv_rate.getValue());
		 
		 if(Integer.parseInt(sv_rate.getValue())<=0){
			 showRateAlert();
			sv_rate_retries.setValue(String.valueOf(Integer.parseInt(sv_rate_retries.getValue())-1));
			db.updateSetting(sv_rate_retries);

		 }
		}
		
		db.close();
		
	}
	
	private void showRateAlert(){
		CustomDialog dlg = new CustomDialog();
		CustomDialog.iAlert_Dlg RATE = new CustomDialog.iAlert_Dlg() {

			@Override
			public void execute() {
			
				Utils.rate_app(MainFullAppLockerActivity.this);
				// Accepting pushes the countdown 25 launches further; for example, 0 becomes 25,
				// so the prompt returns after 25 more launches while retries remain.
				db_rate(25);
			}
			
			@Override
			public void neutral() {
				// Neutral pushes it only 5 launches further, so the prompt comes back sooner than
				// after accepting.
				db_rate(5);
			}
		};
		dlg.createAlertDialog(R.drawable.ic_launcher, this, getString(R.string.rates_title), getString(R.string.rates_descript), getString(R.string.rates_yes),getString(R.string.rates_no), RATE, true);
		

	}
	
	private void displayIntruder(){
		
    	Intent intrC = new Intent(this,ImageZoomActivity.class);
    	intrC.setAction(Intent.ACTION_VIEW);
    	// Set before starting, so onPause does not finish this screen behind the photo viewer.
    	noclose = true;
    	startActivity(intrC);
    	
	}
  
	private void doActions(){
		
		tb = (ToggleButton) findViewById(R.id.toggleButton1);
		lay_share = (LinearLayout) findViewById(R.id.lay_share);
		tv_estado = (TextView) findViewById(R.id.textView2);
		tv_press = (TextView) findViewById(R.id.textView1);
		
		// A stored on-state starts both services again, even if they had stopped.
		if(MyPreferences.isServiceOn(ctx)){
			
			tb.setChecked(true);
			tv_estado.setText(getString(R.string.locker_active));
			tv_press.setText(getString(R.string.press_desactivate));
			MyPreferences.setServiceStatus(ctx, true);

			startservice();
		}
		
		// A running daemon also counts as on, even if the preference says off. The inactive state
		// is shown only when both the daemon and the preference are off.
		if(DaemonService.isRunning()){
			tb.setChecked(true);
			tv_estado.setText(getString(R.string.locker_active));
			tv_press.setText(getString(R.string.press_desactivate));
			MyPreferences.setServiceStatus(ctx, true);
		}else if(!DaemonService.isRunning()&& !MyPreferences.isServiceOn(ctx)){
			tv_estado.setText(getString(R.string.locker_inactive));
			tv_press.setText(getString(R.string.press_activate));
			tb.setChecked(false);
			MyPreferences.setServiceStatus(ctx, false);

		}
		
		tb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked already reflects the new state when the click listener runs, so
				// checked means the user just turned locking on.
				if(tb.isChecked()){
					tv_estado.setText(getString(R.string.locker_active));
					tv_press.setText(getString(R.string.press_desactivate));
					MyPreferences.setServiceStatus(ctx, true);
					startservice();
				
				}else{
					tv_estado.setText(getString(R.string.locker_inactive));
					tv_press.setText(getString(R.string.press_activate));
					MyPreferences.setServiceStatus(ctx, false);
					stopservice();

				}
				
			}
		});
		
		lay_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				CustomDialog dlg = new CustomDialog();
				dlg.createShareDialog(MainFullAppLockerActivity.this, getString(R.string.txt_compartir_titulo_ventana), getString(R.string.cancel), true);

								
			}
		});

			 
		    
	  // Creates the FullAppLocker folder on external storage, including missing parents, when it
	  // does not exist.
	  String file_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/FullAppLocker";
	  File dir = new File(file_path);
	  if(!dir.exists())
	  dir.mkdirs();
		
		
		
	}

	/**
	 * Stops only the services that report running, then stores the off state in either case.
	 */
	public void stopservice(){
		 if(DaemonService.isRunning())
				ctx.stopService(daemon);
				
				if(MyService.isRunning())
					ctx.stopService(intent);
				
				MyPreferences.setServiceStatus(ctx, false);

	}
	
	/**
	 * Starts only services not already running, so repeated calls send no extra start requests;
	 * the on state is stored in either case.
	 */
	public void startservice(){
		 if(!DaemonService.isRunning())
				ctx.startService(daemon);
				
				if(!MyService.isRunning())
					ctx.startService(intent);
				
				MyPreferences.setServiceStatus(ctx, true);
	}
	
	
	@Override
	    
		public boolean onCreateOptionsMenu(Menu menu) {
			
			  // The menu is rebuilt from scratch on each call. refresh triggers this from
			  // onResume, so the photo icon appears as soon as Utils.getPhotos returns non-null.
			  menu.clear();
			  List<File> gfiles = Utils.getPhotos();
			  		
			  if(gfiles != null){
				  // Item id 1 is what onOptionsItemSelected matches to open the photo viewer.
				  menu.add(Menu.NONE, 1, Menu.NONE, "intruder").setIcon(R.drawable.photo).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	             
			  }	
		        

		return super.onCreateOptionsMenu(menu);
	}

	
	public void refresh(){
		
		invalidateOptionsMenu();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The action bar icon acts as the menu button, so home opens or closes the sliding menu.
	    case android.R.id.home:
		    toggle();
	    return true;
	    
	    case 1:
	    	displayIntruder();
	    
	    default:
	    return super.onOptionsItemSelected(item);
	    }
	}
	
	public static Context getAppContext(){
		
		return ctx;
	}
	
	  public void switchContent(Fragment fragment, boolean backStack) {
		  
		  
		  
		    // Replaces whatever fragment is in the content frame; with backStack true, back
		    // returns to the previous one.
		    FragmentTransaction ft = fragmentManager.beginTransaction().replace(R.id.content_frame, fragment);
		    
		    if (backStack) ft.addToBackStack(null);
		    ft.commit();
		    // Closes the sliding menu so the new content is visible.
		    getSlidingMenu().showContent();
		    
	}
	  
	  public void executePendingAction() {
		    fragmentManager = getSupportFragmentManager();
		    fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener(){

				@Override
				public void onBackStackChanged() {
			
					
				}});
		
		
		    // With no saved state, a new menu fragment is added; otherwise the one already in
		    // menu_frame is reused.
		    if (mSavedInstanceState == null) {
		        mFrag = new LeftMenuFragment();
		        fragmentManager.beginTransaction().replace(R.id.menu_frame,mFrag).commit();
		    } else {
		        mFrag = (LeftMenuFragment) fragmentManager.findFragmentById(R.id.menu_frame);
		    }
		}
	
	  
	  public boolean isOnline() {
		    ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    // A connection still being set up also counts as online; no active network gives
		    // false.
		    return netInfo != null && netInfo.isConnectedOrConnecting();
		  }

	  
	@Override
	protected void onPause() {
	
		super.onPause();
		
		// Leaving the screen finishes it unless noclose was set for an in-app launch.
		if(!noclose)
		finish();
	}
	
	@Override
	public void onResume(){ 
		
		// Cleared on every return, so only the next deliberate launch is exempt from the finish in
		// onPause.
		noclose =false;
		refresh();
		
		// If PIN recovery is on but the question or answer is empty, recovery is switched off and
		// the user is told no question is set.
		if(MyPreferences.getRecoverPinState(this))
		{
			if(MyPreferences.getQuestion(this).equals("") || MyPreferences.getAnswer(this).equals("") )
			{
				MyPreferences.setRecoverPinState(this,false);
				CustomDialog dlg = new CustomDialog();
				dlg.createAlertDialog(R.drawable.attention, this, getString(R.string.attention),
						getString(R.string.question_not_set), getString(R.string.close), true);

			}
		
		}

            super.onResume();
       	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
	}
	
	  protected void loadAd(){
		  
		 try{
		  aLoader = new AdLoader(this);
		  adView = aLoader.getAdView(false);
		  _pos = aLoader.getPos();
		  layAd = (RelativeLayout)findViewById(R.id.layAdmob);
		  
		  // Positions below 3 get the ad view, and position 3 instead reserves a 48dp strip;
		  // higher positions leave the layout unchanged. For example, 48dp at a display density of
		  // 2.0 gives 96 pixels.
		  if(_pos<3){
			  layAd.addView(adView);
		  }
		  else if(_pos==3){
			  int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			  layAd.getLayoutParams().height = layoutHeight;
		  }
		  
		 }catch(Exception e){
			 // Any failure while building the ad is reported rather than thrown, so the screen
			 // still opens.
			 ErrorReporter er = ErrorReporter.getInstance();
			 er.sendToServer(e, Utils.APP_CODE+".MainLoadAd");
		 }
		  
	  }
	  
	  protected void loadHouseAd(){
			  
			 try{
				  houseAdLoader = new HouseAdLoader(this);
				  layHouseAd = (RelativeLayout)findViewById(R.id.layHouseAd);
				  houseAdView = houseAdLoader.getHouseAdView(layHouseAd);
				  
			
			 }catch(Exception e){
				 // Failures in the house ad are reported under the same tag as the main ad.
				 ErrorReporter er = ErrorReporter.getInstance();
				 er.sendToServer(e, Utils.APP_CODE+".MainLoadAd");
			 }
			  
		  }
	  
	  @Override
	    protected void onUserLeaveHint() {
	        super.onUserLeaveHint();
	        
	        // When Utils reports that Home was pressed, the activity finishes here whether or not
	        // noclose is set.
	        if(Utils.isHomePressed(ctx))
	        {
	        	finish();
	        	
	        }
	        
	    }
	  
	

}
