/*
 * Shows a QR screen taken from the application's shared data: its title in the navbar, its text,
 * and its QR image resource. It also shows a button that shares a recommendation for the app by
 * email. When the shared data holds no QRScreen, the screen logs an error and finishes. A click
 * assembles the mail from string resources and hands it to the inherited doAction as an EMAIL
 * ShareAction.
 */
package com.ixberia.rgc.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.content.QRScreen;
import com.ixberia.rgc.android.model.ShareAction;
import com.ixberia.rgc.android.model.SharePlatform;
import com.ixberia.rgc.android.model.TextShareItem;

/**
 * Activity for qr screen.
 *
 */
public class QRCodeActivity extends ActionScreenActivity implements
		View.OnClickListener {

	private QRScreen qr;

	@Override
	public void onBackPressed() {
		// pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
		if (qr != null && acc.getNextActivityData() == qr)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analyzer.getInstance().onActivityStart(this, qr);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		RGCApplication acc = (RGCApplication) getApplicationContext();
		qr = null;
		if (acc.getNextActivityData() != null
				&& (acc.getNextActivityData() instanceof QRScreen)) {
			qr = (QRScreen) acc.getNextActivityData();
		}

		// A missing QR screen ends the activity without building the views.
		if (qr == null) {
			Log.e("RGC NULL", "QRScreen == NULL");
			finish();
		} else {
			/* set up navbar title with QR screen title */
			TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
			navbarTitle.setText(qr.getTitle());
			/* Set up banner background */
			if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
				navbarTitle
						.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
			}
			/* set up banner font */
			if (RGCApplication.FONT_NAVBAR != null
					&& !RGCApplication.FONT_NAVBAR.equals("")) {
				android.graphics.Typeface font = android.graphics.Typeface
						.createFromAsset(getAssets(),
								RGCApplication.FONT_NAVBAR);
				navbarTitle.setTypeface(font);
			}
			TextView tv = (TextView) findViewById(R.id.textView);
			tv.setText(qr.getText());
			ImageView iv = (ImageView) findViewById(R.id.imageView);
			// getQrRid is a drawable resource id shown as the QR image.
			iv.setImageResource(qr.getQrRid());

			// "or share via mail" text
			TextView email = (TextView) findViewById(R.id.emailText);
			email.setText(R.string.qr_or_share_via_mail);
			// Share-Button
			Button b = (Button) findViewById(R.id.shareEmail);
			b.setBackgroundResource(RGCApplication.RES_BUTTON);
			b.setTextColor(getResources().getColor(R.color.RES_BUTTON_TEXT_COLOR));
			b.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		String shareAppName = getString(R.string.share_app_name);
		// An empty share_app_name resource falls back to the app name.
		if (shareAppName.isEmpty()) {
			shareAppName = getString(R.string.app_name);
		}
		// The recommendation title, with the app name put in, becomes the mail subject line of the
		// share item.
		String recommend = String.format(getString(R.string.recommendQR), shareAppName);
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.recommendQRTextMail_prefix, shareAppName));
		String appleUrl = getString(R.string.apple_url);
		// Each store link is added only when its string is non-empty; with only play_store_url set
		// the mail is the prefix, the Android line, then the salutation.
		if (appleUrl != null && !appleUrl.isEmpty()) {
			sb.append(getString(R.string.recomendQRTextMail_ios, appleUrl));
		}
		String googleUrl = getString(R.string.play_store_url);
		if (googleUrl != null && !googleUrl.isEmpty()) {
			sb.append(getString(R.string.recommendQRTextMail_android, googleUrl));
		}
		sb.append(getString(R.string.recommendQRTextMail_salutation));
		TextShareItem empfehlenShareItem = new TextShareItem();
		empfehlenShareItem.setTitle(recommend);
		empfehlenShareItem.setText(sb.toString());

		ShareAction emailShareAction = new ShareAction();
		emailShareAction.setLabel(getString(R.string.recommendMail));
		emailShareAction.setPlatform(SharePlatform.EMAIL);
		emailShareAction.setShareItem(empfehlenShareItem);

		// The inherited doAction carries out the email share.
		doAction(emailShareAction);
	}
}
