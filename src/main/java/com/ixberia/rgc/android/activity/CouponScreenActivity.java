/*
 * Shows a coupon screen taken from the application's next activity data, and finishes at once when
 * that data is missing or not a CouponScreen. onCreate notifies the global coupon observer, then
 * builds the banner, the HTML text, an optional details button, a redeem button and an optional
 * share button that hands off to the inherited doAction and doShare. Redemption is tracked only on
 * the device: useCouponDialog appends a use-once coupon's database id to the comma-separated
 * "couponIds" preference, and onCreate scans that list to show the coupon as already used. A
 * configured validity date that has passed hides the redeem button.
 */
package com.ixberia.rgc.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.model.Coupon;
import com.ixberia.rgc.android.model.CouponScreen;
import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.synch.Registrar;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

public class CouponScreenActivity extends ActionScreenActivity {

	/**
	 * Stays null when onCreate finds no CouponScreen and finishes, which is why onBackPressed
	 * checks for null before comparing.
	 */
	private CouponScreen cs;
	/**
	 * Coupon of the current screen; its database id is what the "couponIds" preference records and
	 * is matched against.
	 */
	private Coupon c;
	private Button useButton;
	private TextView cdView;
	private SharedPreferences preferences;
	/**
	 * Created once in onCreate and reused by useCouponDialog to write the used coupon list.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * getParent() returns null when the activity is not embedded in a parent activity.
	 */
	private Context parentContext;

	/**
	 * Callback registered as RGCApplication.COUPON_OBSERVER; it is told each time onCreate shows a
	 * coupon.
	 */
	public interface CouponObserver {
		public void couponSeen(Coupon c);
	}

