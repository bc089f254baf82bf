/*
 * Collects a guest's room-service order (name, room number, delivery date range, product, option,
 * remark) and posts it as an HTTP form to the order endpoint. onCreate fills the names from shared
 * preferences and wires two date pickers, two spinners and a send button. On send, datesAreValid
 * and editTextisValid check the input, the widget values are copied into static fields, and
 * MyAsyncTask shows a progress dialog, posts the form off the UI thread and reports the outcome.
 * The static fields must be set before the task runs, because doInBackground reads them rather
 * than the widgets.
 */
package com.ixberia.tyrol.android.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixberia.rgc.android.activity.RootScreenActivity;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.synch.Base64;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.TyrolApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RoomServiceActivity extends RootScreenActivity {
	/**
	 * Written by the send button's click handler just before the task starts and read back in
	 * doInBackground; these are the only link between the form and the background request.
	 */
	static String room_numberString, date_fromString, date_toString, editFirstnameString, editLastnameString, remarkString,
	top_levelString, sub_levelString;
	private EditText editFirstname;
	private EditText editLastname;
	private EditText remark;
	private EditText room_number;
	private Button date_from;
	private Button date_to;
	private Spinner sub_level;
	private Spinner top_level;
	private Button sendButton;
	/**
	 * Shared by both date pickers: each dialog opens at the date last picked in either one, or at
	 * today before any pick.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	private ArrayAdapter newsPapersArrayAdapter, topLevelArrayAdapter;
	/**
	 * Null until the matching date is picked; datesAreValid treats a null here as a missing date.
	 */
	private Calendar calendarFrom;
	private Calendar calendarTo;
	
	/**
	 * Carries no data of its own; ServiceScreenActivity creates one, gives it a title and adds it
	 * as a menu list entry.
	 */
	public static class RoomServiceScreen extends Screen {
		//no class variables are needed
	}

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_service);
        editFirstname = (EditText) findViewById(R.id.editFirstname);
        editLastname = (EditText) findViewById(R.id.editLastname);
		// Either name is null when it was never stored, in which case the field stays empty and
		// the required-field check blocks sending.
		SharedPreferences sharedPreferences = getSharedPreferences(TyrolApplication.PREFERENCES, MODE_PRIVATE);        
        String firstname = sharedPreferences.getString("firstname", null);
        String lastName =  sharedPreferences.getString("lastname", null);
        editFirstname.setText(firstname);
        editLastname.setText(lastName);
		room_number=(EditText) findViewById(R.id.room_number);
		date_from=(Button) findViewById(R.id.date_from);
		date_to=(Button) findViewById(R.id.date_to);

	    final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);

		date_from.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the date picker dialog
				new DatePickerDialog(RoomServiceActivity.this, R.style.DefaultTheme_Dialog, mDateFromSetListener,mYear, mMonth, mDay).show(); 
			}
		});

		date_to.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the date picker dialog
				new DatePickerDialog(RoomServiceActivity.this, R.style.DefaultTheme_Dialog , mDateToSetListener,mYear, mMonth, mDay).show(); 
				}
		});

	    top_level = (Spinner) findViewById(R.id.top_level);
	    // Items come from the top_level_selection array; the selected text is sent as product.
	    topLevelArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.top_level_selection));
	    topLevelArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    top_level.setAdapter(topLevelArrayAdapter);
	    
	    sub_level = (Spinner) findViewById(R.id.sub_level);
	    // Items come from the newspapers array; the selected text is sent as productOption.
	    newsPapersArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.newspapers));
	    newsPapersArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    sub_level.setAdapter(newsPapersArrayAdapter);
	    
	    remark=(EditText) findViewById(R.id.remark);
	    
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				//start check for correct input
				if (RoomServiceActivity.this.datesAreValid() && 
						editTextisValid(room_number) &&
						editTextisValid(editFirstname) &&
						editTextisValid(editLastname)) {
								
					editFirstnameString=editFirstname.getText().toString();
					editLastnameString=editLastname.getText().toString();
					room_numberString=room_number.getText().toString();
					date_fromString=date_from.getText().toString();
					date_toString=date_to.getText().toString();
					remarkString=remark.getText().toString();
					top_levelString=top_level.getSelectedItem().toString();
					sub_levelString=sub_level.getSelectedItem().toString();
					
					// A new task is created on every valid click, since an AsyncTask can be
					// executed only once.
					new MyAsyncTask(RoomServiceActivity.this).execute();
					
				}
		    }        
	    });
	
	}

	private DatePickerDialog.OnDateSetListener mDateFromSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    mYear = year;
		    mMonth = monthOfYear;
		    mDay = dayOfMonth;
		    Calendar c = Calendar.getInstance();
		    // Clearing drops the current time of day, so two picks of the same day compare equal
		    // and the start can match today's midnight.
		    c.clear();
		    c.set(Calendar.YEAR, year);
		    c.set(Calendar.MONTH, monthOfYear);
		    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		    RoomServiceActivity.this.calendarFrom = c;
		    // The button text becomes the value sent to the server, in day.month.year form with
		    // zero padding.
		    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		    String formattedDate = sdf.format(c.getTime());
		    date_from.setText(formattedDate);
		}
	};

	private DatePickerDialog.OnDateSetListener mDateToSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    mYear = year;
		    mMonth = monthOfYear;
		    mDay = dayOfMonth;
		    Calendar c = Calendar.getInstance();
		    c.clear();
		    c.set(Calendar.YEAR, year);
		    c.set(Calendar.MONTH, monthOfYear);
		    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		    RoomServiceActivity.this.calendarTo = c;
		    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		    String formattedDate = sdf.format(c.getTime());
		    date_to.setText(formattedDate);
		}
	};

	private boolean datesAreValid() {
		date_to.setError(null);
		date_from.setError(null);
		boolean cancel = false;
		// Both buttons get the error when either date is missing.
		if (calendarFrom == null || calendarTo == null) {
			CharSequence error=getText(R.string.error_both_dates_must_be_set);
			cancel=true;
			date_to.setError(error);
			date_from.setError(error);
			Toast.makeText(this.getParent(), error, Toast.LENGTH_SHORT).show();
		} else {
			// current date
			Calendar c = Calendar.getInstance(); 
			// Truncates now to midnight so a start date of today is accepted and only earlier days
			// fail.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// The picked calendars hold midnight of the picked date, so only the dates are compared.
			if (calendarFrom.before(c)) {
			    // error
				CharSequence error=getText(R.string.error_start_date_before_today);
				cancel=true;
				date_from.setError(error);
				Toast.makeText(this.getParent(), error, Toast.LENGTH_SHORT).show();
			} else {
				// Equal dates pass; a start date one day after the end gives compareTo 1 and is
				// rejected.
				if (calendarFrom.compareTo(calendarTo)>0) {
					// error
					CharSequence error=getText(R.string.error_start_date_after_end_date);
					cancel=true;
					date_to.setError(error);
					date_from.setError(error);
					Toast.makeText(this.getParent(), error, Toast.LENGTH_SHORT).show();
				} 
			}
		}
		return !cancel;
	}

	private boolean editTextisValid(EditText editText) {
		boolean cancel=false;
		// Only an empty field fails; whitespace-only text passes.
		if (editText.length()==0) {
			cancel = true;
			editText.setError(getText(R.string.error_field_required));
			editText.requestFocus();
		} else {
			editText.setError(null);
		}
		return !cancel;
	}

	//inner class sending data to the server
	class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private RoomServiceActivity roomServiceActivity;
		private ProgressDialog progressDialog;

		MyAsyncTask(RoomServiceActivity roomServiceActivity) {
			this.roomServiceActivity = roomServiceActivity;
		}

		/**
		 * Counts as connected whenever an active network entry exists.
		 */
		private boolean isConnected() {
			ConnectivityManager connectivityManager = (ConnectivityManager) roomServiceActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo == null) {
				return false;
			} else {
				return true;
			}
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Boolean doInBackground(Void... arg0) {
			if (isConnected()) {
				HttpURLConnection httpurlconnection = null; 
				
				// encode POST fields from maps
				Map<String, String> params = new HashMap<String, String>();
				// First and last name are joined with one space into a single fullname field.
				String fullnameString = editFirstnameString + " " + editLastnameString;
				String roomNumberString = room_numberString;
				String deliveryDateFromString = date_fromString;
				String deliveryDateUntilString = date_toString;
				String remarkStringString = remarkString;
				String topLevelString = top_levelString;
				String subLevelString = sub_levelString;
				
				// Everything after the last slash of the configured URL is replaced by order, so a
				// path ending in /a/b becomes /a/order.
				int lastSlash=TyrolApplication.WEBSERVICE_URL.lastIndexOf('/');
				String orderUrl = TyrolApplication.WEBSERVICE_URL.substring(0,lastSlash) + "/order";

				Log.i("URL",orderUrl);
				URL url;
				try {
					url = new URL(orderUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return false;
				}
				try {
					httpurlconnection = (HttpURLConnection) url.openConnection();
					// Standard HTTP Basic authentication: username and password joined by a colon
					// and Base64-encoded.
					String userpass = TyrolApplication.WEBSERVICE_USERNAME + ":" + TyrolApplication.WEBSERVICE_PASSWORD;
					String basicAuth = "Basic " + Base64.encodeBytes(userpass.getBytes());
					httpurlconnection.setRequestProperty("Authorization", basicAuth);
					httpurlconnection.setRequestMethod("POST");
					httpurlconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					httpurlconnection.setDoOutput(true);
					SharedPreferences sharedPreferences = roomServiceActivity.getSharedPreferences(TyrolApplication.PREFERENCES, Context.MODE_PRIVATE);
					// Falls back to 0 when no user id has been stored.
					int userId = sharedPreferences.getInt("userid", 0);
					params.put("userId", String.valueOf(userId));
					params.put("fullname", fullnameString);
					params.put("roomNumber", roomNumberString);
					params.put("product", topLevelString);
					params.put("productOption", subLevelString);
					params.put("deliveryDateFrom", deliveryDateFromString);
					params.put("deliveryDateUntil", deliveryDateUntilString);
					params.put("remark", remarkStringString);

					// Keys are written as they are and values are URL-encoded as UTF-8; the
					// counter places & only between pairs, so two entries give k1=v1&k2=v2.
					// HashMap fixes no key order.
					Iterator<String> iterator = params.keySet().iterator();
					int i = 0;
					String postString = "";
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (i!=0) {
							postString = postString + "&";
						}
						postString = postString + key + "=" + URLEncoder.encode(params.get(key),"UTF-8");
						i++;
					}
					
					OutputStream outputStream = httpurlconnection.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(outputStream, "UTF-8");
					osw.write(postString);
					// Flushing pushes the whole body out before getResponseCode waits for the
					// reply.
					osw.flush();
					
			        if ( httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
			            return true;
			        }
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					httpurlconnection.disconnect();
				}
			} else {
				// no active network: onPostExecute offers the network settings
				return null;
			}
			// Reached with a non-200 response.
			return false;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// progressDialog is created in onPreExecute, which AsyncTask always runs before this
			// method.
			progressDialog.dismiss();
			// null: doInBackground found no active network
			if ( result == null ) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(roomServiceActivity.getParent());
				alertDialog.setMessage(R.string.error_no_internet_connection_go_to_setting);
				alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RoomServiceActivity.this.finish();
					}
				});
				alertDialog.setNeutralButton(R.string.settings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Either button closes this activity; the settings button first opens the
						// system wireless settings.
						Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
						RoomServiceActivity.this.finish();
					}
				});
				alertDialog.create().show();
			} else if (result) {
				Toast.makeText(roomServiceActivity.getParent(), R.string.request_sent, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(roomServiceActivity.getParent(),R.string.error_sending_failed_retry, Toast.LENGTH_LONG).show();
			}
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// The dialog is built on the parent activity and cannot be cancelled, so the form
			// stays blocked until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(roomServiceActivity.getParent());
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			CharSequence message=roomServiceActivity.getText(R.string.sending_request);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
}
