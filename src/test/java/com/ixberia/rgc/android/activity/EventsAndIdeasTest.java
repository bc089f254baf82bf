/*
 * Covers screens an app built on the framework adds: entering an event code, the idea box with its
 * photo capture and upload, and lists of offers, events and a root menu. Tests act from the screen
 * on top of the first tab via open(tabs, action), type into EditTexts and read what the local
 * HttpServer records, e.g. ideas.txt and synch.txt. Uploads run by building UploadService from the
 * Intent the form started and waiting until it stops itself. Static state is reset between tests:
 * BITMAP_PATH before each, and content ids starting with VA_ after each, so an event code added in
 * one test does not carry into the next start.
 */
package com.ixberia.rgc.android.activity;

import static com.ixberia.tyrol.android.AppDriver.app;
import static com.ixberia.tyrol.android.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.content.ActivityAction;
import com.ixberia.rgc.android.content.AddBTSAction;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.service.UploadService;
import com.ixberia.tyrol.android.AppDriver;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Events added by code, the idea box, and the offers and events lists an app builds on */
@RunWith(RobolectricTestRunner.class)
public class EventsAndIdeasTest {

	private HttpServer server;
	private File records;
	/** One external storage for all tests, as the file provider keeps the first one it sees */
	private static File storage;

	@Before
	public void startStandIn() throws Exception {
		records = AppDriver.tempDir();
		server = AppDriver.standIn(records);
		// BITMAP_PATH is static and would carry a photo from one test into the next.
		TakePictureActivity.BITMAP_PATH = null;
		// Created once and reused, as the comment on storage requires.
		if (storage == null)
			storage = AppDriver.tempDir();
		// Every test points external storage at the same directory before any screen asks for it.
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
	}

