/*
 * Builds the sliding side menu for MainFullAppLockerActivity and turns row taps into screens.
 * onCreateView picks one of two option string arrays, depending on whether Utils.getPhotos returns
 * a list. It binds that array to the list view and keeps the hosting activity in a static field.
 * The click listener uses that activity as the Intent context and sets the activity's noclose
 * flag, so its onPause does not finish it while the chosen screen opens.
 */
package com.seltalin.facebooklock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltalin.facebooklock.utils.CustomDialog;

import java.io.File;
import java.util.List;

public class LeftMenuFragment extends Fragment {
    
    ListView lst;
    TextView txtUser;
   	
    /**
     * Static, so it holds the last activity that created this fragment's view; it stays null until
     * onCreateView has run.
     */
    private static MainFullAppLockerActivity mainActivity;

    public LeftMenuFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        
        mainActivity = (MainFullAppLockerActivity) getActivity();
     	View v = inflater.inflate(R.layout.left_menu, null);
     	
     	// Any non-null result, even an empty list, switches the menu to the second option array;
     	// null keeps the first.
     	List<File> gfiles = Utils.getPhotos();
     	String[] options = getResources().getStringArray(R.array.menu_option);
     	
     	if(gfiles !=null){
     		options = getResources().getStringArray(R.array.menu_option2);
     		Log.d("GFILE_MENU","ISNOTNULL");
     	}


    	ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.leftmenu_row_item, R.id.row_title, options);
    
    lst = (ListView) v.findViewById(R.id.lstMenu);
    txtUser = (TextView) v.findViewById(R.id.txtMenuUserName);
    txtUser.setText(getString(R.string.menu));
    lst.setAdapter(optionAdapter);
    lst.setOnItemClickListener(listItemClick);
    
    return v;

       }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Positions 0 to 3 open the photo viewer, search, preferences and the share dialog. Any other
     * position starts nothing but still leaves noclose set to true.
     */
    private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        
    	@Override
    	public void onItemClick(AdapterView<?> lv, View v, int position, long id) {
           
        	// Set before anything starts, so the host activity's onPause sees it and does not
        	// finish itself.
        	MainFullAppLockerActivity.noclose = true;
        	
        	switch (position) {
        	
            case 0:
               
            	Intent intrC = new Intent(mainActivity,ImageZoomActivity.class);
            	intrC.setAction(Intent.ACTION_VIEW);
            	startActivity(intrC);
            	
                break;
                
            case 1:
                
            	Intent custom = new Intent(mainActivity,SearchActivity.class);
            	custom.setAction(Intent.ACTION_VIEW);
            	startActivity(custom);
            	
                break;
                
            case 2:
                
            	Intent pf = new Intent(mainActivity,PreferencesActivity.class);
            	pf.setAction(Intent.ACTION_VIEW);
            	startActivity(pf);
            	
                break;
                
            case 3:
                
            	CustomDialog dlg = new CustomDialog();
            	dlg.createShareDialog(mainActivity, getString(R.string.txt_compartir_titulo_ventana), getString(R.string.cancel), true);
            	
            	break;	
        	}
        }
    };
   

}
