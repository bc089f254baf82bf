/*
 * Loads the user's profile and settings from shared preferences into a form, lets the user edit
 * them, and on the finish button saves them back and sends them to the webservice in a background
 * task. Interest checkboxes are built from the application's interest map and restored from
 * prefixed preference keys. When the activity pauses, they are saved again and sent as a GET
 * query. The birthdate is shown as day.month.year and stored and sent as year-month-day. The
 * client id returned by registration is stored in preferences and read back for later
 * registrations and interest updates.
 */
package com.ixberia.rgc.android.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.synch.Registrar;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

/**
 * This activity offers a basic user interface to register the user on the webservice.
 * If the user has already been registered, he/she can update the profile data, too.
 */

public class RegisterScreenActivity extends ActionScreenActivity
{

	//region GLOBAL VARIABLES
	RadioButton male;
	RadioButton female;
	EditText edFirstName;
	EditText edLastName;
	EditText edEmail;
	EditText edPhone;
	TextView edBirthDate;
	TableLayout interestsTable;

	/**
	 * Maps each interest key to its checkbox; only fillInterestsTable creates it, so it stays null
	 * when no interests are configured.
	 */
	Map<String, CheckBox> interestsCheckBoxes;
	/**
	 * Prefix for the interest preference keys, e.g. key "SPORT" is stored as "INT_SPORT".
	 */
	final String INTERESTS_PREFIX = "INT_";
	
	// values entered by the user
	String firstname;
	/**
	 * These fields, together with firstname, are filled by the finish button handler and read by
	 * RegisterTask on its background thread, so they hold the values of the latest click.
	 */
	String lastname;
	String email;
	String phone;
	String birthday;
	String gender;
	//endregion
	
	static final int DATE_DIALOG_ID = 0;

	// date and time
	private int mYear;
	/**
	 * Zero-based month as used by Calendar and DatePickerDialog; updateDisplay adds 1 for the
	 * visible text.
	 */
	private int mMonth;
	private int mDay;

	/**
	 * True when the intent carries the "startupreg" extra; decides whether the finish button opens
	 * the next screen or just closes this one.
	 */
	boolean startupReg;

	/**
	 * One editor is shared by every listener and task here, and each batch of writes ends with
	 * commit.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * Read once in onCreate, 0 when no id is stored yet; RegisterTask sends this value with the
	 * registration.
	 */
	int userId;
	
