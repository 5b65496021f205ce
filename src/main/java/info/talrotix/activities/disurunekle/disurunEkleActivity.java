/*
 * Adds a named product to the user's intake for a given category and date. onCreate reads the
 * product id, category code and date from the extras and starts a lookup task. The lookup's
 * listener stores the portion options in spinnervalue. It also saves the code and date to
 * preferences and wires the save button, the quantity watcher and the portion spinner. Quantity
 * edits and spinner changes redraw the kcal text. Saving checks the input and sends the selected
 * portion, at lastspinnerPosition in spinnervalue, together with the quantity to
 * UrunEkleRetrievalTask.
 */
package info.talrotix.activities.disurunekle;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.UrunEklemeGuncellemeSilme.UrunEkleRetrievalTask;
import info.talrotix.UrunEklemeGuncellemeSilme.disUrunBilgiGetirRetrievalTask;
import info.talrotix.business.BusinessManager;
import info.talrotix.islemler.MyAsyncListener;
import info.talrotix.model.User;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;


public class disurunEkleActivity extends Activity {
	private Menu _menu = null;
	private ActionBar actionBar;
	private String mdate;
	private String txtsporzaman;
	private Double kalorihesap;
	/**
	 * Portion options delivered by the lookup listener; null until it runs, and indexed by
	 * lastspinnerPosition when saving.
	 */
	private User[] spinnervalue;
	private Spinner spinner;
	private TextView islemtip;
	/**
	 * Starts at 0, so saving uses the first portion if no selection event has been recorded.
	 */
	private int lastspinnerPosition=0;
	private String islemyapilandeger;
	private String urun_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disurunekle);
		// The product name row is shown because urunEkle sends the typed name with the record.
		LinearLayout urunadlayout=(LinearLayout)findViewById(R.id.Urunekle_urunad_edittext_layout);
		urunadlayout.setVisibility(View.VISIBLE);
		Bundle extras = getIntent().getExtras();
		urun_id=extras.getString("urun_id");
		islemyapilandeger=extras.getString("islemyapilandeger");
		mdate=extras.getString("islemtarihi");

		// The portion data loads asynchronously. spinnervalue stays null until the listener runs,
		// and saving before then is refused.
		urunbilgiGetir();
		kullanicibilgilerinialveyazdir();
		buttonOnclickAta();
		onBackPressedBilgiler();
		edittexteventlistener();
		actionbariayarla();
		
		spinner=(Spinner)findViewById(R.id.spinnerUrunEkle);
		
		this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		            View view, int position, long id) {
		    	try{
		    		// The position is stored before the calculation, so a quantity that fails to
		    		// parse does not lose the selection.
		    		lastspinnerPosition = position;
		        kaloridegerlerinihesapla();
		    	}catch(Exception ex){
		            ex.getMessage();
		        }
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		
	}
	
	public void edittexteventlistener(){
		EditText edittxtmiktar=(EditText)findViewById(R.id.edittext_urunmiktar);
		
		edittxtmiktar.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// An empty or non-numeric quantity makes parseDouble throw NumberFormatException,
				// which is swallowed and leaves the previous kcal text on screen.
				try{
					kaloridegerlerinihesapla();
				}catch(Exception e){
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
	    });
	}
	
	/**
	 * The shown value is the quantity truncated to an int and scaled by 1.0, with no portion
	 * involved: "2.7" becomes 2, and the text reads "2.0 kcal".
	 */
	public void kaloridegerlerinihesapla(){
		EditText editTextView = (EditText) findViewById(R.id.edittext_urunmiktar);
		int adetmiktar=(int) Double.parseDouble(editTextView.getText().toString());
		Double kalorimiktar=adetmiktar*1.0;
		TextView textViewKalori=(TextView)findViewById(R.id.textviewUrunEkle_Kalori);
		textViewKalori.setText(kalorimiktar.toString()+" kcal");

	}
	/**
	 * Writes the category code and date to the "LoginInfos" preferences; commit writes them
	 * synchronously before onCreate continues.
	 */
	public void onBackPressedBilgiler() {
		SharedPreferences myPrefs = getSharedPreferences("LoginInfos", MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putString("islemyapilandeger", islemyapilandeger); 
		editor.putString("islemtarihi", mdate); 
		editor.commit();
	}

	public void buttonOnclickAta(){
		 
		 Button btnEkle = (Button) findViewById(R.id.btnUrunKaydet); 
		 btnEkle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					urunEkle();				
				}
			});	
	}
	
	public void urunbilgiGetir(){
		SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		BusinessManager businessManager = new BusinessManager();		
		UserProfile userProfile = businessManager.GetUserProfile(settings);
		
		MyAsyncListener listener= new MyAsyncListener(){
			@Override
			public void onTaskCompleted(User [] spinnerdata){
				spinnervalue=spinnerdata;
			}
		};
		 
		disUrunBilgiGetirRetrievalTask mytask = new disUrunBilgiGetirRetrievalTask(this,listener);
		// The lookup is keyed by the session token and the product id from the extras.
		mytask.execute(userProfile.TokenID,urun_id);
		
	}
	public void urunEkle(){
		EditText editTextView = (EditText) findViewById(R.id.edittext_urunmiktar);
		EditText editTextinput_urunad = (EditText) findViewById(R.id.input_urunad);
		String urunad=editTextinput_urunad.getText().toString();
		// Nothing is sent until the quantity is a number and the portion list has loaded.
		if (spinnervalue == null || !editTextView.getText().toString().matches("\\d*\\.?\\d+|\\d+\\.")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.all_fields_required), Toast.LENGTH_SHORT).show();
			return;
		}
		// The regex admits forms such as "12", "1.5", ".5" and "3.", so parsing cannot fail here;
		// the fraction is dropped, and "1.5" is sent as 1.
		int adetmiktar=(int) Double.parseDouble(editTextView.getText().toString());
		Double kalorimiktar=adetmiktar*1.0;
		SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		BusinessManager businessManager = new BusinessManager();
		UserProfile userProfile = businessManager.GetUserProfile(settings);
		
		UrunEkleRetrievalTask mytask = new UrunEkleRetrievalTask(this);
		Double toplamagirlik=(spinnervalue[lastspinnerPosition].getAgirlik()*adetmiktar);
		// Sends, in order: token, category code, product id, portion id, portion name, truncated
		// quantity, the constant "1", kcal, date and typed product name; lastspinnerPosition must
		// be a valid index into spinnervalue.
		mytask.execute(userProfile.TokenID,islemyapilandeger,urun_id,String.valueOf(spinnervalue[lastspinnerPosition].getId()),spinnervalue[lastspinnerPosition].getName(),String.valueOf(adetmiktar),"1",kalorimiktar.toString(),mdate,urunad);
	}
	
	public void kullanicibilgilerinialveyazdir() {
		SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		settings.getString(Constants.PARAM_APPCONFIG, "");

		BusinessManager businessManager = new BusinessManager();
		UserProfile userProfile = businessManager.GetUserProfile(settings);
	}
	
	public void actionbariayarla(){
		
		   actionBar = getActionBar();
		   actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
	}

}
