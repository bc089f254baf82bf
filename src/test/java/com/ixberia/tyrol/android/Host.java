package com.ixberia.tyrol.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part under Robolectric, so that the tab bar runs Android's own TabHost and
 * LocalActivityManager: Robolectric's stand-in TabHost, TabSpec and TabActivity shadows (which
 * start no tab content) and its ActivityGroup shadow are replaced by shadows that change nothing
 * (robolectric.properties names them); an activity started by a LocalActivityManager gets its group
 * as parent, as Android gives it, and finishes through it; and SDK 35's ActivityThread, which asks the SDK sandbox about every embedded activity and
 * which Robolectric's package manager can't answer, gets the sandbox flag off.
 */
public final class Host {

	/** The groups whose LocalActivityManager is starting an activity, innermost first */
	private static final Deque<Activity> LAUNCHING_PARENTS = new ArrayDeque<Activity>();

	private Host() {
	}

	public static void allowEmbeddedActivities() {
		// Wraps the real flags and overrides only the sandbox flag; all other flags keep their
		// real values.
		FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl(flags);
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
		// The stack is static and outlives a test, so it is emptied when the next app starts.
		LAUNCHING_PARENTS.clear();
		// the guest allowed notifications when the tab bar asked (Android 13 and later)
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
		// Each call registers another ParentSetter on the current application.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ParentSetter());
	}

	/**
	 * No methods are overridden, so Android's own TabHost code runs in place of Robolectric's.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A group (a tab's ActivityStack, the tab bar) finishes through its own parent too, as Android's Activity.finish does */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends EmbeddedActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** A finishing child activity leaves through its group, as Android's Activity.finish does */
	@Implements(Activity.class)
	public static class EmbeddedActivity extends ShadowActivity {
		@RealObject
		private Activity real;

		@Override
		@Implementation
		protected void finish() {
			// Only embedded activities have a parent; a top-level activity finishes as usual.
			Activity parent = getParent();
			if (parent != null)
				parent.finishFromChild(real);
			else
				super.finish();
		}
	}

	@Implements(LocalActivityManager.class)
	public static class ParentingLocalActivityManager {
		@RealObject
		private LocalActivityManager real;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// Pushed before the child is created, so ParentSetter can find it. The pop in finally
			// keeps the stack balanced even if the start throws.
			LAUNCHING_PARENTS.push((Activity) ReflectionHelpers.getField(real, "mParent"));
			try {
				// @Direct calls the real LocalActivityManager method, not this shadow again, which
				// would recurse.
				return reflector(LocalActivityManagerReflector.class, real).startActivity(id, intent);
			} finally {
				LAUNCHING_PARENTS.pop();
			}
		}
	}

	@ForType(LocalActivityManager.class)
	interface LocalActivityManagerReflector {
		@Direct
		Window startActivity(String id, Intent intent);
	}

	private static class ParentSetter implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
			// Only the innermost group becomes the parent. The check stops a group from becoming
			// its own parent.
			if (!LAUNCHING_PARENTS.isEmpty() && LAUNCHING_PARENTS.peek() != activity)
				Shadows.shadowOf(activity).setParent(LAUNCHING_PARENTS.peek());
		}

		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}
}
