/*
 * Routes app start by the saved login token. With a token, it switches the app's resources to the
 * profile's language, opens MainActivity with the incoming extras and then checks the token with
 * the server; without one it opens the login screen. This activity finishes in onCreate on every
 * path, so the server check completes in the background and acts through runOnUiThread. A valid
 * token updates the weight on the profile and, when the server's language differs from the local
 * one, saves the profile and reopens MainActivity; any other answer sends the user to login.
 */
package info.talrotix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.Login.LoginActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationActivity extends Activity {

	private Locale lastLocale;
	/**
	 * Written on the network callback thread and read in the UI runnable that the callback posts.
	 */
	private int tokenDogruMu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    
        SharedPreferences settings = getSharedPreferences(
				Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        
        if(settings != null) {
        	
        	String tokenID = settings.getString(
        			Constants.PREFERENCE_PARAM_TOKENID, "NONE");
        		
        	
  		  // The "NONE" default marks a missing token; an empty token is treated the same and sends
  		  // the user to login.
  		  if(!"NONE".equals(tokenID) && !"".equals(tokenID))
		    {
		    	
  			  	BusinessManager business = BusinessManager.getInstance();
	            UserProfile profile = business.GetUserProfile(settings);
		            
	  				lastLocale = new Locale(profile.langcode);
               
	  				Resources resources = getResources();
	  				DisplayMetrics dm = resources.getDisplayMetrics();
	  				Configuration config = resources.getConfiguration();
	  				config.locale = lastLocale;
	  				// Applies the locale to this app's resources before MainActivity starts, so it
	  				// loads strings in the profile language.
	  				resources.updateConfiguration(config, dm);

				    Intent mainIntent = new Intent(this, MainActivity.class);
				    Intent myIntent = getIntent();
				    if(myIntent != null) {
				        // Extras of the launching intent are passed on unchanged to MainActivity.
				        Bundle b = myIntent.getExtras();
				        if(b != null)
				            mainIntent.putExtras(b);
				    
				    }
				    
				    
				    startActivity(mainIntent);
				    
				    // The check is queued after MainActivity is started, so the main screen shows
				    // while the answer is pending.
				    tokenvarmiapi(profile.TokenID);
		    }
		    else{
		    	
		    		Intent loginIntent = new Intent(this, LoginActivity.class);
			        startActivity(loginIntent);	
	    
		    	}
        }
        
		// Runs on every path, including when no preferences are found.
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action; other items get the default handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * POSTs the token as form field "tokenid" to API_URL + "/tokenvarmi" and handles the reply
	 * asynchronously; a network failure only prints the stack trace.
	 */
	public void tokenvarmiapi(String ptoken) {

		OkHttpClient client = new OkHttpClient();

		RequestBody formBody = new FormEncodingBuilder()
				.add("tokenid", ptoken).build();

		String url = Constants.API_URL + "/tokenvarmi";

		Request request = new Request.Builder()
				.url(url)
				.post(formBody)
				.build();

		Callback aCallback = new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {

				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {

				// A non-success status is ignored, leaving the user on MainActivity.
				if (response.isSuccessful()) {

					try {
						
						String retval = response.body().string();

						JSONObject obj = new JSONObject(retval);

						// Expects a "response" array whose first object holds "varmi",
						// "kullanicidil" and "kullanicikilo"; a missing key, an empty array or a
						// non-numeric varmi lands in the catch below and only prints.
						JSONArray uniArray = obj.getJSONArray("response");

						final String varmi = uniArray.getJSONObject(0).getString("varmi");
						
						final String langcode = uniArray.getJSONObject(0).getString(
								"kullanicidil");
						
						final String kullanicikilo = uniArray.getJSONObject(0).getString(
								"kullanicikilo");
							
						tokenDogruMu = Integer.valueOf(varmi);
						
						runOnUiThread(new Runnable() {
							public void run() {

	
								if (tokenDogruMu == 1){
									
									BusinessManager manager = BusinessManager.getInstance();
									
									SharedPreferences userData = getSharedPreferences(
											Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
									
									UserProfile profile = manager.GetUserProfile(userData);
									// The new weight reaches RegisterForSettings only in the
									// language-mismatch branch below.
									profile.userkilo = kullanicikilo;
									
									String  localdil = "";
									
									// Local code: "tr" maps to "1", any other language to "2";
									// server code "1" maps back to "tr", anything else to "en".
									// Example: local "en" gives "2", server "1" differs, so
									// langcode becomes "tr", the profile is saved and MainActivity
									// restarts.
									if (profile.langcode.equals("tr")){
										
										localdil = "1";
										
									}else{
										localdil = "2";
									}
										
									if (!localdil.equals(langcode)){
										
										if (langcode.equals("1")){
											
											profile.langcode = "tr"; 
										}else{
											
											profile.langcode =  "en";
										}
									
										BusinessManager.RegisterForSettings(userData, profile);			
										
									
											Intent i = new Intent(getApplicationContext(), MainActivity.class);
											// CLEAR_TOP removes activities above an existing
											// MainActivity in the task, so that instance is
											// brought to the top.
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);

									 }
									
								}else{
									
									// Any "varmi" other than 1 sends the user to login, in place of
									// the screens opened so far.
									Intent i = new Intent(getApplicationContext(), LoginActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(i);
								}
								
							}
						});

					} catch (Exception exc) {

						exc.printStackTrace();
					}
				}
			}

		};

		client.newCall(request).enqueue(aCallback);
	}
	
}
