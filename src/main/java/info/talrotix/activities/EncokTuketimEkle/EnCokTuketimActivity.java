/*
 * Shows the most used food items for one meal type, or the most used exercises, and lets the user
 * pick one to add. The type string comes from the intent extras, or from the "LoginInfos"
 * preferences when there are no extras: "1" to "4" mean foods and "5" means exercises.
 * basligibelirle then sets the header and the action bar title, saves the type and date, and
 * starts a retrieval task with the user's token. Menu items, navigation positions and search text
 * all work through the same type string. actionbariayarla must run before basligibelirle, because
 * basligibelirle uses actionBar.
 */
package info.talrotix.activities.EncokTuketimEkle;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.talrotix.actionbar.model.SpinnerNavItem;
import info.talrotix.activities.SporActivity.EgzersizEkleActivity;
import info.talrotix.activities.UrunActivity.urunEkleActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.info.actionbar.adapter.TitleNavigationAdapter;
import info.talrotix.model.UserProfile;
import info.talrotix.tasks.EnCokEgzersizRetrievalTask;
import info.talrotix.tasks.EnCokTuketilenUrunFromZamanRetrievalTask;
import info.talrotix.tasks.anliksearchEgzersizRetrievalTask;
import info.talrotix.tasks.anliksearchTuketilenUrunFromZamanRetrievalTask;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.util.ArrayList;

/**
 * Also serves as the action bar's navigation listener; onNavigationItemSelected maps list
 * positions to the same type strings the menu uses.
 */
public class EnCokTuketimActivity extends Activity implements ActionBar.OnNavigationListener{

