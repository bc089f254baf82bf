package com.ixberia.rgc.android.immo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Simple async image loader task
 */
public class ImageLoaderTask extends
		AsyncTask<ImageLoaderTaskData, Integer, List<ImageLoaderTaskData>>
		implements Comparable<ImageLoaderTask> {

	/**
	 * Next id to hand out to a task
	 */
	private static Integer ID_COUNTER = 0;

	/**
	 * A unique id, based on the counter
	 */
	private final int id = getStaticId();

	/**
	 * Registry for all running image load tasks
	 */
	private static final Set<ImageLoaderTask> RUNNING_TASKS = Collections
			.synchronizedSet(new TreeSet<ImageLoaderTask>());

	/**
	 * Some state data
	 */
	private Activity activity;
	private ImageLoaderCallback callback;
	private int size;

	/**
	 * Callback that is called after the {@link ImageLoaderTask} has completed
	 * it's job. Usefull in case the UI wants to inform the user about a change.
	 * 
	 */
	public interface ImageLoaderCallback {
		/**
		 * Gets called after a task is over
		 */
		public void imageLoaderCallback();

		/**
		 * Can be used to display a per task progression
		 */
		public void informProgress(int done, int of);
	}

	/**
	 * Whether the task has finished
	 */
	private volatile Boolean finished;

	/**
	 * Gotta love statics
	 * 
	 * @return the id used for this task
	 */
	private static int getStaticId() {
		// The lock object is the current Integer, which gets replaced on each increment, so later
		// calls lock on a different object.
		synchronized (ID_COUNTER) {
			int ret = ID_COUNTER;
			ID_COUNTER = ID_COUNTER + 1;
			return ret;
		}
	}

	/**
	 * Task may be interrupted
	 */
	public void cancel() {
		this.cancel(true);
		// Removal happens right away, so the running set never keeps tasks that were cancelled by
		// hand.
		RUNNING_TASKS.remove(this);
	}

	public ImageLoaderTask(Activity activity, ImageLoaderCallback callback,
			boolean cancelOthers) {
		this.activity = activity;
		this.callback = callback;
		finished = false;
		if (cancelOthers) {
			// Cancelling happens in the constructor, before this task registers itself in
			// onPreExecute, so it never stops itself.
			cancelRunningTasks();
		}
	}

	protected void cancelRunningTasks() {
		// Iterating a synchronized set needs this manual lock; the loop runs over a copy, as
		// cancel() removes each task from the set.
		synchronized (RUNNING_TASKS) {
			for (ImageLoaderTask t : new ArrayList<ImageLoaderTask>(RUNNING_TASKS)) {
				Log.i(this.getClass().toString(), "Stopping: " + t.getId());
				t.cancel();
			}
		}
	}

	public int getId() {
		return id;
	}

	/**
	 * Check if task is already finished
	 * 
	 * @return
	 */
	public boolean isFinished() {
		synchronized (finished) {
			return finished;
		}
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread, so the task is registered before any background work
		// starts.
		RUNNING_TASKS.add(this);
	}

	/**
	 * Tries to load the drawables from extern files (or web if necessary)
	 * and converts them to bitmaps for the entries that have a view.
	 * 
	 * @param params
	 * @return the entries whose bitmap was loaded
	 */
	@Override
	protected List<ImageLoaderTaskData> doInBackground(ImageLoaderTaskData... params) {

		// size is stored for onProgressUpdate, which reports progress as done-of-size.
		size = params.length;
		List<ImageLoaderTaskData> result = new ArrayList<ImageLoaderTaskData>(size);

		int i =0;
		for (ImageLoaderTaskData data : params) {

			if (data != null) {

				// Ask the resource manager if we got content saved
				Drawable d = null;
				String bannerUrl = data.getUrl();
				// Empty or null urls are skipped and only logged below as unloadable.
				if (bannerUrl != null && !bannerUrl.equals("")) {
					try {
						d = ExternalResources.getInstance()
								.drawableFromCacheOrWeb(bannerUrl,
										this.activity.getApplication(),
										RGCApplication.WEBSERVICE_USERNAME,
										RGCApplication.WEBSERVICE_PASSWORD);
					} catch (Exception e) {
						Log.w(this.getClass().toString(),
								"Banner image not found: " + bannerUrl);
					}
				}
				if (d == null) {
					Log.w(this.getClass().toString(), "Could not load image: "
							+ bannerUrl);
				} else {
					// Entries without a view are still fetched, which fills the cache, but they
					// are left out of the result.
					if (data.getView() != null) {
						Bitmap b;
						if (data.scale()) {
							b = scaledBitmapFromDrawable(d, activity);
						} else {
							b = drawableToBitmap(d);
						}
						if (b != null) {
							data.setBitmap(b);
							result.add(data);
						}
					}
				}
				// i counts only non-null entries, so trailing null slots report the same progress
				// again.
				i++;
			}
			// Publish the current progress
			publishProgress(i);
		}
		return result;
	}

	/**
	 * Set the loaded bitmaps on their views and inform the callback that the job is done
	 */
	@Override
	protected void onPostExecute(List<ImageLoaderTaskData> result) {

		// This also locks on a Boolean that is reassigned here, like the id counter.
		synchronized (finished) {
			finished = true;
		}

		for (ImageLoaderTaskData data : result) {
			View v = data.getView();
			Bitmap b = data.getBitmap();
			// Sets the views size and background
			if (v != null) {
				v.setMinimumHeight(b.getHeight());
				v.setMinimumWidth(b.getWidth());
				v.setBackgroundDrawable(new BitmapDrawable(b));
			}
		}
		if (callback != null) {
			callback.imageLoaderCallback();
		}
		// The task is unregistered only after the callback has run.
		RUNNING_TASKS.remove(this);
	}

	/**
	 * Inform the callback how many of the jobs are finished
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (this.callback != null) {
			callback.informProgress(values[0], size);
		}
	}

	/**
	 * Conver the image to bitmap
	 * 
	 * @param drawable
	 * @return the bitmap version of the given drawable
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			// Bounds must be set before draw, or the drawable paints nothing; its intrinsic size
			// must be positive for createBitmap.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Try to scale the bitmap (for various resolutions)
	 * 
	 * @param d
	 * @param activity
	 * @return
	 */
	public static Bitmap scaledBitmapFromDrawable(Drawable d, Activity activity) {
		Bitmap b = ImageLoaderTask.drawableToBitmap(d);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The bitmap is scaled to the display width, so it depends on the device.
		return BitmapHelper.stretchBitmapToScreenWidth(b, display.getWidth());
	}

	/**
	 * Comparable implementation. Two task are compared on the base of their id
	 */
	@Override
	public int compareTo(ImageLoaderTask other) {

		// Ids are unique, so the TreeSet never treats two tasks as equal and drops one.
		return this.getId() - other.getId();
	}
}
