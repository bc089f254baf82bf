/*
 * Builds a menu screen from tagged values. Five tags fill plain fields: level icon, level, date,
 * level text and headline. Each tag that gets a title instead becomes a MenuItem. Its target is an
 * ImageScreen using the value as URL, or a BannerTextScreen using the value as HTML. Items are
 * stored by the tag's order value in itemMap and by tag in tagMap. done then appends itemMap's
 * values, in ascending order, to the inherited menu list. addValues calls done itself, while the
 * single-value addValue methods need a later done call.
 */
package com.ixberia.rgc.android.lawine;

import android.content.Context;
import android.content.res.Resources;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.BannerTextScreen;
import com.ixberia.rgc.android.model.HtmlText;
import com.ixberia.rgc.android.model.ImageScreen;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.Map;
import java.util.TreeMap;

public class StatusReportScreen extends MenuScreen implements Cloneable {
	public static final String TENDENCY_COMMENT_TEXT = "TENDENCY_COMMENT_TEXT";
	private static final long serialVersionUID = 6664340029650718965L;
	/**
	 * A TreeMap keeps menu order ascending by order value. A second item with the same order value
	 * replaces the first.
	 */
	private Map<Integer,MenuItem> itemMap = new TreeMap<Integer, MenuItem>();
	private Map<LLBHelper.Tag, MenuItem> tagMap = new TreeMap<LLBHelper.Tag, MenuItem>();

