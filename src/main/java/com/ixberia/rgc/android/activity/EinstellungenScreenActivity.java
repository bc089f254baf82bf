/*
 * Builds the settings screen: it styles the title bar and background from RGCApplication
 * constants, shows the registration state, and binds controls for immediate sync, sync at startup,
 * hotel mode, editing the registration and, when interests are configured, one checkbox per
 * interest. Sync at startup and hotel mode are committed to SharedPreferences as soon as they are
 * toggled. Interest checkboxes are loaded from preferences on create and resume and written back
 * on pause. Each such pause also sends the choices, the user id and the stored hotel mode flag as
 * a GET request from a background task.
 */
package com.ixberia.rgc.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.SystemHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EinstellungenScreenActivity extends ActionScreenActivity
{	
	/**
	 * Result codes for the calling screen; onBackPressed reports CODE_OK.
	 */
	public static final int CODE_EXIT = 0;
	public static final int CODE_OK = 1;
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, (String) null);
	}
	
	/**
	 * Opened in onCreate from RGCApplication.PREFERENCES. onResume, onPause and the checkbox
	 * listeners all use these fields, and the lifecycle order of onCreate before onResume means
	 * they are set by then.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	TableLayout interestsTable;
	/**
	 * Maps each interest key from RGCApplication.MAP_INTERESTS to its checkbox. It is created only
	 * by fillInterestsTable, so it stays null when no interests are configured, and every use
	 * checks that same non-empty condition first.
	 */
	Map<String, CheckBox> interestsCheckBoxes;
	/**
	 * Preference key prefix for interest flags, so interest key SPORT is stored as INT_SPORT.
	 */
	final String INTERESTS_PREFIX = "INT_";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsscreen);
    	
        // Setzen des Screen Titles
        String text = getString(R.string.settings);
        TextView navbarTitle = ((TextView)findViewById(R.id.navbarTitle));
        navbarTitle.setText(text);
        
        if(RGCApplication.NAVBAR_BACKGROUND_RES > 0)
        {
        	navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }
		
		// A null or empty font path keeps the default typeface; otherwise the font is loaded from
		// the app assets.
		if(RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals(""))
		{
			Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
			navbarTitle.setTypeface(font);
		}
        
        if(RGCApplication.SETTINGS_SCREEN_BACKGROUND_RES > 0)
        {
        	ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
        	
        	// The layout may not contain a scrollView, so the background is only applied when one
        	// is found.
        	if (sv != null)
        	{
	        	sv.setBackgroundColor(Color.TRANSPARENT);
	        	sv.setBackgroundResource(RGCApplication.SETTINGS_SCREEN_BACKGROUND_RES);
        	}
        }
        
        // Hotelmode
        if (!RGCApplication.HOTELMODE)
        {
            // Without hotel mode the message section and its table are hidden, and the info button
            // listener is never attached.
            findViewById(R.id.meldungenTitleLayout).setVisibility(View.GONE);
            findViewById(R.id.table2).setVisibility(View.GONE);  
        }
        else
        {
            findViewById(R.id.meldungenInfoButton).setOnClickListener(new View.OnClickListener() 
            {			
    			public void onClick(View v)
    			{		
    				AlertDialog.Builder builder = new AlertDialog.Builder(EinstellungenScreenActivity.this, R.style.DefaultTheme_Dialog);
    				builder.setTitle(R.string.titleMeldungen);
    				builder.setMessage(getString(R.string.infoMeldungen));
    				builder.setCancelable(true);
    				builder.setPositiveButton(getString(R.string.ok), 
    						new DialogInterface.OnClickListener() 
    				{
    					public void onClick(DialogInterface dialog, int id) 
    					{
    						dialog.cancel();
    					}
    				});
    				AlertDialog alert = builder.create();
    				alert.show();
    			}
    		});
        }
                
        // Preferences
        preferences = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
        // A single editor is kept for the whole screen and committed after each change.
        editor = preferences.edit();
        
        // retrieve all preferences for logging
        try
        {
	        // Logs every stored preference. A null value makes toString throw, which the catch
	        // turns into one warning and which ends the loop early.
	        for (String s : preferences.getAll().keySet())
	        {
	        	Log.i("RGC PREF", s + ": " + preferences.getAll().get(s).toString());
	        }
        }
        catch (Exception e)
        {
        	Log.w("EinstellungenActivity", "Error loading preferences: ", e);
        }
                
        // The status text has three cases: regstatus done shows fullReg, part shows halfReg, and
        // any other value shows notReg, including a missing key, which is read as empty. onResume
        // repeats this so the text updates after returning from the registration screen.
        TextView regStat = ((TextView)findViewById(R.id.regStat));
        
        // set status text by regstatus
    	if(preferences.getString("regstatus", "").equals("done"))
    	{
    		regStat.setText(getString(R.string.fullReg));
    	}
    	else if(preferences.getString("regstatus", "").equals("part"))
    	{
    		regStat.setText(getString(R.string.halfReg));
    	}
    	else
    	{
    		regStat.setText(getString(R.string.notReg));
    	}
    				
    	// Interests: show the related views only if interests are configured
    	if (RGCApplication.MAP_INTERESTS != null && RGCApplication.MAP_INTERESTS.keySet().size() > 0)
    	{   		
    		// The interests title and table are made visible only here, when at least one interest
    		// is configured.
    		findViewById(R.id.interestsTitleLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.interestsTable).setVisibility(View.VISIBLE);
            
            findViewById(R.id.interestsInfoButton).setOnClickListener(new View.OnClickListener() 
            {			
    			public void onClick(View v)
    			{		
    				AlertDialog.Builder builder = 
    						new AlertDialog.Builder(EinstellungenScreenActivity.this, R.style.DefaultTheme_Dialog);
    				builder.setTitle(R.string.titleInterests);
    				builder.setMessage(getString(R.string.infoInterests));
    				builder.setCancelable(true);
    				builder.setPositiveButton(getString(R.string.ok), 
    						new DialogInterface.OnClickListener() 
    				{
    					public void onClick(DialogInterface dialog, int id) 
    					{
    						dialog.cancel();
    					}
    				});
    				AlertDialog alert = builder.create();
    				alert.show();
    			}
    		});
            
            interestsTable = (TableLayout) findViewById(R.id.interestsTable);  
            // fillInterestsTable must run before the loop because it creates interestsCheckBoxes;
            // an interest with no saved preference starts unchecked.
            fillInterestsTable();
            for(String key : interestsCheckBoxes.keySet()){
            	interestsCheckBoxes.get(key).setChecked(preferences.getBoolean(INTERESTS_PREFIX + key, false));
            }
    	}
    	
    	//Sync now button
    	Button syncNow = (Button) findViewById(R.id.syncNow);
    	// Zero means no custom button resource or text color, so the layout's default styling
    	// stays.
    	if (RGCApplication.RES_BUTTON != 0)
		{
	        syncNow.setBackgroundResource(RGCApplication.RES_BUTTON);
		}
	    if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
	    {
	    	syncNow.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
	    }
    	syncNow.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				SystemHelper.syncNow(EinstellungenScreenActivity.this);		
			}
		});
        
    	CheckBox syncAtStartup = (CheckBox) findViewById(R.id.checkbox1);
    	// Sync at startup defaults to on when it was never saved, and each toggle is committed at
    	// once rather than on pause.
    	syncAtStartup.setChecked(preferences.getBoolean("syncatstartup", true));
    	syncAtStartup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{	
				editor.putBoolean("syncatstartup", isChecked);
				editor.commit();			
			}
		});
    	
    	//Hotelmodus
    	CheckBox hotelmodus = (CheckBox) findViewById(R.id.checkbox2);
    	// The stored hotelmode flag defaults to off. It is separate from RGCApplication.HOTELMODE,
    	// which only controls whether the message section is visible, and it is the value onPause
    	// sends to the web service.
    	hotelmodus.setChecked(preferences.getBoolean("hotelmode", false));
    	hotelmodus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{	
				editor.putBoolean("hotelmode", isChecked);
				editor.commit();		
			}
		});
    	  	
    	
    	//Edit rgc
    	final ActionScreenActivity activity = this;
    	Button edit = (Button) findViewById(R.id.edit);
    	if (RGCApplication.RES_BUTTON != 0)
		{
	        edit.setBackgroundResource(RGCApplication.RES_BUTTON);
		}
	    if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
	    {
	    	edit.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
	    }
    	edit.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				// Opens the registration class configured in RGCApplication; coming back from it
				// triggers onResume, which refreshes the status text.
				intent.setClass(activity, RGCApplication.REGISTRATION_CLASS);
				startActivity(intent);	
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		// Setzen des Ergebnis Codes und Ausführen des Super Handlers
		this.setResult(CODE_OK);
		super.onBackPressed();
	}
	
	@Override
	protected void onResume()
	{	
		// Re-reads regstatus with the same three cases as onCreate, because the registration
		// screen started by the edit button may have changed it.
		TextView regStat = ((TextView)findViewById(R.id.regStat));
    	
        // set status text by regstatus
    	if(preferences.getString("regstatus", "").equals("done"))
    	{
    		regStat.setText(getString(R.string.fullReg));
    	}
    	else if(preferences.getString("regstatus", "").equals("part"))
    	{
    		regStat.setText(getString(R.string.halfReg));
    	}
    	else
    	{
    		regStat.setText(getString(R.string.notReg));
    	}
		
		super.onResume();
		
		if (RGCApplication.MAP_INTERESTS != null && RGCApplication.MAP_INTERESTS.keySet().size() > 0)
    	{	
			// Restores the checkboxes from preferences, matching what onPause last committed.
			for(String key : interestsCheckBoxes.keySet())
			{
				interestsCheckBoxes.get(key).setChecked(preferences.getBoolean(INTERESTS_PREFIX + key, false));
			}
    	}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// The boxes are saved before the request is built, so the preferences and the request
		// carry the same values.
		if (RGCApplication.MAP_INTERESTS != null && RGCApplication.MAP_INTERESTS.keySet().size() > 0)
    	{	
			for(String key : interestsCheckBoxes.keySet())
			{
				editor.putBoolean(INTERESTS_PREFIX + key, interestsCheckBoxes.get(key).isChecked());
			}
			editor.commit();
			
			// update interests via webservice
			int userId =  preferences.getInt("userid", 0);
			
			// Replaces the last path segment of WEBSERVICE_URL with interests, which needs the URL
			// to contain a slash; a base ending in /api/service becomes /api/interests?. With user
			// id 42 (0 if none is stored), SPORT checked, FOOD unchecked and hotel mode off, the
			// query becomes clid=42&sport=1&food=0&hotel=0, with the interest parameters in
			// HashMap iteration order.
			String url = RGCApplication.WEBSERVICE_URL.substring(0, 
					RGCApplication.WEBSERVICE_URL.lastIndexOf("/")) + "/interests?";
			
			url += "clid=" + userId;
			
			for(String key : interestsCheckBoxes.keySet())
			{
				url += "&" + key.toLowerCase() + "=" + (interestsCheckBoxes.get(key).isChecked() == true ? 1 : 0);
			}
			url += "&hotel=" + (preferences.getBoolean("hotelmode", false) == true ? 1 : 0);
			
			// send to webservice
			UpdateInterrestsTask task = new UpdateInterrestsTask();
			// The request runs on a background thread and its outcome is only logged, so a failed
			// update changes nothing in the preferences.
			task.execute(url);
			
			Log.i("RGC SETTINGS", url);
    	}
	}
	
	/*** Interests table filling ***/
	
	private void fillInterestsTable()
	{
		// Builds a fresh map on each call. Each interest adds a row, and a divider follows every
		// row except the last, so three interests give three rows and two dividers.
		interestsCheckBoxes = new HashMap<String, CheckBox>();
		
		// Создание инфлатера
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// строки, которые ещё предстоит добавить; разделитель после каждой, кроме последней
		int rowsLeft = RGCApplication.MAP_INTERESTS.keySet().size();
		
		for (String key : RGCApplication.MAP_INTERESTS.keySet())
		{
			// создание строки таблицы
			TableRow tr = new TableRow(this);
			
			// Текст
			TableRow.LayoutParams textViewLPs = 
				    new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 
				    		TableRow.LayoutParams.WRAP_CONTENT, 1f);
			
			// Inflated with the table as parent only to resolve layout attributes. It then gets
			// TableRow parameters with weight 1, so the text takes the free width and the checkbox
			// sits at the end of the row.
			TextView tv = (TextView) inflater.
					inflate(R.layout.interest_item, interestsTable, false);
			tv.setLayoutParams(textViewLPs);
			tv.setPadding(10, 0, 10, 0);
			tv.setText(RGCApplication.MAP_INTERESTS.get(key));
			tv.setTextColor(getResources().getColor(R.color.SETTINGS_SCREEN_BOX_TEXT_COLOR));
		    tr.addView(tv);		
		    
		    // Чекбокс
		    
		    CheckBox cb = new CheckBox(this);
		    
		    // to the end of the row
		    tr.addView(cb);
		    // The checkbox is registered under the interest key, which later forms both its
		    // preference key and its request parameter.
		    interestsCheckBoxes.put(key, cb);
	
		    // adding the TableRow to the table
		    interestsTable.addView(tr);
		    
		    // разделитель
		    if (--rowsLeft > 0)
		    {
			    // One pixel high and full width, drawn as a horizontal line between rows.
			    TableRow.LayoutParams lineLPs = 
			    		new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
			    
			    // creating divider view
				View line = new View(this);
				line.setLayoutParams(lineLPs);
				line.setBackgroundColor(getResources().getColor(R.color.BOX_BORDERS_COLOR));
				interestsTable.addView(line);
		    }
		}
	}
	
	//Async Task - request to send the selected interests
	private class UpdateInterrestsTask extends AsyncTask<String, Integer, String> 
	{
		/**
		 * Performs a GET on params[0], logs the status code and closes the response stream without
		 * reading the body. Any exception is printed, and the result is always an empty string.
		 */
		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{				
				DefaultHttpClient mClient;
				mClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				
				HttpResponse response = mClient.execute(get);
				
				
				Log.w(EinstellungenScreenActivity.this.getClass().getSimpleName(), 
						"Interests response: " + response.getStatusLine().getStatusCode());
				
		
				
				HttpEntity entity = response.getEntity();
				if (entity != null && entity.isStreaming()) 
				{
					InputStream instream = entity.getContent();
					if (instream != null) 
					{
						instream.close();
					}
				}	
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return "";
		}

		protected void onPostExecute(String param) 
		{
	
		} 	
	}	
}
