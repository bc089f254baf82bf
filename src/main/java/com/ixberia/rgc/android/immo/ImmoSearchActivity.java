/*
 * Builds a search form for property listings: five spinners (country, city, price, buy/rent,
 * object type) plus an object-number field, whose choices are kept in instance fields and in the
 * static SPINNERPOS so they can be restored the next time the form is created. onCreate reads the
 * ImmoSearchScreen that the application holds as next-activity data, then loads the city lists,
 * their search patterns and the per-country type flags from resources. Choosing a country refills
 * the city list and hides object types that country does not offer. The search button runs
 * search4Immo over the menu items of every content listed by that screen and combines all set
 * criteria with AND. It then hands a result MenuScreen to MenuScreenActivity through the same
 * next-activity slot.
 */
package com.ixberia.rgc.android.immo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.activity.ActionScreenActivity;
import com.ixberia.rgc.android.activity.ActivityStack;
import com.ixberia.rgc.android.activity.MenuScreenActivity;
import com.ixberia.rgc.android.analytics.Analyzer;
import com.ixberia.rgc.android.model.Content;
import com.ixberia.rgc.android.model.MenuItem;
import com.ixberia.rgc.android.model.MenuScreen;
import com.ixberia.rgc.android.model.Screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Runs as a child of a parent activity: the layout is inflated from getParent() and results are
 * launched through that parent cast to ActivityStack, so a parent must be present.
 */
public class ImmoSearchActivity extends ActionScreenActivity {
	
	/**
	 * Key of the city list shown when no country is chosen; the lookups in onCreate and the
	 * country listener need country_tags to contain it, and getUniqueCitiesFromXML puts every city
	 * into the list of country_tags[0].
	 */
	private static final String MAP_ALL_KEY = "-";
	/**
	 * Keys read from each item target's properties map; every value is cast to String when read.
	 */
	private static final String OBJ_KIND = "objArt";
	private static final String OBJ_TYPE = "objTyp";
	private static final String COUNTRY = "country";
	private static final String CITY = "ort";
	private static final String BUY_NR = "priceBuyNr";
	private static final String PRICE = "price";
	private static final String SEL_TYPE = "vermArt";
	private static final String OBJ_NR = "objNr";
	
	/**
	 * Compared case-insensitively against the objArt and objTyp properties by isObjectType; each
	 * list belongs to one case of the object-type switch in search4Immo, and an identifier listed
	 * in two arrays matches both filters.
	 */
	private static final String[] VILLA = {"villa","villa_landhaus","landhaus","chalet","doppelhaushaelfte","einfamilienhaus","reihenhaus","mehrfamilienhaus","zweifamilienhaus",};
	/**
	 * Used through isFinca, which also accepts one extra identifier for a single country.
	 */
	private static final String[] FINCA = {"ind32Schl9","finca",};
	private static final String[] BAUERNHAUS = {"bauernhaus"};
	private static final String[] STADTHAUS = {"stadthaus",};
	private static final String[] REIHENHAUS = {"reihenhaus",};
	private static final String[] WOHNUNG = {"wohnung","apartment","penthouse","dachgeschoss","eigentumswohnung",};
	private static final String[] GRUNDSTUECK = {"grundstueck","grund",};
	/**
	 * isSonderObjekt also accepts any item that matches none of the other lists.
	 */
	private static final String[] SONDER = {"ind35Schl10","sonderobjekt","sonder","land_forstwirtschaft"};
	
	/**
	 * Remembered positions: 0 country, 1 city, 2 object type, 3 price, 4 buy/rent; static, so they
	 * outlive this instance and are shared by every instance of the activity.
	 */
	private static int[] SPINNERPOS = {0,0,0,0,0};
	
	/**
	 * The tag is compared against the vermArt property; BOTH turns the filter off, so its tag is
	 * never compared.
	 */
	private static enum BUY_TYPE {
		RENT("miete"), BUY("kauf"), BOTH("-");
		
		private String tag;
		
		private BUY_TYPE(String t) {
			this.tag = t;
		}
		
		public String getTag() {
			return this.tag;
		}
	}
	/**
	 * null means "all countries"; otherwise a country tag, used as the objTypeMap key and compared
	 * with the country property.
	 */
	private String country;
	/**
	 * Display name of the chosen city and key into citySearchMap; null means no city filter.
	 */
	private String city;
	/**
	 * Both stay -1 when no price range is chosen; otherwise they are adjacent entries of the price
	 * int array.
	 */
	private int priceFrom;
	private int priceTo;
	private BUY_TYPE buyType = BUY_TYPE.BOTH;
	/**
	 * Spinner position that picks a case of the object-type switch in search4Immo; 0 means any
	 * type.
	 */
	private int objType;
	
