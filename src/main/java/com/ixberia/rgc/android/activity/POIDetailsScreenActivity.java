/*
 * Shows details of one point of interest: title, thumbnail, distance from the current location,
 * optional logo, HTML description and a column of action rows. The Poi comes from the application
 * object, and its amend menu supplies the rows. When the point has coordinates, rows for showing
 * it on a map and routing to it are appended. Each row gets a POIActionClickListener, which opens
 * a geo or navigation intent for those two rows and otherwise passes the row's target screen to
 * doAction. For some rows it first redirects to a "NOREG" content screen when the app status is
 * false.
 */
package com.ixberia.rgc.android.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.helpers.BitmapHelper;
import com.ixberia.rgc.android.helpers.GeneralHelper;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.POIScreen;
import com.ixberia.rgc.android.model.Screen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.util.List;
import java.util.Map;

public class POIDetailsScreenActivity extends ActionScreenActivity {
	
	/**
	 * Set in onCreate and used again by onBackPressed.
	 */
	private RGCApplication acc;

    /**
     * Taken from the shared data in onCreate; onStart, onBackPressed and the row listeners all
     * read it.
     */
    private POIScreen.Poi poi;

    /**
     * Interface for creating WebView client. Overwrite the method create(), to create
     * your individual web view client instance.
     */
    public interface WebViewCreator {
        /**
         * Called once per onCreate, with this activity, when RGCApplication.POI_WEB_CLIENT_CREATOR
         * is set.
         */
        POIWebViewClient create(POIDetailsScreenActivity poiDetailsScreenActivity);
    }

    /**
     * Default creator class for create default POIWebViewClient
     */
    public static class DefaultWebViewCreator implements WebViewCreator {

        @Override
        public POIWebViewClient create(POIDetailsScreenActivity poiDetailsScreenActivity) {
            return new POIWebViewClient(poiDetailsScreenActivity);
        }
    }

    /**
     * Adds nothing to WebViewClient beyond holding the activity it was created for.
     */
    public static class POIWebViewClient extends WebViewClient {

        private POIDetailsScreenActivity poiDetailsScreenActivity;

        public POIWebViewClient(POIDetailsScreenActivity poiDetailsScreenActivity){
            this.poiDetailsScreenActivity = poiDetailsScreenActivity;
        }

    }

