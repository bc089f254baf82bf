/*
 * Builds a reservation request form for a ReservationScreen handed over as next-activity data.
 * Labels and hints come from the screen, with string resources as fallbacks, and name and phone
 * are prefilled from the app preferences. On submit, the start date and name are checked, a
 * plain-text body and subject are assembled, and the mail goes to the screen's recipient through a
 * chooser.
 */
package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ReservationScreen;

/**
 * Reservation request for a ReservationScreen: dates, name, phone and a remark, sent as an e-mail
 * to the screen's recipient through the mail app the user picks.
 */
public class ReservationScreenActivity extends ActionScreenActivity {

	private ReservationScreen screen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the type check, so a wrong payload finishes an activity that
		// already has its views.
		setContentView(R.layout.reservationscreen);
		Object data = acc.getNextActivityData();
		if (!(data instanceof ReservationScreen)) {
			Log.e("RGC ReservationScreen", "No reservation screen: " + data);
			finish();
			return;
		}
		screen = (ReservationScreen) data;
		((TextView) findViewById(R.id.navbarTitle)).setText(screen.getTitle());
		TextView section = (TextView) findViewById(R.id.reservationSection);
		section.setText(screen.getSectionOneTitle());
		// The section title is hidden only when it is null; an empty string keeps an empty visible
		// row.
		section.setVisibility(screen.getSectionOneTitle() == null ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.reservationStartTitle)).setText(startLabel());
		((TextView) findViewById(R.id.reservationEndTitle)).setText(endLabel());
		((EditText) findViewById(R.id.reservationStart)).setHint(screen.getStartHint());
		((EditText) findViewById(R.id.reservationEnd)).setHint(screen.getEndHint());

		SharedPreferences prefs = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
		// trim drops the joining space when either name is missing; with both missing the field
		// stays empty.
		String name = (prefs.getString("firstname", "") + " " + prefs.getString("lastname", "")).trim();
		((EditText) findViewById(R.id.reservationName)).setText(name);
		((EditText) findViewById(R.id.reservationPhone)).setText(prefs.getString("phone", ""));

		findViewById(R.id.submitReservation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The screen pops the shared data only while the top of it is this very screen, compared
		// by identity.
		if (screen != null && acc.getNextActivityData() == screen)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	private String startLabel() {
		// startLabel and endLabel feed both the form and the mail body, so the two always use the
		// same wording.
		return screen.getStartTitle() != null ? screen.getStartTitle() : getString(R.string.reservation_start);
	}

	private String endLabel() {
		return screen.getEndTitle() != null ? screen.getEndTitle() : getString(R.string.reservation_end);
	}

	/** Start date and name are required; the mail lists every field as "label: value" */
	private void send() {
		EditText start = (EditText) findViewById(R.id.reservationStart);
		EditText name = (EditText) findViewById(R.id.reservationName);
		boolean valid = true;
		// Both fields are checked without stopping at the first, so both errors show at once;
		// whitespace alone counts as empty.
		for (EditText required : new EditText[] { start, name }) {
			if (required.getText().toString().trim().length() == 0) {
				required.setError(getString(R.string.reservation_required));
				valid = false;
			}
		}
		if (!valid) {
			return;
		}
		// The body has a request line, one "label: value" line per field, and the remark after a
		// blank line; the end date and phone may be empty.
		StringBuilder text = new StringBuilder(getString(R.string.reservation_request)).append("\n\n");
		text.append(startLabel()).append(": ").append(start.getText()).append('\n');
		text.append(endLabel()).append(": ").append(((EditText) findViewById(R.id.reservationEnd)).getText()).append('\n');
		text.append(getString(R.string.reservation_name)).append(": ").append(name.getText()).append('\n');
		text.append(getString(R.string.reservation_phone)).append(": ")
				.append(((EditText) findViewById(R.id.reservationPhone)).getText()).append("\n\n");
		text.append(((EditText) findViewById(R.id.reservationMessage)).getText());

		// With a title of "Table" and a type of "dinner", the subject becomes "Table (dinner)".
		String subject = screen.getTitle() != null ? screen.getTitle() : getString(R.string.reservation_request);
		if (screen.getReservationType() != null) {
			subject += " (" + screen.getReservationType() + ")";
		}
		// The message/rfc822 type asks for mail apps, and EXTRA_EMAIL takes an array of addresses.
		Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
		mail.putExtra(Intent.EXTRA_EMAIL, new String[] { screen.getRecipientEmail() });
		mail.putExtra(Intent.EXTRA_SUBJECT, subject);
		mail.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(mail, getText(R.string.sendEmail)));
	}
}
