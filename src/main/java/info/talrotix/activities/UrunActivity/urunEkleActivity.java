/*
 * Screen for adding one food item to the user's log. It reads an item id, a value later sent as
 * tuketimzamanid, and a date from the launch extras, and saves the latter two to the "LoginInfos"
 * preferences. It also starts a background fetch whose listener fills spinnervalue with the item's
 * selectable entries. Amount edits and spinner selections redraw the calorie preview from
 * spinnervalue at lastspinnerPosition. Saving validates the amount, builds name, weight and
 * calorie values, posts them as a form with OkHttp, returns to MainActivity with the date and
 * finishes, then tries to show an interstitial ad that was loaded when the screen opened.
 */
package info.talrotix.activities.UrunActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.UrunEklemeGuncellemeSilme.UrunBilgiGetirRetrievalTask;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.islemler.MyAsyncListener;
import info.talrotix.model.User;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.text.DecimalFormat;

public class urunEkleActivity extends Activity {
	
	private ActionBar actionBar;
	private Menu _menu = null;
	
	//spinner için tanımlananlar
	private User[] spinnervalue;
	private Spinner spinner; 
	/**
	 * Starts at 0, so the first entry is used if the listener has not reported a position yet; it
	 * indexes spinnervalue, whose order must match the spinner's.
	 */
	private int lastspinnerPosition=0;
	
	private TextView islemtip;
	/**
	 * Comes from the launching intent, is saved to preferences at creation and is sent as
	 * tuketimzamanid.
	 */
	private String islemyapilandeger;
	/**
	 * Compared with "636" in onCreate and urunEkle to decide whether the free-text name is shown
	 * and sent.
	 */
	private String urun_id;
	/**
	 * Date from the extras; sent as tarih and handed back to MainActivity as islemtarihi.
	 */
	private String mdate;
	private Double kalorihesap;
	private String txtsporzaman;
	private InterstitialAd gecisReklam;
	
	/**
	 * Endpoint for the form POST built in urunekleokito.
	 */
	private String mUrunEkleApiUrl = Constants.API_URL + "/kullanicituketimekleokitoapi";
	
