/*
 * Sets up the app's static screens by editing the content map held by TyrolApplication and adding
 * new entries to it. loadStaticContents changes several loaded screens in place: it adds map
 * actions and menu items, relabels buttons and swaps the A-Z menu for an icon menu. It also builds
 * two new contents, contact and recommendation, and registers them. Two private helpers do the
 * repeated edits: one copies the first three items of an info menu to the top of another menu, and
 * the other relabels detail buttons. onCreate sets the layout and webservice URL, then passes
 * control to the base class's startupMethod.
 */
package com.ixberia.tyrol.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.AbstractStartupActivity;
import com.ixberia.rgc.android.content.ContactAction;
import com.ixberia.rgc.android.content.ContactBannerAction;
import com.ixberia.rgc.android.content.IconMenuScreen;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.ActionList;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.Button;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.WebScreen;
import com.ixberia.tyrol.R;
import com.ixberia.tyrol.android.TyrolApplication;

import java.util.Map;

/**
 * The startup activity is invoked after the application was loaded
 */
public class StartupActivity extends AbstractStartupActivity {

	/**
	 * Each contents.get(...) below assumes the id is present and its screen has the type it is
	 * cast to; a missing id throws a NullPointerException and another screen type a
	 * ClassCastException. Either ends the method partway. Nothing here checks whether the edits
	 * were already made, so running it twice on the same contents inserts the info items and the
	 * weekly-programme item a second time.
	 */
	@Override
	protected void loadStaticContents() {
		// The cast requires the application context to be a TyrolApplication.
		TyrolApplication tyrolApplication = (TyrolApplication) this.getApplicationContext();
		Map<String, Content> contents = tyrolApplication.getAppContents();
		
		//Add map action to anReise
		BannerTextScreen anreiseBannerScreen = (BannerTextScreen) contents.get(TyrolApplication.ID_ANREISE).getScreen();
		// The arrival banner gets a new ActionList that holds only this one map action, which
		// points at the hotel maps URL.
		ContactBannerAction contactAction = new ContactBannerAction();
		contactAction.setUrl(this.getString(R.string.hotelGoogleMapsUrl));
		ActionList bannerActionList = new ActionList();
		bannerActionList.getActions().add(contactAction);
		anreiseBannerScreen.setBannerActions(bannerActionList);
		
		// add infos to quelle der waerme
		addInfoMenuItemToContent(
				contents.get(TyrolApplication.ID_QDW), 
				contents.get(TyrolApplication.ID_QDW_INFO), 
				new int[]{
						R.drawable.thumb_vitalquelle_quellederwaerme_beschreibung,
						R.drawable.thumb_vitalquelle_quellederwaerme_oeffnungszeiten,
						R.drawable.thumb_vitalquelle_quellederwaerme_lageplan
				});
		
		// add infos to quelle der ruhe
		addInfoMenuItemToContent(
				contents.get(TyrolApplication.ID_QDR), 
				contents.get(TyrolApplication.ID_QDR_INFO), 
				new int[]{
						R.drawable.thumb_vitalquelle_quellederruhe_beschreibung,
						R.drawable.thumb_vitalquelle_quellederruhe_oeffnungszeiten,
						R.drawable.thumb_vitalquelle_quellederruhe_lageplan
				});
		
		// add infos to quelle des lebens
		addInfoMenuItemToContent(
				contents.get(TyrolApplication.ID_QDL), 
				contents.get(TyrolApplication.ID_QDL_INFO), 
				new int[]{
						R.drawable.thumb_vitalquelle_quelledeslebens_beschreibung,
						R.drawable.thumb_vitalquelle_quelledeslebens_oeffnungszeiten,
						R.drawable.thumb_vitalquelle_quelledeslebens_lageplan
				});

		// add infos to quelle der kraft
		addInfoMenuItemToContent(
				contents.get(TyrolApplication.ID_QDK), 
				contents.get(TyrolApplication.ID_QDK_INFO), 
				new int[]{
						R.drawable.thumb_vitalquelle_quellederkraft_beschreibung,
						R.drawable.thumb_vitalquelle_quellederkraft_oeffnungszeiten,
						R.drawable.thumb_vitalquelle_quellederkraft_lageplan
				});
		
		//Add Tyrolwochenprogramm Menuitem
		MenuScreen quelleDerKraftMenuScreen = (MenuScreen)contents.get(TyrolApplication.ID_QDK).getScreen();
		// The weekly programme item is appended after all existing QDK items, so it comes after
		// the three info items that were just inserted at positions 0 to 2. Only its target is set
		// here.
		Screen wochenScreen = contents.get(TyrolApplication.ID_TYROL_WOCHENPROGRAMM).getScreen();
		MenuItem wochenProgrammItem = new MenuItem();
		wochenProgrammItem.setTarget(wochenScreen);
		quelleDerKraftMenuScreen.getMenuItems().add(wochenProgrammItem);
		
		
		//create contact screen
		CallAction phoneAction = new CallAction();
		phoneAction.setLabel(this.getString(R.string.call));
		// Long.parseLong accepts only an optional sign followed by digits, so spaces or slashes in
		// hotelPhone throw NumberFormatException. A leading zero is lost, for example "0512"
		// becomes 512. The ContactAction below keeps the same string unparsed.
		phoneAction.setPhone(Long.parseLong(this.getString(R.string.hotelPhone)));
		MailAction mailAction = new MailAction();
		mailAction.setLabel(this.getString(R.string.writeMail));
		mailAction.setSubject(this.getString(R.string.contactSH));
		mailAction.setTo(this.getString(R.string.hotelEmail));
		ContactAction contactDetailAction = new ContactAction();
		contactDetailAction.setLabel(this.getString(R.string.inAddressBook));
		contactDetailAction.setName(this.getString(R.string.hotelName));
		contactDetailAction.setPhone(this.getString(R.string.hotelPhone));
		contactDetailAction.setEmail(this.getString(R.string.hotelEmail));
		contactDetailAction.setIcon(R.drawable.icon);
		// This screen is not registered as content; the only way to reach it is contactButton,
		// which the contact banner below carries.
		ActionScreen contactScreen = new ActionScreen();
		contactScreen.setTitle(this.getString(R.string.contactDetails));
		contactScreen.getActions().add(phoneAction);
		contactScreen.getActions().add(mailAction);
		contactScreen.getActions().add(contactDetailAction);
		Button contactButton = new Button();
		contactButton.setLabel(this.getString(R.string.contactDetails));
		contactButton.setTarget(contactScreen);

		//mail button
		HtmlText htmlText = new HtmlText();
		// Builds the address block as HTML: the message text, then a bold paragraph with the hotel
		// name and name addition, then the street and a line of the form "A-<ZIP> <city>". The
		// "A-" prefix is fixed in code, and the resource strings are inserted without escaping.
		htmlText.setValue(this.getString(R.string.sendUsAMessage) + "<p><b>" + this.getString(R.string.hotelName) + "</br>" + this.getString(R.string.hotelNameAddition) + "</b></br>" + this.getString(R.string.hotelStreet) + "</br>A-" + this.getString(R.string.hotelZIP) + " " + this.getString(R.string.hotelCity));
		ImageItem imageItem = new ImageItem();
		imageItem.setUrl("local://" + R.drawable.banner_contact);
		BannerTextScreen contactBannerScreen = new BannerTextScreen();
		contactBannerScreen.setTitle(this.getString(R.string.contact));
		contactBannerScreen.setHtmlText(htmlText);
		contactBannerScreen.setImg(imageItem);
		
		//Action Map
		ContactBannerAction contactMapAction = new ContactBannerAction();
		contactMapAction.setUrl(this.getString(R.string.hotelGoogleMapsUrl));
		ActionList actionLis = new ActionList();
		actionLis.getActions().add(contactMapAction);
		contactBannerScreen.setBannerActions(actionLis);		
		contactBannerScreen.setButton(contactButton);

		//Create Content robject
		Content contactContent = new Content();
		// The connector id and the map key used in addAppContent are the same literal "KONTAKT";
		// there is no TyrolApplication constant for this id, unlike the recommendation content
		// below.
		contactContent.setConnectorId("KONTAKT");
		contactContent.setVersion(1);
		contactContent.setScreen(contactBannerScreen);
		
		//add contact content to inmemorycontents
		tyrolApplication.addAppContent("KONTAKT", contactContent);
		
		
		//create recommendation screen
	    String greetingName = this.getString(R.string.greetingsSeeYou);
	    // The personal greeting is used only when both firstname and lastname in the private
	    // preferences are non-empty; a missing key reads as "" through the default. For example,
	    // firstname "X" with lastname "" keeps greetingsSeeYou, while "X" and "Y" give
	    // greetingsSeeYouName + "X Y" plus a newline.
	    if (!getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE).getString("firstname", "").equals("") && !getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE).getString("lastname", "").equals("")) {
	    	greetingName = this.getString(R.string.greetingsSeeYouName) + getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE).getString("firstname", "") + " " + getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE).getString("lastname", "") + "\n";
	    }		
		MailAction mailRecommendAction = new MailAction();
		mailRecommendAction.setLabel(this.getString(R.string.recommendMail));
		mailRecommendAction.setSubject(this.getString(R.string.recommend));
		// The greeting is appended directly to the body text, so any space or line break before it
		// must come from the recommendationMailBody resource.
		mailRecommendAction.setText(this.getString(R.string.recommendationMailBody) + greetingName);
		ActionScreen recommendScreen = new ActionScreen();
		recommendScreen.setTitle(this.getString(R.string.recommend));
		recommendScreen.getActions().add(mailRecommendAction);
		Button recommendButton = new Button();
		recommendButton.setLabel(this.getString(R.string.recommend));
		recommendButton.setTarget(recommendScreen);
		
		HtmlText htmlRecommendText = new HtmlText();
		htmlRecommendText.setValue(this.getString(R.string.recommendationText));
		
		ImageItem recommendImageItem = new ImageItem();
		// This refers to the image by resource name, unlike the R.drawable ids elsewhere in this
		// class.
		recommendImageItem.setUrl("local://" + "bannerdefault");
		
		// Unlike the contact banner, this screen gets no banner actions, only the button leading
		// to recommendScreen.
		BannerTextScreen recommendBannerScreen = new BannerTextScreen();
		recommendBannerScreen.setTitle(this.getString(R.string.recommend));
		recommendBannerScreen.setHtmlText(htmlRecommendText);
		recommendBannerScreen.setImg(recommendImageItem);

		recommendBannerScreen.setButton(recommendButton);
		
		Content recommendContent = new Content();
		// The same constant serves as the connector id and the map key below.
		recommendContent.setConnectorId(TyrolApplication.ID_WEITEREMPFEHLEN);
		recommendContent.setVersion(1);
		recommendContent.setScreen(recommendBannerScreen);
		
		tyrolApplication.addAppContent(TyrolApplication.ID_WEITEREMPFEHLEN, recommendContent);
		
		//inject tannheimer_tal button into tannheimertal content
		WebScreen webScreen = new WebScreen();
		// The companion app's store page is opened in a WebScreen, whose URL is the fixed store
		// address plus the package name from the resources.
		webScreen.setUrl("http://play.google.com/store/apps/details?id=" + this.getString(R.string.tannheimer_tal_package));
		Button howToButton = new Button();
		howToButton.setLabel(this.getString(R.string.tannheimer_tal) + " App");
		howToButton.setTarget(webScreen);
		// The loaded Tannheimer Tal content must hold a BannerTextScreen; its button is replaced
		// by the store link button.
		BannerTextScreen templateScreen = (BannerTextScreen)contents.get(TyrolApplication.ID_TANNHEIMERTAL).getScreen();
		templateScreen.setButton(howToButton);
		
		// change details button text to the make_an_appointment text
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_MIT_BESTEN_EMPFEHLUNGEN));
		// The same label goes to each of the eight treatment contents, which are the same contents
		// that VitalQuelleScreenActivity lists in its beauty submenu.
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_KOSMETIK));
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_PACKUNGEN));
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_PEELING));
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_MASSAGEN));
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_AYURVEDA));
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_SPEZIELL_FUER_MANN));
		this.renameBannerTextScreenDetailsButton(getString(R.string.make_an_appointment), 
				contents.get(TyrolApplication.ID_SPEZIELL_FUER_SPORT));

		//create new icon menu for The A-Z Content
		MenuScreen atozscreen = ((MenuScreen)contents.get(TyrolApplication.ID_ABISZ).getScreen());
		// The Alphabetic option is passed to GeneralHelper.getGroupedList, which builds the icon
		// menu's list from the items of the loaded A-Z menu screen.
		DisplayOption atozOption = new DisplayOption();
		atozOption.setType(DisplayOption.Type.Alphabetic);
		
		IconMenuScreen icmoscreen = new IconMenuScreen(atozscreen.getTitle(),GeneralHelper.getGroupedList(atozscreen, atozOption));
		// The Content object keeps its id and version, but from here on its screen is the new
		// IconMenuScreen instead of the loaded MenuScreen.
		contents.get(TyrolApplication.ID_ABISZ).setScreen(icmoscreen);
	}

	
	/**
	 * Try to rename a buttons title in a BannerTextScreen or in the BannerTextScreens within a MenuScreen
	 * @param buttonTitle
	 * @param content
	 */
	private void renameBannerTextScreenDetailsButton(String buttonTitle, Content content) {
		// Two screen shapes are handled. A BannerTextScreen has its own button relabelled. A
		// MenuScreen has the button of each direct BannerTextScreen target relabelled, while other
		// targets are skipped and nested menus are not entered. Any other screen type leaves the
		// content unchanged.
		if (content.getScreen() instanceof BannerTextScreen) {
			BannerTextScreen targetScreen = (BannerTextScreen)content.getScreen();
			// The banner must already have a button; a null button here throws a
			// NullPointerException, which ends loadStaticContents.
			targetScreen.getButton().setLabel(buttonTitle);
		} else if (content.getScreen() instanceof MenuScreen) {
			MenuScreen menuScreen = (MenuScreen)content.getScreen();
			for (MenuItem menuItem : menuScreen.getMenuItems()) {
				if (menuItem.getTarget() instanceof BannerTextScreen) {
					BannerTextScreen targetScreen = (BannerTextScreen)menuItem.getTarget();
					targetScreen.getButton().setLabel(buttonTitle);
				}
			}
		}
	}
	
	
	/**
	 * Add the first three menu items of another content to the beginning of a content
	 * @param contentMenu
	 */
	private void addInfoMenuItemToContent(Content contentMenu, Content contentForMenuItem, int[] iconRessources) {
		// Both contents must hold MenuScreens, and the info menu must have at least three items,
		// otherwise get(2) throws IndexOutOfBoundsException.
		MenuScreen contentMenuScreen = (MenuScreen)contentMenu.getScreen();
		// The items are taken from the info menu, not copied or removed, so the same objects end
		// up in both menus and carry the new images in both.
		MenuItem descrMenuItem = ((MenuScreen)contentForMenuItem.getScreen()).getMenuItems().get(0);
		MenuItem openHoursMenuItem = ((MenuScreen)contentForMenuItem.getScreen()).getMenuItems().get(1);
		MenuItem mapMenuItem = ((MenuScreen)contentForMenuItem.getScreen()).getMenuItems().get(2);
		// Icons are matched by position: [0] to the description item, [1] to opening hours and [2]
		// to the map. The array therefore needs at least three entries.
		descrMenuItem.setImg("local://" + iconRessources[0]);
		openHoursMenuItem.setImg("local://" + iconRessources[1]);
		mapMenuItem.setImg("local://" + iconRessources[2]);
		//add menu items at the top of the screen
		contentMenuScreen.getMenuItems().add(0, descrMenuItem);
		contentMenuScreen.getMenuItems().add(1, openHoursMenuItem);
		contentMenuScreen.getMenuItems().add(2, mapMenuItem);
	}
	
	
    /**
     * setContentView must come before findViewById, or welcomeText is not found. WEBSERVICE_URL is
     * assigned before startupMethod runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TyrolApplication has set the webservice URL before any activity starts; it is set
        // again below from the same resource.
        super.onCreate(savedInstanceState);
        
        //Set Layout
        this.setContentView(R.layout.startup);
        
        //Set Webservice Url
        TyrolApplication.WEBSERVICE_URL = this.getString(R.string.webserviceUrl);

        // Any exception from the cast or from startupMethod is only printed and not rethrown, so
        // the activity stays on the startup layout.
        try {
            TyrolApplication tyrolapplication = (TyrolApplication)this.getApplicationContext();      
            
            //Read welcometext view
            TextView welcomeTextView = (TextView)findViewById(R.id.welcomeText);
            
            //startup helper
            super.startupMethod(tyrolapplication, this.getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE), welcomeTextView, null);
            
        } catch (Exception e)  {
            e.printStackTrace();
        }
    }  
}
