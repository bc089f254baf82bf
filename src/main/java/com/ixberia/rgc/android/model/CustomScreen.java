/*
 * A Screen subtype that adds no fields of its own.
 */
package com.ixberia.rgc.android.model;

public class CustomScreen extends Screen {

	private static final long serialVersionUID = -3669786031407938494L;
}
