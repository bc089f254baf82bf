package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixberia.rgc.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity for taking, picking, cropping and rotating an image.
 *
 */
public abstract class AbstractImageActivity extends Activity {
    // Log-Tag
    private static final String LOG_TAG = "RGC " + AbstractImageActivity.class
            .toString();

    protected static final int RESULT_CODE_RETURN = 99;

    // Action-Codes for the getActivityForResult() - call
    private static final int ACTION_CODE_CAMERA = 1;
    private static final int ACTION_CODE_CROP = 2;
    private static final int ACTION_CODE_GALLERY = 3;
    private static final int ACTION_CODE_RETURN = 99;

    // Dimensions for the cropped picture
    private static final int CROP_IMAGE_WIDTH = 720;
    // -1 means, that the height is calculated to keep the ratio
    private static final int CROP_IMAGE_HEIGHT = -1;

    // Temp-File for Camera-Data
    private static final String TMP_DIR = "/.tmp/";

    // Variables that allow to access stored data of the image
    private Uri imageUri = null;
    private Bitmap bitmap = null;
    private File tempFile;

    private boolean autocrop = false;

    // Specifies if we have to delete temp file when destroying activity
    private boolean deleteTempFileOnDestroy = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Try to delete the temporarily saved file for the camera activity
     **/
    public void deleteTempFile() {
        // Deletes only an existing, writable file; the delete result is ignored.
        if (this.tempFile != null && this.tempFile.exists()
                && this.tempFile.canWrite()) {
            this.tempFile.delete();
        }
    }

    // Hooks
    public void onClickCrop(View view) {
        this.cropImage();
    }
    public void onClickPhoto(View view) {
        this.takePhoto();
    }
    public void onClickGallery(View view) {
        this.getFromGallery();
    }
    public void onClickRotate(View view) {
    	this.rotateImage(90);
    }

    public boolean isAutocrop() {
        return this.autocrop;
    }

    public void setAutocrop(boolean autocrop) {
        this.autocrop = autocrop;
    }

