package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.content.AddBTSAction;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.service.UploadService;

import java.io.File;

public class AddBTSActivity extends ActionScreenActivity {

	private AddBTSAction action;
	private EditText editTitle;
	private EditText editDescription;
	private ImageView banner;

	private Bitmap bitmap;

	protected void onStart() {
		super.onStart();

		// The picture path is static, so a photo taken in TakePictureActivity is picked up when
		// this screen becomes visible again.
		if (TakePictureActivity.BITMAP_PATH != null) {
			// The previous bitmap is recycled before loading a new one to free its memory.
			if (bitmap != null)
				bitmap.recycle();
			bitmap = BitmapHelper.loadBitmapFromFile(
					TakePictureActivity.BITMAP_PATH, 2);
			banner.setImageBitmap(bitmap);
			banner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// pops the shared data only if it still belongs to this screen, as the menu screens do
		if (action != null && acc.getNextActivityData() == action)
			acc.getPreviousActivityData();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.addbtsactivity);
		RGCApplication acc = (RGCApplication) getApplicationContext();
		// action stays null if the pending data is missing or of another type, and the next calls
		// on it assume it is set.
		if (acc.getNextActivityData() != null
				&& acc.getNextActivityData() instanceof AddBTSAction) {
			action = (AddBTSAction) acc.getNextActivityData();
		}
		editTitle = (EditText) findViewById(R.id.editTitle);
		editDescription = (EditText) findViewById(R.id.editDescription);
		banner = (ImageView) findViewById(R.id.banner);


		TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
		navbarTitle.setText(action.getLabel());
		if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
			navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
		}

		// Font

		if (RGCApplication.FONT_NAVBAR != null
				&& !RGCApplication.FONT_NAVBAR
						.equals("")) {
            Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            navbarTitle.setTypeface(font);
		}

		TextView takePicture = (TextView) findViewById(R.id.addPhoto);
		takePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // remove temporary taken camera picture
				if (TakePictureActivity.BITMAP_PATH != null) {
					// Any earlier photo file is deleted before a new one is taken, so only one
					// temporary picture exists.
					File f = new File(TakePictureActivity.BITMAP_PATH);
					if (f.exists()) {
						f.delete();
					}
				}

				// The parent starts the activity because this screen runs inside an ActivityStack.
				startActivity(new Intent(getParent(),
						TakePictureActivity.class));
			}
		});

		// Details Button
		Button detailsButton = (Button) findViewById(R.id.publishNow);
		detailsButton.setBackgroundResource(RGCApplication.RES_BUTTON);
		if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0) {
			detailsButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
		}

        // Shaking animation for the text fields
        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		detailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

                String title = editTitle.getText().toString();
                String text = editDescription.getText().toString();
                boolean error = false;


                // Both fields are checked before returning, so every empty field is marked at
                // once.
                if(title.length() == 0) {
                    editTitle.startAnimation(shake);
                    editTitle.setError(getText(R.string.missing_title));
                    error = true;

                } else {
                    editTitle.setError(null);
                }


                if(text.length() == 0) {
                    editDescription.startAnimation(shake);
                    editDescription.setError(getText(R.string.missing_description));
                    error = true;

                } else {
                    editDescription.setError(null);
                }

                if (!error) {
                    // Fields are cleared only once both are valid and the upload is about to
                    // start.
                    editTitle.setText("");
                    editDescription.setText("");
                    if (banner != null)
                        banner.setVisibility(View.GONE);

                    // start intent (service) to upload image

                    Intent i = new Intent(getParent(),
                            com.ixberia.rgc.android.service.UploadService.class);

                    if (TakePictureActivity.BITMAP_PATH != null) {
                        i.putExtra("file_path", new File(
                                TakePictureActivity.BITMAP_PATH).getAbsolutePath());
                        // the photo goes with this idea only
                        TakePictureActivity.BITMAP_PATH = null;
                    }

                    // The bitmap is only for preview; the service gets the file path, so the
                    // bitmap can be freed here.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String url = RGCApplication.WEBSERVICE_URL;
                    int pos = url.lastIndexOf('/');
                    // The last path segment of the web service URL is replaced, e.g.
                    // ".../api/service" becomes ".../api/ideas".
                    url = url.substring(0, pos + 1) + "ideas";
                    SharedPreferences prefs = getSharedPreferences(
                            RGCApplication.PREFERENCES, MODE_PRIVATE);
                    // Without a stored user id the client is sent as "0".
                    int id = prefs.getInt("userid", 0);


                    // Names and values are matched by index, so both arrays must keep the same
                    // order and length.
                    String[] param_names = new String[]{"client", "title", "txt", "ctx"};
                    String[] param_values = new String[]{"" + id, title, text, action.getType().getContext()};

                    i.putExtra("param_names", param_names);
                    i.putExtra("param_values", param_values);
                    // The action type goes through a static setter, so a later upload started
                    // before this one is handled can replace it.
                    UploadService.setActionType(action.getType());


                    i.putExtra("mime_type", "image/jpeg");
                    i.putExtra("upload_url", url);

                    startService(i);
                }
			}
		});

	}


}