	private ArrayList<SpinnerNavItem> navSpinner;
    private TitleNavigationAdapter adapter;		
    private ActionBar actionBar;
    private Menu _menu = null;
    /**
     * Current type string, "1" to "5". It decides which task runs and which add screen a row click
     * opens, and it is saved to "LoginInfos" on each header change.
     */
    private String islemtip;   
    /**
     * Date passed on unchanged to the add screens and saved with the type; this class does not
     * parse it.
     */
    private String islemtarihi; 
    /**
     * Header view, looked up in basligibelirle; searchinhere writes to it, so it needs
     * basligibelirle to have run first.
     */
    private TextView zamantipbaslik ;
    /**
     * Last query given to a search task; set in searchinhere before the task starts.
     */
    private String searchtext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_encoktuketim);
		
		/***************************************
		//ADMOB setting
	    ****************************************/
	    AdView adView = (AdView) findViewById(R.id.adView);     
	    // The emulator and one device are registered as test devices, so they receive test ads
	    // instead of live ones.
	    AdRequest adRequest= new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
	    .addTestDevice("367209270DBB2DD06107E2AA0FECC426")
	    .build();
	   
	    adView.loadAd(adRequest);
	       
		// If the activity was started without extras, getExtras returns null and getString throws;
		// the catch then reads the values girilendegerlerikaydet saved last, with "no email" when
		// nothing was saved.
		try{
		    Bundle oBundle = getIntent().getExtras(); 
		    islemtip = oBundle.getString("islemyapilandeger");
		    islemtarihi = oBundle.getString("islemyapilantarih");
		    
	    }catch(Exception ex){
	    	SharedPreferences sp=getSharedPreferences("LoginInfos", Context.MODE_PRIVATE);
	        islemtip= sp.getString("islemyapilandeger", "no email");
	        // The saved date is under "islemtarihi", not under the extra's key
	        // "islemyapilantarih"; these keys must match the ones in girilendegerlerikaydet.
	        islemtarihi= sp.getString("islemtarihi", "no email");
	        	        
	    }	
		
		//Listviewi dinleme
		setencoklistviewclickevent();
		
		//ActionBarı ayarlamak
		
		actionbariayarla();
		// A type outside "1" to "5", such as the "no email" default, matches no branch in
		// basligibelirle: no task starts and the header keeps its layout text, but that value is
		// still saved.
		basligibelirle(islemtip);
		
	}
	
	/**
	 * Only styles the bar; it must run before basligibelirle, which sets the title through
	 * actionBar.
	 */
	public void actionbariayarla(){
		  
		        actionBar = getActionBar();        
		        actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.arkaplan_actionbar));
	  }
	    
	
	//Arama yapılacak
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_encok_actions, menu);
	    
	     // Get the SearchView and set the searchable configuration
	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    // The search box is the action view of the action_search menu item.
	    SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

	    // Both submit and each text change go through callSearch, so typing starts a new search on
	    // every keystroke once the query has two characters.
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	        @Override
	        public boolean onQueryTextSubmit(String query) {
	            callSearch(query);
	            return true;
	        }

	        @Override
	        public boolean onQueryTextChange(String newText) {
	            callSearch(newText);
	            return true;
	        }

	        // Queries of zero or one character are ignored: "a" does nothing, while "ap" runs
	        // searchinhere("ap").
	        public void callSearch(String query) {
	            //Do searching
	        	if(query.length()>1)
	        		searchinhere(query);	        	
	        }

	    });
	    
	    
	    
	    // Links the view to this activity's searchable configuration, looked up by its component
	    // name.
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	   
   	    return super.onCreateOptionsMenu(menu);
    }
	
	//Listviewde item seçince yapılacak işlem - İLGİLENDİREN ITEM ID si MUTLAKA BELİRTİLMELİ
	public void setencoklistviewclickevent(){
		
			 ListView listviewencok = (ListView)findViewById(R.id.listViewEnCok);

			 // The clicked row view's own id is sent as the record id, so the list's row views
			 // must carry that id; the current type picks the exercise or the product add screen.
			 listviewencok.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> adapter, View view, int pos,
			    long id) {
			  
				  
			  //Seçilen itemi ekleme ekranına gönder
			  
			  if(islemtip.toString().equals("5") == true){
				  //Egzersiz ekleme sayfasına çağır.
				   Intent myRowClickIntent = new Intent(getApplicationContext(), EgzersizEkleActivity.class);      
				   // The exercise screen gets the id as kullanicispor_id plus the date, and no
				   // type.
				   myRowClickIntent.putExtra("kullanicispor_id", String.valueOf(view.getId()));
				   myRowClickIntent.putExtra("islemtarihi", islemtarihi);    
				   
				   startActivity(myRowClickIntent);				   
			  }
			  else{
				   //Ürün ekleme sayfasına çağır.
				   Intent myRowClickIntent = new Intent(getApplicationContext(), urunEkleActivity.class);      
				   // Ürün Ekleme Sayfasına gitmek için 
				   //itemid yi ve islemtipini gönderelim
				   myRowClickIntent.putExtra("urun_id", String.valueOf(view.getId()));
				   // Unlike the exercise screen, the product screen also receives the current
				   // type.
				   myRowClickIntent.putExtra("islemyapilandeger", islemtip);    
				   myRowClickIntent.putExtra("islemtarihi", islemtarihi);
				   
				   startActivity(myRowClickIntent);
			  }
			  
			  
		
			 }
			});	
		   }
	 
	 /**
	  * Writes type and date to "LoginInfos" under the keys onCreate falls back to; commit writes
	  * synchronously before returning.
	  */
	 public void girilendegerlerikaydet() {
	        SharedPreferences sp=getSharedPreferences("LoginInfos", Context.MODE_PRIVATE);
	        SharedPreferences.Editor Ed=sp.edit();
	        Ed.putString("islemyapilandeger", islemtip );
	        Ed.putString("islemtarihi", islemtarihi );
	        Ed.commit();
	        
	 }
	
	 /**
	  * This is the one place where the type changes. Each known type sets the header text and
	  * colour, stores itself in islemtip and starts the list task: the food task for "1" to "4",
	  * the exercise task for "5". For example, basligibelirle("3") shows activity_islemtip3 in the
	  * food colour and asks for type "3" foods.
	  */
	 public void basligibelirle(String pislemtip) {
		 
		 // Looked up on each call and kept in the field for searchinhere.
		 zamantipbaslik = (TextView) findViewById(R.id.textviewZamanTip);
    	
	    	if(pislemtip.toString().equals("1")==true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip1));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		// islemtip is set before ozetkalorigetirgun because that method reads the field,
	    		// not the argument, so a menu choice takes effect in the same call.
	    		islemtip = "1";
	    		ozetkalorigetirgun();
	    	}
	    	else if(pislemtip.toString().equals("2")==true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip2));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		islemtip = "2";
	    		ozetkalorigetirgun();
	    	}
	    	else if(pislemtip.toString().equals("3")==true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip3));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		islemtip = "3";
	    		ozetkalorigetirgun();
	    	}
	    	else if(pislemtip.toString().equals("4")==true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip4));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		islemtip = "4";
	    		ozetkalorigetirgun();
	    	}	    	
	    	else if(pislemtip.toString().equals("5")==true)
	    	{	    		
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip5));
	    		// Exercises use their own header colour.
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_egzersiz));
	    		islemtip = "5";
	    		sporkalorigetirgun();	    		
	    	}	    	
	    	
	    	// Stores the type now shown, so a restart without extras shows it again.
	    	this.girilendegerlerikaydet();
	    	// The title copies the header text, so an unmatched type leaves the title at whatever
	    	// text the header already had.
	    	actionBar.setTitle(zamantipbaslik.getText());
	    	
	    }
	 
	 /**
	  * Loads the most used foods for the current type. The token comes from the profile
	  * BusinessManager builds from the app preferences, and the task receives {token, islemtip}.
	  */
	 public void ozetkalorigetirgun() {
	       
	       	   SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	                
	           BusinessManager business = new BusinessManager();
	           UserProfile userprof = business.GetUserProfile(settings);  
	           
	           EnCokTuketilenUrunFromZamanRetrievalTask task = new EnCokTuketilenUrunFromZamanRetrievalTask(this);
	           task.execute(new String [] { userprof.TokenID,islemtip });                         
	    	   
	    }
	 
	 
	 /**
	  * Works like ozetkalorigetirgun but for exercises; the task receives only the token, with no
	  * meal type.
	  */
	 public void sporkalorigetirgun() {
		 
		 	SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);	         
		 	BusinessManager business = new BusinessManager();
		 	UserProfile userprof = business.GetUserProfile(settings);  
		 
		 	EnCokEgzersizRetrievalTask  egztask = new EnCokEgzersizRetrievalTask (this);
		 	egztask.execute(new String [] { userprof.TokenID});      
    }
	 
	 public void kullanicibilgilerinialveyazdir(){
		 
		 
		 SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		 
		 String Appconfig = settings.getString(Constants.PARAM_APPCONFIG, ""); 
		  
		 BusinessManager business = new BusinessManager();
		 
		 UserProfile userprof = business.GetUserProfile(settings);
		 
	}	
	
	 /**
	  * The five type items call basligibelirle, the same as picking a navigation entry. Every
	  * branch, and any other item, returns true, so no item reaches the superclass.
	  */
	 @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      // Handle presses on the action bar items
	      switch (item.getItemId()) {
	         case R.id.action_encokKahvalti:
	        	 
	        	 	basligibelirle("1");
	            return true;
	         case R.id.action_encok_ogle:
	        	 	
	        	 	basligibelirle("2");
	        	 
	            return true;
	        case R.id.action_encok_aksam:
	   	      
	        	 	basligibelirle("3");

	           	return true;
	        case R.id.action_encok_araogun:
	   	      
	        	 	basligibelirle("4");

	   	      return true;
	        case R.id.action_encok_egzersizler:
	   	      
	        	 	basligibelirle("5");
	        	 
	   	      	return true;
	        // Opens the product add screen with a fixed product id plus the current type and date,
	        // instead of a picked row.
	        case R.id.action_dis_urunekle:
	        	//Ürün ekleme sayfasını aç
	        	Intent urunIntent = new Intent(this, urunEkleActivity.class);
	        	
	        	urunIntent.putExtra("urun_id", "636");
	        	urunIntent.putExtra("islemyapilandeger", islemtip);    
	        	urunIntent.putExtra("islemtarihi", islemtarihi);
	        	startActivity(urunIntent);	
			}
	      return true;
	   }

	    
	 @Override
	    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
	      // Positions 0 to 4 map to types "1" to "5" in menu order; other positions do nothing.
	      // Returning false reports the event as not handled.
	      switch (itemPosition) {
	         case 0:
	        	basligibelirle("1");
	            break;
	         case 1:
	        	basligibelirle("2");
	            break;	    
	         case 2:
	             	basligibelirle("3");
	        	    break;	    
	         case 3:
	             	basligibelirle("4");
	        	    break;	    
	         case 4:
	     	       basligibelirle("5");
	        	 break;	    
	      }
	      return false;
	    }

	 

	 /**
	  * Runs an instant search for the current type without changing or saving it, and resets the
	  * header to the type's text and colour. Types "1" to "4" all use the same product search, and
	  * "5" uses the exercise search.
	  */
	 public void searchinhere(String query){
		 
		 // Kept in the field because the helper methods that start the search tasks read
		 // searchtext.
		 this.searchtext = query;
		 //SearchTask çağır bul
		 //Sayfa başlığı değiştirmemiz lazım
		 
		 if(this.islemtip.equals("1") == true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip1));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		urunkalorigetirgun();
	    		
	    	}
	    	else if(this.islemtip.equals("2") == true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip2));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		urunkalorigetirgun();	    		
	    	}
	    	else if(this.islemtip.equals("3") == true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip3));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		urunkalorigetirgun();
	    	}
	    	else if(this.islemtip.equals("4") == true)
	    	{
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip4));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_sabah));
	    		urunkalorigetirgun();
	    	}	    	
	    	else if(this.islemtip.equals("5") == true)
	    	{	    		
	    		zamantipbaslik.setText(this.getResources().getString(R.string.activity_islemtip5));
	    		zamantipbaslik.setTextColor(this.getResources().getColor(R.color.main_color_egzersiz));
	    		searchegzersiz();	    		
	    	}
 
	 }
	 
	 
	 
	 public void searchegzersiz() {
	       
       	   SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                
           BusinessManager business = new BusinessManager();
           UserProfile userprof = business.GetUserProfile(settings); 
           
           anliksearchEgzersizRetrievalTask task =  new anliksearchEgzersizRetrievalTask (this);
           
           // Task parameters are {token, searchtext}.
           task.execute(new String [] { userprof.TokenID,searchtext });  
	 }
	 
	 //Use this to search urun
	 public void urunkalorigetirgun() {
	       
         SharedPreferences settings =getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
              
         BusinessManager business = new BusinessManager();
         UserProfile userprof = business.GetUserProfile(settings);  
         
         anliksearchTuketilenUrunFromZamanRetrievalTask task = new anliksearchTuketilenUrunFromZamanRetrievalTask(this);
         // Only {token, searchtext} is sent; the meal type is not part of the request, so all four
         // food types search the same way.
         task.execute(new String [] { userprof.TokenID,searchtext });                         
  	   
  }



	  
}
