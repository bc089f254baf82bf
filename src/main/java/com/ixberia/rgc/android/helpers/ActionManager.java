/*
 * Turns the app's model objects (action lists, single actions and target screens) into Android
 * intents, chooser dialogs and activity launches. doAction(ActionList) and doAction(Action) both
 * lead into doAction(Screen), which picks a branch by the screen's runtime type. Screens with
 * several actions become a dialog whose clicks re-enter doAction(Action), so navigation can
 * recurse through nested screens. Activities that need a model object get it through the
 * application object, stored by setNextActivityData just before the matching startActivity call.
 */
package com.ixberia.rgc.android.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.android.activity.ImageScreenActivity;
import com.ixberia.rgc.android.activity.MenuScreenActivity;
import com.ixberia.rgc.android.components.MenuListAdapter;
import com.ixberia.rgc.android.content.ListItem;
import com.ixberia.rgc.android.content.SettingsScreen;
import com.ixberia.rgc.android.content.StartAppScreen;
import com.ixberia.rgc.android.model.Action;
import com.ixberia.rgc.android.model.ActionList;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.PDFScreen;
import com.ixberia.rgc.android.model.QuizScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.model.ScreenAction;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.WebAction;
import com.ixberia.rgc.android.model.WebScreen;
import com.ixberia.rgc.android.quiz.QuizSplashActivity;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class ActionManager {
	
	private static final String LOG_TAG = "ActionManager";
	
	private ActionManager() {
		
	}
	
	/**
	 * Navigates straight to the target only when the list holds exactly one action and it is a
	 * ScreenAction; an empty list, several actions or one non-screen action opens the share dialog
	 * instead. Example: [ScreenAction] goes to its target, while [WebAction] opens an empty share
	 * dialog because only ShareAction entries are listed there.
	 */
	public static void doAction(Context context, ActionList lst){
		if(lst.getActions().size() == 1 && lst.getActions().get(0) instanceof ScreenAction) {
			final ScreenAction sa  = (ScreenAction)lst.getActions().get(0);
			doAction(context, sa.getTarget());
		} else {
			doShare(context, lst);
		}
	}
	
	public static void doShare(Context context, ShareAction shareAction){
		Toast.makeText(context, "ShareAction not yet supported by ActionManager", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds a dialog listing only the ShareAction entries of the list; the click index is looked
	 * up in actionListItems, the same list handed to the adapter, so both must keep the same
	 * order.
	 */
	public static void doShare(final Context context, ActionList navbarActions) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DefaultTheme_Dialog);
		final ArrayList<ListItem> actionListItems = new ArrayList<ListItem>();
		final MenuListAdapter actionListAdapter = new MenuListAdapter(context.getApplicationContext(), R.layout.action_list_item, actionListItems);
		
		// Non-share actions are skipped, so a list without any ShareAction yields a dialog with a
		// title and no rows.
		for( Action a : navbarActions.getActions()) {
			if(a instanceof ShareAction == true) {
				actionListItems.add(new ListItem(a));				
			}
		}
		builder.setTitle(R.string.share);
		builder.setAdapter(actionListAdapter, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	ShareAction shareAction = (ShareAction) actionListItems.get(which).getAction();
		    	doShare(context, shareAction);
		    }
		});
		AlertDialog alert = builder.create();
		
		alert.show();
	}
	
	/**
	 * Hands an object to the next activity through RGCApplication; the cast throws
	 * ClassCastException if the application is of another class, and the call must come before
	 * startActivity.
	 */
	public static void setNextActivityData(Context context, Object data) {
		RGCApplication acc = (RGCApplication) context.getApplicationContext();
		acc.setNextActivityData(data);
	}
	
	/**
	 * Looks up the locally cached copy of the PDF's URL through ExternalResources and opens it
	 * with a viewer for "application/pdf". No viewer app gives the noAppToOpenPDF toast; a missing
	 * file, a malformed URL or any other exception gives the PDFNotFound toast.
	 */
	public static void openPDF(Context context, PDFScreen pdfScreen) {
		try {
			ExternalResources er = ExternalResources.getInstance();
			File file = er.getFileForURL(new URL(pdfScreen.getUrl()));
			 
			if (file.exists()) {
				Uri path = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				try {
					context.startActivity(intent);
				} catch(ActivityNotFoundException e) {
					Toast.makeText(context.getApplicationContext(), R.string.noAppToOpenPDF, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context.getApplicationContext(), R.string.PDFNotFound, Toast.LENGTH_SHORT).show();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(context.getApplicationContext(), R.string.PDFNotFound, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	/**
	 * Opens the dialer, which does not place the call itself, and only on devices reporting the
	 * telephony feature. The number gets a "tel:+" prefix, so phone "123" becomes "tel:+123". The
	 * action must be a CallAction or the cast throws.
	 */
	public static void doPhoneCall(Context context, Action action){
		PackageManager pm = context.getPackageManager();
		if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			CallAction phoneAction = (CallAction) action;				
			String url = "tel:+" + phoneAction.getPhone();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			context.startActivity(intent);
			
		} else {
			Toast.makeText(context, R.string.no_telephony, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The instanceof branches are tested in order and the first match wins, so a screen class that
	 * extends another listed type follows the earlier branch.
	 */
	public static void doAction(Context context, Screen targetScreen) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DefaultTheme_Dialog);
		
		if(targetScreen instanceof ActionScreen){
			final ActionScreen actionScreen = (ActionScreen) targetScreen;
			// A single action runs at once, with no dialog.
			if( actionScreen.getActions().size() == 1 ){
				doAction(context, actionScreen.getActions().get(0));
			} else {
				final ArrayList<ListItem> actionListItems = new ArrayList<ListItem>();
				final MenuListAdapter actionListAdapter = new MenuListAdapter(context.getApplicationContext(), R.layout.action_list_item, actionListItems);
				
				for( Action a : actionScreen.getActions()){
					actionListItems.add(new ListItem(a));
				}
				// A null or empty screen title falls back to the R.string.details text.
				builder.setTitle(targetScreen.getTitle()==null || targetScreen.getTitle().equals("") ? context.getResources().getString(R.string.details) : targetScreen.getTitle());
				builder.setAdapter(actionListAdapter, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	// Clicking re-enters doAction(Action); a ScreenAction entry therefore
				    	// comes back into this method for its target.
				    	doAction(context, actionListItems.get(item).getAction());
				    }
				});
				AlertDialog alert = builder.create();
				
				alert.show();
			}
		}else if(targetScreen instanceof SettingsScreen == true) {
            // The settings activity class is whatever RGCApplication.SETTINGS_CLASS is set to.
            Intent activitIntent = new Intent().setClass(context.getApplicationContext(),RGCApplication.SETTINGS_CLASS);
            context.startActivity(activitIntent);
            
        }else if(targetScreen instanceof WebScreen == true) {
	        WebScreen webScreen = (WebScreen) targetScreen;
	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webScreen.getUrl())));

		} else if(targetScreen instanceof QuizScreen == true) {
			context.startActivity(new Intent(context.getApplicationContext(), QuizSplashActivity.class));
			
		} else if(targetScreen instanceof PDFScreen == true) {
			PDFScreen pdfScreen = (PDFScreen) targetScreen;
			openPDF(context, pdfScreen);
			
		}else if (targetScreen instanceof MenuScreen) {
        	// The screen is stored first so that MenuScreenActivity can read it when it starts.
        	ActionManager.setNextActivityData(context, targetScreen);
        	context.startActivity(new Intent(context.getApplicationContext(), MenuScreenActivity.class));
		} else if(targetScreen instanceof BannerTextScreen) {
			ActionManager.setNextActivityData(context, targetScreen);
        	context.startActivity(new Intent(context.getApplicationContext(), BannerTextScreenActivity.class));		
		
		} else if(targetScreen instanceof StartAppScreen == true) {
			StartAppScreen startAppScreen = (StartAppScreen) targetScreen;
			AppHelper.runAppOrGoToMarket(context, startAppScreen.getPackagename());
 			
		} else if(targetScreen instanceof ImageScreen == true) {
			// ImageScreenActivity receives a list, here holding the single URL of this screen.
			List<String> list = new ArrayList<String>(1);
			ImageScreen imageScreen = (ImageScreen) targetScreen;
			list.add(imageScreen.getUrl());
			
			ActionManager.setNextActivityData(context, list);
        	context.startActivity(new Intent(context.getApplicationContext(), ImageScreenActivity.class));
		}

		else if ( RGCApplication.SCREEN_HANDLER != null && RGCApplication.SCREEN_HANDLER.handleScreen((ActionScreenActivity) context, targetScreen) ) {
			// handled by the custom screen handler
		} else {
			// Reached when no branch matched and SCREEN_HANDLER is null or returned false; the
			// handler call above casts the context to ActionScreenActivity, which throws for any
			// other context.
			Toast.makeText(context.getApplicationContext(), "TargetScreen: " + targetScreen.getClass().getName(), Toast.LENGTH_LONG).show();			
		}
		
				
	}
	
	/**
	 * With a TABHOST_CLASS configured and a stack given, the intent is pushed onto the stack
	 * rather than started; otherwise it is started as a normal activity.
	 */
	public static void makeCustomIntent(Context context, Intent intent, ActivityStack activityStack, Class<?> targetClass){
		if(RGCApplication.TABHOST_CLASS != null && activityStack != null) {
			// use the tabhost
            intent.setClass(context,targetClass);
			// The stack key is the current time in milliseconds as a string.
			activityStack.push("" + new Date().getTime(), intent);
		} else {
			// use single screen
			intent.setClass(context,targetClass);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Action types without a branch here, such as ShareAction, do nothing.
	 */
	public static void doAction(Context context, Action action) {
		if(action instanceof CallAction) {
			doPhoneCall(context, action);

		} else if (action instanceof MailAction) {
			MailAction mailAction = (MailAction) action;
			// EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped; the
			// chooser lets the user pick the mail app.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mailAction.getTo() });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailAction.getSubject());
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailAction.getText());
			context.startActivity(Intent.createChooser(emailIntent, context.getText(R.string.sendEmail)));

		} else if (action instanceof WebAction){
			WebAction webAction = (WebAction) action;
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webAction.getUrl())));
			
		} else if (action instanceof ScreenAction) {
			doAction(context, ((ScreenAction)action).getTarget());
			
		}
	}
	
	/**
	 * Returns the parent activity cast to ActivityStack when the context is an Activity; a failed
	 * cast is logged and yields null, as do non-activity contexts.
	 */
	private ActivityStack getActivitsStack(Context context) {
		try{
			if (context instanceof Activity) {
				Activity a = (Activity) context;
				return (ActivityStack) a.getParent();
			}
		} catch(Exception e) {
			Log.w(LOG_TAG, e);
		}
		return null;
	}	
}