	private ArrayAdapter<String> objTypeAdapter;
	private Spinner objSpinner;
	
	private ImmoSearchScreen searchScreen; 
	private String[] country_tags;
	private ArrayAdapter<CharSequence> countryAdapter;
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<CharSequence> priceAdapter;
	private ArrayAdapter<CharSequence> sellTypeAdapter;
	
	private Spinner citySpinner;
	private Spinner countrySpinner;

	private Spinner priceSpinner;
	
	private Spinner sellTypeSpinner;
	private EditText objNrEdit;
	/**
	 * Country tag mapped to its spinner list: the "all cities" label at index 0, then the cities,
	 * so list positions match city spinner positions.
	 */
	private TreeMap<String,List<String>> cityMap;
	private Map<String,String> citySearchMap; // ImmoCity-name as key -> regex as value
	/**
	 * Country tag mapped to one flag per object-type position, saying whether that type is
	 * offered; drives hidden drop-down rows and the reset on a country change.
	 */
	private Map<String,Boolean[]> objTypeMap;
	
	private void printSelection() {
		Log.i(this.getClass().toString(),"Country: "+this.country+" | City: "+this.city+" | priceFrom: "+this.priceFrom
				+" | priceTo: "+this.priceTo+" | buyType: "+this.buyType.getTag()+" | objType: "+this.objType);
	}
	
	/**
	 * Maps 1 to true and every other value to false, e.g. {1,0,2} becomes {true,false,false}.
	 */
	private Boolean[] fromIntToBoolArray(final int[] arr) {
		final Boolean[] res = new Boolean[arr.length];
		for(int i=0;i<arr.length;i++) {
			final int temp = arr[i];
			if(temp == 1) {
				res[i]=true;
			} else {
				res[i]=false;
			}
		}
		return res;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only asks the runtime for a collection once the activity is off screen; the runtime may
		// ignore the request.
		System.gc();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// searchScreen may still be null here if the shared data was not an ImmoSearchScreen.
		Analyzer.getInstance().onActivityStart(this, this.searchScreen);
	}
	
	@Override
	public void onBackPressed() {
		// pops the search only if it is still the shared data, as BannerTextScreenActivity does
		if(this.acc.getNextActivityData() == this.searchScreen) {
			this.acc.getPreviousActivityData();
		}
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final int dropDownRes = R.layout.immo_spinner_item;
		final int textViewRes = R.layout.immo_spinner_textview;
		
		// LayoutInflater.from needs a Context, so a null getParent() would fail here.
		final View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.immo_search, null);
		this.setContentView(viewToLoad);
		
		final int color;
		// A true status gives white labels on a black container; otherwise the container is white
		// and the labels keep their layout colors.
		if(((RGCApplication) this.getApplication()).getStatus()) {
			((TextView)this.findViewById(R.id.immo_search_text_county)).setTextColor(Color.WHITE);
			((TextView)this.findViewById(R.id.immo_search_text_city)).setTextColor(Color.WHITE);
			((TextView)this.findViewById(R.id.immo_search_text_price)).setTextColor(Color.WHITE);
			((TextView)this.findViewById(R.id.immo_search_text_buy_rent)).setTextColor(Color.WHITE);
			((TextView)this.findViewById(R.id.immo_search_text_obj_type)).setTextColor(Color.WHITE);
			((TextView)this.findViewById(R.id.immo_search_text_obj_nr)).setTextColor(Color.WHITE);
			color = Color.BLACK;
		} else {
			color = Color.WHITE;
		}
		
		this.country_tags = this.getResources().getStringArray(R.array.immo_search_countries_tags);
		this.objTypeMap = new TreeMap<String,Boolean[]>();
		for(final String tag:this.country_tags) {
			int rid;
			// Tags are matched case-insensitively but stored under their original spelling; every
			// flag array must have at least as many entries as the type spinner has rows, since
			// getDropDownView indexes it by position.
			if(tag.equalsIgnoreCase("esp")) { // tag spain
				rid = R.array.immo_search_types_esp;
			} else if(tag.equalsIgnoreCase("aut")) { // tag austria
				rid = R.array.immo_search_types_aut;
			} else {
				rid = R.array.immo_search_types_all;
			}
			this.objTypeMap.put(tag, this.fromIntToBoolArray(this.getResources().getIntArray(rid)));
		}
		
