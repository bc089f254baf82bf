/*
 * Lets the user add an event by code: the code field uppercases typed input, and submitting
 * prefixes the code with "VA_", registers it with the application, saves it in preferences and
 * starts a background sync through SynchronizeTask. newCode is shared between the click handler
 * and the task: when the sync response holds content under that ID, the first menu item of its
 * menu screen is appended to the events menu in the shared app contents. A MenuScreenActivity for
 * that menu is then pushed onto the parent ActivityStack; otherwise an incorrect-code toast is
 * shown. A second button runs an action screen with a single call action to the default office
 * phone.
 */
package com.ixberia.rgc.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.synch.CacheListener;
import com.ixberia.rgc.android.synch.Synchronizer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Lets the user enter an event code and adds the matching event to the event list.
 */
public class AddVeranstaltungActivity extends ActionScreenActivity  {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read from preferences, 0 when nothing is stored; passed to synchronize in the background
     * task.
     */
    int userId;
    /**
     * Prefixed code from the latest submit; onPostExecute reads it to find the new content, so a
     * second submit before the first sync ends changes what the first result is checked against.
     */
    String newCode;
    EditText codeEditText;
    RGCApplication acc;
    /**
     * Application content map keyed by content ID; the events entry in it is changed in place
     * after a successful sync.
     */
    Map<String, Content> ac;

    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.addveranstaltungscreen);

        preferences = getSharedPreferences(RGCApplication.PREFERENCES, MODE_PRIVATE);
        userId = preferences.getInt("userid", 0);
        editor = preferences.edit();

        acc = (RGCApplication) getApplicationContext();
        ac = acc.getAppContents();

        TextView text;
        text = (TextView) findViewById(R.id.navbarTitle);
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0)
            text.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
        if(RGCApplication.FONT_NAVBAR!=null && !RGCApplication.FONT_NAVBAR.equals("")){
            final Typeface font = Typeface.createFromAsset(getAssets(), RGCApplication.FONT_NAVBAR);
            text.setTypeface(font);
        }

        codeEditText = (EditText) findViewById(R.id.vaCode);

        codeEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // before < count means characters were added, so deletions are left as typed;
                // replacing the whole text re-enters this listener with before equal to count
                // whenever uppercasing keeps the length, which stops the recursion.
                if(before<count){
                    codeEditText.setText(codeEditText.getText().toString().toUpperCase());
                    // setText moves the cursor, so it is put back at the end of the text.
                    codeEditText.setSelection(codeEditText.getText().toString().length());
                }
            }
        });
        Button fertigButton = (Button) findViewById(R.id.vaSubmit);
        if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
            fertigButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
        fertigButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String code = codeEditText.getText().toString();
                // For example, typing abc gives ABC in the field and the ID "VA_ABC".
                newCode = "VA_"+code;

                // The ID is registered and stored under itself before the sync starts, and both
                // stay even if the code turns out unknown; commit writes the preference
                // synchronously.
                acc.addAppContentID(newCode);

                editor.putString(newCode, newCode);
                editor.commit();

                try {
                    SynchronizeTask st = new SynchronizeTask();
                    // The task is handed to the Synchronizer and implements CacheListener, so
                    // caching callbacks can reach its counters and progress logging.
                    Synchronizer synchronizer = new Synchronizer(getApplicationContext(), st, new URL(RGCApplication.WEBSERVICE_URL), RGCApplication.WEBSERVICE_USERNAME, RGCApplication.WEBSERVICE_PASSWORD, RGCApplication.appContentIDs);
                    synchronizer.setDefaultLanguage(RGCApplication.DEFAULT_LANGUAGE);
                    synchronizer.getSupportedLanguages().addAll(RGCApplication.SUPPORTED_LANGUAGES);
                    st.execute(synchronizer);
                }catch (MalformedURLException e) {
                    Log.e("RGC SYNCHRONISATION", "Could not synch", e);
                }
            }
        });

        final Button callOfficeButton = (Button) findViewById(R.id.vaOffice);
        if (RGCApplication.RES_BUTTON_TEXT_COLOR != 0)
            callOfficeButton.setTextColor(getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
        if (RGCApplication.RES_BUTTON != 0) {
            callOfficeButton.setBackgroundResource(RGCApplication.RES_BUTTON);
            fertigButton.setBackgroundResource(RGCApplication.RES_BUTTON);
        }
        callOfficeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The call is wrapped in a one-action ActionScreen so it goes through the shared
                // doAction handling.
                CallAction ca = new CallAction();
                ca.setLabel("Veranstaltungsbüro anrufen");
                ca.setPhone(RGCApplication.DEFAULT_PHONE);
                ActionScreen as = new ActionScreen();
                as.setTitle("Veranstaltung");
                as.getActions().add(ca);
                doAction(as);
            }
        });
    }

    /**
     * Runs the sync off the UI thread and turns the response into a new menu entry; it also counts
     * cached resources to log progress percentages.
     */
    private class SynchronizeTask extends AsyncTask<Synchronizer, Integer, SynchResp> implements CacheListener{

        int resCount=0;
        int cachedCount=0;

        @Override
        protected SynchResp doInBackground(Synchronizer... synchronizer) {
            // Only the first Synchronizer is used; any failure is logged and yields null, which
            // onPostExecute treats the same as an unknown code.
            int length = synchronizer.length;
            try {
                if (length > 0) {
                    Log.i("RGC SYNCHRONISATION", "Start sync");
                    try {
                        synchronizer[0].synchronize(userId);
                        return synchronizer[0].getLastSynchResp();
                    } catch (MalformedURLException e) {
                        Log.e("RGC SYNCHRONISATION", "MalformedURLException", e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.e("RGC SYNCHRONISATION", "IOException", e);
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        Log.e("RGC SYNCHRONISATION", "ParserConfigurationException", e);
                        e.printStackTrace();
                    } catch (SAXException e) {
                        Log.e("RGC SYNCHRONISATION", "SAXException", e);
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                Log.e("RGC SYNCHRONISATION", "Could not synch", e);
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            Log.i("RGC SYNCHRONISATION", "Progress "+ progress[0]);
        }

        protected void onPostExecute(SynchResp sr) {

            // Runs on the UI thread; a null response or one without content under newCode leads to
            // the incorrect-code branch.
            Content newEventContent = sr != null ? sr.getContents().get(newCode) : null;

            if(newEventContent!=null){

                // Takes the first item of the new content's menu screen, so that content must hold
                // a MenuScreen with at least one item.
                MenuItem tmpMenuItem = ((MenuScreen)newEventContent.getScreen()).getMenuItems().get(0);

                Content veranstaltungen = ac.get(RGCApplication.ID_VERANSTALTUNGEN);

                MenuScreen veranstaltungenScreen = (MenuScreen) veranstaltungen.getScreen();
                veranstaltungenScreen.getMenuItems().add(tmpMenuItem);

                veranstaltungen.setScreen(veranstaltungenScreen);
                // Removing and putting back the same object keeps the map entry under the same key
                // after its screen was extended.
                ac.remove(RGCApplication.ID_VERANSTALTUNGEN);
                ac.put(RGCApplication.ID_VERANSTALTUNGEN, veranstaltungen);

                // The menu screen is passed to the next activity through the application rather
                // than through the intent.
                acc.setNextActivityData(veranstaltungenScreen);

                Intent intent = new Intent();
                intent.setClass(getParent(), MenuScreenActivity.class);
                ActivityStack activityStack = (ActivityStack) getParent();
                // The current time in milliseconds serves as the stack key for the pushed screen.
                activityStack.push("" + new Date().getTime(), intent);

            }else{
                Toast.makeText(getApplicationContext(),R.string.incorrectCode, Toast.LENGTH_SHORT).show();
                Log.e("RGC " + getClass().toString() + " onPostExecute", "Falscher code!");
            }
        }

        @Override
        public void startedCachingResources(int resCount) {
            this.resCount = resCount;
        }

        @Override
        public void resourceCached() {
            cachedCount++;
            // Percentage of resources handled so far, e.g. 3 of 4 gives 3 * 100 / 4 = 75.
            publishProgress(cachedCount * 100 / resCount);
        }

        @Override
        public void resourceCacheError() {
            // Failed resources count as handled too, so the percentage still climbs toward 100.
            cachedCount++;
            publishProgress(cachedCount * 100 / resCount);
        }

        @Override
        public void resourceAlreadyInCache() {
            cachedCount++;
            publishProgress(cachedCount * 100 / resCount);
        }

        @Override
        public void allResourcesCached() {
            // Reports completion as 100 whatever the counters show.
            publishProgress(100);
        }
    }

}
