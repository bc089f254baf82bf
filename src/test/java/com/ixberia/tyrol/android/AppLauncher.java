/*
 * Launches the app under Robolectric with native graphics on a 360×640 dp screen and saves what
 * ends up on screen. It starts HotelWebService on port 8765 unless -Dstandin=off, builds
 * StartupActivity from a launcher intent, then idles the main looper and builds each activity the
 * current one starts. It fills in the registration form when that screen appears and stops at
 * TabHostActivity. The last activity's visible non-empty texts are printed, its window is drawn to
 * target/screen.png, and the server is stopped in finally.
 */
package com.ixberia.tyrol.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixberia.tyrol.android.activity.StartupActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import webservice.HotelWebService;

/**
 * Starts the app as Android would, with Robolectric as the host: creates TyrolApplication, starts
 * StartupActivity, follows the activities it starts until the tab bar is up, then prints the texts
 * on screen and writes target/screen.png. Run: mvn -q test -Dtest=AppLauncher
 * (-Dstandin=off starts no web-service stand-in, to see the cached contents).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// With standin off, server stays null and the finally block skips stopping it.
		HttpServer server = "off".equals(System.getProperty("standin")) ? null
				: HotelWebService.start(8765, new File("stubs/webservice/data"), new File("target/webservice-records"));
		Host.allowEmbeddedActivities();
		try {
			Activity activity = Robolectric.buildActivity(StartupActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			// At most 600 rounds with 50 ms sleeps; if the tab bar never comes, the loop just ends
			// and the last activity built is printed and drawn, with no failure.
			for (int i = 0; i < 600; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					System.out.println("started: " + next.getComponent().getClassName());
					activity = Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
					// Matched by simple class name, not by class.
					if (activity.getClass().getSimpleName().equals("TabHostActivity"))
						break;
					// After the form is sent, the loop keeps polling for the activity the
					// registration screen starts.
					if (activity.getClass().getSimpleName().equals("RegisterScreenActivity"))
						register(activity);
				}
				Thread.sleep(50);
			}
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
			// throw IllegalArgumentException.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: target/screen.png (" + activity.getClass().getName() + ")");
		} finally {
			if (server != null)
				server.stop(0);
		}
	}

	/** First start: the guest fills in the registration form and taps "Fertig". */
	private static void register(Activity a) {
		((TextView) a.findViewById(com.ixberia.tyrol.R.id.editFirstname)).setText("Anna");
		((TextView) a.findViewById(com.ixberia.tyrol.R.id.editLastname)).setText("Muster");
		((TextView) a.findViewById(com.ixberia.tyrol.R.id.editEmail)).setText("anna@example.com");
		// The click only records whatever start follows; the loop in start picks it up.
		a.findViewById(com.ixberia.tyrol.R.id.regFertig).performClick();
	}

	private static void printTexts(View v) {
		// A view that is not VISIBLE is skipped with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
