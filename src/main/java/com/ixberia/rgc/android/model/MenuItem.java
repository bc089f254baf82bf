/*
 * Serializable menu entry holding a label, an optional Action and target Screen, a category
 * string, an image reference string, a decoded Bitmap and an open property map.
 */
package com.ixberia.rgc.android.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MenuItem implements Serializable {

	private static final long serialVersionUID = -3125384725080457855L;
	private String label;
	private Action action;
	private Screen target;
	private String category;

	/**
	 * The image reference is kept as a string. The bitmap below is a separate value, and nothing
	 * here keeps the two in step.
	 */
	private String img;
	/**
	 * Bitmap is not Serializable, so it is left out when the item is serialized and is null in a
	 * copy read back.
	 */
	private transient Bitmap bitmapImg;

	/**
	 * Created eagerly and never replaced, so getProperties never returns null and callers change
	 * this map in place. Every value must be Serializable for the item to serialize without a
	 * NotSerializableException.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action value) {
		this.action = value;
	}

	public Screen getTarget() {
		return target;
	}

	public void setTarget(Screen value) {
		this.target = value;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String value) {
		this.category = value;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String value) {
		this.img = value;
	}

	public Bitmap getBitmapImg() {
		return this.bitmapImg;
	}

	public void setBitmapImg(Bitmap bitmapImg) {
		this.bitmapImg = bitmapImg;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

}
