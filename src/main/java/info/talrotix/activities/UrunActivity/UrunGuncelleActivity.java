/*
 * Screen for changing or deleting one recorded food consumption, identified by the
 * kullanicituketim_id extra. On creation it starts a background fetch whose listener fills
 * spinnervalue, the per-item array that the spinner position indexes. Until that fetch returns,
 * calorie calculations throw and are swallowed, and an update is refused. Editing the amount or
 * picking a spinner item recomputes the calorie preview as amount times the item's calorie value.
 * The update button sends token, consumption id, item id, amount, weight and calories through
 * UrunGuncelleRetrievalTask, and the delete button sends only token and consumption id through
 * UrunSilRetrievalTask.
 */
package info.talrotix.activities.UrunActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.talrotix.UrunEklemeGuncellemeSilme.UrunGuncelleRetrievalTask;
import info.talrotix.UrunEklemeGuncellemeSilme.UrunSilRetrievalTask;
import info.talrotix.UrunEklemeGuncellemeSilme.UrunTuketimBilgiGetirRetrievalTask;
import info.talrotix.business.BusinessManager;
import info.talrotix.islemler.MyAsyncListener;
import info.talrotix.model.User;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.text.DecimalFormat;

public class UrunGuncelleActivity extends Activity{
	
	private ActionBar actionBar;
	private Menu _menu = null;
	private Spinner spinner; 
	/**
	 * Items returned by the detail fetch, null until its listener runs; entry i belongs to spinner
	 * position i, so both must keep the same order.
	 */
	private User[] spinnervalue;
	/**
	 * Last position reported by the spinner listener; the preview and the update both read this
	 * field rather than asking the spinner.
	 */
	private int lastspinnerPosition;
	/**
	 * Record being edited, read from the launch extras and sent with the fetch, the update and the
	 * delete.
	 */
	private int kullanicituketim_id;

