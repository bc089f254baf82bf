/*
 * Latitude and longitude pair held as nullable Double values. Nothing checks their range, and the
 * Poi classes in the map screens extend it.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class GeoPoint2D implements Serializable {

	private static final long serialVersionUID = -3939715049719320785L;
	protected Double lat;
	protected Double lon;

	public Double getLat() {
		return lat;
	}

	public void setLat(Double value) {
		this.lat = value;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double value) {
		this.lon = value;
	}
}
