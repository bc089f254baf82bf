/*
 * Adds setters for the menu items, display options, categories and category order fields inherited
 * from MenuScreen. It also adds an addMenuItem that creates the item list the first time it is
 * needed.
 */
package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.CategoryDeclaration;
import com.ixberia.rgc.android.model.DisplayOption;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * List of coupons
 * 
 * This screen is the standard Gutscheine screen
 * 
 */
public class CouponMenuScreen extends MenuScreen {

	private static final long serialVersionUID = -1071080275064479968L;

	/**
	 * Creates a LinkedList through setMenuItems when menuItems is null, so the first item can be
	 * added without any earlier setup. A list that was set before keeps receiving the new items.
	 */
	public void addMenuItem(MenuItem mi) {
		if (menuItems != null) {
			menuItems.add(mi);
		} else {
			setMenuItems(new LinkedList<MenuItem>());
			menuItems.add(mi);
		}
	}

	/**
	 * Replaces the list reference itself, so later addMenuItem calls append to the caller's list
	 * object.
	 */
	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	public void setDisplayOptions(List<DisplayOption> displayOptions) {
		this.displayOptions = displayOptions;
	}

	public void setCategories(Map<String, CategoryDeclaration> categories) {
		this.categories = categories;
	}

	public void setCategoriesOrder(List<CategoryDeclaration> categoriesOrder) {
		this.categoriesOrder = categoriesOrder;
	}

}