		// Container alpha
		final Drawable draw = this.getResources().getDrawable(R.drawable.searchbg);
		// Alpha 50 of 255 leaves the background image about 20% opaque.
		draw.setAlpha(50);
		final View v = this.findViewById(R.id.immo_search_container);
		final View s = this.findViewById(R.id.scrollView);
		v.setBackgroundColor(color);
		s.setBackgroundDrawable(draw);
		
		this.acc = (RGCApplication) this.getApplicationContext();
		// Reads the shared data without removing it; onBackPressed removes it when leaving.
		final Object searchScreenObj = this.acc.getNextActivityData();
		this.searchScreen = null;
		if(searchScreenObj != null && searchScreenObj instanceof ImmoSearchScreen) {
			this.searchScreen = (ImmoSearchScreen) searchScreenObj;
		}
		// Needs searchScreen resolved first, since the title comes from it.
		this.initNavbar();
		if(this.searchScreen==null) {
			Log.i(this.getClass().toString(),"searchScreen == null");
		}
		
		// Must follow the country_tags load, which it iterates, and must run before any search,
		// because it also fills citySearchMap.
		final Map<String,Collection<String>> cities = this.getUniqueCitiesFromXML();
		
		this.citySpinner = (Spinner) this.findViewById(R.id.city_spinner);
		this.countrySpinner = (Spinner) this.findViewById(R.id.country_spinner);
		this.objSpinner = (Spinner) this.findViewById(R.id.type_spinner);
		this.priceSpinner = (Spinner) this.findViewById(R.id.price_spinner);
		this.sellTypeSpinner = (Spinner) this.findViewById(R.id.buy_rent_spinner);
		this.objNrEdit = (EditText) this.findViewById(R.id.obj_nr_edit);
		
		this.countryAdapter = ArrayAdapter.createFromResource(this, R.array.immo_search_countries_strings, textViewRes);
		this.countryAdapter.setDropDownViewResource(dropDownRes);
		this.countrySpinner.setAdapter(this.countryAdapter);
		
		this.cityMap = new TreeMap<String,List<String>>();
		
		// Each list gets a fresh ArrayList so the label prepended at index 0 does not change the
		// collection that was returned.
		for(Entry<String,Collection<String>> e:cities.entrySet()) {
			final List<String> add = new ArrayList<String>(e.getValue().size()+1);
			add.add(this.getString(R.string.immo_search_all_cities));
			add.addAll(e.getValue());
			this.cityMap.put(e.getKey(), add);
		}
		
		// A copy is handed over because ArrayAdapter uses the given list as its backing store, and
		// the clear() in the country listener would otherwise empty the cityMap entry.
		this.cityAdapter = new ArrayAdapter<String>(this,textViewRes,new ArrayList<String>(this.cityMap.get(MAP_ALL_KEY)));
		this.cityAdapter.setDropDownViewResource(dropDownRes);
		this.citySpinner.setAdapter(this.cityAdapter);
		
