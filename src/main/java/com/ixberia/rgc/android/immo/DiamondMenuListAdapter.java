package com.ixberia.rgc.android.immo;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.activity.BannerTextScreenActivity;
import com.ixberia.rgc.android.helpers.SystemHelper;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;

/**
 * Implementation that wraps {@link MenuItem} objects into the immo theme and creates the
 * layout elements of the according UI. Uses {@link ImageLoaderTask}s to load the images
 * that are used in the diamonds buttons/theming.
 */
public class DiamondMenuListAdapter extends ImmoMenuListAdapter implements
		ImageLoaderTask.ImageLoaderCallback {

	/**
	 * All currently running {@link ImageLoaderTask}s
	 */
	private ImageLoaderTask[] tasks;
	/**
	 * Amount of icons that get loaded by one {@link ImageLoaderTask}
	 */
	private static int THRESHOLD = 3;
	/**
	 * Working counter over all list entries that tracks the amount of already
	 * loaded icons
	 */
	private int counter;

	public DiamondMenuListAdapter(ActionScreenActivity context,
			List<MenuItem> items) {
		super(context, items);

		int size = items.size();
		// One task per THRESHOLD items, rounded up: 7 items need ceil(7/3) = 3 tasks, 0 items need
		// none.
		int neededTasks = (int) Math.ceil(((double) size / (double) THRESHOLD));

		tasks = new ImageLoaderTask[neededTasks];
	}

	/**
	 * Not implemented. The adapter is supposed to reflect the content of the
	 * items provided by the target screen and not support any suchlife data
	 * changes.
	 */
	@Override
	public void add(MenuItem obj) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Create the {@link ImageLoaderTask}s to load the images
	 */
	public void loadImages() {
		int total = 0;
		int count = getCount();
		/*
		 * For every load task..
		 */
		for (int i = 0; i < tasks.length; i++) {
			// Create Loader task
			tasks[i] = new ImageLoaderTask(this.getContext(), this, false);

			// The last task may get a partly filled array; the tail stays null and doInBackground
			// skips null entries.
			ImageLoaderTaskData[] data = new ImageLoaderTaskData[THRESHOLD];

			// Fill the Array for the threshold value.
			// As the screen can only update for a index version of the load
			// array,
			// the method has to check if the end of the array is reached too
			// manny indexes before performing an array overlap.
			for (int j = 0; total < count && j < THRESHOLD; j++, total++) {
				// Items are taken from the end of the list backwards, so the last entries load
				// first. An item without a target screen has no banner to load.
				Screen target = getItem(count - total - 1).getTarget();
				String url = target == null ? null : (String) target.getProperties().get("bannerURL");
				// No view is given, so the task only fills the cache; getView later reads the
				// image from there.
				data[j] = new ImageLoaderTaskData(url, null, false);
			}
			SystemHelper.executeAsyncTask(tasks[i], data);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContextWrapper cw = new ContextWrapper(this.getContext());

		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) cw
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.immo_diamond_list_item, null);
		}

		MenuItem item = getItem(position);

		String banner = item.getTarget() == null ? null : (String) item.getTarget().getProperties()
				.get("bannerURL");

		Drawable d = null;
		try {
			// Only look in the cache, loading from the web is left to the tasks
			d = ExternalResources.getInstance().drawableFromCache(banner,
					this.getContext().getApplication());
		} catch (Exception e) {
			Log.w(this.getClass().toString(),
					"Banner image not found: " + banner);
		}

		// If it is... load and display it; a recycled view drops the banner of its previous item
		View image = v.findViewById(R.id.immo_diamond_img_container);
		image.setBackgroundDrawable(null);
		if (d != null) {
			Bitmap b = ImageLoaderTask.scaledBitmapFromDrawable(d,
					this.getContext());
			if (b != null) {
				image.setMinimumHeight(b.getHeight());
				image.setMinimumWidth(b.getWidth());
				image.setBackgroundDrawable(new BitmapDrawable(b));
			}
		}

		// title
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(item.getLabel());

		// If the item has an action its displayed else it has no funtion
		Screen target = item.getTarget();
		if (target == null) {
			Log.i(this.getClass().toString(),
					"No TargetScreen for item: " + item.getLabel());
		}

		// The counter is capped at getCount() and only grows, whatever the scroll order.
		if (counter < this.getCount()) {
			counter++;
		}

		return v;
	}

	/**
	 * Simple custom onItemClick that handles the opening of
	 * {@link ImmoDiamondsActivity} and if the user does not exist (registered)d
	 * the opening of the no registration info screen
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		RGCApplication acc = (RGCApplication) this.getContext()
				.getApplication();

		// Unregistered users get the NOREG screen instead of the item target.
		if (acc.getStatus()) {
			// Get Targetscreen property of the item and put it into the magic
			// hold back values of the
			// RGCApplication. See RGCApplication JavaDoc for more details
			MenuItem item = getItem(pos);
			// An item without a target screen has no function.
			if (item.getTarget() == null) {
				return;
			}
			acc.setNextActivityData(item.getTarget());

			// Launch the target screen
			ActionScreenActivity activity = this.getContext();
			activity.makeCustomIntent(new Intent(),
					(ActivityStack) activity.getParent(),
					ImmoDiamondsActivity.class);

		} else {
			// Show the no registration info screen
			Content content = acc.getAppContents().get("NOREG");
			// This assumes the NOREG content is present in the app contents; otherwise a
			// NullPointerException follows.
			acc.setNextActivityData(content.getScreen());

			this.getContext().makeCustomIntent(new Intent(),
					(ActivityStack) this.getContext().getParent(),
					BannerTextScreenActivity.class);
		}
	}

	@Override
	public ActionScreenActivity getContext() {
		// The cast is valid because the constructor only accepts an ActionScreenActivity.
		return (ActionScreenActivity) super.getContext();
	}

	@Override
	public void imageLoaderCallback() {
		// Every finished task redraws the list so newly cached banners appear.
		this.notifyDataSetChanged();
	}

	@Override
	public void informProgress(int done, int of) {
		// do nothing for now
	}
}
