/*
 * Serializable validity window with a start and end time kept as strings, plus one flag per
 * weekday. Only getters and setters are present, so any check of a date against the period happens
 * in code that reads these values.
 */
package com.ixberia.rgc.android.model;

import java.io.Serializable;

public class CouponPeriod implements Serializable {

	private static final long serialVersionUID = -873366813203230844L;

	/**
	 * Start and end times are raw strings that nothing here parses or checks. Their format, and
	 * whether start comes before end, depend on the code that fills and reads them.
	 */
	private String startTimeStr;
	private String endTimeStr;

	/**
	 * Each day flag is a primitive boolean that defaults to false. A new period is therefore valid
	 * on no day until setters switch days on, and the bean property names drop the "is" prefix,
	 * for example setValidOnMon.
	 */
	private boolean isValidOnMon;
	private boolean isValidOnTue;
	private boolean isValidOnWed;
	private boolean isValidOnThu;
	private boolean isValidOnFri;
	private boolean isValidOnSat;
	private boolean isValidOnSun;

	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public boolean isValidOnMon() {
		return isValidOnMon;
	}

	public void setValidOnMon(boolean isValidOnMon) {
		this.isValidOnMon = isValidOnMon;
	}

	public boolean isValidOnTue() {
		return isValidOnTue;
	}

	public void setValidOnTue(boolean isValidOnTue) {
		this.isValidOnTue = isValidOnTue;
	}

	public boolean isValidOnWed() {
		return isValidOnWed;
	}

	public void setValidOnWed(boolean isValidOnWed) {
		this.isValidOnWed = isValidOnWed;
	}

	public boolean isValidOnThu() {
		return isValidOnThu;
	}

	public void setValidOnThu(boolean isValidOnThu) {
		this.isValidOnThu = isValidOnThu;
	}

	public boolean isValidOnFri() {
		return isValidOnFri;
	}

	public void setValidOnFri(boolean isValidOnFri) {
		this.isValidOnFri = isValidOnFri;
	}

	public boolean isValidOnSat() {
		return isValidOnSat;
	}

	public void setValidOnSat(boolean isValidOnSat) {
		this.isValidOnSat = isValidOnSat;
	}

	public boolean isValidOnSun() {
		return isValidOnSun;
	}

	public void setValidOnSun(boolean isValidOnSun) {
		this.isValidOnSun = isValidOnSun;
	}

}