	//region ON FUNCTIONS: START, CREATE
    @Override
    protected void onStart()
    {
    	super.onStart();
    	Analyzer.getInstance().onActivityStart(this, (String) null);
    }
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerscreen);

		preferences = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
		editor = preferences.edit();

        // styling
        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        // A value of 0 or below means no custom navbar background is configured.
        if(RGCApplication.NAVBAR_BACKGROUND_RES > 0)
        {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }
        if(RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals(""))
        {
            Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            navbarTitle.setTypeface(font);
        }
        if(RGCApplication.SETTINGS_SCREEN_BACKGROUND_RES > 0)
        {
            ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
            sv.setBackgroundResource(RGCApplication.SETTINGS_SCREEN_BACKGROUND_RES);
        }

        // hide Hotelmodus-related UI elements if disabled
        if(!RGCApplication.HOTELMODE)
		{
            // With hotel mode off, the title row and table for that setting are hidden and the
            // info button gets no listener.
            findViewById(R.id.meldungenTitleLayout).setVisibility(View.GONE);
			findViewById(R.id.table2).setVisibility(View.GONE);
		}
        else
        {
            findViewById(R.id.meldungenInfoButton).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterScreenActivity.this, R.style.DefaultTheme_Dialog);
                    builder.setTitle(R.string.titleMeldungen);
                    builder.setMessage(getString(R.string.infoMeldungen));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                }
            });
        }

        CheckBox hotelmodus = (CheckBox) findViewById(R.id.checkboxHotelmodus);
        // Unchecked when the preference is missing.
        hotelmodus.setChecked(preferences.getBoolean("hotelmode", false));
        hotelmodus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Each toggle is committed at once, so it does not depend on the finish button
                // being pressed.
                editor.putBoolean("hotelmode", isChecked);
                editor.commit();
            }
        });

        // interests
        if(	RGCApplication.MAP_INTERESTS != null &&
                RGCApplication.MAP_INTERESTS.keySet().size() > 0)
        {
            // The interests section is only shown when the interest map has at least one entry.
            findViewById(R.id.interestsTitleLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.interestsTable).setVisibility(View.VISIBLE);
            findViewById(R.id.interestsInfoButton).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterScreenActivity.this, R.style.DefaultTheme_Dialog);
                    builder.setTitle(R.string.titleInterests);
                    builder.setMessage(getString(R.string.infoInterests));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                }
            });


            // Must be assigned before fillInterestsTable, which adds its rows to this table.
            interestsTable = (TableLayout) findViewById(R.id.interestsTable);

            fillInterestsTable();

            for (String key : interestsCheckBoxes.keySet())
            {
                // A missing preference leaves the checkbox unchecked.
                interestsCheckBoxes.get(key).setChecked(preferences.getBoolean(INTERESTS_PREFIX + key, false));
            }
        }


		// check if we are called from auto-start of the app
		startupReg = getIntent().hasExtra("startupreg");

		// Any stored gender other than "male" selects female below, and "female" is also the
		// default.
		String prefGender = preferences.getString("gender", "female");
		String prefFirstName = preferences.getString("firstname", "");
		String prefLastName = preferences.getString("lastname", "");
		String prefEmail = preferences.getString("email", "");
		String prefPhone = preferences.getString("phone", "");
		String prefBirthDate = preferences.getString("birthdate", "");
		userId = preferences.getInt("userid", 0);

		
		
		
		// Stored birthdates are MySQL-style strings; they are converted for display, and an empty
		// value becomes null so the field stays blank and the picker uses its default date.
		if (StringUtils.isEmpty(prefBirthDate))
			prefBirthDate = null;
		else
			prefBirthDate = GeneralHelper.getHumanDateStringFromMySQLDateString(prefBirthDate);

		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		edFirstName = (EditText) findViewById(R.id.editFirstname);
		edLastName = (EditText) findViewById(R.id.editLastname);
		edEmail = (EditText) findViewById(R.id.editEmail);
		edPhone = (EditText) findViewById(R.id.editPhone);
		edBirthDate = (TextView) findViewById(R.id.editBirthdate);

		if (prefGender.equals("male"))
		{
			male.setChecked(true);
			female.setChecked(false);
		}
		else
		{
			male.setChecked(false);
			female.setChecked(true);
		}		
		
		edFirstName.setText(prefFirstName);
		edLastName.setText(prefLastName);
		edEmail.setText(prefEmail);
		edPhone.setText(prefPhone);
		edBirthDate.setText(prefBirthDate);

		// get the current date
		final Calendar c = Calendar.getInstance();

		// initialise the date picker values
		if (StringUtils.isEmpty(prefBirthDate))
		{
			// default value is 25 years ago
			mYear = c.get(Calendar.YEAR) - 25;
			// The picker therefore opens 25 years before today, on today's month and day.
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			// Parses the display string back into a date so the picker opens on the stored
			// birthdate.
			c.setTime(GeneralHelper.getDateFromHumanDateString(prefBirthDate));
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		
		// 'fertig'-button
		final Button regFertig = (Button) findViewById(R.id.regFertig);
		
		
		
		// add a click listener to the birthdate field
		edBirthDate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showBirthdayDatePicker();
			}
		});
		
		edBirthDate.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Opening the picker on focus as well lets it appear when the field is reached
				// without a click.
				if (hasFocus)
					showBirthdayDatePicker();				
			}
		});

		
		
		
		// custom button
		if (RGCApplication.RES_BUTTON != 0)
			regFertig.setBackgroundResource(RGCApplication.RES_BUTTON);		
		// Zero means no custom text color; otherwise the value is used as a color resource id.
		if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
			regFertig.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
	       
		regFertig.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{

				// The gender follows the male radio button only; any other state is saved as
				// "female".
				gender = male.isChecked() ? "male" : "female";
				firstname = edFirstName.getText().toString();
				lastname = edLastName.getText().toString();
				email = edEmail.getText().toString();
				phone = edPhone.getText().toString();

				// convert birthday to MySQL date
				birthday = GeneralHelper.convertDateStringToOtherDateString(edBirthDate.getText().toString(), "dd.MM.yyyy", "yyyy-MM-dd");

				// "done" needs all five fields non-empty; with any of them empty but a last name
				// given it is "part", otherwise it stays empty. E.g. an empty first name with last
				// name "X" gives "part".
				String regStatus = "";
				if (!firstname.equals("") && !lastname.equals("") && !email.equals("") && !phone.equals("") && !birthday.equals(""))
					regStatus = "done";
				else if (!lastname.equals(""))
					regStatus = "part";

				// save data to preferences
				editor.putString("gender", gender);
				// The birthdate is saved in the converted year-month-day form, the same form
				// onCreate expects when it reads it back.
				editor.putString("firstname", firstname);
				editor.putString("lastname", lastname);
				editor.putString("email", email);
				editor.putString("phone", phone);
				editor.putString("birthdate", birthday);
				editor.putString("regstatus", regStatus);
				editor.commit();

				// regStatus is "done", "part" or empty at this point, none of which equals "no",
				// so a registration is sent on every click.
				if (!regStatus.equals("no"))
				{
					Registrar registrar = null;
					try
					{
						// The dedicated signup URL is preferred; the general webservice URL is
						// used when it is not set.
						registrar = new Registrar(new URL(RGCApplication.WEBSERVICE_SIGNUP_URL != null ? RGCApplication.WEBSERVICE_SIGNUP_URL : RGCApplication.WEBSERVICE_URL), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD, RGCApplication.DEFAULT_LANGUAGE);
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}

					// Runs asynchronously, so the screen change below happens before the server
					// responds; onPostExecute later stores the returned client id.
					RegisterTask task = new RegisterTask();
					task.execute(registrar);
				}


				if(startupReg)
				{
					// try to get selection class from application settings; use the tab host class as default
					Class c = (RGCApplication.SELECTION_CLASS != null ? RGCApplication.SELECTION_CLASS : RGCApplication.TABHOST_CLASS);

					// call desired activity
					startActivity(new Intent(RegisterScreenActivity.this, c));
				}
				else
					// no new activity is done -> return to starting screen immediately
					finish();
				
			}
		});

	}
	//endregion



	//region HELPER FUNCTIONS
	/*
	 * datepicker
	 */

	private void showBirthdayDatePicker()
	{
		// Opens on the current mYear, mMonth and mDay, so reopening shows the date chosen last.
		new DatePickerDialog(this, R.style.DefaultTheme_Dialog, mDateSetListener, mYear, mMonth, mDay).show();
	}
	
	// updates the date we display in the TextView
	private void updateDisplay()
	{
		// No zero padding: day 5, month index 2, year 1990 gives "5.3.1990".
		edBirthDate.setText(new StringBuilder().append(mDay).append(".").append(mMonth + 1).append(".").append(mYear));
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// Storing the choice makes the next picker open on it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	
	// called during pause of activity (= when changing screen)
	@Override
    protected void onPause()
    {
        // Runs on every pause, including after the finish button starts another activity or
        // finishes this one.
        super.onPause();
        
        // save interests, if existing
        if(	RGCApplication.MAP_INTERESTS != null &&
        	RGCApplication.MAP_INTERESTS.keySet().size() > 0)
        {
	        for (String key : interestsCheckBoxes.keySet())
	        {
	        	editor.putBoolean(INTERESTS_PREFIX + key, interestsCheckBoxes.get(key).isChecked());
	        }
	        editor.commit();
	        
	    	// Reads the stored id afresh, which may not yet include an id from a RegisterTask
	    	// still running; 0 when none is stored.
	    	int userId = preferences.getInt("userid", 0);
	
			// Drops the last path segment of the webservice URL, so ".../api/register" becomes
			// ".../api/interests?clid=7" for user id 7.
			String url = RGCApplication.WEBSERVICE_URL.substring(0, RGCApplication.WEBSERVICE_URL.lastIndexOf("/"));
			url += "/interests?clid=" + userId;
	        for (String key : interestsCheckBoxes.keySet())
	        {
				// Each key is lowercased and sent as 1 or 0, e.g. "&sport=1"; parameter order
				// follows the HashMap iteration order.
				url += "&" + key.toLowerCase() + "=" + (interestsCheckBoxes.get(key).isChecked() ? 1 : 0);
	        }

			UpdateInterrestsTask task = new UpdateInterrestsTask();
			task.execute(url);

			Log.i("RGC SETTINGS", url);
        }

    }

	// fills the interests into the corresponding table
	private void fillInterestsTable()
	{
		// A new map is created on each call.
		interestsCheckBoxes = new HashMap<String, CheckBox>();
		// Counts down the remaining rows so separators go only between rows.
		int lineCount = RGCApplication.MAP_INTERESTS.keySet().size();

		for (String key : RGCApplication.MAP_INTERESTS.keySet())
		{
			TableRow tr = new TableRow(this);

            // Weight 1 lets the label take the spare width, pushing the checkbox to the row end.
            TableRow.LayoutParams textViewLPs = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

            TextView tv = new TextView(this);
            tv.setLayoutParams(textViewLPs);
			tv.setPadding(10, 0, 10, 0);
			tv.setText(RGCApplication.MAP_INTERESTS.get(key));
			tv.setTextColor(getResources().getColor(R.color.SETTINGS_SCREEN_BOX_TEXT_COLOR));
			tr.addView(tv);

			CheckBox cb = new CheckBox(this);
			tr.addView(cb);
			// Registered under the same key as the label, which onCreate and onPause use for the
			// preference and URL names.
			interestsCheckBoxes.put(key, cb);

			interestsTable.addView(tr);

			// add border-line if this row is not the last
			if (--lineCount > 0)
			{
                TableRow.LayoutParams lineLPs = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                View line = new View(this);
                line.setLayoutParams(lineLPs);
				line.setBackgroundColor(getResources().getColor(R.color.BOX_BORDERS_COLOR));
				interestsTable.addView(line);
			}
		}
	}
	//endregion

	//region REGISTER TASK
	/*
	 * RegisterTask
	 */
	private class RegisterTask extends AsyncTask<Registrar, Integer, RegisterResp>
	{
        /**
         * Filled on the UI thread before doInBackground reads it.
         */
        boolean isMale;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
            isMale = male.isChecked();	// read the view state on the UI thread
		}
		
		@Override
		protected RegisterResp doInBackground(Registrar... params)
		{

			Log.i("RGC REGISTRATION", "Starting registration...");

			RegisterResp rr = null;
            try
            {
                // Any exception is printed and leaves rr null, which onPostExecute checks.
                rr = params[0].registerClient(userId, (isMale ? Registrar.Sex.MALE : Registrar.Sex.FEMALE), firstname, lastname, email, phone, birthday);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            Log.i("RGC REGISTRATION", "Registration successful!");

			return rr;
		}

		// settings data was sent to the webservice; save the returned client id
		protected void onPostExecute(RegisterResp rr)
		{

			Log.d("RGC REGISTERRESPONSE", (rr == null ? "NULL" : "NOT NULL"));

            // Without a response, the previously stored user id is kept unchanged.
            if(rr != null)
			{
				editor.putInt("userid", rr.getClient());
				editor.commit();
			}
		}
	}
	//endregion

	private class UpdateInterrestsTask extends AsyncTask<String, Integer, String>
	{
		protected String doInBackground(String... params)
		{
			// A new client is created for each request, and the response is not read.
			HttpClient mClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(params[0]);
			try
			{
				mClient.execute(get);
			}
			catch (ClientProtocolException e) {e.printStackTrace();}
			catch (IOException e) {e.printStackTrace();}

			// The result is not used; onPostExecute does nothing.
			return "";
		}


		@Override
		protected void onPostExecute(String param) {
		}
	}

}
