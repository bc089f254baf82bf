/*
 * Runs one event registration or unregistration off the UI thread. onPreExecute may show a
 * non-cancelable progress dialog on the activity's parent, and doInBackground checks the local
 * registration state through EventHandler, calling the server only when that state must change.
 * onPostExecute then dismisses the dialog and either notifies the activity or shows a failure
 * alert.
 */
package com.ixberia.rgc.android.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.calendar.model.EventHandler;
import com.ixberia.rgc.android.model.TaggedMenuItem;

public class EventRegistrationTask extends AsyncTask<Void, Integer, Boolean> {
	
	private CalendarActivity activity;
	private TaggedMenuItem item;
	private EventHandler.RequestType type;
	private ProgressDialog progress;
	private boolean showWaitingDialog;
	
	public EventRegistrationTask(CalendarActivity activity, TaggedMenuItem item, EventHandler.RequestType type, boolean showWaitingDialog){
		this.showWaitingDialog = showWaitingDialog;
		this.type = type;
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	protected void onPreExecute() {
		if(showWaitingDialog){
			progress = new ProgressDialog(activity.getParent());
			progress.setIndeterminate(true);
			progress.setMessage(activity.getText(R.string.calendar_registration_dialog_message));
			progress.setCancelable(false);
			progress.show();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// A REGISTER for an item already registered, or an UNREGISTER for one not registered,
		// sends no request and counts as success (true), so the activity is still told the status
		// changed.
		boolean isRegistered = EventHandler.isRegistered4Event(activity, item);
		return (type == EventHandler.RequestType.REGISTER && !isRegistered) ?
				EventHandler.register4Event(item, activity) :
					(type == EventHandler.RequestType.UNREGISTER && isRegistered) ?
							EventHandler.unRegisterFromEvent(item, activity) :
								true;
	}
	
	@Override
	protected void onPostExecute(Boolean res) {
		// progress is only created when showWaitingDialog is set, so this guard keeps dismiss from
		// being called on a null field.
		if(showWaitingDialog)
			progress.dismiss();
		if(res != null && res){
			activity.eventRegistrationStatusChanged();
		}
		else{
			// show an alert that the registration failed
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent(), R.style.DefaultTheme_Dialog);
			builder.setTitle(R.string.calendar_registration_failed_dialog_title);
			builder.setMessage(R.string.calendar_registration_failed_dialog_message);
			builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

}
