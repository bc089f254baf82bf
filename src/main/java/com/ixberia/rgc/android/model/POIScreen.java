/*
 * Screen for points of interest, with a center and delta point, a list of Poi pins, display
 * options and an optional link keyed by a Google CID. Poi extends GeoPoint2D with text, image
 * strings, altitude, a nested MenuScreen and an open property map. The list getters create their
 * lists on the first call and return the live list, and there are no list setters.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class POIScreen extends Screen {

	private static final long serialVersionUID = -2800062876479840595L;

	protected MapsAppLink mapsAppLink;
	protected GeoPoint2D center;
	protected GeoPoint2D delta;
	protected List<Poi> pois;
	private List<DisplayOption> displayOptions;

	public MapsAppLink getMapsAppLink() {
		return mapsAppLink;
	}

	public void setMapsAppLink(MapsAppLink value) {
		this.mapsAppLink = value;
	}

	public GeoPoint2D getCenter() {
		return center;
	}

	public void setCenter(GeoPoint2D value) {
		this.center = value;
	}

	public GeoPoint2D getDelta() {
		return delta;
	}

	public void setDelta(GeoPoint2D value) {
		this.delta = value;
	}

	/**
	 * Lazily creates an ArrayList and returns the same live instance on every call, so it never
	 * returns null.
	 */
	public List<Poi> getPois() {
		if (pois == null) {
			pois = new ArrayList<Poi>();
		}
		return this.pois;
	}

	/**
	 * Lazily creates a Vector, where GoogleMapsPinScreen and MenuScreen use ArrayList for display
	 * options. Each call returns that same live list.
	 */
	public List<DisplayOption> getDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = new Vector<DisplayOption>();
		}
		return this.displayOptions;
	}

	/**
	 * A separate class from GoogleMapsPinScreen.MapsAppLink despite having the same shape, so
	 * values cannot be passed between the two screens without copying.
	 */
	public static class MapsAppLink implements Serializable {

		private static final long serialVersionUID = 3727440846790470816L;
		protected String googleCID;

		public String getGoogleCID() {
			return googleCID;
		}

		public void setGoogleCID(String value) {
			this.googleCID = value;
		}
	}

	/**
	 * Adds nullable text, image and altitude fields to the inherited lat and lon.
	 */
	public static class Poi extends GeoPoint2D {

		private static final long serialVersionUID = -4589329804249238080L;

		protected String title;
		protected String subtitle;
		protected Double altitude;
		protected String description;
		protected String thumb;
		protected String logo;
		/**
		 * A whole MenuScreen nested in each pin. Serializing a Poi also serializes this menu and
		 * everything reachable from it.
		 */
		protected MenuScreen amendMenu;
		/**
		 * Created eagerly and never replaced, so getProperties never returns null. Every value
		 * must be Serializable for the pin to serialize.
		 */
		private Map<String, Object> properties = new HashMap<String, Object>();

		public String getTitle() {
			return title;
		}

		public void setTitle(String value) {
			this.title = value;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String value) {
			this.subtitle = value;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public Double getAltitude() {
			return altitude;
		}

		public void setAltitude(Double altitude) {
			this.altitude = altitude;
		}

		/**
		 * @return the amendMenu
		 */
		public MenuScreen getAmendMenu() {
			return amendMenu;
		}

		/**
		 * @param amendMenu
		 *            the amendMenu to set
		 */
		public void setAmendMenu(MenuScreen amendMenu) {
			this.amendMenu = amendMenu;
		}

		public Map<String, Object> getProperties() {
			return properties;
		}
		
	}
}
