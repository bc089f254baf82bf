package com.ixberia.rgc.android.helpers;

import android.content.Context;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.Button;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.ImageShareItem;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.SharePlatform;
import com.ixberia.rgc.android.model.WebScreen;

/**
 * This is a very simple factory for the most
 * basic static screens that can be build
 * programmatically. Use with care. 
 */
public class StaticContentFactory {

	/**
	 * Generate a greeting card screen. You just need to supply the
	 * url of the image
	 */
	public static Content generateGreetingCard(Context ctx, String identifyer, String title,  String image, String bigUrl) {
		
		// The grusskarte that is being send
		ImageShareItem versendenShareItem = new ImageShareItem();
		versendenShareItem.setTitle(ctx.getString(R.string.greetingCard));
		// The share item carries the large image, while the screen itself shows the separate image
		// url; both may point to different files.
		versendenShareItem.setUrl(bigUrl);
		
		/*
		 * Build up the action that will send it
		 */ 		
		// A ShareAction that should open an email action
		ShareAction emailShareAction = new ShareAction();
		emailShareAction.setLabel(ctx.getString(R.string.send_via_mail));
		emailShareAction.setPlatform(SharePlatform.EMAIL);
		emailShareAction.setShareItem(versendenShareItem);
		
		/*
		 * Build the action screen that will offer the action
		 */
		// The actual actionscreen
		ActionScreen versendenActionScreen = new ActionScreen();
		versendenActionScreen.setTitle(ctx.getString(R.string.send_greeting_card));
		// The action list comes from getActions(), so this relies on ActionScreen creating that
		// list when it is constructed.
		versendenActionScreen.getActions().add(emailShareAction);
		
		/*
		 * Finally build the screen users will see
		 */
		// Button that opens the actionscreen
		Button versendenButton = new Button();
		versendenButton.setLabel(ctx.getString(R.string.send));
		// The button targets the action screen object directly, so the send flow needs no
		// connector id of its own.
		versendenButton.setTarget(versendenActionScreen);
		
		// Image that will be displayed in the screen
		ImageItem grusskartenImageItem = new ImageItem();
		grusskartenImageItem.setUrl(image);
		
		// Text in the screen
		HtmlText grusskartenText = new HtmlText();
		grusskartenText.setValue(ctx.getString(R.string.greeting_card_description));
		
		// Build the screen
		BannerTextScreen grusskartenBTS = new BannerTextScreen();
		grusskartenBTS.setTitle(title);
		grusskartenBTS.setHtmlText(grusskartenText);
		grusskartenBTS.setImg(grusskartenImageItem);
		grusskartenBTS.setButton(versendenButton);
		
		// Build the content
		Content grusskartenContent = new Content();
		grusskartenContent.setConnectorId(identifyer);
		// Version is fixed at 1 for all generated content, since these screens are built locally
		// and never synchronised.
		grusskartenContent.setVersion(1);
		grusskartenContent.setScreen(grusskartenBTS);
		
		// The returned Content is fresh on every call; only the strings come from resources, so a
		// locale change shows up in later calls.
		return grusskartenContent;
	}
	
	/**
	 * Generate a Web screen
	 * 
	 * @param identifyer
	 * @param title
	 * @param url
	 * @return
	 */
	public static Content generateWebScreen(String identifyer, String title, String url) {
		// WebScreen
		WebScreen staticWebScreen = new WebScreen();
		staticWebScreen.setTitle(title);
		staticWebScreen.setUrl(url);
		
		// Build the content
		Content staticContent = new Content();
		staticContent.setConnectorId(identifyer);
		staticContent.setVersion(1);
		staticContent.setScreen(staticWebScreen);		
		
		// No context is needed here because the web screen carries no localised text.
		return staticContent;
	}
	
	/**
	 * Generate a ActionScreen screen
	 * 
	 * @param identifyer
	 * @param title
	 * @param action
	 * @return
	 */
	public static Content generateActionScreen(String identifyer, String title, Action ... action) {
		// ActionScreen
		ActionScreen staticActionScreen = new ActionScreen();
		staticActionScreen.setTitle(title);
		
		// Append all actions
		for(Action item : action){
			staticActionScreen.getActions().add(item);
		}
		
		// Build the content
		Content staticContent = new Content();
		staticContent.setConnectorId(identifyer);
		staticContent.setVersion(1);
		staticContent.setScreen(staticActionScreen);		
		
		return staticContent;
	}
}
