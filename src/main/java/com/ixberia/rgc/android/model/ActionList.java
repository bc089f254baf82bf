package com.ixberia.rgc.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of actions, used for the navbar and banner actions of a screen.
 */
public class ActionList implements Serializable {

	private static final long serialVersionUID = 5237781542087613194L;

	/**
	 * Null until getActions() is first called, so code reading the field directly must handle
	 * null.
	 */
	protected List<Action> actions;

	/**
	 * Lazily created, so it never returns null; callers add through the returned list.
	 */
	public List<Action> getActions() {
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		return this.actions;
	}
}
