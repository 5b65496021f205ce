/*
 * Shows the entries for one meal or exercise slot and date that can be updated. onCreate reads the
 * slot code and date from the intent extras. basligibelirle then sets the header title and starts
 * the product update list task for codes 1 to 4 or the exercise update list task for code 5, each
 * with the profile token.
 */
package info.talrotix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.tasks.U_EgzersizGuncelleListRetrievalTask;
import info.talrotix.tasks.UrunGuncellelistFromZamanRetrievalTask;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

public class UrunGuncelleTuketimActivity extends Activity {
	
		
	private TextView zamantipbaslik;
	private Spinner spinner;
	private Menu _menu = null;
	private String   islemtip;
	private String   islemtarihi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urunguncelle_listtuketim);
		
		// The intent must carry extras with a non-null "islemyapilandeger", or this line or
		// basligibelirle throws; the date key here is "islemyapilantarih".
		Bundle bundle = getIntent().getExtras();
		
		
		   islemtip =  bundle.getString("islemyapilandeger");
		   islemtarihi =  bundle.getString("islemyapilantarih");
        		
		  basligibelirle(islemtip);
		
	}
	
	
	/**
	 * A code other than 1 to 5 leaves the title unset and starts no task.
	 */
	public void basligibelirle(String pislemtip){
		
		zamantipbaslik = (TextView) findViewById(R.id.textviewZamanTip);

        if (pislemtip.toString().equals("1")){
        	zamantipbaslik.setText("Kahvaltı");
        	islemtip = "1";
        	ozetkalorigetirgun();
        	
        }else if (pislemtip.toString().equals("2")){
        	zamantipbaslik.setText("Öğle Yemeği");
        	islemtip = "2";
        	ozetkalorigetirgun();
        }else if (pislemtip.toString().equals("3")){
        	zamantipbaslik.setText("Akşam Yemeği");
        	islemtip = "3";
        	ozetkalorigetirgun();
        }else if (pislemtip.toString().equals("4")){
        	zamantipbaslik.setText("Ara Öğünler");
        	islemtip = "4";
        	ozetkalorigetirgun();
        }else if(pislemtip.toString().equals("5")){
        		
        	zamantipbaslik.setText("Egzersiz");
        	islemtip = "5";
        	sporkalorigetirgun();
        }
		
	}
	
	
	public void ozetkalorigetirgun(){

			SharedPreferences userData = getSharedPreferences(
					Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			BusinessManager manager = new BusinessManager();
			UserProfile profile = manager.GetUserProfile(userData);
		
			UrunGuncellelistFromZamanRetrievalTask task = new UrunGuncellelistFromZamanRetrievalTask(UrunGuncelleTuketimActivity.this);
			// Parameters go as {token, date, code} in that order.
			task.execute(new String[] { profile.TokenID,islemtarihi,islemtip });
		
			
	}
	
	
	public void sporkalorigetirgun(){
		SharedPreferences userData = getSharedPreferences(
					Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		BusinessManager manager = new BusinessManager();
		UserProfile profile = manager.GetUserProfile(userData);
		
		U_EgzersizGuncelleListRetrievalTask task = new U_EgzersizGuncelleListRetrievalTask(UrunGuncelleTuketimActivity.this);
		// The exercise list needs no slot code, only {token, date}.
		task.execute(new String[] { profile.TokenID,islemtarihi });
			
		
		}
	
	
	public void kullanicibilgilerinialveyazdir(){
		SharedPreferences userData = getSharedPreferences(
				Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		String settingsConfig = userData.getString(Constants.PARAM_APPCONFIG, "");
		BusinessManager manager = new BusinessManager();
		UserProfile profile = manager.GetUserProfile(userData);
		
	}

}
