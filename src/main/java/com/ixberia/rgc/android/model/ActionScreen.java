package com.ixberia.rgc.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that only offers a list of actions (call, mail, web, ...), in document order.
 */
public class ActionScreen extends Screen {

	private static final long serialVersionUID = -6124707387243090571L;

	/**
	 * Null until getActions() is first called, so direct field reads must handle null.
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
