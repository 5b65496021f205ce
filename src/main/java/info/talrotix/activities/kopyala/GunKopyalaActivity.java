/*
 * Lets the user copy consumption entries from one day to another chosen day. On creation it clears
 * any earlier chosen date, reads the source date and type from the intent, and starts an
 * asynchronous fetch that fills the checkbox list. The day button opens CalenderActivity, which
 * writes the target date to the shared "LoginInfos" preferences. The click handler then reads that
 * date and posts one copy request per checked row. mTuketimList is filled by the fetch callback
 * and reused by the click handler, so copying works on whatever the fetch last stored.
 */
package info.talrotix.activities.kopyala;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.adapter.KullaniciTuketimListKopyalaAdapter;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.TuketimListModel;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GunKopyalaActivity extends Activity {

	private ActionBar actionBar;
	/**
	 * Fetch endpoint; gunkalorigetir appends the token, date and type as path segments.
	 */
	private String mTuketimGetirUrl = Constants.API_URL
			+ "/uyetuketimgunzamandetayapi";
	/**
	 * Copy endpoint; KaloriKopyalaGuncelle appends the token and posts a form to it.
	 */
	private String mTuketimKopyalaUrl = Constants.API_URL
			+ "/KullaniciGunKopyalaApi";
	private Activity mActivity;
	/**
	 * Rows of the source day, set on OkHttp's background thread by the fetch callback and read by
	 * onClick.
	 */
	private TuketimListModel[] mTuketimList;
	private String mislemtip;
	private String mdate;
	private int msayi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_gunkopyala);
		actionbariayarla();
		mActivity = this;
	
		SharedPreferences sp = GunKopyalaActivity.this.getSharedPreferences(
				"LoginInfos", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

	
		// Storing null removes the key, so a date picked on an earlier visit cannot be reused;
		// onClick sees the empty default until the calendar stores a new one.
		editor.putString("islemtarihi",null);
		editor.commit();
		
		// If the extras bundle is missing, the exception thrown here is ignored, which leaves
		// mislemtip and mdate null; the fetch URL then contains the text "null".
		try {
			Bundle bundle = getIntent().getExtras();
			mislemtip = bundle.getString("islemyapilandeger");
			mdate = bundle.getString("islemyapilantarih");
		} catch (Exception e) {

		}

		gunkalorigetir();

		spinnerayarla();
	}

	public void spinnerayarla() {

		Button btnGunSec = (Button) findViewById(R.id.btnGunSec);

		btnGunSec.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						CalenderActivity.class);

				startActivity(i);
			}
		});

	}

	/**
	 * Copies the checked entries to the date saved by CalenderActivity. With no saved date it only
	 * shows the error toast, and the screen stays open.
	 */
	public void onClick(View v) {
		SharedPreferences settings = getSharedPreferences("LoginInfos",
				Context.MODE_PRIVATE);
		String islemtarihi = settings.getString("islemtarihi", "");
		if (islemtarihi == ""){
			Toast.makeText(getApplicationContext(), R.string.kopyala_errors, Toast.LENGTH_LONG).show();
		}else{
			

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ListView listview = (ListView) mActivity
						.findViewById(R.id.listViewYemekler);
				Context context = getApplicationContext();

				KullaniciTuketimListKopyalaAdapter adapter = new KullaniciTuketimListKopyalaAdapter(
						context, R.layout.row_tuketim_list_checbox,
						mTuketimList);
				listview.setAdapter(adapter);
				// Each row view is built fresh from the adapter. When its checkbox is checked, the
				// row's view id is sent as the consumption id.
				for (int i = 0; i < adapter.getCount(); i++) {
					View listViewRow = adapter.getView(i, null, null);
					CheckBox checkboxUrun = (CheckBox) listViewRow
							.findViewById(R.id.checkBoxGunKopyala);
					int pid = listViewRow.getId();
					if (checkboxUrun.isChecked()) {
						KaloriKopyalaGuncelle(String.valueOf(pid),islemtarihi);
					

					}
				}
				// finish runs right after the requests are queued, and their results are not
				// awaited.
				finish();
			}

		});
	}}

	/**
	 * Posts the entry id and the target date to the copy endpoint. The call is queued
	 * asynchronously, and the response body is never read.
	 */
	private void KaloriKopyalaGuncelle(String pkopyalanacakgun, String pdate) {
		BusinessManager business = BusinessManager.getInstance();
		SharedPreferences settings = getSharedPreferences(
				Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		UserProfile profile = business.GetUserProfile(settings);

		OkHttpClient client = new OkHttpClient();
		RequestBody formBody = new FormEncodingBuilder().add(
				"kullanicituketimid", pkopyalanacakgun).add("kopyalanacakgun",
				pdate) .build();
		final Request request;
		String url = mTuketimKopyalaUrl + "/" + profile.TokenID;
		request = new Request.Builder().url(url).post(formBody).build();
		Callback aCallback = new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
				
				}
			}
		};
		client.newCall(request).enqueue(aCallback);

	}

	private void gunkalorigetir() {

		String url = "";
		BusinessManager business = BusinessManager.getInstance();
		SharedPreferences settings = getSharedPreferences(
				Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		UserProfile profile = business.GetUserProfile(settings);

		// For example, token T, date D and type K give .../uyetuketimgunzamandetayapi/T/D/K.
		url = mTuketimGetirUrl + "/" + profile.TokenID + "/" + mdate + "/"
				+ mislemtip;

		OkHttpClient client = new OkHttpClient();
		final Request request = new Request.Builder().url(url).build();

		Callback aCallback = new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();

			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String retval = response.body().string();

					try {
						JSONObject tuketim = new JSONObject(retval);

						// The reply must be a JSON object whose "uyetuketim" array Gson maps to
						// TuketimListModel. Parse errors are printed, and nothing is shown.
						JSONArray uyetuketim = tuketim
								.getJSONArray("uyetuketim");

						Gson gson = new Gson();
						TuketimListModel[] list = gson.fromJson(
								uyetuketim.toString(),
								TuketimListModel[].class);
						mTuketimList = list;

						// An empty or null result leaves the list view untouched.
						if (list != null && list.length > 0) {

							// OkHttp runs this callback off the UI thread, so the list view is
							// only touched inside runOnUiThread.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ListView listview = (ListView) mActivity
											.findViewById(R.id.listViewYemekler);
									Context context = getApplicationContext();

									KullaniciTuketimListKopyalaAdapter adapter = new KullaniciTuketimListKopyalaAdapter(
											context,
											R.layout.row_tuketim_list_checbox,
											mTuketimList);
									listview.setAdapter(adapter);

								}

							});
						}

					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			}
		};
		client.newCall(request).enqueue(aCallback);
	}

	public void actionbariayarla() {
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.arkaplan_actionbar));
	}

}