	@After
	public void stopStandIn() {
		server.stop(0);
		// the next start is a new process, which knows only the app's own content ids
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList(RGCApplication.appContentIDs));
		// Drops event-code contents, e.g. VA_TEST123 added by a right code, keeping the ids the
		// app registers itself.
		ids.removeIf(id -> id.startsWith("VA_"));
		// appContentIDs is static, so without this write-back the VA_ ids would stay for the next
		// test.
		RGCApplication.appContentIDs = ids.toArray(new String[0]);
	}

	/** Opens what an app's row would: here from the screen on top of the first tab */
	private static Activity open(TabActivity tabs, Action action) throws Exception {
		((ActionScreenActivity) top(tabs)).doAction(action);
		return top(tabs);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The event code screen */
	private static Activity addEventScreen(TabActivity tabs) throws Exception {
		// An ActivityAction opens the given activity class, here the event code screen.
		ActivityAction add = new ActivityAction();
		add.setActivityClass(AddVeranstaltungActivity.class);
		return open(tabs, add);
	}

	/** The idea box */
	private static Activity ideaForm(TabActivity tabs) throws Exception {
		AddBTSAction idea = new AddBTSAction();
		idea.setLabel("Ihre Idee");
		idea.setType(AddBTSAction.ActionType.IDEA);
		// The target content id is the one UploadService declares for ideas.
		idea.setTargetAppContentId(UploadService.CONTENT_ID_IDEA);
		return open(tabs, idea);
	}

	@Test
	public void rightCodeAddsTheEventAndTheStartupKeepsIt() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity add = addEventScreen(tabs);
		// Typing lower case reads back in upper case: test123 becomes TEST123.
		type(add, R.id.vaCode, "test123");
		assertEquals("TEST123", text(add, R.id.vaCode));
		add.findViewById(R.id.vaSubmit).performClick();
		// Re-checks up to 100 times until another screen replaces the code screen on top.
		for (int i = 0; i < 100 && top(tabs) == add; i++)
			;
		MenuScreenActivity events = (MenuScreenActivity) top(tabs);
		assertEquals("Veranstaltungen", text(events, R.id.navbarTitle));
		ListView list = events.getListView();
		// The event the code unlocks is appended at the end of the list.
		assertEquals("Hochzeitsfeier Familie Huber", ((ListItem) list.getItemAtPosition(list.getCount() - 1)).getTitle());
		// The code is kept in the preferences with its VA_ prefix, under a key equal to its value.
		assertEquals("VA_TEST123", app().getSharedPreferences(RGCApplication.PREFERENCES, 0).getString("VA_TEST123", null));

		// the next start, in a new process, asks for the kept code again and lists its event
		stopStandIn();
		// Calling the @After and @Before methods directly mimics a restart: fresh records, and no
		// VA_ ids left in appContentIDs, so only the kept preference can bring the code back.
		startStandIn();
		AppDriver.startRegistered();
		// The new start's sync request names the kept code in quotes.
		assertTrue(new String(Files.readAllBytes(new File(records, "synch.txt").toPath()), "UTF-8").contains("\"VA_TEST123\""));
		List<MenuItem> items = ((MenuScreen) app().getAppContents().get(RGCApplication.ID_VERANSTALTUNGEN).getScreen()).getMenuItems();
		// The kept code's event is again the last menu item of the events content.
		assertEquals("Hochzeitsfeier Familie Huber", items.get(items.size() - 1).getLabel());
	}

	@Test
	public void wrongCodeShowsItsErrorAndTheOfficeCanBeCalled() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity add = addEventScreen(tabs);
		type(add, R.id.vaCode, "nope");
		add.findViewById(R.id.vaSubmit).performClick();
		// Idles up to 100 rounds until a toast appears.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++)
			AppDriver.idle();
		assertEquals(add.getString(R.string.incorrectCode), ShadowToast.getTextOfLatestToast());
		// A wrong code leaves the code screen on top.
		assertSame(add, top(tabs));

		shadowOf(add.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		add.findViewById(R.id.vaOffice).performClick();
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The office number is the hotel phone resource with a plus in front.
		assertEquals("tel:+" + add.getString(R.string.hotelPhone), dial.getDataString());
	}

	/** Runs the upload the form started, as Android would, until the service stops itself */
	private static void upload(Intent started) throws Exception {
		// startCommand(0, 1) passes flags 0 and start id 1; the loop waits up to 400 × 50 ms, 20
		// seconds, for the service to stop itself.
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
		for (int i = 0; i < 400 && !shadowOf(service.get()).isStoppedBySelf(); i++)
			Thread.sleep(50);
		// Destroys the service so its lifecycle ends before the next upload.
		service.destroy();
	}

	private static Intent startedService() {
		return shadowOf(app()).getNextStartedService();
	}

	private static void publish(Activity form, String title, String text) throws Exception {
		type(form, R.id.editTitle, title);
		type(form, R.id.editDescription, text);
		// Drains the queue of started services so the one read after the click is the upload it
		// started.
		while (startedService() != null)
			;
		form.findViewById(R.id.publishNow).performClick();
		upload(startedService());
	}

	@Test
	public void ideasWithAndWithoutPhotoReachTheStandIn() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity form = ideaForm(tabs);
		// a camera app takes the photo into the file the provider hands out
		addApps(form, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		// Tapping add photo opens TakePictureActivity, which starts the camera for a result with
		// an output Uri.
		form.findViewById(R.id.addPhoto).performClick();
		TakePictureActivity take = (TakePictureActivity) AppDriver.next(form);
		ShadowActivity.IntentForResult shot = shadowOf(take).getNextStartedActivityForResult();
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera gets a content Uri, not a file path.
		assertEquals("content", out.getScheme());
		try (OutputStream os = take.getContentResolver().openOutputStream(out)) {
			// Writes a 40 × 30 JPEG at quality 90 into the handed-out Uri, as a camera app would.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(take).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// The button row is child 1 of the root layout's first child; button 4 ends the screen, as
		// the isFinishing check shows.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) take.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		buttons.getChildAt(4).performClick();
		assertTrue(take.isFinishing());

		// the tab bar comes back and the form shows the photo
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// Pause, stop, restart, start and resume of the tab host mirror the return from the photo
		// screen, after which the form shows the photo.
		android.callActivityOnPause(tabs);
		android.callActivityOnStop(tabs);
		android.callActivityOnRestart(tabs);
		android.callActivityOnStart(tabs);
		android.callActivityOnResume(tabs);
		assertEquals(View.VISIBLE, form.findViewById(R.id.banner).getVisibility());
		// Two uploads in a row; the records hold them in order.
		publish(form, "Sauna länger offen", "Bitte bis 22 Uhr.");
		publish(form, "Mehr Liegen", "Am Pool.");

		// Each recorded upload begins with "### ", so after the split index 0 is what precedes the
		// first and 1 and 2 are the two uploads.
		String[] ideas = new String(Files.readAllBytes(new File(records, "ideas.txt").toPath()), "UTF-8").split("### ");
		// The first upload carries the photo as picture_<digits>.jpg with a non-zero size, then
		// client, ctx, title and txt lines.
		assertTrue(ideas[1], ideas[1].matches("(?s).*\nfile=<file \"picture_\\d+\\.jpg\", [1-9]\\d* bytes>\nclient=7\nctx=idea\ntitle=Sauna länger offen\ntxt=Bitte bis 22 Uhr.\n"));
		assertTrue(ideas[2], ideas[2].endsWith("\nclient=7\nctx=idea\ntitle=Mehr Liegen\ntxt=Am Pool.\n"));
		// The first notification's title is the success text.
		assertEquals(form.getString(R.string.upload_success), String.valueOf(shadowOf(form.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
	}

	/** Apps of the device that answer these intents, e.g. a camera app */
	private static void addApps(Context context, Intent... intents) {
		for (Intent intent : intents) {
			// Registers one resolving activity per intent so the package manager reports a handler
			// for it.
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.example.camera";
			info.activityInfo.name = "Camera";
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
		}
	}

	@Test
	public void photoArrivesInARecreatedScreenAndAGalleryPictureIsCroppedInACopy() throws Exception {
		addApps(app(), new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new Intent("com.android.camera.action.CROP").setType("image/*"));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// setup() alone starts the camera for a result, so a shot is pending right away.
		ActivityController<TakePictureActivity> take = Robolectric.buildActivity(TakePictureActivity.class).setup();
		ShadowActivity.IntentForResult shot = shadowOf(take.get()).getNextStartedActivityForResult();
		// Android recreates the screen while the camera app is open
		take.recreate();
		// Writes the JPEG into the Uri handed out before recreation; the recreated screen must
		// still know it.
		try (OutputStream os = take.get().getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			os.write(jpeg.toByteArray());
		}
		// Delivers the result to the new instance with the original request code.
		shadowOf(take.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
		assertNotNull(take.get().getBitmap());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Robolectric's content resolver returns this stream for the picked gallery Uri.
		shadowOf(take.get().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) take.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// Button 1 starts picking a picture; the result carries the picked Uri as data.
		buttons.getChildAt(1).performClick();
		shadowOf(take.get()).receiveResult(shadowOf(take.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		// Button 3 starts the crop for a result.
		buttons.getChildAt(3).performClick();
		// the crop writes into a copy, not over the guest's picture in the gallery
		Intent crop = shadowOf(take.get()).getNextStartedActivityForResult().intent;
		assertNotEquals(picked, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void anIdeaTheServerRefusesEndsWithTheFailureNotice() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity form = ideaForm(tabs);
		// the stand-in answers 404 at this address
		RGCApplication.WEBSERVICE_URL = RGCApplication.WEBSERVICE_URL.replace("/ws/", "/gone/");
		publish(form, "Mehr Liegen", "Am Pool.");
		// The refused upload ends with the failure title instead of the success one.
		assertEquals(form.getString(R.string.upload_failure), String.valueOf(shadowOf(form.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
	}

	@Test
	public void emptyIdeaFieldsShakeAndShowTheirErrors() throws Exception {
		TabActivity tabs = AppDriver.startRegistered();
		Activity below = top(tabs);
		Activity form = ideaForm(tabs);
		// Only the description is filled; the title stays empty.
		type(form, R.id.editDescription, "Nur Text");
		// Drains started services so the null check below sees only what the click started.
		while (startedService() != null)
			;
		form.findViewById(R.id.publishNow).performClick();
		EditText title = (EditText) form.findViewById(R.id.editTitle);
		assertEquals(form.getString(R.string.missing_title), title.getError().toString());
		// A running animation on the title is the shake.
		assertNotNull(title.getAnimation());
		assertNull(((EditText) form.findViewById(R.id.editDescription)).getError());
		// Nothing is uploaded while a field is missing.
		assertNull(startedService());
		form.onBackPressed();
		// Back from the form returns to the screen that was on top before.
		assertSame(below, top(tabs));
	}

	/** The offers of an app: the events, grouped by category, valid today and for hotel guests */
	public static class Offers extends AbstractZuckerlnScreenActivity {
		@Override
		protected void loadZuckerln() {
			// Lists the events content through the base class's loadMenuItems.
			getListView().setAdapter(loadMenuItems((MenuScreen) acc.getAppContents().get(RGCApplication.ID_VERANSTALTUNGEN).getScreen()));
		}
	}

	/** An app's events screen */
	public static class Events extends AbstractAktuellesScreenActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Fills the list once the base class's onCreate has run.
			loadMenuItems(RGCApplication.ID_VERANSTALTUNGEN);
		}

		@Override
		protected void loadMenuItems(String eventId) {
			// Each menu item of the content becomes one ListItem, in the same order.
			menuItemsList = ((MenuScreen) acc.getAppContents().get(eventId).getScreen()).getMenuItems();
			listItems = new ArrayList<ListItem>();
			for (MenuItem item : menuItemsList)
				listItems.add(new ListItem(item));
			iconMenuListAdapter = new IconMenuListAdapter(this, listItems);
			getListView().setAdapter(iconMenuListAdapter);
		}
	}

	/** An app's root menu */
	public static class Root extends BaseRootMenuScreen {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The root menu lists only the events content itself.
			loadMenuItems();
		}

		@Override
		protected void loadMenuItems() {
			listItems = new ArrayList<ListItem>();
			listItems.add(new ListItem(acc.getAppContents().get(RGCApplication.ID_VERANSTALTUNGEN)));
			iconMenuListAdapter = new IconMenuListAdapter(this, listItems);
			getListView().setAdapter(iconMenuListAdapter);
		}
	}

	@Test
	public void listsOfAnAppShowTheirItems() throws Exception {
		AppDriver.startRegistered();
		// hotelmode true lets the guest see in-house offers, as the false case below shows.
		app().getSharedPreferences(RGCApplication.PREFERENCES, 0).edit().putBoolean("hotelmode", true).commit();
		ActivityController<Offers> offers = Robolectric.buildActivity(Offers.class).setup();
		ListView list = offers.get().getListView();
		// Row 0 is the category header as a plain String, row 1 the first event under it.
		assertEquals("Abende", list.getItemAtPosition(0));
		assertEquals("Hüttenabend", ((ListItem) list.getItemAtPosition(1)).getTitle());
		// outside the hotel the guest does not see the in-house evening
		app().getSharedPreferences(RGCApplication.PREFERENCES, 0).edit().putBoolean("hotelmode", false).commit();
		// Pause and resume rebuild the list with the new mode.
		offers.pause().resume();
		list = offers.get().getListView();
		for (int i = 0; i < list.getCount(); i++)
			assertFalse(list.getItemAtPosition(i) instanceof ListItem && "Hüttenabend".equals(((ListItem) list.getItemAtPosition(i)).getTitle()));

		// The events screen shows one row per menu item.
		assertEquals(((MenuScreen) app().getAppContents().get(RGCApplication.ID_VERANSTALTUNGEN).getScreen()).getMenuItems().size(),
				Robolectric.buildActivity(Events.class).setup().get().getListView().getCount());
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		assertEquals(View.VISIBLE, root.findViewById(R.id.headerContainer).getVisibility());
		assertEquals("Veranstaltungen", ((ListItem) root.getListView().getItemAtPosition(0)).getTitle());
		// With SCROLLING_HIDES_MS_BANNER set, the root list gets exactly one header view; finally
		// restores the static so other tests keep the default.
		RGCApplication.SCROLLING_HIDES_MS_BANNER = true;
		try {
			root = Robolectric.buildActivity(Root.class).setup().get();
			assertEquals(1, root.getListView().getHeaderViewsCount());
		} finally {
			RGCApplication.SCROLLING_HIDES_MS_BANNER = false;
		}
	}
}
