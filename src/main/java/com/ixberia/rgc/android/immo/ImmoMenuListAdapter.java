/*
 * Adapts real-estate menu items to list rows that show image, title, object number, areas and
 * price. On a row click it passes the item's target Screen through the application's next-activity
 * data and opens ImmoDetailsActivity through the host activity's makeCustomIntent. Its static
 * fillTextView helpers do the shared formatting and are also used by the details screens. The
 * context must be an ActionScreenActivity, because getContext casts to it.
 */
package com.ixberia.rgc.android.immo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImmoMenuListAdapter extends ArrayAdapter<MenuItem> implements
		OnItemClickListener {
	/**
	 * Suffixes appended after formatting; ZERO is the value fillTextView treats as absent.
	 */
	public static final String SQUARE_METER = " m\u00B2";
	public static final String EURO = " \u20ac";
	public static final String ZERO = "0";
	
	public ImmoMenuListAdapter(ActionScreenActivity context, List<MenuItem> listValues) {
		super(context, R.layout.immo_list_item, R.id.title, listValues);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContextWrapper wrapper = new ContextWrapper(getContext());
		View v = convertView;
		// A row is inflated only when no recycled view is passed in, so every field below is reset
		// for each item.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) wrapper
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.immo_list_item, null);
		}

		MenuItem item = getItem(position);

		// Set text and image
		ImageView image = (ImageView) v.findViewById(R.id.image);
		String url = item.getImg();
		if (url != null && !url.equals("")) {
			// Loaded synchronously while the row is built.
			Drawable drawable = ExternalResources.getInstance().drawableFromCacheOrWeb(
					url,
					getContext().getApplication(),
					RGCApplication.WEBSERVICE_USERNAME,
					RGCApplication.WEBSERVICE_PASSWORD);
			image.setImageDrawable(drawable);
		} else {
			// a recycled row drops the image of its previous item
			image.setImageDrawable(null);
		}
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(item.getLabel());
		Screen target = item.getTarget();
		if (target != null) {
			Map<String, Object> props = target.getProperties();
			if (props != null) {
				// ObjectNR
				String objNr = (String) props.get(ImmoDetailsActivity.KEY_OBJNR);
				if (objNr != null) {
					TextView tv = (TextView)v.findViewById(R.id.objNrValue);
					tv.setText(objNr);
				}
				/*
				 * Default texts first; they are replaced by the present values.
				 * fillTextView tries to parse the number and formats it if possible. 
				 * If not, the value is shown as it is.
				 */
				fillTextView(v, getContext().getString(R.string.on_request), R.id.price, null, false);
				fillTextView(v, getContext().getString(R.string.nv), R.id.objNrValue, null, false);
				fillTextView(v, getContext().getString(R.string.nv), R.id.plotAreaValue, null, false);
				fillTextView(v, getContext().getString(R.string.nv), R.id.usedAreaValue, null, false);


				// ObjectNR
				fillTextView(v, (String) props.get(ImmoDetailsActivity.KEY_OBJNR), R.id.objNrValue, null, false);
				// Various
				fillTextView(v, (String) props.get(ImmoDetailsActivity.KEY_PLOTAREA), R.id.plotAreaValue, ImmoMenuListAdapter.SQUARE_METER, true);
				fillTextView(v, (String) props.get(ImmoDetailsActivity.KEY_USEDAREA), R.id.usedAreaValue, ImmoMenuListAdapter.SQUARE_METER, true);

				// The Price
				String type = (String) props.get(ImmoDetailsActivity.KEY_TYPE);
				// KEY_TYPE must be present. Rent objects show KEY_RENT in euros. Purchase objects
				// try KEY_BUY_NR in euros first and fall back to the raw KEY_PRICE text, the
				// reverse of the details screen's order.
				if (type.equalsIgnoreCase(ImmoDetailsActivity.RENT)) {
					Log.i("Private", String.valueOf(props.get(ImmoDetailsActivity.KEY_OBJNR))
							+ " Miete " + String.valueOf(props.get(ImmoDetailsActivity.KEY_RENT)));
					fillTextView(v, (String) props.get(ImmoDetailsActivity.KEY_RENT), R.id.price, ImmoMenuListAdapter.EURO, true);
				} else {
					Log.i("Private", String.valueOf(props.get(ImmoDetailsActivity.KEY_OBJNR))
							+ " Kauf " + String.valueOf(props.get(ImmoDetailsActivity.KEY_BUY_NR)));
					if (!fillTextView(v, (String) props.get(ImmoDetailsActivity.KEY_BUY_NR), R.id.price, ImmoMenuListAdapter.EURO, true)) {
						fillTextView(v, (String) props.get(ImmoDetailsActivity.KEY_PRICE), R.id.price, null, false);
					}
				}
				

			} else {
				Log.i(getClass().toString(),
						"No Properties for TargetScreen on item: " + item.getLabel());
			}

		} else {
			Log.i(getClass().toString(),
					"No TargetScreen for item: " + item.getLabel());
		}

		return v;
	}

	protected static boolean fillTextView(final Activity activity, String textString, final int rid, String addition, boolean isNumber) {
		TextView tv = (TextView) activity.findViewById(rid);
		return fillTextView(tv, textString, rid, addition, isNumber);
	}

	protected static boolean fillTextView(final View v, String textString, final int rid, String addition, boolean isNumber) {
		TextView tv = (TextView) v.findViewById(rid);
		return fillTextView(tv, textString, rid, addition, isNumber);
	}

	/**
	 * Returns false and leaves the view untouched when str is null, empty or exactly "0". With
	 * isNumber set, it parses an int and groups it by the default locale, so "120000" with EURO
	 * becomes "120,000 €" in English or "120.000 €" in German. Text that is not an int, such as
	 * "85.5", is logged and shown as given, e.g. "85.5 m²". The suffix is appended either way and
	 * true is returned.
	 */
	protected static boolean fillTextView(TextView tv, String str, final int rid, String addition, boolean isNumber) {
		boolean retVal = false;
		if (str != null && str.length() > 0 && str.compareTo(ZERO) != 0) {
			if (isNumber) {
				try {
				int val = Integer.parseInt(str);
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
				DecimalFormat df = (DecimalFormat)nf;
				df.applyPattern("###,###.##");
				str = df.format(val);
				} catch(Exception e) {
					Log.w(ImmoMenuListAdapter.class.toString(), "Error on formatting number: " + e.toString());
				}
			}
			str = (addition != null)?str + addition:str;
			tv.setText(str);
			retVal = true;
		}
		return retVal;
	}


	/**
	 * As the list's item listener, it hands the clicked item's target to ImmoDetailsActivity as
	 * next-activity data.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// get the clicked item
		MenuItem item = getItem(position);

		// pass the target screen to the details activity
		RGCApplication acc = (RGCApplication) getContext().getApplicationContext();
		acc.setNextActivityData(item.getTarget());
		ActionScreenActivity a = getContext();
		a.makeCustomIntent(new Intent(), (ActivityStack) a.getParent(),
				ImmoDetailsActivity.class);
	}

	/**
	 * Narrows the context to ActionScreenActivity; the constructor accepts only that type, so the
	 * cast holds.
	 */
	@Override
	public ActionScreenActivity getContext() {
		return (ActionScreenActivity) super.getContext();
	}
}
