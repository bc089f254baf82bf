package com.ixberia.tyrol.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.tyrol.android.activity.StartupActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webservice.HotelWebService;

/**
 * Drives the app in tests as a user and Android would: the web-service stand-in on the port that
 * R.string.webserviceUrl names, the start through StartupActivity, and the screens inside the tabs.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** The stand-in with the hotel's data on port 8765; waits while another run holds the port */
	public static HttpServer standIn(File records) throws Exception {
		// Retries every 500 ms and rethrows after 602 attempts, about five minutes.
		for (int i = 0;; i++) {
			try {
				// The fixed port matches R.string.webserviceUrl, which the app reads; a random
				// port would not be reached by the app.
				return HotelWebService.start(8765, new File("stubs/webservice/data"), records);
			} catch (BindException e) {
				if (i > 600)
					throw e;
				Thread.sleep(500);
			}
		}
	}

	public static File tempDir() throws IOException {
		return Files.createTempDirectory("tyrol").toFile();
	}

	/** Runs the main looper until background tasks have had time to post their results */
	public static void idle() throws InterruptedException {
		// Ten rounds of idling with 20 ms pauses give background threads about 200 ms to post
		// results to the main looper.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for the activity that {@code from} starts and creates it as Android would */
	public static Activity next(Activity from) throws Exception {
		// Polls up to 400 times, 50 ms apart, about 20 s, because the start may be posted from a
		// background task.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				// setup() runs create, start and resume with the started intent, as Android would.
				return Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup()
						.get();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing started by " + from);
	}

	/** Starts the app for a guest who registered before (client id 7) and returns the tab bar */
	public static TabActivity startRegistered() throws Exception {
		// Must run before the tab bar is created, or the embedded tab activities get no parent.
		Host.allowEmbeddedActivities();
		RuntimeEnvironment.getApplication().getSharedPreferences("tyrol", Context.MODE_PRIVATE).edit()
				.putString("regstatus", "done").putInt("userid", 7).putString("firstname", "Anna")
				.putString("lastname", "Muster").commit();
		return (TabActivity) next(Robolectric.buildActivity(StartupActivity.class).setup().get());
	}

	/** The screen on top of the selected tab's stack */
	public static Activity top(TabActivity tabs) throws InterruptedException {
		idle();
		// Each tab's content is an ActivityGroup with its own LocalActivityManager, whose current
		// activity is the visible screen.
		ActivityGroup stack = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		return stack.getLocalActivityManager().getCurrentActivity();
	}

	public static RGCApplication app() {
		return (RGCApplication) RuntimeEnvironment.getApplication();
	}
}