    @Override
    public void onBackPressed() {
        // pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
        if (poi != null && acc.getNextActivityData() == poi)
            acc.getPreviousActivityData();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analyzer.getInstance().onActivityStart(this, poi.getTitle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.poi_screen_details);
        acc = (RGCApplication)getApplicationContext();

        // Unchecked cast: the starting screen must have stored a POIScreen.Poi as the next
        // activity data.
        poi = (POIScreen.Poi) acc.getNextActivityData();

        TextView navbarTitle = (TextView)findViewById(R.id.navbarTitle);
        navbarTitle.setText(poi.getTitle());
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
            navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        }
        if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
            Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            navbarTitle.setTypeface(font);
        }

        ImageView thumb = (ImageView)findViewById(R.id.thumb);
        try{
            // A missing or unreadable thumbnail is only logged and leaves the image view as laid
            // out.
            thumb.setImageBitmap(BitmapHelper.loadIcon(poi.getThumb(), (Application) getApplicationContext()));
        } catch(Exception e){
            Log.w("POIDetailsScreenActivit", "No Thumb found for POI-Screen:", e);
        }

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(poi.getTitle());

        // Distance is filled in only when a current location is known; otherwise the TextView
        // keeps its layout text.
        if(RGCApplication.MY_LOCATION != null) {
            TextView distance = (TextView) findViewById(R.id.distance);
            distance.setText(GeneralHelper.getDistanceToPlaceInKm(RGCApplication.MY_LOCATION, poi.getLat(), poi.getLon()));
        }
        if(poi.getLogo() != null) {
            ImageView image = (ImageView) findViewById(R.id.image);
            // The logo is read from the cache only, and the view is made visible only when a
            // cached drawable is found.
            Drawable d = ExternalResources.getInstance().drawableFromCache(poi.getLogo(), this.getApplication());
            if(d != null) {
                image.setImageBitmap(BitmapHelper.stretchToScreenWidth(d, this));
                image.setVisibility(View.VISIBLE);
            }
        }

        WebView description = (WebView)findViewById(R.id.description);
        if (RGCApplication.POI_WEB_CLIENT_CREATOR != null){
            // Without a creator, the WebView keeps its default client.
            description.setWebViewClient(RGCApplication.POI_WEB_CLIENT_CREATOR.create(this));
        }

        String textString = "";
        if (poi.getDescription() != null) {
            textString = GeneralHelper.escapeTextForAndroid(poi.getDescription());
        }

        // The base URL lets relative references in the HTML resolve against the app's drawable
        // resources.
        description.loadDataWithBaseURL("file:///android_res/drawable/", textString, "text/html", "UTF-8", "");

        // A POI without an amend menu gets an empty MenuScreen, so the map and route rows can
        // still be added.
        MenuScreen menu = poi.getAmendMenu();
        if (menu == null) {
            menu = new MenuScreen();
        }
        if(menu != null){
            List<MenuItem> items = menu.getMenuItems();
            int size = items.size();

            String routeString = getString(R.string.routeToHere);

            // TODO: A better way to identify if there is location to show on a map?
            boolean latLonSet = poi.getLat() != 0.0 || poi.getLon() != 0.0;

            // A point at exactly 0,0 counts as having no location, and gets no map or route rows.
            if(latLonSet){
                // Both rows are added to the list the menu returns, unless its last row is already
                // labelled with the route string. When that list is the menu's own, this keeps a
                // second visit from adding them again; with fewer than two rows they are always
                // added.
                if(size < 2 || menu.getMenuItems().get(size - 1).getLabel().compareTo(routeString) != 0) {
                    MenuItem map = new MenuItem();
                    map.setLabel(getString(R.string.showOnMap));
                    map.setImg("local://" + R.drawable.buttonmap);

                    MenuItem route = new MenuItem();
                    route.setLabel(routeString);
                    route.setImg("local://" + R.drawable.route);

                    items.add(map);
                    items.add(route);
                }
            }
            ViewGroup outer = (ViewGroup) findViewById(R.id.actionContainer);

            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Every row is 48 dp tall, converted to pixels for this screen's density.
            final int height = BitmapHelper.dpToPx(48, this);
            for(MenuItem item : items){
                RelativeLayout temp = (RelativeLayout) vi.inflate(R.layout.poi_details_list_item, null);
                TextView tv =((TextView)temp.findViewById(R.id.text));
                tv.setText(item.getLabel());
                tv.setHeight(height);

                ImageView iv = ((ImageView)temp.findViewById(R.id.image));

                try {
                    if (item.getImg() != null){
                        iv.setImageDrawable(ExternalResources.getInstance().drawableFromCacheOrWeb(item.getImg(), this.getApplication(), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD));
                    }
                } catch (Exception e){
                    // A failing icon load is logged, and the row keeps the layout's default image.
                    Log.e(this.getClass().getSimpleName(), "", e);
                }

                tv.setHeight(height);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                outer.addView(temp);

                // Each row gets its own listener, bound to its MenuItem.
                temp.setOnClickListener(new POIActionClickListener(item));
            }
        }
	}

    /**
     * Recognises the map and route rows by comparing labels with the localized strings, so any
     * item with the same label behaves the same way.
     */
    private class POIActionClickListener implements View.OnClickListener {

        private String map;
        private String route;
        private MenuItem item;

        public POIActionClickListener(MenuItem item) {
            this.item = item;
            // Both labels are read once, when the listener is built.
            this.map = POIDetailsScreenActivity.this.getString(R.string.showOnMap);
            this.route = POIDetailsScreenActivity.this.getString(R.string.routeToHere);
        }

        @Override
        public void onClick(View v) {
            Map<String, Object> props = poi.getProperties();
            // The registration gate applies only to POIs whose properties contain a STATUS entry.
            if (props != null && props.get("STATUS") != null) {
                // Matching "vents" and "iamonds" accepts both "Events" and "events", and both
                // "Diamonds" and "diamonds".
                boolean eventsRow = item.getLabel().contains("vents");
                boolean diamondsRow = item.getLabel().contains("iamonds");
                boolean canGo = eventsRow || diamondsRow;

                RGCApplication app = (RGCApplication)POIDetailsScreenActivity.this.getApplication();
                Boolean status = app.getStatus();
                // Only an explicit false status redirects; a null status, or no "NOREG" content,
                // lets the row act normally.
                if (canGo && status != null && status == false) {
                    Content c = app.getAppContents().get("NOREG");
                    if (c != null) {
                        POIDetailsScreenActivity.this.doAction(c.getScreen());
                        return;
                    }
                }
            }

            if (item.getLabel().compareTo(map) == 0) {
                // Example: lat 48.1 and lon 11.5 give "geo:48.1,11.5?q=48.1,11.5&z=11", a map
                // query marking the point at zoom level 11.
                String uri = "geo:" + poi.getLat() + "," + poi.getLon() + "?q=" + poi.getLat() + "," + poi.getLon() + "&z=11";

                Log.i("RGC MAP", "String: " + uri);

                Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse(uri));
                POIDetailsScreenActivity.this.startActivity(i);
            }
            else if (item.getLabel().compareTo(route) == 0) {
                // Starts turn-by-turn navigation to the point through a google.navigation URI.
                String uri = "google.navigation:q=" + poi.getLat() + "," + poi.getLon();
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                POIDetailsScreenActivity.this.startActivity(i);
            }
            else {
                Screen s = item.getTarget();
                if(s instanceof MenuScreen){
                    MenuScreen ms = (MenuScreen) s;
                    // A menu with exactly one item is skipped, and that item's target is opened
                    // directly.
                    if(ms.getMenuItems() != null && ms.getMenuItems().size() == 1){
                        s = ms.getMenuItems().get(0).getTarget();
                    }
                }
                POIDetailsScreenActivity.this.doAction(s);
            }

        }
    }



}
