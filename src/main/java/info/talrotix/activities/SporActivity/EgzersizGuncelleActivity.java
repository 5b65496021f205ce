/*
 * Loads one recorded exercise into the shared layout and lets the user save new minutes or delete
 * the record. ekraniHazirla attaches the minute watcher and returns the profile, whose token every
 * request here uses. The load task fills the coefficient that the calorie formula reads. Saving
 * posts the id, the minutes and the recomputed calories.
 */
package info.talrotix.activities.SporActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import info.talrotix.SporEklemeGuncellemeSilme.SporGuncelleRetrievalTask;
import info.talrotix.SporEklemeGuncellemeSilme.SporSilRetrievalTask;
import info.talrotix.model.UserProfile;
import info.talrotix.tasks.SporKullaniciGetirGuncelleRetrievalTask;
import info.talrotix.yeyekilover_v1.R;

/**
 * Edits or deletes one recorded exercise, identified by the "kullanicispor_id" extra (the user's
 * exercise record id). Shares the calorie code of EgzersizEkleActivity.
 */
public class EgzersizGuncelleActivity extends Activity {

	private String kullanicisporId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sporguncelle_tuketim);
		final UserProfile profile = EgzersizEkleActivity.ekraniHazirla(this);

		kullanicisporId = getIntent().getExtras().getString("kullanicispor_id");

		// Fills the name, the coefficient, the recorded minutes and calories.
		new SporKullaniciGetirGuncelleRetrievalTask(this).execute(profile.TokenID, kullanicisporId);

		findViewById(R.id.btnGuncelle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result means the minutes or the coefficient was not a number; the toast
				// has already been shown, so nothing is sent.
				String kalori = EgzersizEkleActivity.kaydedilecekKalori(EgzersizGuncelleActivity.this, profile);
				if (kalori == null) {
					return;
				}
				new SporGuncelleRetrievalTask(EgzersizGuncelleActivity.this).execute(profile.TokenID,
						kullanicisporId, EgzersizEkleActivity.dakika(EgzersizGuncelleActivity.this), kalori);
			}
		});
		findViewById(R.id.btnSil).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting sends only the token and the record id, without asking for
				// confirmation.
				new SporSilRetrievalTask(EgzersizGuncelleActivity.this).execute(profile.TokenID, kullanicisporId);
			}
		});
	}
}
