package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.ixberia.rgc.android.RGCApplication;

import java.util.Stack;

/**
 * Implements section of navigation stack
 * within a TabHost. 
 * 
 */
public class ActivityStack extends ActivityGroup {


	public static final String KEY_CLASS = "CLASS";
	public static final String KEY_BUNDLE="BUNDLE";
	RGCApplication  acc;
	private Stack<String> stack = new Stack<String>();

	public void onCreate(Bundle savedInstanceState) {
		acc = (RGCApplication) getApplicationContext();
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// Detect TabHostExtractClass
		Class<?> startClass = (Class<?>) b.getSerializable(KEY_CLASS);
		if (startClass != null) {
			Intent intent = new Intent(this, startClass);
			Bundle extra = b.getBundle(KEY_BUNDLE);
			if(extra!=null){
				intent.putExtras(extra);
			}
			push(startClass.getSimpleName(), intent);
		} else {
			try {
				// Positions 0 to 4 map to the five tab classes; any other value starts no activity
				// and leaves the stack empty.
				switch (b.getInt("startClass", 0)) {

				case 0:
					// The id is the name of the Class object's own class, not of the tab class.
					push(RGCApplication.TAB_ONE_CLASS.getClass().getName(),
							new Intent(this, RGCApplication.TAB_ONE_CLASS));
					break;
				case 1:
					push(RGCApplication.TAB_TWO_CLASS.getClass().getName(),
							new Intent(this, RGCApplication.TAB_TWO_CLASS));
					break;
				case 2:
					push(RGCApplication.TAB_THREE_CLASS.getClass().getName(),
							new Intent(this, RGCApplication.TAB_THREE_CLASS));
					break;
				case 3:
					push(RGCApplication.TAB_FOUR_CLASS.getClass().getName(),
							new Intent(this, RGCApplication.TAB_FOUR_CLASS));
					break;
				case 4:
					push(RGCApplication.TAB_FIVE_CLASS.getClass().getName(),
							new Intent(this, RGCApplication.TAB_FIVE_CLASS));
					break;

				}
			} catch (Exception e) {
				Log.w("RGC ACTIVITY STACK", "App restart failed...", e);
			}
		}
	}

	public void finishFromChild(Activity child) {
		try {
			if (!stack.isEmpty())
				pop();
		} catch (Exception e) {
			Log.w(getClass().toString(), "finih from child failed", e);
		}
	}

	public void onBackPressed() {
		try {
			// Called only for its side effect; a failure is logged and the pop still happens.
			acc.getPreviousActivityData();
		} catch (Exception e) {
			Log.e("RGC BACK", "Error on back pressed: EmptyStackException", e);
		}
		pop();
	}

	public void push(String id, Intent intent) {
		push(id, intent, true);
	}

	public void push(String id, Intent intent, boolean onStack) {
		Window window = getLocalActivityManager().startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			// With onStack false the screen is shown but back will not return to it.
			if (onStack)
				stack.push(id);
			setContentView(window.getDecorView());
		}
	}

	public void pop() {
		// Popping the last entry finishes the group, but the code after still runs on the emptied
		// stack.
		if (stack.size() == 1)
			finish();
		LocalActivityManager manager = getLocalActivityManager();
		try {
			manager.destroyActivity(stack.pop(), true);
		} catch (Exception e) {
			Log.e("RGC ActivityStack.class", "Error on pop: ", e);
		}
		if (stack.size() > 0) {			
			// The activity below is shown again as it was: its last intent without
			// FLAG_ACTIVITY_CLEAR_TOP, which would make the manager create it anew.
			Intent lastIntent = manager.getActivity(stack.peek()).getIntent();
			lastIntent.setFlags(lastIntent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window newWindow = manager.startActivity(stack.peek(), lastIntent);
			setContentView(newWindow.getDecorView());
		}
	}

}
