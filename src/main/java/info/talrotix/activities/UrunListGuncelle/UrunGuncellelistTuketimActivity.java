/*
 * Shows one day's records for one category (codes "1" to "4" are meal times, "5" is exercise) and
 * opens the matching edit screen when a row is tapped. onCreate reads the category code and date
 * from the intent extras, wires the row click listener, then calls basligibelirle. basligibelirle
 * sets the title and starts an async retrieval task that is handed this activity. Menu actions
 * call basligibelirle again with another code. Because the islemtip field is rewritten each time,
 * the click listener always follows the latest category.
 */
package info.talrotix.activities.UrunListGuncelle;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import info.talrotix.activities.SporActivity.EgzersizGuncelleActivity;
import info.talrotix.activities.UrunActivity.UrunGuncelleActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.tasks.U_EgzersizGuncelleListRetrievalTask;
import info.talrotix.tasks.UrunGuncellelistFromZamanRetrievalTask;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

public class UrunGuncellelistTuketimActivity extends Activity {
	private Menu _menu = null;
	private TextView zamantipbaslik;

	/**
	 * Category code from "1" to "5", first taken from the "islemyapilandeger" extra; the click
	 * listener reads it at click time, not when the listener is set.
	 */
	private String islemtip;
	/**
	 * Date string from the "islemyapilantarih" extra, passed unchanged to every retrieval task and
	 * edit screen.
	 */
	private String islemtarihi;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urunguncelle_listtuketim);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
		// The listener can be wired before the extras are read because it only touches the fields
		// once a row is tapped.
		setegzersizlistviewclickevent();
		Bundle extras = getIntent().getExtras();
		islemtip=extras.getString("islemyapilandeger");
		islemtarihi=extras.getString("islemyapilantarih");

		// A null code throws on toString; any value other than "1" to "5" leaves the title empty
		// and starts no task.
		basligibelirle(islemtip);

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_guncellelist_actions_son, menu);
		return super.onCreateOptionsMenu(menu);
	}


	public void setegzersizlistviewclickevent() {
		ListView listview = (ListView) findViewById(R.id.listViewUrunEgzersizGuncelle);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The record id comes from the tapped row view's own id, not from the position or
				// id arguments.
				Integer rowId = Integer.valueOf(v.getId());
				

				// For exercise the id travels as a String extra "kullanicispor_id"; for meals it
				// is an Integer extra "kullanicituketim_id", so each edit screen must read the
				// type it is given.
				if(islemtip.toString().equals("5")){
					Intent myRowClickIntent = new Intent(getApplicationContext(), EgzersizGuncelleActivity.class);
					myRowClickIntent.putExtra("kullanicispor_id", String.valueOf(v.getId()));
					myRowClickIntent.putExtra("islemtarihi", islemtarihi);
					startActivity(myRowClickIntent);
				}else{
					Intent myRowClickIntent = new Intent(getApplicationContext(), UrunGuncelleActivity.class);
					myRowClickIntent.putExtra("kullanicituketim_id", rowId); 
					myRowClickIntent.putExtra("islemtarihi", islemtarihi);
					startActivity(myRowClickIntent);
				}
				
			}
		});
	}
	/**
	 * Maps a code to a title and a retrieval path: codes "1" to "4" share the product list task,
	 * "5" uses the exercise task, and the field is overwritten so later row taps match.
	 */
	public void basligibelirle(String pislemtip){
		zamantipbaslik=(TextView)findViewById(R.id.textviewZamanTip);
		if(pislemtip.toString().equals("1")) { // KAHVALTI 
			zamantipbaslik.setText("Kahvaltı");
			islemtip="1";
			ozetkalorigetirgun();
		}else if(pislemtip.toString().equals("2")) { // OGLE YEMEGI 
			zamantipbaslik.setText("Öğle Yemeği");
			islemtip="2";
			ozetkalorigetirgun();
		}else if(pislemtip.toString().equals("3")) { // AKSAM YEMEGI 
			zamantipbaslik.setText("Akşam Yemeği");
			islemtip="3";
			ozetkalorigetirgun();
		}
		else if(pislemtip.toString().equals("4")) { // ARA OGUN 
			zamantipbaslik.setText("Ara Öğünler");
			islemtip="4";
			ozetkalorigetirgun();
		}
		else if(pislemtip.toString().equals("5")) { // EGZERSIZ 
			zamantipbaslik.setText("Egzersiz");
			islemtip="5";
			sporkalorigetirgun();
		}
	}
	/**
	 * Builds the user profile from the private preferences and passes its token, the date and the
	 * current code, in that order, to the task.
	 */
	public void ozetkalorigetirgun() {
		SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		BusinessManager businessManager = new BusinessManager();
		UserProfile userProfile = businessManager.GetUserProfile(settings);
		
		UrunGuncellelistFromZamanRetrievalTask mytask = new UrunGuncellelistFromZamanRetrievalTask(this);
		mytask.execute(userProfile.TokenID,islemtarihi,islemtip);
	}
	/**
	 * The exercise task takes only the token and date, since code "5" is its only category.
	 */
	public void sporkalorigetirgun() {
		SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		BusinessManager businessManager = new BusinessManager();
		UserProfile userProfile = businessManager.GetUserProfile(settings);
		
		U_EgzersizGuncelleListRetrievalTask mytask = new U_EgzersizGuncelleListRetrievalTask(this);
		mytask.execute(userProfile.TokenID,islemtarihi);
	}
	public void kullanicibilgilerinialveyazdir() {

		SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		settings.getString(Constants.PARAM_APPCONFIG, "");

		BusinessManager businessManager = new BusinessManager();
		UserProfile userProfile = businessManager.GetUserProfile(settings);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean tiklanmismi=false;
		// Each menu action reloads the list for its category and then recolours the title; meal
		// categories share one colour and exercise gets its own.
		switch (item.getItemId()) {
		case R.id.action_encokKahvalti:
			basligibelirle("1");
			zamantipbaslik.setTextColor(getResources().getColor(R.color.main_color_sabah));
			tiklanmismi=true;
			break;
		case R.id.action_encok_ogle:
			basligibelirle("2");
			zamantipbaslik.setTextColor(getResources().getColor(R.color.main_color_sabah));
			tiklanmismi=true;
			break;
		case R.id.action_encok_aksam:
			basligibelirle("3");
			zamantipbaslik.setTextColor(getResources().getColor(R.color.main_color_sabah));
			tiklanmismi=true;
			break;
		case R.id.action_encok_araogun:
			basligibelirle("4");
			zamantipbaslik.setTextColor(getResources().getColor(R.color.main_color_sabah));
			tiklanmismi=true;
			break;
		case R.id.action_encok_egzersizler:
			basligibelirle("5");
			zamantipbaslik.setTextColor(getResources().getColor(R.color.main_color_egzersiz));
			tiklanmismi=true;
			break;

		default:
			break;
		}
		// Returns true for every item, so an unmatched id is reported as handled and the
		// superclass is never consulted.
		return true;
		
	}
}
