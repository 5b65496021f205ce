/*
 * Collects sign-up data, checks that every text field is filled, and posts the data as a form to
 * the register endpoint. The two spinners keep the chosen gender and work type in fields as
 * one-based indexes, which are sent along with the text fields and a language id from resources.
 * On a successful reply the email is stored for login, and LoginValidationTask logs in with the
 * same email and password; any other reply shows an error toast. The back link opens LoginActivity
 * and closes this screen.
 */
package info.talrotix.activities.register;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.activities.Login.LoginActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.tasks.LoginValidationTask;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;

public class RegisterActivity extends FragmentActivity {
	private String mRegisterUrl = Constants.API_URL + "/KullaniciregisterAndroidApi";
	/**
	 * One-based index of the selected gender item; it stays 1 until the spinner reports a
	 * selection.
	 */
	private int mCinsiyet = 1;
	/**
	 * One-based index of the selected work type item, kept the same way as mCinsiyet.
	 */
	private int misTipi=1;
	/**
	 * Held so the OkHttp callbacks can reach the activity for LoginValidationTask and the error
	 * toast.
	 */
	private Activity mActivity;
	private ProgressDialog m_AlertView = null;



	



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		spinnerayarla();
		mActivity = this;
	}


	
	/**
	 * Fields are checked in the order name, email, password, height, weight, age. Only the first
	 * empty one is reported, using the register_errors entry at the same position, so that array
	 * needs at least six items.
	 */
	public void onClickRegister(View v) {
		boolean isRegisterInputsValid = true;
		//Dizi icerisinde olan butun hatalari barar.
		String[] registererrors = getResources().getStringArray(R.array.register_errors);
		EditText edittxtAdsoyad = (EditText) findViewById(R.id.input_adsoyad);
		EditText edittxtEmail = (EditText) findViewById(R.id.input_email);
		EditText edittxtSifre = (EditText) findViewById(R.id.input_sifre);
		EditText edittxtBoy = (EditText) findViewById(R.id.input_boy);
		EditText edittxtKilo = (EditText) findViewById(R.id.input_kilo);
		EditText edittxtYas= (EditText) findViewById(R.id.input_yas);
		String adsoyad = edittxtAdsoyad.getText().toString();
		String email = edittxtEmail.getText().toString();
		String sifre = edittxtSifre.getText().toString();
		String boy = edittxtBoy.getText().toString();
		String kilo = edittxtKilo.getText().toString();
		String yas = edittxtYas.getText().toString();
		
		// Each error toast uses a custom TextView with a red background and white text instead of
		// the default toast look.
		if(TextUtils.isEmpty(adsoyad)){
			TextView txtView = new TextView(getApplicationContext());
			txtView.setText(registererrors[0]);
			txtView.setBackgroundColor(Color.parseColor("#A94442"));
			txtView.setTextColor(Color.WHITE);
			txtView.setPadding(14, 14, 14, 14);
			Toast toast = new Toast(getApplicationContext());
			
			toast.setView(txtView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			isRegisterInputsValid = false;
		}else if (TextUtils.isEmpty(email)) {
			TextView txtView = new TextView(getApplicationContext());
			txtView.setText(registererrors[1]);
			txtView.setBackgroundColor(Color.parseColor("#A94442"));
			txtView.setTextColor(Color.WHITE);
			txtView.setPadding(14, 14, 14, 14);
			Toast toast = new Toast(getApplicationContext());

			toast.setView(txtView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			isRegisterInputsValid = false;

		} else if (TextUtils.isEmpty(sifre)) {
			TextView txtView = new TextView(getApplicationContext());
			txtView.setText(registererrors[2]);
			txtView.setBackgroundColor(Color.parseColor("#A94442"));
			txtView.setTextColor(Color.WHITE);
			txtView.setPadding(14, 14, 14, 14);
			Toast toast = new Toast(getApplicationContext());

			toast.setView(txtView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			isRegisterInputsValid = false;
		
		} else if (TextUtils.isEmpty(boy)) {
			TextView txtView = new TextView(getApplicationContext());
			txtView.setText(registererrors[3]);
			txtView.setBackgroundColor(Color.parseColor("#A94442"));
			txtView.setTextColor(Color.WHITE);
			txtView.setPadding(14, 14, 14, 14);
			Toast toast = new Toast(getApplicationContext());

			toast.setView(txtView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			isRegisterInputsValid = false;
			
		} else if (TextUtils.isEmpty(kilo)) {
			TextView txtView = new TextView(getApplicationContext());
			txtView.setText(registererrors[4]);
			txtView.setBackgroundColor(Color.parseColor("#A94442"));
			txtView.setTextColor(Color.WHITE);
			txtView.setPadding(14, 14, 14, 14);
			Toast toast = new Toast(getApplicationContext());

			toast.setView(txtView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			isRegisterInputsValid = false;
			
		} else if (TextUtils.isEmpty(yas)) {
			TextView txtView = new TextView(getApplicationContext());
			txtView.setText(registererrors[5]);
			txtView.setBackgroundColor(Color.parseColor("#A94442"));
			txtView.setTextColor(Color.WHITE);
			txtView.setPadding(14, 14, 14, 14);
			Toast toast = new Toast(getApplicationContext());

			toast.setView(txtView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			isRegisterInputsValid = false;
			
		}

		//Gerekli kontrolelerden gecti ise
		if (isRegisterInputsValid) {
			try {
				// The language id comes from a string resource, so it can differ between locale
				// resource sets.
				String dil = getResources().getString(R.string.activity_register_dilid);
				m_AlertView = new ProgressDialog(this);
				m_AlertView.setTitle(R.string.alert_loading_title);
				String message = getString(R.string.alert_loading_message);
				m_AlertView.setMessage(message);
				m_AlertView.setCancelable(false);
				m_AlertView.setIndeterminate(true);
				// Gender and work type are sent as numbers; selecting the second gender item, for
				// example, sends "2". Any exception thrown during setup or sending is ignored.
				RegisterKaydol(adsoyad,boy,kilo,yas,String.valueOf(mCinsiyet),email, sifre, dil,String.valueOf(misTipi));
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Back link handler: opens the login screen and finishes this one, so pressing back does not
	 * return here.
	 */
	public void onClick(View v) {
		 Intent i = new Intent(this, LoginActivity.class);
		 startActivity(i);
		 finish();
	}
	/**
	 * Kullanicinin servise kaydolmasini saglayan metot.
	 * 
	 * @param p_email
	 * @param p_sifre
	 * @param p_dil
	 */
	private void RegisterKaydol(String p_adsoyad,
			String p_boy, String p_kilo, String p_yas, String p_cinsiyet, String p_email, String p_sifre, String p_dil, String p_aktivitedurum) {
		// These locals are read by the callback below to save the email and start the login.
		String email = p_email;
		String sifre = p_sifre;
		OkHttpClient client = new OkHttpClient();
		
		// The form field names must match what the register endpoint reads; aktivitedurumu carries
		// the work type index.
		RequestBody formBody = new FormEncodingBuilder()
		.add("adsoyad", p_adsoyad)
		.add("boy", p_boy)
		.add("kilo", p_kilo)
		.add("yas", p_yas)
		.add("cinsiyet", p_cinsiyet)
		.add("email", p_email)
		.add("sifre", p_sifre)
		.add("dil", p_dil)
		.add("aktivitedurumu", p_aktivitedurum)
		.build();
		final Request request;
		request = new Request.Builder().url(mRegisterUrl).post(formBody).build();
		
	
		Callback aCallback = new Callback() {
			
			// On a network failure the stack trace is printed, and the exception message is shown
			// in a toast on the UI thread, because OkHttp calls this method off that thread.
			@Override
			public void onFailure(Request request, final IOException e){
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				// Any 2xx reply counts as registered: the email is saved through BusinessManager,
				// and the login task runs with the entered credentials.
				if(response.isSuccessful()){
					SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
					BusinessManager.RegisterForLoginSettings(settings,email);
					LoginValidationTask task = new LoginValidationTask(mActivity);
					task.execute(new String[]{email,sifre});
				}else{

					// Every non-2xx reply is reported with the same fixed message, which tells the
					// user an account already exists.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TextView txtView = new TextView(getApplicationContext());
							txtView.setText("Kullanıcı Kaydı Vardır Login Ekranından Giris Yapınız.");
							txtView.setBackgroundColor(Color.parseColor("#A94442"));
							txtView.setTextColor(Color.WHITE);
							txtView.setPadding(14, 14, 14, 14);
							Toast toast = new Toast(mActivity);

							toast.setView(txtView);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
						}
					});
				}	
			}	
		};
		client.newCall(request).enqueue(aCallback);
		// This runs right after the request is queued, so the weight is put on the profile before
		// the server has answered.
		kullanicikilokayit();
	}
	
	/**
	 * Puts the trimmed weight text on the profile object returned by BusinessManager; any
	 * exception is caught and discarded.
	 */
	public void kullanicikilokayit() {
		try {
			EditText edittxtKilo = (EditText) findViewById(R.id.input_kilo);
			BusinessManager business = BusinessManager.getInstance();
			SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			UserProfile profile = business.GetUserProfile(settings);
			profile.userkilo = edittxtKilo.getText().toString().trim(); 
			} catch (Exception ex) { 
				ex.getMessage();
			
		}		
	
	}
	/**
	 * Fills the gender and work type spinners from string arrays and stores each selection as its
	 * position plus one.
	 */
	public void spinnerayarla() {

		//Cinsiyet Spinner
		String[] cinsiyet = getResources().getStringArray(R.array.
				register_cinsiyet);
		ArrayAdapter<String> stringArrayAdapterCinsiyet = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_dropdown_item, cinsiyet);
		Spinner spinnerCinsiyet =
				(Spinner) findViewById(R.id.spinnerCinsiyet);
		spinnerCinsiyet.setAdapter(stringArrayAdapterCinsiyet);
		spinnerCinsiyet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 maps to 1, which matches the field's default before any selection.
				mCinsiyet = pos+1;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//Is tipi spinner
		String[] istipi = getResources().getStringArray(R.array.
				register_istipi);
		// The work type list uses the platform multichoice row layout, but the spinner still keeps
		// a single selection.
		ArrayAdapter<String> stringArrayAdapteristipi = new ArrayAdapter<>(
				this, android.R.layout.select_dialog_multichoice, istipi);
		Spinner spinner =
				(Spinner) findViewById(R.id.spinneristipi);
		spinner.setAdapter(stringArrayAdapteristipi);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				misTipi = pos+1;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		 }

	}
