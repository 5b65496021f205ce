/*
 * Signs the user in by posting the entered username and password as a form to the loginokitoapi
 * endpoint; the answer decides whether MainActivity opens. onClick checks both fields, shows a
 * modal progress dialog and calls loginokito. Its OkHttp callback runs on a background thread, so
 * every dialog, toast and navigation step goes through runOnUiThread. A readable answer with a
 * non-empty "users" array is turned into UserProfile objects, and UpdateForSettings writes the
 * first one to the app preferences before the next screen starts. Two text links open web view
 * screens, and onClickRegister switches to registration.
 */
package info.talrotix.activities.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.register.RegisterActivity;
import info.talrotix.activities.webview.webviewActivity;
import info.talrotix.activities.webview.webviewAnasayfaLoginActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.LoginModel;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.types.UserType;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity  extends FragmentActivity implements View.OnClickListener  {
    private Button btnLogin;
    private EditText user, pwd;
    /**
     * Holds this activity so the anonymous listeners can use it as the Intent context.
     */
    private Activity mActivity;
    /**
     * Created anew for each login attempt in onClick; the callback dismisses whichever dialog the
     * field holds at that moment.
     */
    private ProgressDialog m_AlertView = null;
    /**
     * Last parsed server answer; written and read on the OkHttp callback thread.
     */
    private LoginModel[] mLoginModels;
    private String mLoginUrl = Constants.API_URL + "/Account_v2";
    /**
     * Endpoint that loginokito posts to.
     */
    private String mUrl = Constants.API_URL + "/loginokitoapi";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
                
     // First retrieve the textview from xml file           
            mActivity = this;
          
        TextView txtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);  
           
        // The forgot-password link opens webviewActivity without any extras.
        txtForgetPassword.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent i = new Intent(LoginActivity.this.mActivity, webviewActivity.class);
	            
	            startActivity(i);
    		}
        });

        TextView txtSiteAnasayfa = (TextView) findViewById(R.id.txtSiteAnasayfa);         
        // The site link opens webviewAnasayfaLoginActivity without any extras.
        txtSiteAnasayfa.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent i = new Intent(LoginActivity.this.mActivity, webviewAnasayfaLoginActivity.class);
	            
	            startActivity(i);
    		}
        });
        
        
        
     // Second retrieve the editText and button from xml file
        user = (EditText) findViewById(R.id.user);
        pwd = (EditText) findViewById(R.id.pwd);
        btnLogin = (Button)findViewById(R.id.btnLogin);
    }
    

    
    
    @Override
    public void onClick(View v) {
    	// Starts true and is not changed below, so the last branch runs whenever both fields are
    	// non-empty.
    	boolean isLoginInputsValid = true;
    	EditText textViewUsername = (EditText) findViewById(R.id.user);
    	EditText textViewPassword = (EditText) findViewById(R.id.pwd);
    	

        String username = textViewUsername.getText().toString();
        String password = textViewPassword.getText().toString();
        
        // The checks run in order, so an empty username is the only thing reported; the password
        // is checked only once a username is present.
        if (TextUtils.isEmpty(username))
        {
        	// The toast uses a custom TextView so it can carry the red background and the padding.
        	TextView txtView=new TextView(getApplicationContext());
        	txtView.setText("Lütfen Kullanıcı Adını Giriniz!!!");
        	txtView.setBackgroundColor(Color.parseColor("#A94442"));
        	txtView.setTextColor(Color.WHITE);
        	txtView.setPadding(14, 14, 14, 14);
        	Toast toast=new Toast(getApplicationContext());
        	toast.setView(txtView);
        	toast.setDuration(Toast.LENGTH_LONG);
        	toast.show();
        }
        else if (TextUtils.isEmpty(password))
        {
        	TextView txtView=new TextView(getApplicationContext());
        	txtView.setText("Lütfen Şifrenizi Giriniz!!!");
        	txtView.setBackgroundColor(Color.parseColor("#A94442"));
        	txtView.setTextColor(Color.WHITE);   
        	txtView.setPadding(14, 14, 14, 14);
        	Toast toast=new Toast(getApplicationContext());
        	toast.setView(txtView);
        	toast.setDuration(Toast.LENGTH_LONG);
        	toast.show();
        }
        else if (isLoginInputsValid)
        {
        	SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        	// Called with the username before the request is sent, so it runs even if the login
        	// then fails.
        	BusinessManager.RegisterForLoginSettings(settings,username);
                try
                {
            	m_AlertView = new ProgressDialog(this);
                	m_AlertView.setTitle(R.string.alert_loading_title);
                    String message = getString(R.string.alert_loading_message);
                    m_AlertView.setMessage(message);
                    // The dialog cannot be cancelled by the user. Every answer dismisses it.
                    m_AlertView.setCancelable(false);
                    m_AlertView.setIndeterminate(true);
                    m_AlertView.show();
                    
                    // Returns at once; the result arrives later on the OkHttp callback.
                    loginokito(username,password);                    
                }
                catch (Exception exc)
                {
                    exc.getMessage();
                }
        }
    }

    
    /**
     * finish removes this screen, so pressing back from registration does not return to it.
     */
    public void onClickRegister(View v) {
        Intent i = new Intent(this, RegisterActivity.class);
        startActivity(i);
        finish();
    }
    
    private void RegisterForSettings()
    {
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        BusinessManager.RegisterForSettings(settings);
    }
    
    /**
     * Builds a form-encoded POST with the fields username and password and enqueues it, so the
     * network call runs off the main thread.
     */
    private void loginokito(final String pusername, final String ppassword) {	       	   
    	
    	OkHttpClient client = new OkHttpClient();
    	
    	RequestBody formBody = new FormEncodingBuilder()
        .add("username", pusername)
        .add("password", ppassword)
        .build();
		
    	
	    	Request request = new Request.Builder()
	    	.url(mUrl)
	    	.post(formBody)
	    	.build();

    	
    	com.squareup.okhttp.Callback aCallback = new com.squareup.okhttp.Callback(){
    		@Override
    		public void onFailure(final Request request, IOException e) {
    			e.printStackTrace();
    			LoginActivity.this.runOnUiThread(new Runnable() {			
    				@Override
    				public void run() {
    					LoginActivity.this.m_AlertView.dismiss();
    					
    				}
    				
    			});
    					 				
    		}					 			

    		 @Override  
    		 public void onResponse(Response response) throws IOException { 	
    	 
    					
		    	  
		    	  // Only 2xx answers are parsed; any other status is reported as wrong
		    	  // credentials.
		    	  if (response.isSuccessful() ) {              			  
		        	  // The body is read into a string once, because an OkHttp response body can
		        	  // be consumed only once.
		        	  final String retval = response.body().string();
		        	  
		        	  try
	            		{		        		  
	                      
		        		  //Etiket tespit et
		        		  JSONObject jsonObject = new JSONObject(retval);
		  	              // The response must be a JSON object with a "users" array. Otherwise a
		  	              // JSONException is caught below and shown as wrong credentials.
		  	              JSONArray users = jsonObject.getJSONArray("users");		  	              
		  	            
		  	              
			        	  Gson gson = new Gson();
		  	              // Gson maps each array element onto a LoginModel by field name.
		  	              LoginModel[] list = gson.fromJson(users.toString(),LoginModel[].class);
		  	              
		  	              
		  	              mLoginModels=list;
		  	              
		  	              // A missing or empty users list counts as a failed login.
		  	              if( list != null && list.length >0)
		  	              { 	  	            	  
		  		  	        		ArrayList<UserProfile> ret = new ArrayList<UserProfile>();
		  		  	        		for (int i = 0; i < LoginActivity.this.mLoginModels.length; i++)
		  		  	                { 		  		  	                
		  		  	                    UserProfile profile = new UserProfile();
		  		  	                    profile.TokenID = mLoginModels[i].TokenID;
		  		  	                    profile.UserFullName= mLoginModels[i].UserFullName;
		  		  	                    // UserType arrives as a numeric string and is used as an
		  		  	                    // index into UserType.values(), so "1" gives the second
		  		  	                    // constant. A non-numeric or out-of-range value throws,
		  		  	                    // and the catch below shows it as wrong credentials.
		  		  	                    int statusVal = Integer.valueOf(mLoginModels[i].UserType);
		  		  	                    profile.UserProfileType= UserType.values()[statusVal];
		  		  	                    
		  		  	                    profile.userkilo=mLoginModels[i].userkilo;
		  		  	                    ret.add(profile);		  		  	                    
		  		  	                }
		  		  	        		
		
		  		  	        		
		  		  	        		// Only the first profile is saved, and it is written before
		  		  	        		// the UI step so MainActivity can find it in the preferences.
		  		  	        		UpdateForSettings(ret.get(0));
		  		  	        		
		  		  	        		LoginActivity.this.runOnUiThread(new Runnable() {			
		  		  	        	
		  		  	        			@Override
		  		  	        			public void run() {
		  		  	        				LoginActivity.this.m_AlertView.dismiss();
		  		  	        				//Loginin başarılı olması durumunda ana ekranı çalıştır	
		  		  	      	        		Intent i = new Intent(LoginActivity.this.getApplicationContext(), MainActivity.class);

		  		  	    					// finish removes the login screen, so pressing back in
		  		  	    					// MainActivity does not return here.
		  		  	    					startActivity(i);
		  		  	    					LoginActivity.this.finish();

		  		  	        			}
		  		  	        		});		  		  	  		
		  		  	        		
		  	            	  //Kullanci adi doğru değil
		  	              	}
		  	      	        else
		  	      	        	LoginActivity.this.runOnUiThread(new Runnable() {			
		      					
		      					@Override
		      					public void run() {		      						
		      						LoginActivity.this.m_AlertView.dismiss(); 	      					      					
			  	        			Toast.makeText(LoginActivity.this.getApplicationContext(), LoginActivity.this.getResources().getString(R.string.wrong_username_pasword), Toast.LENGTH_LONG).show();
		      					}
		      				});
	            		}
		              
		              catch(Exception exc)
		              {
		            	  exc.printStackTrace();
		            	  // An answer that cannot be read is a failed login.
		            	  LoginActivity.this.runOnUiThread(new Runnable() {
		            		  @Override
		            		  public void run() {
		            			  LoginActivity.this.m_AlertView.dismiss();
		            			  Toast.makeText(LoginActivity.this.getApplicationContext(), LoginActivity.this.getResources().getString(R.string.wrong_username_pasword), Toast.LENGTH_LONG).show();
		            		  }
		            	  });
		              }		              
		          }
		    	  else
		    	  {
			        	  //Giriş başarısız
		    		  LoginActivity.this.runOnUiThread(new Runnable() {
		    			
		    			@Override
		    			public void run() {
		    				LoginActivity.this.m_AlertView.dismiss();
		    				Toast.makeText(LoginActivity.this.getApplicationContext(), LoginActivity.this.getResources().getString(R.string.wrong_username_pasword), Toast.LENGTH_LONG).show(); 	
		    				
		    			}
		    		});
		    	 
		             
		          }
     }};
	
	 // enqueue runs the call asynchronously and delivers the result to aCallback on a background
	 // thread.
	 client.newCall(request).enqueue(aCallback);


    }    

    /**
     * Writes the profile to the app preferences. Profiles built in onResponse fill only the token,
     * full name, type and weight, so the date, operation type and language entries get whatever
     * those UserProfile fields hold.
     */
    public void UpdateForSettings(UserProfile userProfile) {
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            
            prefEditor.putString("TokenID", userProfile.TokenID);
            prefEditor.putString("UserFullName", userProfile.UserFullName);
            prefEditor.putInt("UserType", userProfile.UserProfileType.getValue());
            prefEditor.putString("userkilo", userProfile.userkilo);		            
            prefEditor.putString("islemtarihi", userProfile.islemTarihi);
            prefEditor.putString("islemtipi", userProfile.islemTipi);
            prefEditor.putString(Constants.LANG_CODE, userProfile.langcode);
             
            //Preference Editor commit yapmazsa değerler asla kaydedilmez !!!
            prefEditor.commit();
        }
    }
    
}