		// object type
		this.objTypeAdapter = new ArrayAdapter<String>(this,textViewRes,this.getResources().getStringArray(R.array.immo_search_types_strings)) {
			@Override
			public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
				View v;
				if(ImmoSearchActivity.this.country!=null) {
					final Boolean[] arr = ImmoSearchActivity.this.objTypeMap.get(ImmoSearchActivity.this.country);
					if(arr == null || arr[position]) {
						// convertView is ignored and null is passed, so a recycled hidden TextView
						// is never reused for a visible row.
						v = super.getDropDownView(position, null, parent);
					} else {
						final TextView tv = new TextView(this.getContext());
						tv.setHeight(0);
						tv.setVisibility(View.GONE);
						v = tv;
					}
				} else {
					v = super.getDropDownView(position, null, parent);
				}
				
				return v;
			}
		};
		this.objTypeAdapter.setDropDownViewResource(dropDownRes);
		this.objSpinner.setAdapter(this.objTypeAdapter);
		
		// price
		this.priceAdapter = ArrayAdapter.createFromResource(this, R.array.immo_search_prices_string, textViewRes);
		this.priceAdapter.setDropDownViewResource(dropDownRes);
		this.priceSpinner.setAdapter(this.priceAdapter);
		// Rent / Buy type
		this.sellTypeAdapter = ArrayAdapter.createFromResource(this, R.array.immo_search_buy_rent_strings, textViewRes);
		this.sellTypeAdapter.setDropDownViewResource(dropDownRes);
		this.sellTypeSpinner.setAdapter(this.sellTypeAdapter);
		
		final Button searchButton = (Button) this.findViewById(R.id.immo_search_button);
		if(RGCApplication.RES_BUTTON!=0) {
			searchButton.setBackgroundResource(RGCApplication.RES_BUTTON);
		}
		if(RGCApplication.RES_BUTTON_TEXT_COLOR!=0) {
			searchButton.setTextColor(this.getResources().getColor(RGCApplication.RES_BUTTON_TEXT_COLOR));
		}
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				// The object number is read at click time, while the other criteria come from
				// fields the spinner listeners keep current.
				final String editText = ImmoSearchActivity.this.objNrEdit.getText().toString();
				ImmoSearchActivity.this.search4Immo(editText,ImmoSearchActivity.this.country,ImmoSearchActivity.this.city,ImmoSearchActivity.this.priceFrom,
						ImmoSearchActivity.this.priceTo,ImmoSearchActivity.this.buyType,ImmoSearchActivity.this.objType);
			}
		});
		
		this.objSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View view, final int pos, final long id) {
				ImmoSearchActivity.this.objType=pos;
				ImmoSearchActivity.SPINNERPOS[2]=pos;
				ImmoSearchActivity.this.printSelection();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				ImmoSearchActivity.this.objType=0;
				ImmoSearchActivity.SPINNERPOS[2]=0;
				
			}
		});

		// Position 1 means buy and position 2 rent; any other position means both.
		this.sellTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View view, final int pos, final long id) {
				ImmoSearchActivity.SPINNERPOS[4] = pos;
				switch(pos) {
				case 1:
					ImmoSearchActivity.this.buyType=BUY_TYPE.BUY;
					ImmoSearchActivity.this.priceSpinner.setEnabled(true);
					break;
				case 2:
					ImmoSearchActivity.this.buyType=BUY_TYPE.RENT;
					ImmoSearchActivity.this.priceSpinner.setEnabled(false);
					// Resetting the price to row 0 makes the price listener set both bounds to -1,
					// so rent searches never filter on price.
					ImmoSearchActivity.this.priceSpinner.setSelection(0,true);
					break;
				default:
					ImmoSearchActivity.this.buyType=BUY_TYPE.BOTH;
					ImmoSearchActivity.this.priceSpinner.setEnabled(true);
				}
				ImmoSearchActivity.this.printSelection();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				ImmoSearchActivity.this.buyType=BUY_TYPE.BOTH;
				ImmoSearchActivity.SPINNERPOS[4] = 0;
			}
		});

		this.priceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			// Row p > 0 selects prices[p-1] to prices[p]; e.g. with {0,100000,200000}, row 2 gives
			// 100000 to 200000. The int array therefore needs at least as many entries as the
			// price spinner has rows.
			private int[] prices = ImmoSearchActivity.this.getResources().getIntArray(R.array.immo_search_prices_int);

			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View view, final int pos, final long id) {
				ImmoSearchActivity.SPINNERPOS[3] = pos;
				if(pos==0) {
					ImmoSearchActivity.this.priceFrom=-1;
					ImmoSearchActivity.this.priceTo=-1;
				} else {
					ImmoSearchActivity.this.priceFrom = this.prices[pos-1];
					ImmoSearchActivity.this.priceTo = this.prices[pos];
				}
				ImmoSearchActivity.this.printSelection();
				
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				ImmoSearchActivity.this.priceFrom=-1;
				ImmoSearchActivity.this.priceTo=-1;
				ImmoSearchActivity.SPINNERPOS[3] = 0;
				
			}
		});
		
		
		
		this.citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			private boolean first = true;
			
			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View view, final int pos, final long id) {
				
				// The first call re-applies the remembered city without writing SPINNERPOS[1], so
				// the position reported by the first callback cannot overwrite the stored one.
				if(this.first){
					// HACK: to prevent displaying selection of pos 0
					this.first = false;
					ImmoSearchActivity.this.citySpinner.setSelection(SPINNERPOS[1],false);
				} else {
					ImmoSearchActivity.SPINNERPOS[1] = pos;
				}
				
				// Row 0 is the "all cities" label, so it clears the filter rather than naming a
				// city.
				if(pos == 0) {
					ImmoSearchActivity.this.city = null;
				} else {
					ImmoSearchActivity.this.city = ImmoSearchActivity.this.cityAdapter.getItem(pos);
				}
				
				ImmoSearchActivity.this.printSelection();
				
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				ImmoSearchActivity.this.city = null;
				ImmoSearchActivity.SPINNERPOS[1]=0;
				
			}
		});
		
		this.countrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View view, final int pos, final long id) {
				// Clearing and refilling the adapter empties only the adapter's own copy, not the
				// lists kept in cityMap.
				ImmoSearchActivity.this.cityAdapter.clear();
				ImmoSearchActivity.SPINNERPOS[0] = pos;
				List<String> cityList;
				if(pos==0) {
					ImmoSearchActivity.this.country=null;
					cityList = ImmoSearchActivity.this.cityMap.get(MAP_ALL_KEY);
				} else {
					// country_tags and the country display strings are aligned by index; every tag
					// has a cityMap entry because getUniqueCitiesFromXML creates one per tag.
					ImmoSearchActivity.this.country = ImmoSearchActivity.this.country_tags[pos];
					cityList = ImmoSearchActivity.this.cityMap.get(ImmoSearchActivity.this.country_tags[pos]);
				}
				
				for(final String el:cityList) {
					ImmoSearchActivity.this.cityAdapter.add(el);
				}
				// A new country always restarts at "all cities", since the old position may not
				// exist in the new list.
				ImmoSearchActivity.this.citySpinner.setSelection(0,true);
				ImmoSearchActivity.this.cityAdapter.notifyDataSetChanged();
				
				// reset selected object type if selection is not available in new country
				if(ImmoSearchActivity.this.country!=null) {
					// SPINNERPOS[2] holds the current object-type position, so a type the new
					// country does not offer falls back to row 0 ("any type").
					if(!ImmoSearchActivity.this.objTypeMap.get(ImmoSearchActivity.this.country)[SPINNERPOS[2]]) {
						ImmoSearchActivity.this.objSpinner.setSelection(0,true);
					}
				}
				
				// Forces the drop-down to rebuild its rows so getDropDownView applies the new
				// country's flags.
				ImmoSearchActivity.this.objTypeAdapter.notifyDataSetChanged();
				
				ImmoSearchActivity.this.printSelection();
				
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				ImmoSearchActivity.this.country=null;
				ImmoSearchActivity.SPINNERPOS[0] = 0;
				
			}
		});
		
		
		
		// Runs after every listener is attached, so the callbacks rebuild the fields from the
		// restored positions; the city position is re-applied by the city listener's first
		// callback instead.
		this.setToPreviousSpinnerPositions();		
		this.printSelection();
	}
	
	/**
	 * The title comes from searchScreen when set; the background is applied only for a resource id
	 * above 0, and the font only for a non-empty asset path.
	 */
	private void initNavbar() {
		final TextView navbarTitle = (TextView) this.findViewById(R.id.navbarTitle);
		if(this.searchScreen!=null&&this.searchScreen.getTitle()!=null) {
			navbarTitle.setText(this.searchScreen.getTitle());
		}
		if(RGCApplication.NAVBAR_BACKGROUND_RES >0) {
			navbarTitle.setBackgroundResource(RGCApplication.NAVBAR_BACKGROUND_RES);
		}
		if(RGCApplication.FONT_NAVBAR!=null && !RGCApplication.FONT_NAVBAR.equals("")) {
			final Typeface font = Typeface.createFromAsset(this.getAssets(), RGCApplication.FONT_NAVBAR);
			navbarTitle.setTypeface(font);
		}
	}
	
	/**
	 * Each stored position is applied only when it passes an item-count check; the city spinner is
	 * not touched here.
	 */
	protected void setToPreviousSpinnerPositions() {

		if(SPINNERPOS[0]<this.objSpinner.getCount()) {
			this.countrySpinner.setSelection(SPINNERPOS[0],false);
		}
		if(SPINNERPOS[2]<this.objSpinner.getCount()) {
			this.objSpinner.setSelection(SPINNERPOS[2]);
		}
		if(SPINNERPOS[3]<this.priceSpinner.getCount()) {
			this.priceSpinner.setSelection(SPINNERPOS[3]);
		}
		if(SPINNERPOS[4]<this.sellTypeSpinner.getCount()) {
			this.sellTypeSpinner.setSelection(SPINNERPOS[4]);
		}
	}
	
	/**
	 * If more than one property is given, the logical connection is a logical AND.
	 * @param objNr
	 * @param country
	 * @param city
	 * @param priceFrom -1 for undefined
	 * @param priceTo -1 for undefined
	 * @param buyType
	 * @param objType
	 */
	protected void search4Immo(final String objNr,final String country,final String city,final int priceFrom,final int priceTo,final BUY_TYPE buyType,
			final int objType) {
		
		final List<MenuItem> resultList = new LinkedList<MenuItem>();
		boolean objNrSet;
		// A non-empty object number switches to number-only mode: every other criterion is skipped
		// and slots 1 to 4 stay true.
		if(objNr==null||objNr.length()<=0) {
			objNrSet=false;
		} else {
			objNrSet=true;
		}
		final String objNrTmp;
		if(objNrSet) {
			// Lowercased once so each item's number can be matched case-insensitively with
			// contains.
			objNrTmp=objNr.toLowerCase();
		} else {
			objNrTmp = objNr;
		}
		// Requires a non-null searchScreen; ids with no loaded content are skipped, and every
		// content's screen is cast to MenuScreen.
		for(final String conId:this.searchScreen.getContentIds()) {
			
			final Content c = this.acc.getAppContents().get(conId);
			if(c == null) {
				Log.i(this.getClass().toString(),"content: "+conId+" == null");
				continue;
			} else {
				Log.i(this.getClass().toString(),"Searching content: "+conId);
			}
			
			final MenuScreen ms = (MenuScreen) c.getScreen();
			for(final MenuItem item:ms.getMenuItems()) {
				final Map<String, Object> props = item.getTarget().getProperties();
				// Slots: 0 country (or object number), 1 city, 2 price, 3 buy/rent, 4 object type;
				// they start true so that any criterion left unset passes.
				final boolean[] array = {true,true,true,true,true};
				if(!objNrSet) {
					if(country!=null&&country.length()>0) {
						String temp;
						temp = (String) props.get(COUNTRY);
						// When a country filter is set, an item without a country property fails
						// it.
						array[0] = temp ==null ? false : temp.equalsIgnoreCase(country);
					}
					if(city!=null&&city.length()>0) {
						String temp;
						temp = (String) props.get(CITY);
						// The city is matched with String.matches, so the pattern from
						// citySearchMap must cover the whole property value.
						array[1] = temp == null ? false : temp.matches(this.citySearchMap.get(city));
					}
					// Bounds are inclusive and prices of 0 or below fail; e.g. 100000 to 200000
					// accepts "150000" and rejects "0", while a missing or unparsable price leaves
					// slot 2 true.
					if(priceFrom>=0) {
						String temp;
						temp = (String) props.get(BUY_NR);
						if(temp!=null) {
							try {
								final int price = Integer.parseInt(temp);
								array[2] = price <= 0 ? false : (price >= priceFrom && price <= priceTo);
							} catch(final NumberFormatException e) {
								Log.w(this.getClass().toString(),"Error in search4Immo",e);
							}
						}
						
					}
					
					if(buyType!=BUY_TYPE.BOTH) {
						String temp;
						temp = (String) props.get(SEL_TYPE);
						// An item without a vermArt property passes the buy/rent filter.
						if(temp!=null) {
							array[3] = temp.equalsIgnoreCase(buyType.getTag());
							Log.i("Miete", ""+array[3]);
						}
					}
					
					final String kind = (String) props.get(OBJ_KIND);
					final String type = (String) props.get(OBJ_TYPE);
					
					// Case numbers are type-spinner positions; case 2 also passes the item's own
					// country so isFinca can apply its country rule, and position 0 or any
					// unlisted position accepts all items.
					switch(objType) {
					case 1:
						array[4] = this.isObjectType(kind, type, VILLA);
						break;
					case 2:
						array[4] = this.isFinca(kind, type, (String) props.get(COUNTRY));
						break;
					case 3:
						array[4] = this.isObjectType(kind, type, BAUERNHAUS);
						break;
					case 4:
						array[4] = this.isObjectType(kind, type, STADTHAUS);
						break;
					case 5:
						array[4] = this.isObjectType(kind, type, REIHENHAUS);
						break;
					case 6:
						array[4] = this.isObjectType(kind, type, WOHNUNG);
						break;
					case 7:
						array[4] = this.isObjectType(kind, type, GRUNDSTUECK);
						break;
					case 8:
						array[4] = this.isSonderObjekt(kind, type);
						break;
					default:
						array[4] = true;
					}
				
				} else {
					String temp = (String) props.get(OBJ_NR);
					// an object without a number never matches a number
					array[0] = false;
					if(temp!=null) {
						temp = temp.toLowerCase();
						// Substring match, e.g. "12" matches "a123".
						array[0] =temp==null ? false : temp.contains(objNrTmp);
						if(array[0]) {
							Log.i(this.getClass().toString(),"id: "+props);
						}
					}
				}
				
				// The item is kept only if every slot is true, which is the AND named in the
				// Javadoc.
				boolean add = true;
				for(final boolean b: array) {
					if(!b) {
						add = false;
						break;
					}
				}
				if(add) {
					resultList.add(item);
				}
			}
		}
		
		// With no hits only a toast appears and the form stays open.
		if(resultList.isEmpty()) {
			Toast.makeText(this, R.string.immo_no_results_found, Toast.LENGTH_SHORT).show();
		} else {
			final MenuScreen ms = new MenuScreen();
			ms.setTitle("Suchergebnisse");
			ms.setLayoutKey("immoObjMenu");
			ms.getMenuItems().addAll(resultList);
			// The result screen goes into the shared next-activity slot, which MenuScreenActivity
			// reads when makeCustomIntent starts it inside the parent ActivityStack.
			this.acc.setNextActivityData(ms);
			Toast.makeText(this, this.getString(R.string.immo_results_found)+resultList.size(), Toast.LENGTH_SHORT).show();
			
			final Intent intent = new Intent();
			this.makeCustomIntent(intent, (ActivityStack)this.getParent(), MenuScreenActivity.class);
		}
	}
	
	/**
	 * Tests if given type is a finca.
	 * @param tag
	 * @param tag2
	 * @param country
	 * @return <code>true</code> if the objectType is a Finca
	 */
	private boolean isFinca(final String tag, final String tag2, final String country) {
		// A FINCA identifier is enough; otherwise "landhaus" in either tag counts only when the
		// country equals, ignoring case, the tag at index 2 of the countries tag array. With a
		// null country only the FINCA list applies, which is how isSonderObjekt calls it.
		boolean ret = this.isObjectType(tag, tag2, FINCA);
		
		if(!ret) {
			if(country!=null) {
				final String esp = this.getResources().getStringArray(R.array.immo_search_countries_tags)[2];
				final String landhaus = "landhaus";
				if(country.equalsIgnoreCase(esp)) {
					if((tag!=null&&tag.equalsIgnoreCase(landhaus)) || (tag2!=null&&tag2.equalsIgnoreCase(landhaus))) {
						ret = true;
					} else {
						ret = false;
					}
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}
		
		return ret;
		
	}
	
	/**
	 * 
	 * @param tag
	 * @param tag2
	 * @param identifiers
	 * @return <code>true</code> if the Object type tag or tag2 equals one of the identifiers
	 */
	private boolean isObjectType(final String tag, final String tag2, final String[] identifiers) {
		// Null tags are skipped rather than compared; e.g. tag null and tag2 "Penthouse" checked
		// against WOHNUNG returns true.
		final boolean tagNotNull = tag != null;
		final boolean tag2NotNull = tag2 != null;
		
		for(final String e:identifiers) {
			if((tagNotNull&&tag.equalsIgnoreCase(e)) || (tag2NotNull&&tag2.equalsIgnoreCase(e))) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * True for a SONDER identifier, or for an item matching none of the other type lists; two null
	 * tags match nothing, so such items count here. isFinca is called without a country, so only
	 * its FINCA list is checked.
	 */
	private boolean isSonderObjekt(final String tag, final String tag2) {
		boolean ret = this.isObjectType(tag, tag2, SONDER);
		
		if(!ret) {
			ret = !this.isObjectType(tag, tag2, VILLA);
			if(ret) {
			ret = !this.isFinca(tag, tag2, null);
				if(ret) {
				ret = !this.isObjectType(tag, tag2, BAUERNHAUS);
					if(ret) {
					ret = !this.isObjectType(tag, tag2, STADTHAUS);
						if(ret) {
						ret = !this.isObjectType(tag, tag2, REIHENHAUS);
							if(ret) {
							ret = !this.isObjectType(tag, tag2, WOHNUNG);
								if(ret) {
								ret = !this.isObjectType(tag, tag2, GRUNDSTUECK);
								}
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Groups city values by their lowercased country, then keeps a city only if no other string in
	 * the same country set compares equal to it under ImmoCityComparator. If two entries compare
	 * equal, neither is kept. Kept names are also added to the set under MAP_ALL_KEY.
	 */
	protected Map<String,Set<String>> getUniqueCitiesFromProperties() {
		final Map<String,Set<String>> res = this.getUniqueValues4Property(CITY, COUNTRY, null, false, null);
		
		final ImmoCityComparator comp = new ImmoCityComparator();
		
		final Map<String,Set<String>> cities = new TreeMap<String, Set<String>>();
		cities.put(MAP_ALL_KEY, new TreeSet<String>());
		
		// calculating unique city names
		for(final String key:res.keySet()) {
			final Set<String> set = res.get(key);
			cities.put(key, new TreeSet<String>());
			for(final String el:set) {
				boolean unique = true;
				for(final String c:set) {
					// Reference inequality skips the element itself; the set holds distinct
					// strings, so any other entry is a different object.
					if(el != c) {
						if(comp.compare(el,c) == 0) {
							unique = false;
							break;
						}
					}
				}
				
				if(unique) {
					cities.get(key).add(el);
					cities.get(MAP_ALL_KEY).add(el);
				}
			}
		}
		
		return cities;
	}
	
	protected Map<String,Collection<String>> getUniqueCitiesFromXML() {
		
		final Map<String,Collection<String>> cities = new TreeMap<String, Collection<String>>();

		// Every country tag gets a list, even if it has no cities, so lookups by tag never return
		// null.
		for(final String c:this.country_tags) {
			cities.put(c, new ArrayList<String>());
		}
		
		// The three resource arrays are parallel: index i gives a city's display name, its country
		// tag and its search pattern, so the last two must be at least as long as the first.
		final String[] cityArr = this.getResources().getStringArray(R.array.immo_search_city_strings);
		final String[] cityCountryTags = this.getResources().getStringArray(R.array.immo_search_city_countries);
		final String[] citySearchTags = this.getResources().getStringArray(R.array.immo_search_city_search_regex);
		Log.i(this.getClass().toString(),"cityArr "+cityArr.length);
		Log.i(this.getClass().toString(),"cityCountryTags "+cityCountryTags.length);
		
		final Collection<String> all = cities.get(this.country_tags[0]);

		this.citySearchMap = new TreeMap<String, String>();
		
		for(int i=0;i<cityArr.length;i++) {
			final Collection<String> temp = cities.get(cityCountryTags[i]);
			// A city whose country tag is not in country_tags still appears in the all-countries
			// list and still gets a pattern.
			if(temp!=null) {
				temp.add(cityArr[i]);
			}
			all.add(cityArr[i]);
			// A repeated city name keeps only the last pattern in the map.
			this.citySearchMap.put(cityArr[i],citySearchTags[i]);
		}
		
		return cities;
	}
	
	/**
	 * Groups the values of propertyName by the trimmed, lowercased value of categorizationProperty
	 * into sorted sets, using setComparator when given. A supplied resultMap is filled in place.
	 * When separateCat4All is true, every value also goes into the set under MAP_ALL_KEY.
	 */
	protected Map<String,Set<String>> getUniqueValues4Property(final String propertyName, final String categorizationProperty, final Map<String,Set<String>> resultMap, final boolean separateCat4All, final Comparator<String> setComparator) {
		
		final Map<String,Set<String>> map;
		if(resultMap == null) {
			map = new TreeMap<String,Set<String>>();
		} else {
			map = resultMap;
		}
		final boolean comp = setComparator != null;
		if(separateCat4All) {
			if(comp) {
				map.put(MAP_ALL_KEY, new TreeSet<String>(setComparator));
			} else {
				map.put(MAP_ALL_KEY, new TreeSet<String>());
			}
		}
		
		for(final String conId:this.searchScreen.getContentIds()) {
			final Content c = this.acc.getAppContents().get(conId);
			if(c == null) {
				Log.i(this.getClass().toString(),"content: "+conId+" == null");
				continue;
			}
			
			final MenuScreen ms = (MenuScreen) c.getScreen();
			for(final MenuItem item:ms.getMenuItems()) {
				final Screen sc = item.getTarget();
				final Map<String, Object> props = sc.getProperties();
				if(props != null) {
					final String value = (String) props.get(propertyName);
					String category = (String) props.get(categorizationProperty);
					// Items missing either property are skipped; items with no properties map at
					// all are only logged.
					if(category != null && value != null) {

						category = category.trim().toLowerCase();
						// Sets are created on first use per category, so categories that differ
						// only in case or surrounding spaces share one set.
						Set<String> set = map.get(category);
						if(set==null) {
							if(comp) {
								set = new TreeSet<String>(setComparator);
							} else {
								set = new TreeSet<String>();
							}
							map.put(category, set);
						}
						
						set.add(value);
						if(separateCat4All) {
							map.get(MAP_ALL_KEY).add(value);
						}
					}
				} else {
					Log.i(this.getClass().toString(),"No props for: "+item.getLabel());
				}
			}
		}
	
		return map;
	}
	
}
