/*
 * Drives the room-service order form through Robolectric: each test starts the app with a
 * registered guest and an HTTP server that records into a temporary folder, then opens the form
 * from the service tab's list. Dates are set through the real date picker dialogs, and sends are
 * judged by the toast they end with. One test checks the posted order and a failed send; the other
 * walks the form's date and field checks.
 */
package com.ixberia.tyrol.android.activity;

import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.activity.RootScreenActivity;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.AppDriver;
import com.ixberia.tyrol.android.TyrolApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room-service order form of the service tab */
@RunWith(RobolectricTestRunner.class)
public class RoomServiceActivityTest {

	private HttpServer server;
	private File records;
	private RoomServiceActivity form;

	@Before
	public void openForm() throws Exception {
		records = AppDriver.tempDir();
		server = AppDriver.standIn(records);
		TabActivity tabs = AppDriver.startRegistered();
		tabs.getTabHost().setCurrentTab(4);
		((RootScreenActivity) top(tabs)).getListView().performItemClick(null, 5, 0);
		// top(tabs) is read only after the item click, so the click must have opened the form, or
		// the cast fails.
		form = (RoomServiceActivity) top(tabs);
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** Picks the date {@code days} from today in the date picker behind the button */
	private void pickDate(int button, int days) {
		form.findViewById(button).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the picker's date callback reach the form before the next
		// step reads the dates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps "send" and waits for the toast it ends with */
	private String send() throws Exception {
		// Clearing the toasts keeps an earlier send's message from being taken as this one's;
		// after 200 idles with no toast, null is returned.
		ShadowToast.reset();
		form.findViewById(R.id.send).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++)
			AppDriver.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void orderIsPostedForTheRegisteredGuest() throws Exception {
		assertTrue(form.getParent() instanceof ActivityStack);
		((EditText) form.findViewById(R.id.room_number)).setText("12");
		pickDate(R.id.date_from, 1);
		pickDate(R.id.date_to, 2);
		assertEquals(form.getString(R.string.request_sent), send());
		// The test expects the server to write the request it received to order.txt, with the
		// registered guest's id and name in the form data.
		String order = new String(Files.readAllBytes(new File(records, "order.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(order, order.contains("POST /ws/order") && order.contains("userId=7") && order.contains("roomNumber=12")
				&& order.contains("fullname=Anna Muster"));

		// the hotel's server can't be reached (nothing listens on port 1)
		TyrolApplication.WEBSERVICE_URL = "http://127.0.0.1:1/ws/synch";
		assertEquals(form.getString(R.string.error_sending_failed_retry), send());
	}

	@Test
	public void formRefusesMissingFieldsAndWrongDates() throws Exception {
		assertEquals(form.getString(R.string.error_both_dates_must_be_set), send());
		// Yesterday as start and tomorrow as end passes the both-set check but fails the today
		// check.
		pickDate(R.id.date_from, -1);
		pickDate(R.id.date_to, 1);
		assertEquals(form.getString(R.string.error_start_date_before_today), send());
		// A start in 3 days against the end of tomorrow is after the end.
		pickDate(R.id.date_from, 3);
		assertEquals(form.getString(R.string.error_start_date_after_end_date), send());
		pickDate(R.id.date_to, 4);
		pickDate(R.id.date_from, 4); // the end's day, picked after it: equal dates pass
		// With valid dates the only gap is the empty room number, which is marked on its field
		// instead of shown as a toast.
		form.findViewById(R.id.send).performClick();
		assertEquals(form.getString(R.string.error_field_required), ((EditText) form.findViewById(R.id.room_number)).getError().toString());
	}
}
