/*
 * Shows a contact form for the ContactScreen that the application object hands over as its next
 * activity data, and sends the filled-in form as a plain text e-mail through an app the user
 * picks. onCreate reads that screen, styles the navbar and labels, binds every input field and
 * pre-fills gender, names, e-mail and phone from the app's private preferences. The submit
 * listener and getEmailPlainString read contactScreen and the bound fields, so they only work once
 * onCreate has run. onStart reports the screen to Analyzer, and onBackPressed releases the shared
 * screen data before leaving.
 */
package com.ixberia.rgc.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.content.ContactScreen;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity for handling the {@link ContactScreen}.
 */
public class ContactScreenActivity extends Activity {

    /**
     * Taken from the application's next activity data in onCreate; its title fills the navbar, and
     * its receiver address, subject and e-mail reference go into the outgoing mail.
     */
    private ContactScreen contactScreen;

    /**
     * Form fields bound in onCreate and read by getEmailPlainString when submit is clicked, so
     * their current contents at click time end up in the mail.
     */
    EditText                 message;
    RadioButton              male;
    RadioButton              female;
    EditText                 firstName;
    EditText                 lastName;
    EditText                 email;
    EditText           		 phone;
    EditText                       	fax;
    EditText                    street;
    EditText                       zip;
    EditText                      city;
    EditText                   country;
    RadioButton        contactPhone;
    RadioButton         contactMail;
    EditText               timeFrame;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any layout is inflated, lets Calligraphy apply
        // its font handling to the views this activity creates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate, so contactScreen is already set when it is passed to
		// Analyzer.
		Analyzer.getInstance().onActivityStart(this, this.contactScreen);
	}
    
    @Override
    public void onBackPressed() {
        // pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
        RGCApplication acc = (RGCApplication) getApplicationContext();
        // The check compares references, so the data is popped only if the next activity data is
        // the very object this screen took in onCreate.
        if (acc.getNextActivityData() == contactScreen)
            acc.getPreviousActivityData();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        // The radio buttons are passed along with the labels; they are TextView subclasses, so
        // they get the same menu item text color.
        this.setTextColor((TextView) findViewById(R.id.preambe),
                (TextView) findViewById(R.id.textSex),
                (TextView) findViewById(R.id.textFirstname),
                (TextView) findViewById(R.id.textLastname),
                (TextView) findViewById(R.id.textEmail),
                (TextView) findViewById(R.id.textPhone),
                (TextView) findViewById(R.id.textFax),
                (TextView) findViewById(R.id.textStreet),
                (TextView) findViewById(R.id.textZIP),
                (TextView) findViewById(R.id.textCity),
                (TextView) findViewById(R.id.textCountry),
                (TextView) findViewById(R.id.timeFrame),
                (TextView) findViewById(R.id.contactPref),
                (TextView) findViewById(R.id.textMessage),
                (TextView) findViewById(R.id.radioSexFemale),
                (TextView) findViewById(R.id.radioSexMale),
                (TextView) findViewById(R.id.radioContactMail),
                (TextView) findViewById(R.id.radioContactPhone)
                );

        RGCApplication acc = (RGCApplication) this.getApplicationContext();
        // Precondition: the next activity data must be a ContactScreen; any other type fails this
        // cast, and null fails at the title lookup just below.
        this.contactScreen = (ContactScreen) acc.getNextActivityData();

        TextView navbarTitle = (TextView) findViewById(R.id.navbarTitle);
        navbarTitle.setText(this.contactScreen.getTitle());

        // A resource id of 0 or less means no navbar background is configured, and the layout's
        // own background stays.
        if (RGCApplication.NAVBAR_BACKGROUND_RES > 0) {
			navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
		}
        
        // The navbar font is only loaded from assets when a non-empty asset path is configured.
        if (RGCApplication.FONT_NAVBAR != null && !RGCApplication.FONT_NAVBAR.equals("")) {
        	Typeface font = Typeface.createFromAsset( this.getAssets(), RGCApplication.FONT_NAVBAR);
        	navbarTitle.setTypeface(font);
        }
        
        if (RGCApplication.MENU_SCREEN_BACKGROUND_RES > 0) {
			LinearLayout menuScreenLayout = (LinearLayout) findViewById(R.id.listLayout);
			menuScreenLayout.setBackgroundResource(RGCApplication.MENU_SCREEN_BACKGROUND_RES);
		}


        this.message   =        (EditText) findViewById(R.id.editMessage);
        this.male      =     (RadioButton) findViewById(R.id.radioSexMale);
        this.female    =     (RadioButton) findViewById(R.id.radioSexFemale);
        this.firstName =        (EditText) findViewById(R.id.editFirstname);
        this.lastName  =        (EditText) findViewById(R.id.editLastname);
        this.email     =        (EditText) findViewById(R.id.editEmail);
        this.phone     =        (EditText) findViewById(R.id.editPhone);
        this.fax       =        (EditText) findViewById(R.id.editFax);
        this.street    =        (EditText) findViewById(R.id.editStreet);
        this.zip       =        (EditText) findViewById(R.id.editZIP);
        this.city      =        (EditText) findViewById(R.id.editCity);
        this.country   =        (EditText) findViewById(R.id.editCountry);
        this.firstName.requestFocus();

        this.contactPhone = (RadioButton) findViewById(R.id.radioContactPhone);
        this.contactMail  = (RadioButton) findViewById(R.id.radioContactMail);

        this.timeFrame =        (EditText) findViewById(R.id.editTimeFrame);
        

        // An unset gender defaults to female, and any stored value other than "male" also selects
        // female; name, e-mail and phone default to empty fields.
        SharedPreferences preferences = this.getSharedPreferences(RGCApplication.PREFERENCES, Context.MODE_PRIVATE);
        String prefGender = preferences.getString("gender", "female");
        String prefFirstName  = preferences.getString("firstname", "");
        String prefLastName   = preferences.getString("lastname", "");
        String prefEmail      = preferences.getString("email", "");
        String prefPhone      = preferences.getString("phone", "");
        
        // Both radio buttons are set explicitly so exactly one of them starts checked.
        if(prefGender.equals("male")){
        	this.male.setChecked(true);
			this.female.setChecked(false);
        }else{
        	this.male.setChecked(false);
			this.female.setChecked(true);
        }
        
        
        this.firstName.setText(prefFirstName);
        this.lastName.setText(prefLastName);
        this.email.setText(prefEmail);
        this.phone.setText(prefPhone);
        
        
        Button submit = (Button) findViewById(R.id.submitReservation);
        submit.setBackgroundResource(RGCApplication.RES_BUTTON);
        // A text color of 0 means none is configured, so the button keeps its default text color.
        if (RGCApplication.RES_BUTTON_TEXT_COLOR!=0) {
    		submit.setTextColor(this.getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
		}
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(ContactScreenActivity.this.getApplicationContext(),
                		ContactScreenActivity.this.getString(R.string.resInProgress),
                		Toast.LENGTH_SHORT).show();

                // EXTRA_EMAIL takes an array, so the single receiver address is wrapped in a
                // one-element array; the body is built now, at click time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ContactScreenActivity.this.contactScreen.getReceiverMailAddress()});
                intent.putExtra(Intent.EXTRA_SUBJECT,ContactScreenActivity.this.contactScreen.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, getEmailPlainString());
                // The chooser lets the user pick which installed app sends the message, titled
                // with the submitRes string.
                startActivity(Intent.createChooser(intent, ContactScreenActivity.this.getString(R.string.submitRes)));
            }
        });
    }


	/**
	 * Resolves MENU_ITEM_TEXT_COLOR once and applies it to every argument that is a TextView;
	 * other views and null arguments (for example a missing id) fail the instanceof test and are
	 * skipped.
	 */
	private void setTextColor(View... params) {
		int color = this.getResources().getColor(RGCApplication.MENU_ITEM_TEXT_COLOR);
    	for(View v : params){
			if(v instanceof TextView){
				Log.i(this.getClass().toString(), "Color: " + color);
				((TextView) v).setTextColor(color);
			}
		}
	}

    /**
     * Returns the plain text body of the contact e-mail built from the form fields.
     *
     * @return the plain text e-mail body
     */
    protected String getEmailPlainString() {
        // Builds the body in a fixed order: the screen's e-mail reference, a separator, the
        // message if present, then the personal and contact blocks. First name, last name and
        // e-mail are always written, even when empty; every other text field is left out when its
        // trimmed text is empty.
        StringBuilder sb = new StringBuilder();

        sb.append(this.contactScreen.getEmailReference());
        sb.append("\n***************\n");
        // The blank test uses the trimmed text, but the untrimmed text is what gets appended, so
        // leading and trailing spaces are kept in the mail.
        sb.append((!message.getText().toString().trim().equals("") ? "Mitteilung:\t" + message.getText() + "\n\n" : ""));

        sb.append("***** Persönliche Angaben *****\n");
        // Unless male is checked the female label is written, which also happens if neither button
        // is checked.
        sb.append(("Geschlecht: " + (male.isChecked() ? "Männlich" : "Weiblich") + "\n"));
        sb.append("Vorname: " + firstName.getText() + "\n");
        sb.append("Nachname: " + lastName.getText() + "\n");
        sb.append("E-Mail: " + email.getText() + "\n");
        // Example: a phone field holding only spaces trims to empty and adds no line, while "0123"
        // adds "Telefonnummer: 0123" followed by a newline.
        sb.append((!phone.getText().toString().trim().equals("") ? "Telefonnummer: " + phone.getText() + "\n" : ""));
        sb.append((!fax.getText().toString().trim().equals("") ? "Faxnummer: " + fax.getText() + "\n" : ""));
        sb.append((!street.getText().toString().trim().equals("") ? "Straße: " + street.getText() + "\n" : ""));
        sb.append((!zip.getText().toString().trim().equals("") ? "PLZ: " + zip.getText() + "\n" : ""));
        sb.append((!city.getText().toString().trim().equals("") ? "Ort: " + city.getText() + "\n" : ""));
        sb.append((!country.getText().toString().trim().equals("") ? "Land: " + country.getText() + "\n" : ""));

        sb.append("\n***** Kontaktdetails ***** \n");
		sb.append((!timeFrame.getText().toString().trim().equals("") ? "ZeitFenster: " + timeFrame.getText() + "\n" : ""));
        // The phone label is written only when contactPhone is checked; in every other case,
        // including neither button checked, the e-mail label is written.
        sb.append("Kontakt:\t " + (contactPhone.isChecked() ? "Telefon" : "E-Mail") + "\n");

        return sb.toString();
    }
}
