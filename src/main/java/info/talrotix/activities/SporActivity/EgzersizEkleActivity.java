package info.talrotix.activities.SporActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.SporEklemeGuncellemeSilme.SporBilgiGetirRetrievalTask;
import info.talrotix.SporEklemeGuncellemeSilme.SporEkleRetrievalTask;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Adds an exercise for the day in the "islemtarihi" extra. The "kullanicispor_id" extra holds the
 * sport's spor_id. The static helpers are shared with EgzersizGuncelleActivity.
 */
public class EgzersizEkleActivity extends Activity {

	private String sporId;
	private String islemtarihi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sporekle);
		final UserProfile profile = ekraniHazirla(this);

		Bundle bundle = getIntent().getExtras();
		sporId = bundle.getString("kullanicispor_id");
		islemtarihi = bundle.getString("islemtarihi");

		// Fills the name, the coefficient, 1 minute and its calories.
		new SporBilgiGetirRetrievalTask(this).execute(profile.TokenID, sporId, profile.userkilo);

		findViewById(R.id.btnGuncelle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String kalori = kaydedilecekKalori(EgzersizEkleActivity.this, profile);
				if (kalori == null) {
					return;
				}
				new SporEkleRetrievalTask(EgzersizEkleActivity.this).execute(profile.TokenID, sporId,
						dakika(EgzersizEkleActivity.this), kalori, islemtarihi);
			}
		});
	}

	/**
	 * Sets the action bar background and recomputes the calories whenever the minutes change.
	 * Returns the user's profile.
	 */
	static UserProfile ekraniHazirla(final Activity activity) {
		activity.getActionBar().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.arkaplan_actionbar));
		final UserProfile profile = BusinessManager.getInstance().GetUserProfile(
				activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));

		EditText edittxtzaman = (EditText) activity.findViewById(R.id.edittext_sporguncellezaman);
		edittxtzaman.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					kaloriHesapla(activity, profile);
				} catch (NumberFormatException e) {
					// the label keeps its last value
				}
			}
		});
		return profile;
	}

	/** The calories to save, or null after asking for all fields when the minutes or the sport are missing. */
	static String kaydedilecekKalori(Activity activity, UserProfile profile) {
		try {
			return kaloriHesapla(activity, profile);
		} catch (NumberFormatException e) {
			Toast.makeText(activity, R.string.all_fields_required, Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	static String dakika(Activity activity) {
		return ((EditText) activity.findViewById(R.id.edittext_sporguncellezaman)).getText().toString();
	}

	/**
	 * The task's formula: minutes x weight x coefficient x 2.2. Shows it as "#.##" + " kcal" and
	 * returns the same rounded number with a '.' decimal for the API. Throws NumberFormatException
	 * when the minutes, the weight or the coefficient is empty or not a number.
	 */
	static String kaloriHesapla(Activity activity, UserProfile profile) {
		TextView textviewkatsayi = (TextView) activity.findViewById(R.id.textviewsporkatsayi);
		double kalori = Double.parseDouble(dakika(activity)) * Double.valueOf(profile.userkilo)
				* Double.valueOf(textviewkatsayi.getText().toString()) * 2.2;
		TextView textviewkalori = (TextView) activity.findViewById(R.id.textviewSporguncelle_Kalori);
		textviewkalori.setText(new DecimalFormat("#.##").format(kalori) + " kcal");
		return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(kalori);
	}
}
