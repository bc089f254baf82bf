/*
 * Shows a menu handed over as next-activity data, either a MenuScreen from the content or an
 * IconMenuScreen built by the app, with its title, an optional banner and a list of rows. Menus
 * whose layout key names one of the real-estate lists get their own adapter, which also handles
 * clicks. Every other menu goes through createAdapter: for a MenuScreen, the items are filtered by
 * isVisible, grouped by category label in insertion order, and turned into either sections or one
 * flat adapter. listItems collects the shown rows in order for the inherited click listener, and
 * onBackPressed pops the shared data only while it is still this screen.
 */
package com.ixberia.rgc.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.components.IconMenuListAdapter;
import com.ixberia.rgc.android.components.SeparatedListAdapter;
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.TagFilter;
import com.ixberia.rgc.android.immo.DiamondMenuListAdapter;
import com.ixberia.rgc.android.immo.ImmoMenuListAdapter;
import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.MenuStyle;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.TaggedMenuItem;
import com.ixberia.rgc.android.model.ValidityFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows a MenuScreen (from the content) or an IconMenuScreen (built by the app): title, banner and
 * the items, flat or in sections. A click opens the item's target or runs its action.
 */
public class MenuScreenActivity extends RootScreenActivity {

	private static final String TAG = "RGC MenuScreenActivity";
	/** Layout keys of real-estate lists: search results (set by ImmoSearchActivity) and the diamonds tiles */
	public static final String LAYOUT_KEY_IMMO = "immoObjMenu";
	public static final String LAYOUT_KEY_DIAMONDS = "immoDiamondMenu";

	/**
	 * The shown menu, kept so that onBackPressed can compare it by identity with the shared data.
	 */
	private Screen screen;

	@Override
	protected boolean isRootScreen() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The data is only peeked here; onBackPressed pops it.
		Object data = acc.getNextActivityData();
		// Null or any other type ends the activity before any view is touched.
		if (!(data instanceof MenuScreen) && !(data instanceof IconMenuScreen)) {
			Log.e(TAG, "No menu to show: " + data);
			finish();
			return;
		}
		screen = (Screen) data;
		((TextView) findViewById(R.id.navbarTitle)).setText(screen.getTitle());
		// The check above leaves only these two types, so the else branch always holds an
		// IconMenuScreen.
		ImageItem img = screen instanceof MenuScreen ? ((MenuScreen) screen).getImg() : ((IconMenuScreen) screen).getImg();
		showBanner(img != null ? img.getUrl() : null);

