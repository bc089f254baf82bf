package com.ixberia.rgc.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.calendar.CalendarActivity;
import com.ixberia.rgc.android.content.ActivityAction;
import com.ixberia.rgc.android.content.AddBTSAction;
import com.ixberia.rgc.android.content.ContactAction;
import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.content.QRScreen;
import com.ixberia.rgc.android.content.ReservationScreen;
import com.ixberia.rgc.android.helpers.ActionManager;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.immo.ImmoSearchActivity;
import com.ixberia.rgc.android.immo.ImmoSearchScreen;
import com.ixberia.rgc.android.lawine.LawineActivity;
import com.ixberia.rgc.android.lawine.LawineScreen;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionList;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.GalleryScreen;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.MapPinScreen;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.PDFScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.ShareItem;
import com.ixberia.rgc.android.model.SharePlatform;
import com.ixberia.rgc.android.model.TextShareItem;
import com.ixberia.rgc.android.model.URLShareItem;
import com.ixberia.rgc.android.quiz.QuizRankingActivity;
import com.ixberia.rgc.android.quiz.QuizStartScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every content screen: opens screens and runs actions. Inside a tab the next screen is
 * pushed on the tab's {@link ActivityStack}; the screen object goes over as next-activity data
 * ({@link RGCApplication#setNextActivityData(Object)}), which the opened screen peeks and pops
 * again when the user goes back.
 */
public class ActionScreenActivity extends FragmentActivity {

	/**
	 * Set in onCreate. The cast requires the manifest's application class to be RGCApplication.
	 */
	protected RGCApplication acc;

	/** Rows of the list a subclass shows; read by {@link #almightyOnItemClickListener} */
	protected List<ListItem> listItems;

	/**
	 * Opens what the clicked ListItem stands for: its action, else its target screen. Header rows and
	 * section titles are skipped.
	 */
	protected AdapterView.OnItemClickListener almightyOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			// If the adapter gives no object for a row, the row is looked up in listItems by the
			// same position.
			if (item == null && listItems != null && position < listItems.size()) {
				item = listItems.get(position);
			}
			// Header rows and section titles are not ListItems, so clicks on them do nothing.
			if (item instanceof ListItem) {
				openListItem((ListItem) item);
			}
		}
	};

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		acc = (RGCApplication) getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	protected void openListItem(ListItem item) {
		// A row's action takes precedence over its target screen.
		if (item.getAction() != null) {
			doAction(item.getAction());
			return;
		}
		Screen target = item.getTargetScreen();
		// a banner given to the row (e.g. a bundled picture) is shown by the opened screen
		if (item.getBanner() != null && (target instanceof MenuScreen || target instanceof BannerTextScreen)) {
			ImageItem img = new ImageItem();
			img.setUrl(item.getBanner());
			if (target instanceof MenuScreen) {
				((MenuScreen) target).setImg(img);
			} else {
				((BannerTextScreen) target).setImg(img);
			}
		}
		doAction(target);
	}

	/**
	 * Shows a screen. Screen types read by a framework activity are pushed inside the tab, the rest
	 * (web, settings, apps, custom screens through SCREEN_HANDLER) go through ActionManager.
	 */
	public void doAction(Screen target) {
		// A row or action without a target does nothing.
		if (target == null) {
			return;
		}
		// a menu with a single entry shows that entry right away
		if (target instanceof MenuScreen && ((MenuScreen) target).isForwardOnSingleItem()
				&& ((MenuScreen) target).getMenuItems().size() == 1
				&& ((MenuScreen) target).getMenuItems().get(0).getTarget() != null) {
			doAction(((MenuScreen) target).getMenuItems().get(0).getTarget());
			return;
		}
		// Order matters. ActionScreen and QuizRankingScreen must be checked before activityFor,
		// and the calendar check must come before the plain menu check.
		if (target instanceof ActionScreen) {
			doActionScreen((ActionScreen) target);
		} else if (target instanceof ImageScreen) {
			// The image activity gets a one-element URL list, not the screen.
			open(Collections.singletonList(((ImageScreen) target).getUrl()), ImageScreenActivity.class);
		} else if (target instanceof QuizRankingActivity.QuizRankingScreen) {
			// on its own like the quiz's other screens; the app's PROVIDER fills it
			startActivity(new Intent(this, QuizRankingActivity.class));
		} else if (activityFor(target) != null) {
			open(target, activityFor(target));
		} else {
			// This also covers types whose activity class is null, such as ReservationScreen when
			// RESERVATION_CLASS is not set.
			ActionManager.doAction(this, target);
		}
	}

	/** The activity that reads this screen type as next-activity data, or null */
	protected Class<?> activityFor(Screen target) {
		if (target instanceof CouponScreen) {
			return CouponScreenActivity.class;
		} else if (target instanceof QuizStartScreen) {
			return QuizStartActivity.class;
		} else if (target instanceof BannerTextScreen) {
			// The layout key is compared without case.
			return "kConfigGefMuster".equalsIgnoreCase(target.getLayoutKey())
					? ExtendedBannerTextScreenActivity.class : BannerTextScreenActivity.class;
		} else if (target instanceof GalleryScreen) {
			return ImageCellActivity.class;
		} else if (target instanceof MenuScreen && hasCalendar((MenuScreen) target)) {
			return CalendarActivity.class;
		} else if (target instanceof MenuScreen || target instanceof IconMenuScreen) {
			return MenuScreenActivity.class;
		} else if (target instanceof ReservationScreen) {
			return RGCApplication.RESERVATION_CLASS;
		} else if (target instanceof MapPinScreen) {
			return MapPinScreenActivity.class;
		} else if (target instanceof PDFScreen) {
			return PDFActivity.class;
		} else if (target instanceof POIScreen) {
			// opens in the mode of the first display option (as the header orders them)
			List<DisplayOption> options = GeneralHelper.sortDisplayOptions(((POIScreen) target).getDisplayOptions());
			// Without display options, the POI screen opens as a list.
			return !options.isEmpty() && options.get(0).getType() == DisplayOption.Type.POIMap
					? POIScreenMapActivity.class : POIScreenListActivity.class;
		} else if (target instanceof LawineScreen) {
			return LawineActivity.class;
		} else if (target instanceof ImmoSearchScreen) {
			return ImmoSearchActivity.class;
		} else if (target instanceof ContactScreen) {
			return ContactScreenActivity.class;
		} else if (target instanceof QRScreen) {
			return QRCodeActivity.class;
		}
		return null;
	}

	/** The events of a menu with the Calendar display option are shown as a month calendar */
	private static boolean hasCalendar(MenuScreen menu) {
		for (DisplayOption option : menu.getDisplayOptions()) {
			if (option.getType() == DisplayOption.Type.Calendar) {
				return true;
			}
		}
		return false;
	}

	/** One action runs at once, several are offered in a picker */
	private void doActionScreen(ActionScreen actionScreen) {
		final List<Action> actions = actionScreen.getActions();
		if (actions.size() == 1) {
			doAction(actions.get(0));
			return;
		}
		String title = actionScreen.getTitle();
		// A null or empty title falls back to the "details" text.
		pick(title == null || title.equals("") ? getString(R.string.details) : title, actions);
	}

	public void doAction(Action action) {
		if (action instanceof ScreenAction) {
			doAction(((ScreenAction) action).getTarget());
		} else if (action instanceof ShareAction) {
			doShare((ShareAction) action);
		} else if (action instanceof AddBTSAction) {
			open(action, AddBTSActivity.class);
		} else if (action instanceof ContactAction) {
			addToAddressBook((ContactAction) action);
		} else if (action instanceof ActivityAction) {
			// No next-activity data is set here. The activity class alone is started.
			makeCustomIntent(new Intent(), getActivityStack(), ((ActivityAction) action).getActivityClass());
		} else if (action != null) {
			ActionManager.doAction(this, action);
		}
	}

	/** Opens the contacts app with a new entry filled in; the phone is stored as given plus the "+" the dialler gets too */
	protected void addToAddressBook(ContactAction contact) {
		String phone = contact.getPhone();
		// Example: "4312345" becomes "+4312345". A null phone stays null.
		if (phone != null && !phone.startsWith("+")) {
			phone = "+" + phone;
		}
		startActivity(new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE)
				.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName())
				.putExtra(ContactsContract.Intents.Insert.PHONE, phone)
				.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail()));
	}

	/** A single screen action opens its screen, anything else offers the share actions */
	public void doAction(ActionList actionList) {
		List<Action> actions = actionList.getActions();
		// If the list holds anything other than one screen action, only its share actions are
		// used.
		if (actions.size() == 1 && actions.get(0) instanceof ScreenAction) {
			doAction(actions.get(0));
		} else {
			doShare(actionList);
		}
	}

	public void doShare(ActionList actionList) {
		List<Action> shareActions = new ArrayList<Action>();
		for (Action a : actionList.getActions()) {
			if (a instanceof ShareAction) {
				shareActions.add(a);
			}
		}
		// With no share actions, nothing happens.
		if (shareActions.size() == 1) {
			doShare((ShareAction) shareActions.get(0));
		} else if (shareActions.size() > 1) {
			pick(getString(R.string.share), shareActions);
		}
	}

	/**
	 * Sends the shared title and text or link through the platform the action names: EMAIL as a
	 * mail (ActionManager's mail chooser), any other to the app the user chooses
	 */
	protected void doShare(ShareAction shareAction) {
		ShareItem item = shareAction.getShareItem();
		// Without a share item, both subject and text are null.
		String title = item == null ? null : item.getTitle();
		// A plain ShareItem sends its title as the text.
		String text = title;
		if (item instanceof TextShareItem) {
			text = ((TextShareItem) item).getText();
		} else if (item instanceof URLShareItem) {
			text = ((URLShareItem) item).getUrl();
		}
		if (shareAction.getPlatform() == SharePlatform.EMAIL) {
			MailAction mail = new MailAction();
			mail.setSubject(title);
			mail.setText(text);
			ActionManager.doAction(this, mail);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(send, getText(R.string.share)));
	}

	private void pick(String title, final List<Action> actions) {
		String[] labels = new String[actions.size()];
		for (int i = 0; i < labels.length; i++) {
			// Labels use the same titles ListItem gives rows in lists.
			labels[i] = new ListItem(actions.get(i)).getTitle();
		}
		// a child of an ActivityGroup has no window token of its own for dialogs
		Context dialogContext = getParent() != null ? getParent() : this;
		new AlertDialog.Builder(dialogContext, R.style.DefaultTheme_Dialog).setTitle(title)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into labels, which has the same order as actions.
						doAction(actions.get(which));
					}
				}).show();
	}

	/** Hands data to the next screen and shows it inside the tab (or on its own outside a tab) */
	protected void open(Object data, Class<?> activityClass) {
		// This must be set before the activity starts, because the opened screen reads it in
		// onCreate.
		acc.setNextActivityData(data);
		makeCustomIntent(new Intent(), getActivityStack(), activityClass);
	}

	/** The stack of the tab this screen runs in, null outside the tab bar */
	protected ActivityStack getActivityStack() {
		return getParent() instanceof ActivityStack ? (ActivityStack) getParent() : null;
	}

	/** Pushes the intent on the tab's stack if there is one, else starts it normally */
	public void makeCustomIntent(Intent intent, ActivityStack activityStack, Class<?> targetClass) {
		ActionManager.makeCustomIntent(this, intent, activityStack, targetClass);
	}
}
