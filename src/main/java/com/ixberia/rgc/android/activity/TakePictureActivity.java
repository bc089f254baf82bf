package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Takes a photo (or picks one from the gallery), shows it with buttons to take another, pick
 * another, rotate, crop and keep it. The kept picture is written as JPEG and its path put into
 * {@link #BITMAP_PATH}, which AddBTSActivity reads when it becomes visible again.
 */
public class TakePictureActivity extends AbstractImageActivity {

	private static final String LOG_TAG = "RGC TakePictureActivity";
	private static final String ACTION_CROP = "com.android.camera.action.CROP";
	private static final String PICTURE_DIR = "/.tmp/";

	/** Path of the last kept picture, null if there is none */
	public static String BITMAP_PATH = null;

	private ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AddBTSActivity deletes the old picture before it starts this screen, so a cancelled shot
		// leaves no stale path behind.
		if (BITMAP_PATH != null && !new File(BITMAP_PATH).exists())
			BITMAP_PATH = null;

		// The layout is built in code: the preview above a row of five buttons.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		preview = new ImageView(this);
		preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A height of 0 with weight 1 lets the preview take all the height the button row leaves.
		root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		root.addView(buttons);
		addButton(buttons, android.R.drawable.ic_menu_camera, true, new View.OnClickListener() {
			public void onClick(View v) {
				onClickPhoto(v);
			}
		});
		addButton(buttons, android.R.drawable.ic_menu_gallery, true, new View.OnClickListener() {
			public void onClick(View v) {
				onClickGallery(v);
			}
		});
		addButton(buttons, android.R.drawable.ic_menu_rotate, true, new View.OnClickListener() {
			public void onClick(View v) {
				// Rotating does nothing until a picture is there.
				if (getBitmap() != null) {
					onClickRotate(v);
					// The preview is set again so it shows the rotated picture.
					preview.setImageBitmap(getBitmap());
				}
			}
		});
		// Cropping needs an outside crop app for images, which many devices do not have.
		boolean canCrop = !getPackageManager().queryIntentActivities(
				new Intent(ACTION_CROP).setType("image/*"), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
		// Without a crop app the button is still shown, but disabled.
		addButton(buttons, android.R.drawable.ic_menu_crop, canCrop, new View.OnClickListener() {
			public void onClick(View v) {
				onClickCrop(v);
			}
		});
		addButton(buttons, android.R.drawable.ic_menu_save, true, new View.OnClickListener() {
			public void onClick(View v) {
				keepPicture();
			}
		});
		setContentView(root);

		// Only on the first creation. When the activity is recreated, the camera or gallery is not
		// started a second time.
		if (savedInstanceState == null) {
			// Start with the camera, or with the gallery on devices without one.
			if (isIntentAvailable(MediaStore.ACTION_IMAGE_CAPTURE)) {
				try {
					takePhoto();
					// Returning here skips the gallery, which is only the fallback.
					return;
				} catch (RuntimeException e) {
					// e.g. a temp file outside the paths the file provider may hand out
					Log.w(LOG_TAG, "Camera could not be started", e);
				}
			}
			// Reached when no camera app exists or starting the camera threw.
			getFromGallery();
		}
	}

	private void addButton(LinearLayout bar, int icon, boolean enabled, View.OnClickListener listener) {
		ImageButton b = new ImageButton(this);
		b.setImageResource(icon);
		b.setOnClickListener(listener);
		b.setEnabled(enabled);
		// Width 0 and weight 1 give every button an equal share of the row.
		bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
	}

	/**
	 * Runs after a photo, a gallery pick or a crop delivered a bitmap.
	 */
	@Override
	protected void onActivityResultHook() {
		preview.setImageBitmap(getBitmap());
	}

	/**
	 * Writes the shown picture as JPEG, remembers its path and returns to the caller. Without a
	 * picture it just returns.
	 */
	private void keepPicture() {
		Bitmap bm = getBitmap();
		if (bm != null) {
			// The timestamp makes each kept picture a new file. JPEG quality is 85.
			String path = saveBitmapToFile(bm, "picture_", String.valueOf(System.currentTimeMillis()),
					".jpg", PICTURE_DIR, Bitmap.CompressFormat.JPEG, 85);
			// If saving fails, BITMAP_PATH keeps its previous value.
			if (path != null)
				BITMAP_PATH = path;
		}
		// Finishes in every case, so the save button without a picture just leaves the screen.
		finish();
	}
}