	@Override
	//aktivite kodlari
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urunekle);
        
        //reklam işlemleri
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("367209270DBB2DD06107E2AA0FECC426").build(); 
        adView.loadAd(adRequest);
        
        //geçiş reklamı işlemleri
        gecisReklam=new InterstitialAd(this);
    	gecisReklam.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	// Loaded at creation so it may be ready by the time a save calls showGecisReklam.
    	loadGecisReklam();

        //intent ile gelen değerleri alıyoruz
        Bundle bundle = getIntent().getExtras();
        urun_id = bundle.getString("urun_id");
        //eğer seçilen ürün kendim eklediğim yiyecekse o zaman urunad değerine ait input görünür oluyor
        if(urun_id.equals("636"))
        {
    	   LinearLayout linla=(LinearLayout)this.findViewById(R.id.Urunekle_urunad_edittext_layout);
    	   linla.setVisibility(View.VISIBLE);
        }
        //burdan aldığımız değer main act'e geri dönerken kullanıyoruz
        islemyapilandeger = bundle.getString("islemyapilandeger");
        mdate = bundle.getString("islemtarihi");
        
        
        // The item list loads asynchronously. spinnervalue stays null until it returns: a
        // calculation before then throws and a save is refused.
        urunbilgiGetir();
        kullanicibilgilerinialveyazdir();   
                     
        buttonOnclickAta();
        // Runs at creation, so the two extras are stored in preferences as soon as the screen
        // opens, not only on a back press.
        onBackPressedBilgiler();
        
        edittexteventlistener();
        
        actionbariayarla();
        
        spinner = (Spinner) findViewById(R.id.spinnerUrunEkle);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
	            try {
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
	
	public void loadGecisReklam(){
  	   AdRequest adRequest;
  	   adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("367209270DBB2DD06107E2AA0FECC426").build(); 
  	   gecisReklam.loadAd(adRequest);
     }
     
     public void showGecisReklam(){
  	   // isLoaded is false while the request is pending or has failed; in that case only a toast
  	   // appears and no new load is started.
  	   if(gecisReklam.isLoaded()) {
  		   gecisReklam.show();
	   		} 
  	   else {    	   
  		   Toast.makeText(getApplicationContext(), "Reklam Gösterim İçin Hazır Değil.", Toast.LENGTH_LONG).show();
	   		}
	   } 

	//edittext'i dinleyen void 
		public void edittexteventlistener(){
			EditText edittxtmiktar = (EditText)this.findViewById(R.id.edittext_urunmiktar);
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
	                	 // Throws while the amount is empty or not a number, or before
	                	 // spinnervalue arrives; the exception is dropped and the old preview
	                	 // stays.
	                	 kaloridegerlerinihesapla();
	                }
	                catch (Exception e){
	                	
	                }

	            }
	        });
		}	
		
	//miktar değerine göre kalori değerini tekrar hesaplayan void 
		public void kaloridegerlerinihesapla(){
			int position=lastspinnerPosition;
			EditText edittxtmiktar = (EditText)findViewById(R.id.edittext_urunmiktar);
	        // Example: amount 3 with an entry of 45 kcal gives 135.0, shown as "135 kcal"; 0.333 x
	        // 10 shows "3.33 kcal" because "#.##" keeps at most two decimals.
	        double adetmiktar = Double.parseDouble(edittxtmiktar.getText().toString());
	        Double kalorimiktar = adetmiktar * (spinnervalue[position].getKalori());
	        TextView textviewkalori = (TextView)this.findViewById(R.id.textviewUrunEkle_Kalori);
	        DecimalFormat df=new DecimalFormat("#.##");
	        String kporsiyon=df.format(kalorimiktar)+" kcal";
	        textviewkalori.setText(kporsiyon);
	        
		}	
      
	//geri basıldığında değerleri tutturuyoruz
    public void onBackPressedBilgiler (){
  	   SharedPreferences sp= getSharedPreferences("LoginInfos",Context.MODE_PRIVATE);
  	   SharedPreferences.Editor Ed=sp.edit();   
  	   Ed.putString("islemyapilandeger", islemyapilandeger);
  	   Ed.putString("islemtarihi", mdate);
  	   // commit writes synchronously and returns only after the values are stored.
  	   Ed.commit();   
     }
	
	//kaydet butonuna tıklama olayını atayan void
	public void buttonOnclickAta (){
		Button btnEkle = (Button)findViewById(R.id.btnUrunKaydet);
		btnEkle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				urunEkle();
			}

		});
	}
		
		//urun bilgileri görünmesi için gerekli bilgileri çekiyoruz servisden
	public void urunbilgiGetir(){
		SharedPreferences settings = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		BusinessManager manager= new BusinessManager();
		UserProfile myprofile=manager.GetUserProfile(settings);
    	MyAsyncListener listener= new MyAsyncListener()
    	{
			@Override
			public void onTaskCompleted(User[] spinnerdata) {
				// Only the array is kept; the preview redraws on the next amount edit or
				// selection.
				spinnervalue = spinnerdata;
			}
    	} ;
    	UrunBilgiGetirRetrievalTask task= new UrunBilgiGetirRetrievalTask(this,listener);
        // Sends the token and the chosen item id, so urun_id must be read from the extras before
        // this runs.
        task.execute(myprofile.TokenID,urun_id);    
        
	}
	
	
	//urunu okito'ya  ekler
	public void urunEkle(){ 
		EditText edittxtmiktar = (EditText)this.findViewById(R.id.edittext_urunmiktar);
		EditText edittextinput_urunad = (EditText)this.findViewById(R.id.input_urunad);
		String urunad=edittextinput_urunad.getText().toString();
        // Nothing is sent until the amount is a number and the item list has loaded.
        if (spinnervalue == null || !edittxtmiktar.getText().toString().matches("\\d*\\.?\\d+|\\d+\\.")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.all_fields_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern check above accepts forms such as "3", ".5", "1.5" and "3.", so this parse
        // succeeds; signs, commas and empty text were already refused.
        double adetmiktar = Double.parseDouble(edittxtmiktar.getText().toString());
        Double kalorimiktar = adetmiktar * (spinnervalue[lastspinnerPosition].getKalori());
        SharedPreferences settings = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        BusinessManager manager= new BusinessManager();
        UserProfile myprofile=manager.GetUserProfile(settings);
        
      //seçilen urun_id 636 değilse ürünad değerini - atıyoruz. Bu değer veri tabanına - yazılıyor.
        if(!urun_id.equals("636")){
        	urunad="-";
        }
      //eğer yiyecek ad kutusu boş bırakıldıysa urun ad değerini - yapıyorum
        if(urunad.equals("")){
        	urunad="-";
        }
        
        // Example: amount 2 of an entry weighing 50 gives 100.0.
        Double agirlikmiktar;
        //agirlik değeri alınamazsa 0 kabul ediliyor
        try {
        	agirlikmiktar = adetmiktar * (spinnervalue[lastspinnerPosition].getAgirlik());
        } catch (Exception e) {
            agirlikmiktar= 0.0;
        }
        // islemyapilandeger becomes tuketimzamanid, the selected entry's id and name become
        // miktartip and miktartanim, the amount becomes miktarsayi and the weight miktar.
        // String.valueOf turns amount 2 into "2.0".
        urunekleokito(myprofile.TokenID
        	,islemyapilandeger
        	,urun_id
        	,String.valueOf(spinnervalue[lastspinnerPosition].getId())
        	,spinnervalue[lastspinnerPosition].getName()
        	,String.valueOf(adetmiktar)
        	,String.valueOf(agirlikmiktar)
        	,kalorimiktar.toString()
        	,mdate
        	,urunad);
        // Runs after urunekleokito has already started MainActivity and called finish().
        showGecisReklam();
	 }

    
	//ayarlardan kullanıcı profilini okuyan void 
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

	// ürün ekleme isteğini API'ye gönderir ve ana ekrana döner
	private void urunekleokito(
			String ptokenid
			,String ptuketimzamanid
			,String purunid
			,String pmiktartip
			,String pmiktartanim
			,String pmiktarsayi
			,String pmiktar
			,String pkalori
			,String ptarih
			,String purunad
			) {
	OkHttpClient client = new OkHttpClient();
	
	// FormEncodingBuilder URL-encodes each name and value and keeps them in this order.
	RequestBody formBody = new FormEncodingBuilder().add("tokenid", ptokenid)
			.add("tuketimzamanid", ptuketimzamanid)
			.add("urunid", purunid)
			.add("miktartip", pmiktartip)
			.add("miktartanim", pmiktartanim)
			.add("miktarsayi", pmiktarsayi)			
			.add("miktar", pmiktar)
			.add("kalori", pkalori)
			.add("tarih", ptarih)
			.add("urunad",purunad)
			.build();       
	Request request = new Request.Builder()
		//url adresimiz
        .url(mUrunEkleApiUrl)          
        .post(formBody)
        .build();
	// OkHttp runs these callbacks on a background thread, hence runOnUiThread for the toasts. A
	// failure shows its message, and an unsuccessful response is ignored.
	Callback aCallback = new Callback() {
        @Override
        public void onFailure(Request request, final IOException e) {
            e.printStackTrace();
            urunEkleActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
 
        @Override
        public void onResponse(Response response) throws IOException {
            // isSuccessful covers status codes 200 to 299.
            if (response.isSuccessful()) {
            	//başarılı ise bilgi mesajı gösteriliyor
       			urunEkleActivity.this.runOnUiThread(new Runnable() {
       				public void run() {
       					Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_main_islem_urunekle), Toast.LENGTH_LONG).show();
       				}
       			});
       		}
        }
    };
           // enqueue returns at once, so the lines below start MainActivity and finish this screen
           // without waiting for the server; the callbacks build their toasts from the application
           // context.
           client.newCall(request).enqueue(aCallback);
        Intent profileIntent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking the new one on top of them.
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes the date back under the same key it arrived with.
        profileIntent.putExtra("islemtarihi", mdate);
        startActivity(profileIntent);
        finish();
}
}