	@Override
	public void onBackPressed() {
		// pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
		if (cs != null && acc.getNextActivityData() == cs)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, this.cs);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponscreen);
		RGCApplication acc = (RGCApplication) this.getApplicationContext();

		this.parentContext = this.getParent();
		this.preferences = this.getSharedPreferences(
				RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
		this.editor = this.preferences.edit();
		this.cdView = (TextView) findViewById(R.id.countdown);
		this.useButton = (Button) findViewById(R.id.einloesenButton);

		cs = null;
		if(acc.getNextActivityData() != null) {
			// The instanceof test keeps data meant for another screen type from being cast here;
			// such data leads to the finish path below.
			if (acc.getNextActivityData() instanceof CouponScreen) {
				cs = (CouponScreen) acc.getNextActivityData();
			}
		}

		if (cs == null) {
			Log.e("RGC NULL", "CouponScreen == NULL");

			this.finish();
		} else {

			this.c = this.cs.getCoupon();

			if (RGCApplication.COUPON_OBSERVER != null) {
				RGCApplication.COUPON_OBSERVER.couponSeen(this.c);
			}

			TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
			navbarTitle.setText(cs.getTitle());

			if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
				navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
			}
			
			if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
				Typeface font = Typeface.createFromAsset( this.getAssets(), RGCApplication.FONT_NAVBAR);
				navbarTitle.setTypeface(font);
			}
			
			LinearLayout bannerActionsLayout = (LinearLayout) findViewById(R.id.bannerActionsLayout);
			bannerActionsLayout.setVisibility(View.VISIBLE);
			bannerActionsLayout.setBackgroundResource(RGCApplication.COUPONS_MARKER);
			
			String bannerUrl = "";
			if ( cs.getImg() != null && cs.getImg().getUrl() != null && !cs.getImg().getUrl().equals("")) {
				bannerUrl = cs.getImg().getUrl();
			}			
			ImageView bannerBanner = (ImageView) findViewById(R.id.banner_banner);
			
			// With no usable image URL the banner view is hidden; otherwise the bitmap is decoded
			// at the screen's width.
			if (bannerUrl == null || bannerUrl.isEmpty()) {
				if (bannerBanner != null)
					bannerBanner.setVisibility(View.GONE);
			} else {
				Pair<Integer, Integer> dim = SystemHelper.getScreenDimensions(this);
				int width = dim.first;
				
				Bitmap b;
				b = BitmapHelper.decodeSampleBitmapFromCacheOrResource(this.getResources(), bannerUrl, width, -1);
				// When the image can't be decoded from cache or resources and a default banner is
				// configured, that resource is used instead.
				if (b == null && RGCApplication.DEFAULT_BANNER != 0) {
					b = BitmapHelper.decodeSampledBitmapFromResource(this.getResources(), RGCApplication.DEFAULT_BANNER, width, -1);
				}				
				if (b != null) {
					// Layouts with a banner ImageView just show the bitmap; layouts without one
					// get it as the background of bannerLayout, sized to the bitmap's own width
					// and height.
					if (bannerBanner != null) {
						bannerBanner.setImageBitmap(b);
						bannerBanner.setVisibility(View.VISIBLE);
					} else {
						RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
						Drawable d = new BitmapDrawable(this.getResources(), b);
						// setBackground exists only from Jelly Bean on, so older versions use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							bannerLayout.setBackgroundDrawable(d);
						} else {
							bannerLayout.setBackground(d);
						}
						RelativeLayout.LayoutParams params;
						params = new RelativeLayout.LayoutParams(
								b.getWidth(), b.getHeight());
						bannerLayout.setLayoutParams(params);
					}
				}
				else if (bannerBanner != null) {
					bannerBanner.setVisibility(View.GONE);		
				}
			}

			WebView text = (WebView) findViewById(R.id.textBTS);			
			String textString = cs.getHtmlText().getValue();
			textString = GeneralHelper.escapeTextForAndroid(textString);
			// The escaped text is passed through URI and back as a string; on a syntax error the
			// stack trace is printed and the escaped text is loaded unchanged.
			try {
				URI uri = new URI(textString);
				textString = uri.toString();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			
			text.loadData(textString, "text/html", "UTF-8");
			
			if (RGCApplication.TEXT_SCREEN_BACKGROUND_RES > 0) {
				ScrollView sv = (ScrollView) findViewById(R.id.scrollTextBTS);
				sv.setBackgroundResource(RGCApplication.TEXT_SCREEN_BACKGROUND_RES);
				// The WebView is made transparent so the scroll view's configured background shows
				// through the text.
				text.setBackgroundColor(Color.TRANSPARENT);
			}

			if (cs.getButton() != null) {
				Button detailsButton = (Button) findViewById(R.id.detailsButtonBTS);
				detailsButton.setVisibility(View.VISIBLE);

				if (RGCApplication.RES_BUTTON_TEXT_COLOR!=0) {
					detailsButton.setTextColor(this.getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
				}				
				// A configured info button background replaces the label; otherwise the button
				// shows the action's label on the standard button background.
				if (RGCApplication.COUPON_INFO_BUTTON > 0) {
					detailsButton.setBackgroundResource(RGCApplication.COUPON_INFO_BUTTON);
				} else {
					detailsButton.setText(cs.getButton().getLabel());
					detailsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
				}

				detailsButton.setOnClickListener(new View.OnClickListener() {
					@Override
							public void onClick(View view) {
						// The target is read from cs on each click rather than captured when the
						// listener is created.
						doAction(CouponScreenActivity.this.cs.getButton().getTarget());
					}
				});
			}

			/*
			 * COUPON USE START
			 */
			int cId = this.c.getDbId();
			// Example: a stored list ",12,7" splits into "", "12" and "7", so coupon 7 is marked
			// used; an empty list splits into a single "" that matches no id.
			boolean used = false;
			for (String s : this.preferences.getString("couponIds", "").split(
					",")) {
				if (s.equals("" + cId)) {
					used = true;
				}
			}

			boolean showButton = true;
			// Validity is looked up by the screen's hashCode; when a date is found and today's
			// midnight lies after it, the redeem button stays hidden.
			if ( RGCApplication.COUPON_VALIDITY != null && RGCApplication.COUPON_VALIDITY.containsKey(this.cs.hashCode())) {
				String validity = RGCApplication.COUPON_VALIDITY.get(this.cs.hashCode());

				Date today = GeneralHelper.getTodayMidnight();
				Date until = GeneralHelper.getDateFromMySQLDateString(validity);

				// Only a strictly later today hides the button, so a coupon whose validity date is
				// today still shows it.
				if( today.compareTo(until) > 0) {
					showButton = false;
				}				
			}

			if (showButton) {
				useButton.setVisibility(View.VISIBLE);
				useButton.setBackgroundResource(RGCApplication.RES_BUTTON_2);

				if (RGCApplication.RES_BUTTON_TEXT_COLOR!=0) {
					useButton.setTextColor(this.getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
				}				
				// A used coupon keeps its visible button but disables it, so its click listener
				// never fires.
				if (used) {
					useButton.setEnabled(false);
					useButton.setText(getString(R.string.used));
					useButton.setBackgroundResource(android.R.color.transparent);
				}

				useButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String title = CouponScreenActivity.this
								.getString(R.string.useOnceTitle);
						String message = CouponScreenActivity.this
								.getString(R.string.useOnceMessage);

						if (!CouponScreenActivity.this.c.isUseOnce()) {
							title = CouponScreenActivity.this
									.getString(R.string.useOftenTitle);
							message = CouponScreenActivity.this
									.getString(R.string.useOftenMessage);
						}

						// The dialog is built on the parent activity when there is one, otherwise
						// on this activity; use-once and reusable coupons get different title and
						// message texts.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								CouponScreenActivity.this.getParent() == null ? CouponScreenActivity.this
										: CouponScreenActivity.this.getParent(), R.style.DefaultTheme_Dialog);

						// Both dialog buttons share useCouponDialog, which tells them apart by the
						// which argument.
						builder.setMessage(message)
								.setPositiveButton(
										CouponScreenActivity.this
												.getString(R.string.buttonPositive),
										CouponScreenActivity.this.useCouponDialog)
								.setNegativeButton(
										CouponScreenActivity.this
												.getString(R.string.buttonNegative),
										CouponScreenActivity.this.useCouponDialog)
								.setTitle(title).show();
					}
				});
			}
			/*
			 * COUPON USE END
			 */
			
			
			/*
			 * Share Start
			 */
			if (cs.getNavbarActions() != null && cs.getNavbarActions().getActions().size() > 0) {				
				// The share button only appears when the screen has at least one navbar action,
				// and the click hands all of them to doShare.
				ImageButton shareButton = (ImageButton) findViewById(R.id.navbarActionButton);
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setBackgroundResource(RGCApplication.RES_BUTTON);
				
				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						doShare(CouponScreenActivity.this.cs.getNavbarActions());
					}
				});
			}
			/*
			 * Share end
			 */
		}

	}

	/**
	 * On confirm, a use-once coupon is recorded as used and a five-minute countdown starts in
	 * cdView; confirming a reusable coupon records nothing and just closes the dialog. Cancelling
	 * dismisses the dialog.
	 */
	DialogInterface.OnClickListener useCouponDialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:

				if (CouponScreenActivity.this.c.isUseOnce()) {
					String ids = CouponScreenActivity.this.preferences
							.getString("couponIds", "");
					// Appending always adds a leading comma, so an empty list becomes ",12" for id
					// 12; the scan in onCreate ignores the empty first entry.
					ids = ids + "," + CouponScreenActivity.this.c.getDbId();
					CouponScreenActivity.this.editor.putString("couponIds",
							ids);
					// commit writes the list synchronously, so the used state is already stored
					// before the button changes.
					CouponScreenActivity.this.editor.commit();
					CouponScreenActivity.this.useButton
							.setText(getString(R.string.used));
					CouponScreenActivity.this.useButton.setEnabled(false);
					CouponScreenActivity.this.useButton.setBackgroundResource(android.R.drawable.btn_default);
					CouponScreenActivity.this.cdView.setVisibility(View.VISIBLE);

					// shows the remaining validity for five minutes
					new CountDownTimer(1000 * 60 * 5, 1000) {
						public void onTick(long millisUntilFinished) {
							CouponScreenActivity.this.cdView.setText(String
									.format(
											CouponScreenActivity.this
													.getString(R.string.validityText),
											GeneralHelper
													.formatMillisToTimeString(millisUntilFinished)));
						}

						public void onFinish() {
							CouponScreenActivity.this.cdView.setVisibility(View.GONE);
							Log.i("RGC Timer", "FINISH");
						}
					}.start();
					
					
				}
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};

	private class UseCouponTask extends
			AsyncTask<Registrar, Integer, RegisterResp> {

		@Override
		protected RegisterResp doInBackground(Registrar... params) {
			Log.i("RGC COUPON", "Starting to redeem...");

			Log.i("RGC COUPON", "Redeeming successful!");
			return null;
		}

		@Override
		protected void onPostExecute(RegisterResp rr) {

		}

	}
}
