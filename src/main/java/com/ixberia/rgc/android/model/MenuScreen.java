/*
 * Menu screen holding menu items, category declarations keyed by string, a separate ordered list
 * of declarations, display options, a style, an image and several flags. The collection getters
 * create their collection on the first call and hand back the live instance. Callers fill them in
 * place because none of them has a setter. Nothing here keeps the categories map and
 * categoriesOrder in step, so code that adds a category has to update both.
 */
package com.ixberia.rgc.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MenuScreen extends Screen {

	private static final long serialVersionUID = 3083625322522266487L;

	/**
	 * Starts true, while isConsiderInhouseMode starts false and validityFilter starts at CURR. A
	 * new screen keeps these defaults until the setters change them.
	 */
	private boolean forwardOnSingleItem = true;
	protected Map<String, CategoryDeclaration> categories;
	protected List<MenuItem> menuItems;
	protected List<DisplayOption> displayOptions;
	protected List<CategoryDeclaration> categoriesOrder;
	protected MenuStyle style;
	protected ImageItem img;
	/**
	 * Boxed so that it can be left unset; isShowCategories turns null into false.
	 */
	protected Boolean showCategories;
	protected boolean isConsiderInhouseMode = false;
	
	private ValidityFilter validityFilter = ValidityFilter.CURR;

	/**
	 * Lazily creates a HashMap. Putting a second declaration under the same key replaces the
	 * first.
	 */
	public Map<String, CategoryDeclaration> getCategories() {
		if (categories == null) {
			categories = new HashMap<String, CategoryDeclaration>();
		}
		return this.categories;
	}

	public List<MenuItem> getMenuItems() {
		if (menuItems == null) {
			menuItems = new ArrayList<MenuItem>();
		}
		return this.menuItems;
	}

	public List<DisplayOption> getDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = new ArrayList<DisplayOption>();
		}
		return this.displayOptions;
	}

	/**
	 * Lazily creates a Vector, unlike the ArrayLists and HashMap of the other getters. A Vector
	 * synchronizes each call, but iterating over it while another thread changes it still needs
	 * outside locking.
	 */
	public List<CategoryDeclaration> getCategoriesOrder() {
		if (categoriesOrder == null) {
			categoriesOrder = new Vector<CategoryDeclaration>();
		}
		return this.categoriesOrder;
	}

	public MenuStyle getStyle() {
		return style;
	}

	public void setStyle(MenuStyle value) {
		this.style = value;
	}

	/**
	 * Guards against null before unboxing. Null and false both give false, so categories show only
	 * after an explicit TRUE is set.
	 */
	public boolean isShowCategories() {
		return (showCategories == null ? false : showCategories);
	}

	public void setShowCategories(Boolean value) {
		this.showCategories = value;
	}

	public ImageItem getImg() {
		return img;
	}

	public void setImg(ImageItem img) {
		this.img = img;
	}

	public boolean isConsiderInhouseMode() {
		return isConsiderInhouseMode;
	}

	public void setConsiderInhouseMode(boolean isConsiderInhouseMode) {
		this.isConsiderInhouseMode = isConsiderInhouseMode;
	}

	public ValidityFilter getValidityFilter() {
		return this.validityFilter;
	}

	public void setValidityFilter(ValidityFilter validityFilter) {
		this.validityFilter = validityFilter;
	}

	public boolean isForwardOnSingleItem() {
		return forwardOnSingleItem;
	}

	public void setForwardOnSingleItem(boolean forwardOnSingleItem) {
		this.forwardOnSingleItem = forwardOnSingleItem;
	}
}
