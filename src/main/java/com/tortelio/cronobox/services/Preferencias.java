/*
 * Shows a settings screen built from the preference XML whose resource id arrives in the "id"
 * intent extra. It listens for changes in the shared preferences so that each listed preference
 * shows its current value as its summary, and it fills those summaries once at creation. It
 * unregisters the listener when it is destroyed.
 */
package com.tortelio.cronobox.services;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.tortelio.cronobox.R;

public class Preferencias extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
				
		super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras(); 
		// With no extras, getExtras returns null and this line throws, so callers must always pass
		// "id".
		int fichero_opciones = extras.getInt("id");
	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        getActionBar().setIcon(R.drawable.ic_launcher);
	        getActionBar().setTitle(R.string.opciones);
	    }
        // Must come before findPreference and getPreferenceScreen below, which need the loaded
        // hierarchy.
        addPreferencesFromResource(fichero_opciones);
        SharedPreferences sharedPrefs = getPreferenceScreen().getSharedPreferences();
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        // With false, defaults are written only if they have not been applied before, so existing
        // user choices stay.
        PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
        
    	
   	 // Stays "x.x" if the package lookup fails.
   	 String versionName = "x.x";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

   	 findPreference("version").setSummary("v "+versionName);
     
        
        // Invoking the listener by hand fills each summary with the stored value before any change
        // happens.
        onSharedPreferenceChanged(sharedPrefs, "prefsonido");
        onSharedPreferenceChanged(sharedPrefs, "prefasalto");
        onSharedPreferenceChanged(sharedPrefs, "prefdescanso");
        onSharedPreferenceChanged(sharedPrefs, "prefvisual");
        onSharedPreferenceChanged(sharedPrefs, "prefaviso");
		} 
	
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		       
		        if (item.getItemId() == android.R.id.home) {
		            finish();
		        }
		        return super.onOptionsItemSelected(item);
		    }
	 
	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		// Reads every value as a string, so only keys of string preferences belong here.
		Preference pref = findPreference(key);
		    pref.setSummary(sharedPrefs.getString(key, ""));
	}
	
	
		}
