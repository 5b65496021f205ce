/*
 * Runs a search from a search intent and shows its results for one meal or exercise slot.
 * handleIntent reads the query, then the slot code and date stored under "LoginInfos" preferences.
 * It labels the header for that slot and starts either the exercise search (code "5") or the
 * consumed-product search (codes "1" to "4"). Each search gets this activity, the profile token
 * and the query. onCreate attaches the row click listener before the first search, and onNewIntent
 * reruns the search for each new search intent; tapping a row opens the exercise or product entry
 * screen for the same slot and date, chosen by the same code.
 */
package info.talrotix.actionbar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import info.talrotix.activities.SporActivity.EgzersizEkleActivity;
import info.talrotix.activities.UrunActivity.urunEkleActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.tasks.searchEgzersizRetrievalTask;
import info.talrotix.tasks.searchTuketilenUrunFromZamanRetrievalTask;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

public class SearchResultsActivity extends Activity {

	private TextView txtQuery;
	private TextView zamantipbaslik;
	private TextView textviewZamanTipSearch;
	/**
	 * Slot code and date read in handleIntent; the row click handler reuses them, so a tap is
	 * routed by the slot of the latest search.
	 */
	private String    islemtip;
	private String    islemtarihi;
	/**
	 * Query text of the latest search, passed to both search tasks.
	 */
	private String    searchtext;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_search_resultmy);
	    ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().
				getDrawable(R.drawable.arkaplan_actionbar));
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The listener reads islemtip only when a row is tapped, so it can be attached before
		// handleIntent sets that field.
		setencoklistviewclickevent();
	    handleIntent(getIntent());
	}
	
	/**
	 * The token comes from the profile in the PREFERENCE_FILENAME preferences, not from
	 * "LoginInfos"; the task gets {token, query} in that order and runs asynchronously with this
	 * activity as its context.
	 */
	public void searchegzersiz(){
		
		SharedPreferences userData = getSharedPreferences(
				Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		
		BusinessManager manager = new BusinessManager();
		UserProfile profile = manager.GetUserProfile(userData);
		
		searchEgzersizRetrievalTask task = new searchEgzersizRetrievalTask(
				SearchResultsActivity.this);
		task.execute(new String[] { profile.TokenID,searchtext });
		
	}
	
	public void urunkalorigetirgun(){
		
		SharedPreferences userData = getSharedPreferences(
				Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		
		BusinessManager manager = new BusinessManager();
		UserProfile profile = manager.GetUserProfile(userData);
	
		// Same {token, query} order as the exercise search; the slot code is not sent, so codes 1
		// to 4 start an identical request.
		searchTuketilenUrunFromZamanRetrievalTask task = new searchTuketilenUrunFromZamanRetrievalTask(SearchResultsActivity.this);
		task.execute(new String[] { profile.TokenID,searchtext});
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    // setIntent comes first so later getIntent calls see this search rather than the one that
	    // created the activity.
	    setIntent(intent);
	    handleIntent(intent);
	}
	
	public void setencoklistviewclickevent(){

		ListView listview = (ListView) findViewById(R.id.listViewSearchView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 

			int itemPosition = view.getId();
			
			
			// Code "5" sends the row's view id as kullanicispor_id to the exercise form with the
			// date only; every other code sends it as urun_id to the product form, along with the
			// code itself and the date.
			if (islemtip.toString().equals("5")){
				
				Intent myRowClickIntent = new Intent(getApplicationContext(), EgzersizEkleActivity.class);
				myRowClickIntent.putExtra("kullanicispor_id", String.valueOf(view.getId()));
				myRowClickIntent.putExtra("islemtarihi",islemtarihi);
				
				startActivity(myRowClickIntent);	
			}else{
				
			
			Intent myRowClickIntent = new Intent(getApplicationContext(), urunEkleActivity.class);
			myRowClickIntent.putExtra("urun_id", String.valueOf(view.getId()));
			myRowClickIntent.putExtra("islemyapilandeger",islemtip);
			myRowClickIntent.putExtra("islemtarihi",islemtarihi);
			
			startActivity(myRowClickIntent);	
			
			}
			                                                    } 
                                                     }); 
		
	}
	
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			
			txtQuery = (TextView) findViewById(R.id.txtQuery);
			zamantipbaslik = (TextView) findViewById(R.id.textviewZamanTip);
			
			SharedPreferences sp = getSharedPreferences("LoginInfos", Context.MODE_PRIVATE);
			// Missing keys yield "no email", which matches none of the codes below, so no header
			// text is set and no search starts.
			islemtip = sp.getString("islemyapilandeger", "no email");
			islemtarihi = sp.getString("islemtarihi", "no email");
			textviewZamanTipSearch = (TextView) findViewById(R.id.textviewZamanTipSearch);
			
			searchtext = query;
			
			// Codes 1 to 4 differ only in label text and all use the same color and the product
			// search; code 5 uses the exercise color and the exercise search.
			if (islemtip.equals("1")) {
				
				textviewZamanTipSearch.setText(getResources().getString(R.string.activity_islemtip1));
				textviewZamanTipSearch.setTextColor(getResources().getColor(R.color.main_color_sabah));
				urunkalorigetirgun();

			} else if (islemtip.equals("2")) {
				
				textviewZamanTipSearch.setText(getResources().getString(R.string.activity_islemtip2));
				textviewZamanTipSearch.setTextColor(getResources().getColor(R.color.main_color_sabah));
				urunkalorigetirgun();

			} else if (islemtip.equals("3")) {
				
            	textviewZamanTipSearch.setText(getResources().getString(R.string.activity_islemtip3));
            	textviewZamanTipSearch.setTextColor(getResources().getColor(R.color.main_color_sabah));
            	urunkalorigetirgun();

			} else if (islemtip.equals("4")) {
				
            	textviewZamanTipSearch.setText(getResources().getString(R.string.activity_islemtip4));
            	textviewZamanTipSearch.setTextColor(getResources().getColor(R.color.main_color_sabah));
            	
            	urunkalorigetirgun();

			} else if (islemtip.equals("5")) {
				
				textviewZamanTipSearch.setText(getResources().getString(R.string.activity_islemtip5));
            	textviewZamanTipSearch.setTextColor(getResources().getColor(R.color.main_color_egzersiz));
            	

            	searchegzersiz();
			
			}
		}
	}

}
