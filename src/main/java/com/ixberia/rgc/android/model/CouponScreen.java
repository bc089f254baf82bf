package com.ixberia.rgc.android.model;

/**
 * BannerTextScreen with a coupon. hashCode is not overridden: it keys RGCApplication.COUPON_VALIDITY.
 */
public class CouponScreen extends BannerTextScreen {

	private static final long serialVersionUID = -3330176029451587622L;

	/**
	 * Null until setCoupon is called; nothing here checks it.
	 */
	protected Coupon coupon;

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon value) {
		this.coupon = value;
	}
}
