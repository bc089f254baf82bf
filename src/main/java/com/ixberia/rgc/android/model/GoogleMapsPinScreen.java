/*
 * Map screen with a center point, a delta point, a list of pins and an optional link keyed by a
 * Google CID string. Pins are nested Poi objects that extend GeoPoint2D, so each pin carries its
 * own lat and lon. The pin list has no setter and is filled through the live list that getPois
 * returns.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoogleMapsPinScreen extends Screen {

	private static final long serialVersionUID = 5285071994045539901L;
	protected MapsAppLink mapsAppLink;
	protected GeoPoint2D center;
	protected GeoPoint2D delta;
	protected List<Poi> pois;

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
	 * Creates the list on the first call and then returns that same live list, so callers add pins
	 * to it directly and it never returns null.
	 */
	public List<Poi> getPois() {
		if (pois == null) {
			pois = new ArrayList<Poi>();
		}
		return this.pois;
	}

	/**
	 * Holds one googleCID string. It is a separate class from POIScreen.MapsAppLink, so the two
	 * types cannot be swapped for each other.
	 */
	public static class MapsAppLink implements Serializable {

		private static final long serialVersionUID = -9057660804899168929L;
		protected String googleCID;

		public String getGoogleCID() {
			return googleCID;
		}

		public void setGoogleCID(String value) {
			this.googleCID = value;
		}
	}

	/**
	 * Adds a title and subtitle to the inherited coordinates; both may be null.
	 */
	public static class Poi extends GeoPoint2D {

		private static final long serialVersionUID = 4342526031107605669L;
		protected String title;
		protected String subtitle;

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
	}

}
