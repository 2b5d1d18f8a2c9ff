/*
 * Shows the saved hidden-network SSIDs from /data/misc/wifi/hiddenAPs.txt and lets the user add or
 * remove them. The list is reloaded from the file in every onResume, so removals made in
 * WifiHiddenApDeleteActivity appear on return. The Add menu item opens WifiHiddenApAddDialog,
 * whose positive button disables matching saved networks, appends the SSID, rewrites the file and
 * calls WifiSettings.updateHiddenAccessPoint. The Remove item is enabled only while the list is
 * non-empty and opens the delete screen. The empty view switches between portrait and landscape
 * variants with the orientation.
 */
package com.android.settings_ex.wifi;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WifiHiddenApListActivity extends Activity {
    /**
     * Null until onCreateOptionsMenu runs, which is why updateMenu checks it before use.
     */
    private MenuItem mRemoveMenu;
    /**
     * The most recently created add dialog. mConfigureDialogListener reads its SSID, and onDestroy
     * dismisses it.
     */
    private WifiHiddenApAddDialog mDialogConfigure;
    private ArrayAdapter<String> mAdapter = null;
    private ArrayList<String> mList = new ArrayList<String>();
    private ListView mListView;
    private View mEmptyLandscape;
    private View mEmptyPortrait;

    public void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);

        setContentView(R.layout.wifi_hidden_ap_list);

        if (!Utils.isTablet(this)) {
        	ActionBar bar = getActionBar();
            if (bar != null) {
                bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | 
                		ActionBar.DISPLAY_SHOW_HOME |
                		ActionBar.DISPLAY_SHOW_TITLE |
                        ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }

        mListView = (ListView) findViewById(R.id.listAp);
        FrameLayout emptyView = (FrameLayout)findViewById(android.R.id.empty);
        mEmptyPortrait = findViewById(R.id.listEmptyPortrait);
        mEmptyLandscape = findViewById(R.id.listEmptyLandscape);
        
        mList.clear();
        mAdapter = new ArrayAdapter<String>(this, R.layout.wifi_hidden_ap_item, mList);
        mListView.setAdapter(mAdapter);
        
        // The empty view replaces the list whenever the adapter has no entries.
        mListView.setEmptyView(emptyView);
        
        int orientation = getResources().getConfiguration().orientation;
    	updateEmptyView(orientation);
    }

    @Override    
    public void onResume() {
        super.onResume();
        
        // addListItems appends, so the list is cleared first to keep entries from appearing twice
        // after each resume.
        mList.clear();
        addListItems();
        mAdapter.notifyDataSetChanged();
        
        // If the menu does not exist yet this does nothing, and onCreateOptionsMenu calls
        // updateMenu itself once the item exists.
        updateMenu();
    }
    
    @Override    
    public void onDestroy() {
    	if (mDialogConfigure != null) {
    		// Dismissing the open dialog here keeps its window from staying attached to a
    		// destroyed activity.
    		mDialogConfigure.dismiss();
    	}
    	
        super.onDestroy();
    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	updateEmptyView(newConfig.orientation);
        super.onConfigurationChanged(newConfig);        
    }
    
    

    
    @Override    
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
    	
    	MenuItem item  = menu.add(0, 1, 0, R.string.wifi_apeditor_menu_add);
        item.setIcon(R.drawable.wifi_hidden_ap_add_icon);
        item.setEnabled(true);
        // The add item stays in the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        
        mRemoveMenu = menu.add(0, 2, 0, R.string.wifi_apeditor_menu_remove);
        mRemoveMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        updateMenu();
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = true;
    	switch (item.getItemId()) {
        	case 1:
            	// A new dialog is built on every tap, replacing the reference held in
            	// mDialogConfigure.
            	mDialogConfigure = new WifiHiddenApAddDialog (this, mConfigureDialogListener);
                mDialogConfigure.setTitle(R.string.wifi_apeditor_add);
                mDialogConfigure.show();
                break;
            case 2:        	
            	// No result is expected, because onResume reloads the file when the user returns.
            	Intent intent = new Intent(this, WifiHiddenApDeleteActivity.class);
            	startActivity(intent);
            	break;    		
            case android.R.id.home:
            	finish();
            	break;
            default:
            	ret = super.onOptionsItemSelected(item);
            	break;
    	}
    	
    	return ret;
    }

    
    private void updateEmptyView(int orientation) {
    	// Exactly one of the two empty-view variants is visible; any orientation other than
    	// landscape shows the portrait one.
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		mEmptyPortrait.setVisibility(View.GONE);
    		mEmptyLandscape.setVisibility(View.VISIBLE);
    	} else {
    		mEmptyPortrait.setVisibility(View.VISIBLE);
    		mEmptyLandscape.setVisibility(View.GONE);
    	}
    }

    public void updateMenu() {
    	
    	if (mRemoveMenu != null) {
        	if(mList.size() == 0) {
                mRemoveMenu.setIcon(R.drawable.ic_menu_delete_dim);
                mRemoveMenu.setEnabled(false);
            } else {
                mRemoveMenu.setIcon(R.drawable.ic_menu_delete);
                mRemoveMenu.setEnabled(true);
            }
    	}
    	

    }
    

    
    
    public DialogInterface.OnClickListener mConfigureDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            // Only the positive button acts; the negative button closes the dialog with no
            // changes.
            if (which == DialogInterface.BUTTON_POSITIVE) {
            	String ssid = mDialogConfigure.getSSID();
            	// The match is exact and case-sensitive, so a name that is already listed brings a
            	// toast instead of a second copy.
            	if (ssid != null && !mList.contains(ssid)) {
            		WifiManager wifiManger = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	            	
	            	// a hidden SSID must not stay enabled as a saved network
	            	List<WifiConfiguration> configs = wifiManger.getConfiguredNetworks();
	            	if (configs != null) {
	            		for (WifiConfiguration config : configs) {
	            			// WifiConfiguration.SSID usually wraps the name in double quotes, so
	            			// it goes through AccessPoint.removeDoubleQuotes before the
	            			// comparison. Every saved network with that name is disabled, not just
	            			// the first.
	            			if (config.SSID != null && ssid.equals(AccessPoint.removeDoubleQuotes(config.SSID))) { 		
	            				wifiManger.disableNetwork(config.networkId);	            				
	            			}	            				
	            		}
            		}

	                mList.add(ssid);
		            mAdapter.notifyDataSetChanged();
		            // The file is rewritten before WifiSettings.updateHiddenAccessPoint is called,
		            // so it already contains the new SSID at that point.
		            saveFile();
                    updateMenu();
                    
                    WifiSettings.updateHiddenAccessPoint();
                    
            	} else {
            		Toast.makeText(mListView.getContext(), R.string.wifi_apeditor_exist_ssid, Toast.LENGTH_SHORT).show();
            	}
            }
        }
    };

    private void addListItems() {
        // Same reading as in WifiHiddenApDeleteActivity: a missing file gives an empty list, and
        // an IOException is rethrown unchecked.
        String hiddenApPath = "/data/misc/wifi/hiddenAPs.txt";
        File hiddenApFile = new File(hiddenApPath).getAbsoluteFile();
        
        if (hiddenApFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(hiddenApFile));
                try {
                    String line;
                    while((line = reader.readLine()) != null) {
                        mList.add(line);
                    }  
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }  
    }

    private void saveFile() {
        try {
            String hiddenApPath = "/data/misc/wifi/hiddenAPs.txt";
            // Truncates the file and rewrites all of it from mList, one CRLF-terminated line per
            // entry.
            FileWriter hiddenApFile = new FileWriter(hiddenApPath);
            try {
                for(int i=0; i<mList.size(); i++) {
                    hiddenApFile.write(mList.get(i));
                    hiddenApFile.write("\r\n");
                }
                
            } finally {
            	hiddenApFile.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }           
    }
}