		ListView list = getListView();
		ImmoMenuListAdapter immo = createImmoAdapter(screen);
		// The real-estate path returns early, so neither listItems nor almightyOnItemClickListener
		// is set for it.
		if (immo != null) {
			// the real-estate adapters open their own rows
			list.setAdapter(immo);
			list.setOnItemClickListener(immo);
			return;
		}
		list.setAdapter(screen instanceof MenuScreen ? createAdapter((MenuScreen) screen)
				: createAdapter((IconMenuScreen) screen));
		list.setOnItemClickListener(almightyOnItemClickListener);
	}

	@Override
	public void onBackPressed() {
		// pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
		if (screen != null && acc.getNextActivityData() == screen)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	/** Banner from the cache or a bundled resource; DEFAULT_BANNER if it cannot be read, none without a URL */
	private void showBanner(String url) {
		ImageView banner = (ImageView) findViewById(R.id.banner_banner);
		Bitmap b = null;
		// A null or empty URL skips even the default banner, so the banner view is hidden.
		if (url != null && !url.equals("")) {
			int width = BitmapHelper.getScreenDimensions(this).first;
			try {
				b = BitmapHelper.decodeSampleBitmapFromCacheOrResource(getResources(), url, width, -1);
			} catch (Exception e) {
				Log.w(TAG, "Banner not readable: " + url, e);
			}
			// A DEFAULT_BANNER of 0 means there is no fallback, and an unreadable banner hides the
			// view.
			if (b == null && RGCApplication.DEFAULT_BANNER != 0) {
				b = BitmapHelper.decodeSampledBitmapFromResource(getResources(), RGCApplication.DEFAULT_BANNER, width, -1);
			}
		}
		if (b != null) {
			banner.setImageBitmap(b);
		} else {
			banner.setVisibility(View.GONE);
		}
	}

	/** The real-estate list for its layout key, null for other menus; diamond tiles start loading their banners */
	private ImmoMenuListAdapter createImmoAdapter(Screen s) {
		// The key is compared ignoring case, and only a MenuScreen can get these adapters.
		if (s instanceof MenuScreen && LAYOUT_KEY_IMMO.equalsIgnoreCase(s.getLayoutKey())) {
			return new ImmoMenuListAdapter(this, ((MenuScreen) s).getMenuItems());
		} else if (s instanceof MenuScreen && LAYOUT_KEY_DIAMONDS.equalsIgnoreCase(s.getLayoutKey())) {
			DiamondMenuListAdapter diamonds = new DiamondMenuListAdapter(this, ((MenuScreen) s).getMenuItems());
			diamonds.loadImages();
			return diamonds;
		}
		return null;
	}

	private BaseAdapter createAdapter(IconMenuScreen ims) {
		// Grouped items win over the flat list; a null or empty map falls back to getListItems.
		if (ims.getGroupedListItems() != null && !ims.getGroupedListItems().isEmpty()) {
			return createSections(ims.getGroupedListItems(), ims);
		}
		listItems = ims.getListItems();
		return createItemAdapter(listItems, ims);
	}

	/** Items in sections by category when the menu asks for it, else flat; filtered by validity and hotel mode */
	private BaseAdapter createAdapter(MenuScreen ms) {
		boolean grouped = ms.isShowCategories() || ms.getStyle() == MenuStyle.GROUPED;
		Map<String, List<ListItem>> groups = new LinkedHashMap<String, List<ListItem>>();
		if (grouped) {
			// Seeding the LinkedHashMap with the declared labels fixes the section order. With a
			// declared order A, B and items in B, C, A, the sections come out as A, B, C, because
			// undeclared keys follow in first-seen order.
			for (CategoryDeclaration cat : ms.getCategoriesOrder()) {
				groups.put(cat.getLabel(), new ArrayList<ListItem>());
			}
		}
		for (MenuItem mi : ms.getMenuItems()) {
			if (!isVisible(ms, mi)) {
				continue;
			}
			// Items without a category, and every item when not grouped, go under the key "".
			String key = "";
			if (grouped && mi.getCategory() != null) {
				CategoryDeclaration cat = ms.getCategories().get(mi.getCategory());
				// The declared label is used when it is non-empty, else the raw category value, so
				// an undeclared category still gets its own section.
				key = cat != null && cat.getLabel() != null && !cat.getLabel().equals("") ? cat.getLabel() : mi.getCategory();
			}
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<ListItem>());
			}
			ListItem item = new ListItem(mi);
			// A row without a target screen runs the item's action; a row with a target but no
			// title borrows the target's title.
			if (item.getTargetScreen() == null) {
				item.setAction(mi.getAction());
			} else if (item.getTitle() == null) {
				item.setTitle(item.getTargetScreen().getTitle());
			}
			groups.get(key).add(item);
		}
		if (grouped) {
			return createSections(groups, null);
		}
		// In flat mode every visible item sits under "", so a menu with no visible items gives an
		// empty list.
		listItems = groups.containsKey("") ? groups.get("") : new ArrayList<ListItem>();
		return createItemAdapter(listItems, null);
	}

	private BaseAdapter createSections(Map<String, List<ListItem>> groups, IconMenuScreen style) {
		SeparatedListAdapter sections = new SeparatedListAdapter(this);
		// Only an IconMenuScreen carries section styling; MenuScreen passes null and keeps the
		// adapter's defaults.
		if (style != null) {
			sections.setHeaderTextColor(style.getSectionHeaderTextColor());
			sections.setHeaderBackgroundResource(style.getSectionHeaderBackgroundResource());
		}
		listItems = new ArrayList<ListItem>();
		for (Map.Entry<String, List<ListItem>> group : groups.entrySet()) {
			// Empty groups, such as declared categories with no visible items, get no header.
			if (group.getValue() != null && !group.getValue().isEmpty()) {
				sections.addSection(group.getKey(), createItemAdapter(group.getValue(), style));
				listItems.addAll(group.getValue());
			}
		}
		return sections;
	}

	private BaseAdapter createItemAdapter(List<ListItem> items, IconMenuScreen style) {
		// The adapter comes from the app's configured creator; the style is applied only if that
		// creator returns an IconMenuListAdapter.
		BaseAdapter adapter = RGCApplication.ICON_MENU_SCREEN_ADAPTER_CREATOR.create(this, items);
		if (style != null && adapter instanceof IconMenuListAdapter) {
			IconMenuListAdapter iconAdapter = (IconMenuListAdapter) adapter;
			iconAdapter.setListTextColor(style.getListTextColor());
			iconAdapter.setListItemBackgroundResource(style.getListItemBackgroundResource());
			iconAdapter.setListItemBackgroundResourceArray(style.getListItemBackgroundResourceArray());
		}
		return adapter;
	}

	/** Tagged items: hotel mode (if the menu considers it) and the validity dates (yyyy-MM-dd) */
	private boolean isVisible(MenuScreen ms, MenuItem mi) {
		// Untagged items are always shown.
		if (!(mi instanceof TaggedMenuItem)) {
			return true;
		}
		TaggedMenuItem tmi = (TaggedMenuItem) mi;
		if (ms.isConsiderInhouseMode()) {
			TagFilter tf = new TagFilter(tmi.getFilterTags());
			boolean hotelmode = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE).getBoolean("hotelmode", false);
			// Tags marked for all pass. Otherwise hotel mode needs internal tags, and without it
			// external ones, so an internal-only item is hidden when hotelmode is false.
			if (!tf.isAll() && !(hotelmode ? tf.isInternal() : tf.isExternal())) {
				return false;
			}
		}
		// Dates are compared as yyyy-MM-dd strings, whose lexical order matches date order. Both
		// bounds are inclusive, and a null or empty bound is open.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		boolean started = tmi.getValidFrom() == null || tmi.getValidFrom().equals("") || tmi.getValidFrom().compareTo(today) <= 0;
		boolean notEnded = tmi.getValidTo() == null || tmi.getValidTo().equals("") || tmi.getValidTo().compareTo(today) >= 0;
		// A null filter acts as CURR. CURR needs both bounds met, CURR_OR_FUTURE only the end
		// bound, and any other value shows everything.
		switch (ms.getValidityFilter() != null ? ms.getValidityFilter() : ValidityFilter.CURR) {
		case CURR:
			return started && notEnded;
		case CURR_OR_FUTURE:
			return notEnded;
		default:
			return true;
		}
	}
}
