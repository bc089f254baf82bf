package com.ixberia.rgc.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Coupon of a CouponScreen. dbId is 0 when the server sent none; useOnce is set by the parser
 * (default true there).
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 8843920577310268405L;

	protected int dbId;
	protected String label;
	/**
	 * Java's default is false, so a Coupon built outside the parser is not use-once unless this is
	 * set.
	 */
	protected boolean useOnce;
	/**
	 * Null until getPeriods() is first called.
	 */
	protected List<CouponPeriod> periods;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public boolean isUseOnce() {
		return useOnce;
	}

	public void setUseOnce(boolean useOnce) {
		this.useOnce = useOnce;
	}

	/**
	 * Lazily created, so it never returns null; callers add through the returned list.
	 */
	public List<CouponPeriod> getPeriods() {
		if (periods == null) {
			periods = new ArrayList<CouponPeriod>();
		}
		return this.periods;
	}
}
