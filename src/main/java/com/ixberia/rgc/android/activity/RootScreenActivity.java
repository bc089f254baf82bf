package com.ixberia.rgc.android.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.SettingsScreen;

/**
 * List screen with a navbar title and a banner above the list (layout menuscreen with the
 * root_menu_header). The first screen of every tab.
 */
public class RootScreenActivity extends ActionScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a subclass may have set its layout before (BaseRootMenuScreen)
		if (((ViewGroup) findViewById(android.R.id.content)).getChildCount() == 0) {
			setContentView(R.layout.menuscreen);
			View header = LayoutInflater.from(this).inflate(R.layout.root_menu_header, null);
			if (RGCApplication.SCROLLING_HIDES_MS_BANNER) {
				// The banner is added as a list header, so it scrolls out of sight with the list.
				// Passing false means it is not a selectable item.
				getListView().addHeaderView(header, null, false);
			} else {
				// Otherwise the banner sits in a fixed container above the list, which stays
				// hidden until it holds the banner.
				FrameLayout frame = (FrameLayout) findViewById(R.id.headerContainer);
				frame.addView(header);
				frame.setVisibility(View.VISIBLE);
			}
			boolean root = isRootScreen();
			styleNavbar(root ? RGCApplication.ROOT_NAVBAR_BACKGROUND_RES : RGCApplication.NAVBAR_BACKGROUND_RES,
					root ? RGCApplication.FONT_NAVBAR_ROOT_SCREEN : RGCApplication.FONT_NAVBAR);
			int listBackground = root ? RGCApplication.ROOT_MENU_SCREEN_BACKGROUND_RES : RGCApplication.MENU_SCREEN_BACKGROUND_RES;
			// A value of 0 or less means no background is configured, so the layout's own
			// background stays.
			if (listBackground > 0) {
				getListView().setBackgroundResource(listBackground);
			}
			if (root) {
				showSettingsButton();
			}
		}
	}

	/** Whether this is the first screen of a tab, styled with the ROOT_ settings */
	protected boolean isRootScreen() {
		// A subclass returning false gets the plain NAVBAR_ and MENU_SCREEN_ styles and no
		// settings button.
		return true;
	}

	/** The navbar button of a tab's first screen opens the settings, as on the quiz start screen */
	protected void showSettingsButton() {
		ImageButton settings = (ImageButton) findViewById(R.id.navbarActionButton);
		// Uses RES_BUTTON_3 when it is set (above 0), otherwise RES_BUTTON.
		settings.setBackgroundResource(RGCApplication.RES_BUTTON_3 > 0 ? RGCApplication.RES_BUTTON_3 : RGCApplication.RES_BUTTON);
		settings.setVisibility(View.VISIBLE);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAction(new SettingsScreen());
			}
		});
	}

	protected void styleNavbar(int backgroundRes, String fontAsset) {
		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
		// Layouts without a navbar title are left unstyled.
		if (navbarTitle == null) {
			return;
		}
		if (backgroundRes > 0) {
			navbarTitle.setBackgroundResource(backgroundRes);
		}
		// A null or empty font name keeps the default typeface.
		if (fontAsset != null && !fontAsset.equals("")) {
			navbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), fontAsset));
		}
	}

	public ListView getListView() {
		// Looks for the platform list id first, then the app's own R.id.list.
		View list = findViewById(android.R.id.list);
		return (ListView) (list != null ? list : findViewById(R.id.list));
	}
}
