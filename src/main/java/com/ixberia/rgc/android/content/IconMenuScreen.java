/*
 * Describes a screen that shows list items either as one flat list or grouped under headlines. It
 * also keeps an optional banner image and colour and background resource values stored as ints.
 * Each constructor sets the title and fills one of the two collections, and the other collection
 * keeps its empty default. The flat list is reached through two getter and setter pairs that share
 * one field. Grouped items are added by headline, and headlines stay in the order they were first
 * used.
 */
package com.ixberia.rgc.android.content;

import com.ixberia.rgc.android.model.ImageItem;
import com.ixberia.rgc.android.model.Screen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * List menu with icons
 * 
 * 
 */
public class IconMenuScreen extends Screen {

    private static final long serialVersionUID = 1L;

    /**
     * addMenuItem appends to whatever list is stored here. If a null list is passed to a
     * constructor or setter, that call throws NullPointerException.
     */
    private ArrayList<ListItem> listItems = new ArrayList<ListItem>();
    /**
     * LinkedHashMap keeps headlines in the order they were first inserted. For example, adding
     * under "B" and then under "A" iterates B before A.
     */
    private Map<String, List<ListItem>> groupedListItems = new LinkedHashMap<String, List<ListItem>>();

    /**
     * for background of the list itself
     */
    private int listItemBackgroundResource;

    /**
     * for a different background of two listItems (for example if the elements
     * are grouped)
     */
    private int[] listItemBackgroundResourceArray;

    private int sectionHeaderTextColor;

    private int sectionHeaderBackgroundResource;

    /**
     * for the text of the whole list
     */
    private int listTextColor;

    private ImageItem img;

    public IconMenuScreen(String title, ArrayList<ListItem> listItems) {
        super();
        this.setTitle(title);
        this.listItems = listItems;
    }

    /**
     * Works like the two-argument constructor but also wraps the banner string in a new ImageItem
     * as its URL. getImg returns null unless this constructor or setImg supplied an image.
     */
    public IconMenuScreen(String title, ArrayList<ListItem> listItems, String banner) {
        super();
        this.setTitle(title);
        this.listItems = listItems;
        img = new ImageItem();
        img.setUrl(banner);
    }

    /**
     * Stores the given map itself, so iteration order follows that map's own type. listItems stays
     * an empty ArrayList.
     */
    public IconMenuScreen(String title, Map<String, List<ListItem>> groupedListItems) {
        super();
        this.setTitle(title);
        this.groupedListItems = groupedListItems;
    }

    /**
     * Returns the same list as getListItems. setMenuItems and setListItems likewise write the same
     * field.
     */
    public ArrayList<ListItem> getMenuItems() {
        return listItems;
    }

    public void setMenuItems(ArrayList<ListItem> menuItems) {
        this.listItems = menuItems;
    }

    public void addMenuItem(ListItem mi) {
        listItems.add(mi);
    }

    public void setGroupedListItems(Map<String, List<ListItem>> groupedListItems) {
        this.groupedListItems = groupedListItems;
    }

    public Map<String, List<ListItem>> getGroupedListItems() {
        return groupedListItems;
    }

    /**
     * Creates a one-element ArrayList the first time a headline is used and otherwise appends to
     * that headline's list. For example, adding x and then y under "Drinks" gives Drinks -> [x,
     * y].
     */
    public void addGroupedListItem(String groupHeadline, ListItem listItem) {
        if (!groupedListItems.containsKey(groupHeadline)) {
            ArrayList<ListItem> al = new ArrayList<ListItem>();
            al.add(listItem);
            groupedListItems.put(groupHeadline, al);
        } else {
            groupedListItems.get(groupHeadline).add(listItem);
        }
    }

    public ArrayList<ListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<ListItem> listItems) {
        this.listItems = listItems;
    }

    public int getListTextColor() {
        return listTextColor;
    }

    public void setListTextColor(int listTextColor) {
        this.listTextColor = listTextColor;
    }

    public int getListItemBackgroundResource() {
        return listItemBackgroundResource;
    }

    public void setListItemBackgroundResource(int listItemBackgroundResource) {
        this.listItemBackgroundResource = listItemBackgroundResource;
    }

    public int[] getListItemBackgroundResourceArray() {
        return listItemBackgroundResourceArray;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through the getter.
     */
    public void setListItemBackgroundResourceArray(int[] listItemBackgroundResourceArray) {
        this.listItemBackgroundResourceArray = listItemBackgroundResourceArray;
    }

    public int getSectionHeaderTextColor() {
        return sectionHeaderTextColor;
    }

    public void setSectionHeaderTextColor(int sectionHeaderTextColor) {
        this.sectionHeaderTextColor = sectionHeaderTextColor;
    }

    public int getSectionHeaderBackgroundResource() {
        return sectionHeaderBackgroundResource;
    }

    public void setSectionHeaderBackgroundResource(int sectionHeaderBackgroundResource) {
        this.sectionHeaderBackgroundResource = sectionHeaderBackgroundResource;
    }

    /**
     * @param img the img to set
     */
    public void setImg(ImageItem img) {
        this.img = img;
    }

    /**
     * @return the img
     */
    public ImageItem getImg() {
        return img;
    }

}