	@Override
	//aktivite kodlari
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urunguncelle);
        
        actionbariayarla();
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("367209270DBB2DD06107E2AA0FECC426").build(); 
        adView.loadAd(adRequest);
        
        Bundle bundle = getIntent().getExtras();
        
        // The watcher can be attached before any data exists because its handler swallows the
        // exceptions thrown while the amount is empty or spinnervalue is null.
        edittexteventlistener();
		// Bundle.getInt yields 0 when the key is absent.
		kullanicituketim_id = bundle.getInt("kullanicituketim_id");  
        // Has to run after the id is read, because the fetch sends it.
        kullanicituketimdetaygetir();
        buttonOnclickAta();
        
        spinner = (Spinner) findViewById(R.id.spinnerUrunGuncelle);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
	            try {
	                // Stored before the recompute, which reads the field instead of the position
	                // argument.
	                lastspinnerPosition = position;
	                kaloridegerlerinihesapla();
	            } catch (Exception exc) {
	                exc.getMessage();
	            }
	        }
	
	        @Override
	        public void onNothingSelected (AdapterView <?> parent) {
	        }
	    });
	}
	
	//güncelle ve sil butonlarına tıklama olaylarını atayan void
	public void buttonOnclickAta (){
		Button btnGuncelle = (Button)findViewById(R.id.btnUrunGuncelle);
		btnGuncelle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				urunguncelle();
			}

		});
		Button btnSil = (Button)findViewById(R.id.btnUrunSil);
		btnSil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				urunsil();
			}

		});
	}
	
	//miktar değerine göre kalori değerini tekrar hesaplayan void 
	public void kaloridegerlerinihesapla(){
		int position=lastspinnerPosition;
		EditText edittxtmiktar = (EditText)findViewById(R.id.edittext_urunmiktar);
        // Throws on text that is not a number, and the index below throws while spinnervalue is
        // null, so callers catch both. Example: amount 1.5 with an item of 55.3 kcal gives 82.95,
        // shown as "82.95 kcal"; "#.##" drops trailing zeros, so 2 x 100 shows "200 kcal".
        double adetmiktar = Double.parseDouble(edittxtmiktar.getText().toString());
        Double kalorimiktar = adetmiktar * (spinnervalue[position].getKalori());
        TextView textviewkalori = (TextView)findViewById(R.id.textviewUrunGuncelle_Kalori);
        DecimalFormat df=new DecimalFormat("#.##");
        String kporsiyon=df.format(kalorimiktar)+" kcal";
        textviewkalori.setText(kporsiyon);        
	}
	
	//veri tabanındaki yiyecek miktar bilgisini güncelleyen void 
	public void urunguncelle(){
		EditText edittxtmiktar = (EditText)findViewById(R.id.edittext_urunmiktar);
        // Nothing is sent until the amount is a number and the item list has loaded.
        if (spinnervalue == null || !edittxtmiktar.getText().toString().matches("\\d*\\.?\\d+|\\d+\\.")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.all_fields_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // The check above lets through forms such as "3", ".5", "1.5" and "3.", so this parse
        // succeeds; a sign, a comma or empty text is refused before reaching it.
        double adetmiktar = Double.parseDouble(edittxtmiktar.getText().toString());
        Double kalorimiktar = adetmiktar * (spinnervalue[lastspinnerPosition].getKalori());
        
        // token id'mizi interface bilgilerine yüklemeye yariyor
        SharedPreferences settings = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    	BusinessManager manager= new BusinessManager();
    	UserProfile myprofile=manager.GetUserProfile(settings);
        
        UrunGuncelleRetrievalTask task= new UrunGuncelleRetrievalTask(this);
        // Weight scales the same way as calories: amount 2 of an item weighing 150 gives 300.0.
        // String.valueOf renders whole doubles with ".0", so amount 2 is sent as "2.0".
        Double agirlikmiktar = adetmiktar * (spinnervalue[lastspinnerPosition].getAgirlik());
        // Argument order is token, consumption id, chosen item id, amount, weight, calories.
        task.execute(myprofile.TokenID
            	,Integer.toString(kullanicituketim_id) 
            	,String.valueOf(spinnervalue[lastspinnerPosition].getId())
            	,String.valueOf(adetmiktar)
            	,String.valueOf(agirlikmiktar)
            	,kalorimiktar.toString());
        
	}
	
	//eklenen yiyeceği veri tabanından silen void 
	public void urunsil(){
		// token id'mizi interface bilgilerine yüklemeye yariyor
		SharedPreferences settings = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		BusinessManager manager= new BusinessManager();
		UserProfile myprofile=manager.GetUserProfile(settings);
        
		UrunSilRetrievalTask task= new UrunSilRetrievalTask(this);
		// Deletion needs only the token and the consumption id; no item or amount is sent.
		task.execute(myprofile.TokenID,Integer.toString(kullanicituketim_id));
	}
	
	//edittext'i dinleyen void 
	public void edittexteventlistener(){
		EditText edittxtmiktar = (EditText)findViewById(R.id.edittext_urunmiktar);
		edittxtmiktar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
           
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                	 // Runs on every edit, including clearing the box, where the parse fails and
                	 // the exception is dropped so the previous preview text stays.
                	 kaloridegerlerinihesapla();
                }
                catch (Exception e){
                	
                }

            }
        });
	}
	
	//ekleme sayfasında eklediğimiz yiyeceğin bilgilerini getiren void
	public void kullanicituketimdetaygetir(){
		SharedPreferences settings = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        BusinessManager manager= new BusinessManager();
        UserProfile myprofile=manager.GetUserProfile(settings);
    	MyAsyncListener listener= new MyAsyncListener()
    	{
			@Override
			public void onTaskCompleted(User[] spinnerdata) {
				// Only stores the array; the preview is not recomputed here, so it changes on the
				// next amount edit or spinner selection.
				spinnervalue = spinnerdata;			
			}
    	} ;
    	UrunTuketimBilgiGetirRetrievalTask task= new UrunTuketimBilgiGetirRetrievalTask(this,listener);
        task.execute(myprofile.TokenID,Integer.toString(kullanicituketim_id)); 
        
	}
	
	//ayarlardan kullanıcı profilini okuyan method
	public void kullanicibilgilerinialveyazdir() {

        SharedPreferences settings = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String appConfig = settings.getString(Constants.PARAM_APPCONFIG, "");
        
        BusinessManager manager= new BusinessManager();
        UserProfile myprofile=manager.GetUserProfile(settings);
   
    }

	//action bar background özelligine ataması yapılan void
	public void actionbariayarla(){
		actionBar = getActionBar();
    	Drawable arkaplan = getResources().getDrawable (R.drawable.arkaplan_actionbar);
    	actionBar.setBackgroundDrawable (arkaplan);
    }
 
}