    public Uri getImageUri() {
        return this.imageUri;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or crop app may outlive this activity; its result is read back from imageUri.
        outState.putParcelable("imageUri", this.imageUri);
        outState.putSerializable("tempFile", this.tempFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.imageUri = savedInstanceState.getParcelable("imageUri");
        this.tempFile = (File) savedInstanceState.getSerializable("tempFile");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temp file is kept when deleteTempFileOnDestroy is false, e.g. if another component
        // still reads it.
        if (this.deleteTempFileOnDestroy()) {
            this.deleteTempFile();
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional data
     * from it. The resultCode will be RESULT_CANCELED if the activity
     * explicitly returned that, didn't return any result, or crashed during its
     * operation.
     * <p>
     * You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        boolean imageFromOutside = false;

        // We only accept results where something actually happened (= the user
        // chose an image)
        if (resultCode == Activity.RESULT_OK) {
            // Depending on, from where we got the image, the rotation and
            // cropping must be done differently
            switch (requestCode) {
                // Falls through into the crop case on purpose: after the camera the image is
                // reloaded from the same imageUri that the camera wrote to.
                case ACTION_CODE_CAMERA:
                    imageFromOutside = true;
                case ACTION_CODE_CROP:
                    // The old bitmap is recycled before being replaced so its pixel memory is
                    // released at once.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    bitmap = getBitmapFromURI(imageUri);
                    break;
                case ACTION_CODE_GALLERY:
                    imageFromOutside = true;
                    // Only a returned URI replaces imageUri and bitmap; with none the previous
                    // bitmap stays and still reaches the hook below.
                    if (data.getData() != null) {
                        imageUri = data.getData();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        bitmap = getBitmapFromURI(imageUri);
                    }
                    break;
                case ACTION_CODE_RETURN:
                    Log.i(LOG_TAG, "343434");
                    finish();
                    break;
                // An unknown request code discards the current bitmap, so neither crop nor hook
                // runs afterwards.
                default:
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    bitmap = null;
            }

            // Make sure the bitmap isn't null (should never be, but you
            // never
            // know)
            if (bitmap != null) {
                // Hook to perform some special actions
                if (isAutocrop() && imageFromOutside) {
                    cropImage();
                } else {
                    onActivityResultHook();
                }

            }
            // Log info, if the Bitmap is null
            else {
                Log.i(LOG_TAG, "onActivityResult: Bitmap == null");
            }
        }
        // We got no valid result, so just exit the activity
        else {
            // Any non-OK result, including a cancelled camera or gallery pick, closes this
            // activity.
            finish();
            Log.i(LOG_TAG, "onActivityResult: Result not ok");
        }
    }

    /**
     * Loads the bitmap from the given URI, might be from external or internal
     * storage
     *
     * @return Image as bitmap
     */
    public Bitmap getBitmapFromURI(Uri uri) {
        Bitmap bitmap = null;

        try {
            ContentResolver cr = this.getContentResolver();

            // Tells observers the URI changed before reading, so the freshly written file is
            // picked up; an IOException yields null.
            cr.notifyChange(uri, null);

            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
        } catch (IOException e) {
            // Log error
            Log.e(LOG_TAG, "Error on retrieving Bitmap from URI", e);
        }

        return bitmap;
    }

    /**
     * Rotates the image
     *
     * @todo add offset
     */
    protected void rotateImage(int offset) {
        Matrix matrix = new Matrix();
        // Always rotates 90 degrees; the offset argument is ignored. Requires bitmap to be
        // non-null.
        matrix.postRotate(90);

        // The previous bitmap is not recycled here; only the reference is replaced.
        this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0,
                                          this.bitmap.getWidth(),
                                          this.bitmap.getHeight(), matrix, true);
    }

    /**
     * Tries to get an image from the gallery
     */
    protected void getFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, this
                .getText(R.string.selectImageBrowser)), ACTION_CODE_GALLERY);
    }

    /**
     * Tries to crop an image, will just be executed if imageUri is already set
     */
    protected void cropImage() {
        // Only execute if imageUri is set
        final String mCrop = "com.android.camera.action.CROP";
        if (imageUri != null) {
            // In order to perform the cropping we need a Bitmap to access the
            // width and height
            if (bitmap == null) {
                bitmap = this.getBitmapFromURI(imageUri);
            }

            // If for some strange reason the bitmap is still null, notify user
            // and just return
            if (bitmap == null) {
                Toast.makeText(this, R.string.noImage, Toast.LENGTH_SHORT).show();
                Log.i(LOG_TAG, "cropImage: bitmap == null");
            } else {
                // A picked gallery image is cropped in a copy in the temp folder, so the crop
                // never writes over the user's original.
                if (!(getPackageName() + ".fileprovider").equals(this.imageUri.getAuthority())) {
                    this.deleteTempFile();
                    String path = this.saveBitmapToFile(bitmap, "crop", "", ".jpg", TMP_DIR,
                                                        Bitmap.CompressFormat.JPEG, 100);
                    if (path == null) {
                        return;
                    }
                    this.tempFile = new File(path);
                    this.imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", this.tempFile);
                }

                // Calculate height, so we keep the ratio of picture the same
                int resulty = CROP_IMAGE_HEIGHT;
                // With CROP_IMAGE_HEIGHT -1 the height follows the aspect ratio, e.g. a 1000x750
                // bitmap gives 720 * 0.75 = 540.
                if (resulty <= 0) {
                    resulty = (int) (CROP_IMAGE_WIDTH * ((float) bitmap
                            .getHeight() / (float) bitmap.getWidth()));
                }

                // Create intent
                Intent intent = new Intent(mCrop);
                intent.setDataAndType(this.imageUri, "image/*");
                intent.putExtra("crop", "true");

                // Aspect ratio
                intent.putExtra("aspectX", bitmap.getWidth());
                intent.putExtra("aspectY", bitmap.getHeight());

                // Output size
                intent.putExtra("outputX", CROP_IMAGE_WIDTH);
                intent.putExtra("outputY", resulty);

                // Do not return data, but to target specified by output
                intent.putExtra("return-data", false);
                // The crop writes back over imageUri (the camera's temp file or the copy above), so
                // ACTION_CODE_CROP reloads the result from there.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Start an activity to retrieve the new picture
                this.startActivityForResult(intent, ACTION_CODE_CROP);
            }
        } else {
            Log.i(LOG_TAG, "cropImage: imageUri == null");
        }
    }

    /**
     * Tries to take a photo to be stored in temporary file
     */
    protected void takePhoto() {
        final String mIntent = MediaStore.ACTION_IMAGE_CAPTURE;
        // Only perform action if an intent receiver is available
        if (this.isIntentAvailable(mIntent)) {
            try {
                // Create new intent and add file uri
                Intent intent = new Intent(mIntent);

                // If there was already a file, delete it
                if (this.tempFile != null) {
                    this.deleteTempFile();
                }

                this.tempFile = this.createTemporaryFile("temp_", ".jpg");

                // The camera writes into this file; onActivityResult reads it back through
                // imageUri (a content URI of the app's file provider, which the camera may write).
                this.imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", this.tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
                // Start an activity to retrieve the new picture
                this.startActivityForResult(intent, ACTION_CODE_CAMERA);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error on creating temporary File", e);
            }
        }
        // If no intent receiver is available, log a warning
        else {
            Log.w(LOG_TAG, "No intent receiver found for action: " + mIntent);
        }
    }

    /**
     * Creates a temporary file in the temporary directory of the external
     * storage. Note that there are no checks if the file is already present or
     * something else
     *
     */
    private File createTemporaryFile(String part, String ext)
            throws IOException {
        // Retrieve external storage directory
        File tempDir = Environment.getExternalStorageDirectory();

        // Append temporary directory name
        tempDir = new File(tempDir.getAbsolutePath() + TMP_DIR);

        // Create directory if it does not exist
        if (!tempDir.exists()) {
            // mkdir creates only the last level and its result is unchecked; createTempFile throws
            // IOException if the directory is missing.
            tempDir.mkdir();
        }

        return File.createTempFile(part, ext, tempDir);
    }

    public boolean isIntentAvailable(String action) {
        final PackageManager packageManager = this.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                                                                      PackageManager.MATCH_DEFAULT_ONLY);
        // True if at least one activity resolves the action with the default category.
        return list.size() > 0;
    }

    /**
     * True, if the temp file should be automatically deleted when the activity
     * is destroyed
     */
    public boolean deleteTempFileOnDestroy() {
        return deleteTempFileOnDestroy;
    }

    /**
     * Setting if the temp file should be automatically deleted when the
     * activity is destroyed
     *
     */
    public void setDeleteTempFileOnDestroy(boolean deleteTempFileOnDestroy) {
        this.deleteTempFileOnDestroy = deleteTempFileOnDestroy;
    }

    protected String saveBitmapToFile(Bitmap bm, String preID, String postID,
                                      String ext, String path,
                                      Bitmap.CompressFormat format, int quality) {
        String fname = null;

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + path);
        myDir.mkdirs();
        // The name is preID + postID + ext, e.g. "img" + "_1" + ".png" gives "img_1.png"; an
        // existing file of that name is deleted first.
        fname = preID + postID + ext;
        File file = new File(myDir, fname);

        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(format, quality, out);
            out.flush();
            out.close();
            // Returns the absolute path on success and null on any failure while writing.
            fname = file.getAbsolutePath();

        } catch (Exception e) {
            Log.e(LOG_TAG, "saveBitmapToFile: Error on writing bitmap", e);
            fname = null;
        }

        return fname;
    }

    protected abstract void onActivityResultHook();

}
