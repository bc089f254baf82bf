package com.ixberia.tyrol.android;

import android.app.TabActivity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric, so that the tab bar runs Android's own TabHost and
 * LocalActivityManager: Robolectric's stand-in TabHost, TabSpec and TabActivity shadows (which start no
 * tab content) are replaced by shadows that change nothing (robolectric.properties names them),
 * and SDK 35's ActivityThread, which asks the SDK sandbox about every embedded activity and which
 * Robolectric's package manager can't answer, gets the sandbox flag off.
 */
public final class Host {

	private Host() {
	}

	public static void allowEmbeddedActivities() {
		FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl(flags);
		fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
