/*
 * Drives the registered app through its tabs and checks the Intents each action fires, using
 * Robolectric's record of started activities rather than real apps. open(tab, rows...) walks list
 * rows from a tab's root, show(screen) runs any Screen from tab 4's root, and fired() or chosen()
 * read the next started Intent, unwrapping a chooser to the Intent it offers. pick(row) answers
 * the latest list dialog. Each test gets its own local HttpServer and a fresh tab host; coupon
 * statics a test sets are cleared in stop().
 */
package com.ixberia.rgc.android.activity;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.content.QRScreen;
import com.ixberia.rgc.android.content.ReservationScreen;
import com.ixberia.rgc.android.content.StartAppScreen;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionList;
import com.ixberia.rgc.android.model.Coupon;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.SharePlatform;
import com.ixberia.rgc.android.model.TextShareItem;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.AppDriver;
import com.ixberia.tyrol.android.TyrolApplication;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The actions a guest runs from the screens: call, mail, web, share, address book, vouchers, forms */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	private HttpServer server;
	private TabActivity tabs;

	@Before
	public void start() throws Exception {
		server = AppDriver.standIn(AppDriver.tempDir());
		tabs = AppDriver.startRegistered();
	}

	@After
	public void stop() {
		// The coupon hooks are static, so they would outlive this test and reach the next unless
		// cleared.
		RGCApplication.COUPON_OBSERVER = null;
		RGCApplication.COUPON_VALIDITY = null;
		server.stop(0);
	}

	/**
	 * Each row click opens a screen on top of the current one, so rows apply in order: open(4, 3,
	 * 0) picks row 3 of tab 4's root, then row 0 of the screen that opened. Every screen clicked
	 * must be a RootScreenActivity.
	 */
	private Activity open(int tab, int... rows) throws Exception {
		tabs.getTabHost().setCurrentTab(tab);
		for (int row : rows) {
			((RootScreenActivity) top(tabs)).getListView().performItemClick(null, row, 0);
		}
		return top(tabs);
	}

	/**
	 * Borrows tab 4's root as the caller, so a screen built in the test opens inside that tab and
	 * ends up on top.
	 */
	private Activity show(com.ixberia.rgc.android.model.Screen screen) throws Exception {
		((ActionScreenActivity) open(4)).doAction(screen);
		return top(tabs);
	}

	private Intent fired() throws Exception {
		// Idles first so Intents started from posted work are recorded; getNextStartedActivity
		// removes the Intent it returns, so two calls never return the same one.
		AppDriver.idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The intent a chooser offers to the apps */
	private Intent chosen() throws Exception {
		Intent chooser = fired();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// EXTRA_INTENT holds the Intent the chooser offers; a plain startActivity fails the
		// ACTION_CHOOSER check above.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void pick(int row) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void contactOpensMapDialMailAndAddressBook() throws Exception {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Activity contact = open(4, 0);
		// Tapping the contact banner opens the map link from the string resource.
		contact.findViewById(R.id.banner_banner).performClick();
		Intent map = fired();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals(app().getString(R.string.hotelGoogleMapsUrl), map.getDataString());

		View details = contact.findViewById(R.id.detailsButtonBTS);
		details.performClick();
		// The details dialog lists dial, mail and address book as rows 0, 1 and 2; each pick
		// starts from a new click on details.
		pick(0);
		Intent dial = fired();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+4356755501", dial.getDataString());
		details.performClick();
		pick(1);
		assertArrayEquals(new String[] { "info@hotel-tyrol.example" }, chosen().getStringArrayExtra(Intent.EXTRA_EMAIL));
		details.performClick();
		pick(2);
		Intent insert = fired();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals("Hotel Tyrol", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+4356755501", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("info@hotel-tyrol.example", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}

	@Test
	public void recommendationMailEndsWithTheGuestsName() throws Exception {
		// Tab 0, row 4, then row 0 reaches the recommendation screen; the mail text ends with the
		// guest's profile name after the greeting.
		open(0, 4, 0).findViewById(R.id.detailsButtonBTS).performClick();
		assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("Liebe Grüße\nAnna Muster\n"));
	}

	@Test
	public void webAndAppLinksOpenBrowserAndStore() throws Exception {
		// Built from the package name in resources, so both links below must use that same
		// package.
		String store = "http://play.google.com/store/apps/details?id=" + app().getString(R.string.tannheimer_tal_package);
		open(2, 2);
		assertEquals(store, fired().getDataString());
		open(0, 4, 2).findViewById(R.id.detailsButtonBTS).performClick();
		assertEquals(store, fired().getDataString());
		// Row 1 of tab 4 opens a choice dialog whose row 2 is the web booking link.
		open(4, 1);
		pick(2);
		Intent web = fired();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/buchung", web.getDataString());
		// A package that is not installed falls back to the market details URL.
		show(new StartAppScreen("com.ixberia.android.lawine"));
		assertEquals("market://details?id=com.ixberia.android.lawine", fired().getDataString());
		// installed, but without a launcher activity
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = "com.example.widget";
		shadowOf(app().getPackageManager()).installPackage(noLauncher);
		show(new StartAppScreen("com.example.widget"));
		assertEquals("market://details?id=com.example.widget", fired().getDataString());
	}

	@Test
	public void navbarActionsShareByMailOrOpenTheirScreen() throws Exception {
		// Tab 1, row 0, row 0 reaches the welcome screen, whose navbar action shares by mail.
		Activity welcome = open(1, 0, 0);
		welcome.findViewById(R.id.navbarActionButton).performClick();
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("Hotel-Tipp", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ein schönes Hotel im Tannheimer Tal.", mail.getStringExtra(Intent.EXTRA_TEXT));

		List<Action> actions = new ArrayList<Action>();
		actions.add(share(SharePlatform.EMAIL));
		actions.add(share(SharePlatform.TWITTER));
		((ActionScreenActivity) welcome).doAction(list(actions));
		// With two share actions a list dialog appears; row 1 is the second action, TWITTER, which
		// still goes through a text/plain chooser carrying only the item text.
		pick(1);
		Intent other = chosen();
		assertEquals("text/plain", other.getType());
		assertEquals("Tannheim", other.getStringExtra(Intent.EXTRA_TEXT));

		// An ActionList holding a single ScreenAction opens its target without a dialog: the
		// navbar title afterwards is that of the history screen.
		ScreenAction history = new ScreenAction();
		history.setTarget(app().getAppContents().get(TyrolApplication.ID_GESCHICHTE).getScreen());
		actions.clear();
		actions.add(history);
		((ActionScreenActivity) welcome).doAction(list(actions));
		assertEquals("Geschichte", text(top(tabs), R.id.navbarTitle));
	}

	/**
	 * Builds a text share for the given platform, labelled with its enum name, e.g. EMAIL.
	 */
	private static ShareAction share(SharePlatform platform) {
		TextShareItem item = new TextShareItem();
		item.setTitle("Tipp");
		item.setText("Tannheim");
		ShareAction share = new ShareAction();
		share.setLabel(platform.name());
		share.setPlatform(platform);
		share.setShareItem(item);
		return share;
	}

	private static ActionList list(List<Action> actions) {
		ActionList list = new ActionList();
		list.getActions().addAll(actions);
		return list;
	}

	@Test
	public void useOnceCouponIsStoredAndStaysUsed() throws Exception {
		final List<Coupon> seen = new ArrayList<Coupon>();
		// the app's observer gives the coupon a validity that has not yet run out
		RGCApplication.COUPON_VALIDITY = new HashMap<Integer, String>();
		// The observer sees each coupon as it opens and stores the validity keyed by
		// getNextActivityData().hashCode().
		RGCApplication.COUPON_OBSERVER = c -> {
			seen.add(c);
			RGCApplication.COUPON_VALIDITY.put(app().getNextActivityData().hashCode(), "2099-12-31");
		};
		Activity coupon = open(4, 3, 0);
		// 17 is the coupon's database id, the value later stored in couponIds.
		assertEquals(17, seen.get(0).getDbId());
		assertEquals(View.VISIBLE, coupon.findViewById(R.id.banner_banner).getVisibility());
		Button use = (Button) coupon.findViewById(R.id.einloesenButton);
		assertEquals(View.VISIBLE, use.getVisibility());
		assertTrue(use.isEnabled());
		use.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the redeem work finish before the stored ids are read.
		AppDriver.idle();
		// Stored ids carry a leading comma: one use-once coupon with id 17 gives ",17".
		assertEquals(",17", app().getSharedPreferences("tyrol", Context.MODE_PRIVATE).getString("couponIds", ""));
		assertFalse(use.isEnabled());
		assertTrue(text(coupon, R.id.countdown).startsWith("Noch gültig: "));

		coupon.onBackPressed();
		// Back returns to the coupon list, whose row 0 is the same coupon; the stored id keeps it
		// redeemed in a new screen.
		Button again = (Button) open(4, 0).findViewById(R.id.einloesenButton);
		assertFalse(again.isEnabled());
		assertEquals("Eingelöst", again.getText().toString());
	}

	@Test
	public void reusableCouponIsNotStored() throws Exception {
		Button use = (Button) open(4, 3, 1).findViewById(R.id.einloesenButton);
		use.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// A reusable coupon adds nothing to couponIds and keeps its button enabled.
		assertEquals("", app().getSharedPreferences("tyrol", Context.MODE_PRIVATE).getString("couponIds", ""));
		assertTrue(use.isEnabled());
	}

	@Test
	public void qrScreenRecommendsTheAppByMail() throws Exception {
		// QRScreen takes title, text and image; the text lands in textView.
		Activity qr = show(new QRScreen("QR-Code", "Scannen und empfehlen", R.drawable.icon));
		assertEquals("Scannen und empfehlen", text(qr, R.id.textView));
		qr.findViewById(R.id.shareEmail).performClick();
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Hotel Tyrol weiterempfehlen", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app().getString(R.string.play_store_url)));
	}

	@Test
	public void contactFormMailsTheProfileAndEveryField() throws Exception {
		ContactScreen screen = new ContactScreen();
		screen.setTitle("Anfrage");
		screen.setReceiverMailAddress("anfrage@example.com");
		screen.setEmailReference("Objekt 12");
		Activity form = show(screen);
		// The form opens prefilled with the guest's first and last name.
		assertEquals("Anna", text(form, R.id.editFirstname));
		assertEquals("Muster", text(form, R.id.editLastname));
		((TextView) form.findViewById(R.id.editZIP)).setText("6675");
		form.findViewById(R.id.submitReservation).performClick();
		Intent mail = chosen();
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "anfrage@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Anfrage", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body starts with the email reference line, followed by label: value lines such as
		// Vorname and PLZ.
		assertTrue(body, body.startsWith("Objekt 12\n") && body.contains("Vorname: Anna\n") && body.contains("PLZ: 6675\n"));
	}

	@Test
	public void reservationGoesByMailToTheRecipient() throws Exception {
		ReservationScreen screen = new ReservationScreen("tisch@example.com");
		screen.setTitle("Tisch reservieren");
		screen.setReservationType("table");
		screen.setStartTitle("Datum");
		Activity form = show(screen);
		((TextView) form.findViewById(R.id.reservationStart)).setText("24.12.");
		form.findViewById(R.id.submitReservation).performClick();
		Intent mail = chosen();
		assertArrayEquals(new String[] { "tisch@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject joins the title and the reservation type in parentheses.
		assertEquals("Tisch reservieren (table)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body holds the start field under its start title, plus the guest's name.
		assertTrue(body, body.contains("Datum: 24.12.\n") && body.contains("Anna Muster"));
	}
}