	/**
	 * Object.clone is shallow, so a clone shares itemMap, tagMap and the inherited menu state with
	 * the original. Because the class implements Cloneable, the catch cannot run.
	 */
	public StatusReportScreen clone() {
		try {
			return (StatusReportScreen)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	private String levelIcon;
	private String level;
	private String date;
	private String levelText;
	private String headLine;
	
	public String getLevelIcon() {
		return levelIcon;
	}
	public String getLevel() {
		return level;
	}
	public String getDate() {
		return date;
	}
	public Map<Integer,MenuItem> getItemMap() {
		return itemMap;
	}
	public void setLevelIcon(String icon) {
		this.levelIcon = icon;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setLevelText(String levelText) {
		this.levelText = levelText;
	}
	public void setHeadLine(String headLine) {
		this.headLine = headLine;
	}
	/**
	 * The menu list is cleared and then rebuilt from the given map's iteration order. tagMap is
	 * left unchanged.
	 */
	public void setItemMap(Map<Integer,MenuItem> linkedHashMap) {
		getMenuItems().clear();
		this.itemMap = linkedHashMap;
		done();
	}
	public String getLevelText() {
		return levelText;
	}
	public String getHeadLine() {
		return headLine;
	}
	public Map<LLBHelper.Tag, MenuItem> getTagMap() {
		return tagMap;
	}
	public void addValue(String tagName, String value, Context ctx) {
		// The lookup result goes to the overload below, which ignores a null tag.
		addValue(LLBHelper.getTagFor(tagName), value, ctx);
	}
	public void addValues(Map<LLBHelper.Tag, String> map, Context ctx) {
		for (Map.Entry<LLBHelper.Tag, String> e : map.entrySet()) {
			addValue(e.getKey(), e.getValue(), ctx);
		}
		done();
	}
	/**
	 * Stores a prebuilt item under both keys without calling done.
	 */
	public void addValue(LLBHelper.Tag t, MenuItem mi) {
		itemMap.put(t.getOrderVal(), mi);
		tagMap.put(t, mi);
	}
	public void addValue(LLBHelper.Tag t, String value, Context ctx) {
		if (t==null) return;
		String title = null; 
		Resources res = ctx.getResources();
		// The first switch only chooses a title. Field tags store the value and leave title null,
		// so they add no menu item.
		switch (t) {
		case LLB_PIC_TEMP:
			title = res.getString(R.string.LLB_PIC_TEMP);
			break;
		case LLB_PIC_SNOW_DIF_72:
			title = res.getString(R.string.LLB_PIC_SNOW_DIF_72);
			break;
		case LLB_PIC_SNOW_DIF_48:
			title = res.getString(R.string.LLB_PIC_SNOW_DIF_48);
			break;
		case LLB_PIC_SNOW_DIF_24:
			title = res.getString(R.string.LLB_PIC_SNOW_DIF_24);
			break;
		case LLB_PIC_SNOW_ABS:
			title = res.getString(R.string.LLB_PIC_SNOW_ABS);
			break;
		case LLB_PIC_WIND:
			title = res.getString(R.string.LLB_PIC_WIND);
			break;
		case LLB_PIC_PM:
			title = res.getString(R.string.LLB_PIC_PM);
			break;
		case LLB_PIC_AM:
			title = res.getString(R.string.LLB_PIC_AM);
			break;
		case LLB_PIC_TEMP_PR_12:
			title = res.getString(R.string.LLB_PIC_TEMP_PR_12);
			break;
		case LLB_PIC_TEMP_PR_24:
			title = res.getString(R.string.LLB_PIC_TEMP_PR_24);
			break;
		case LLB_PIC_TEMP_PR_36:
			title = res.getString(R.string.LLB_PIC_TEMP_PR_36);
			break;
		case LLB_PIC_WIND_PR_12:
			title = res.getString(R.string.LLB_PIC_WIND_PR_12);
			break;
		case LLB_PIC_WIND_PR_24:
			title = res.getString(R.string.LLB_PIC_WIND_PR_24);
			break;
		case LLB_PIC_WIND_PR_36:
			title = res.getString(R.string.LLB_PIC_WIND_PR_36);
			break;

		case LLB_LEVEL_ICON:
			levelIcon = value;
			break;
		case LLB_LEVEL:
			level = value;
			break;
		case LLB_DATE:
			date = value;
			break;
		case LLB_LEVEL_TEXT:
			levelText = value;
			break;
		case LLB_HEADLINE:
			headLine = value;
			break;
		case WX_SYNOPSIS_COMMENT_TEXT:
			title = res.getString(R.string.WX_SYNOPSIS_COMMENT_TEXT);
			break;
		case TRAVEL_ADVISOROY_COMMENT_TEXT:
			title = res.getString(R.string.TRAVEL_ADVISOROY_COMMENT_TEXT);
			break;
		case SNOWPACK_STRUCTURE_COMMENT_TEXT:
			title = res.getString(R.string.SNOWPACK_STRUCTURE_COMMENT_TEXT);
			break;
		case TENDENCY_COMMENT_TEXT:
			title = res.getString(R.string.TENDENCY_COMMENT_TEXT);
			break;
		default:
			title = null;
			break;
		}
		if (title != null) {
			MenuItem mi = new MenuItem();
			mi.setLabel(title);
			// Only tags reporting isCommissarOnly get the "COMM" category; all other items get
			// null.
			mi.setCategory(t.isCommissarOnly() ? "COMM" : null);
			Screen target;
			switch (t) {
			case LLB_PIC_TEMP:
			case LLB_PIC_SNOW_DIF_72:
			case LLB_PIC_SNOW_DIF_48:
			case LLB_PIC_SNOW_DIF_24:
			case LLB_PIC_PM:
			case LLB_PIC_AM:
			case LLB_PIC_WIND:
			case LLB_PIC_SNOW_ABS:
			case LLB_PIC_TEMP_PR_12:
			case LLB_PIC_TEMP_PR_24:
			case LLB_PIC_TEMP_PR_36:
			case LLB_PIC_WIND_PR_12:
			case LLB_PIC_WIND_PR_24:
			case LLB_PIC_WIND_PR_36:

				target = new ImageScreen();
				((ImageScreen)target).setUrl(value);
				break;
			case WX_SYNOPSIS_COMMENT_TEXT:
			case TRAVEL_ADVISOROY_COMMENT_TEXT:
			case SNOWPACK_STRUCTURE_COMMENT_TEXT:
			case TENDENCY_COMMENT_TEXT:
				target = new BannerTextScreen();
				((BannerTextScreen)target).setTitle(title);
				HtmlText h = new HtmlText();
				h.setValue(value);
				((BannerTextScreen)target).setHtmlText(h);
				break;
			default:
				return;
			}
			mi.setTarget(target);
			// Putting the item under an existing order value or tag replaces the older item in
			// both maps.
			itemMap.put(t.getOrderVal(), mi);
			tagMap.put(t, mi);
		}
	}
	public void done() {
		// Appends without clearing, so calling it twice duplicates the items unless the list was
		// cleared first, as setItemMap does.
		if (itemMap!=null && !itemMap.isEmpty()) getMenuItems().addAll(itemMap.values());
	}
}
