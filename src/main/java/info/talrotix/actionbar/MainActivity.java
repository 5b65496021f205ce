/*
 * Shows one day's calorie summary, its four meal lists and its exercise list, and opens the add,
 * update, copy and edit screens for that day. onCreate turns the "islemtarihi" extra into the
 * Calendar gun, wires the arrows, row buttons and list clicks, and then calls gunuyukle. gunuyukle
 * derives the yyyy-M-d string islemtarihi from gun and starts three retrieval tasks with the
 * stored token and that date. The click handlers read gun or islemtarihi when they fire, so they
 * act on the day being shown. The arrows change gun in place and then reload.
 */
package info.talrotix.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import info.talrotix.activities.EncokTuketimEkle.EnCokTuketimActivity;
import info.talrotix.activities.Login.LoginActivity;
import info.talrotix.activities.SporActivity.EgzersizGuncelleActivity;
import info.talrotix.activities.UrunActivity.UrunGuncelleActivity;
import info.talrotix.activities.UrunListGuncelle.UrunGuncellelistTuketimActivity;
import info.talrotix.activities.kopyala.GunKopyalaActivity;
import info.talrotix.activities.settings.SettingsActivity;
import info.talrotix.activities.webview.webviewAnasayfaLoginActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.tasks.KullaniciEgzersizRetrievalTask;
import info.talrotix.tasks.KullaniciTuketimRetrievalTask;
import info.talrotix.tasks.MainActivityTask;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.util.Calendar;

/**
 * The day screen: calorie summary, the four meal lists and the exercise list of one day. The day
 * is the "islemtarihi" extra, written yyyy-M-d as CalenderActivity writes it, or today.
 */
public class MainActivity extends Activity {

	/**
	 * Starts at the current moment; only its date fields are moved later, by the extra or by the
	 * arrows.
	 */
	private Calendar gun = Calendar.getInstance();
	/**
	 * Rebuilt from gun on every gunuyukle call; it is null until the call at the end of onCreate.
	 */
	private String islemtarihi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		actionbariayarla();

		// Splitting on "-" gives year, month and day parts. The month part is 1-based in the
		// string but Calendar counts months from 0, so a month part of 3 becomes index 2 (March).
		// A string without three numeric parts makes onCreate throw.
		String tarih = getIntent().getStringExtra("islemtarihi");
		if (tarih != null) {
			String[] parca = tarih.split("-");
			gun.set(Integer.parseInt(parca[0]), Integer.parseInt(parca[1]) - 1, Integer.parseInt(parca[2]));
		}

		// The left arrow moves one day back and the right arrow one day forward.
		okAta(R.id.imageButtonleft, -1);
		okAta(R.id.imageButtonRight, 1);

		// 1 kahvaltı, 2 öğle, 3 akşam, 4 ara öğün, 5 egzersiz
		satirAta(R.id.kahvalti_row, EnCokTuketimActivity.class, "1");
		// The plain rows open the add screen for a meal code, the _guncelle rows open that meal's
		// list for editing, and the _kopyala rows open GunKopyalaActivity.
		satirAta(R.id.kahvalti_row_guncelle, UrunGuncellelistTuketimActivity.class, "1");
		satirAta(R.id.kahvalti_row_kopyala, GunKopyalaActivity.class, "1");
		satirAta(R.id.ogleyemegi_row, EnCokTuketimActivity.class, "2");
		satirAta(R.id.ogleyemegi_row_guncelle, UrunGuncellelistTuketimActivity.class, "2");
		satirAta(R.id.ogle_row_kopyala, GunKopyalaActivity.class, "2");
		satirAta(R.id.aksamyemegi_row, EnCokTuketimActivity.class, "3");
		satirAta(R.id.aksamyemegi_row_guncelle, UrunGuncellelistTuketimActivity.class, "3");
		satirAta(R.id.aksam_row_kopyala, GunKopyalaActivity.class, "3");
		satirAta(R.id.araogunyemegi_row, EnCokTuketimActivity.class, "4");
		satirAta(R.id.araogunyemegi_row_guncelle, UrunGuncellelistTuketimActivity.class, "4");
		satirAta(R.id.araogun_row_kopyala, GunKopyalaActivity.class, "4");
		// Exercise (code 5) goes through the same add and list screens as the meals, but it has no
		// copy row.
		satirAta(R.id.ekzersiz_row, EnCokTuketimActivity.class, "5");
		satirAta(R.id.ekzersiz_row_guncelle, UrunGuncellelistTuketimActivity.class, "5");

		// The adapters set each row's view id to its record id.
		AdapterView.OnItemClickListener urunTiklama = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record id comes from view.getId() and not from position, because the
				// adapters store it there.
				Intent i = new Intent(MainActivity.this, UrunGuncelleActivity.class);
				// This is sent as an int extra, while the exercise listener below sends its id as
				// a String.
				i.putExtra("kullanicituketim_id", view.getId());
				startActivity(i);
			}
		};
		((ListView) findViewById(R.id.listViewSabah)).setOnItemClickListener(urunTiklama);
		((ListView) findViewById(R.id.listViewOgle)).setOnItemClickListener(urunTiklama);
		((ListView) findViewById(R.id.listViewAksam)).setOnItemClickListener(urunTiklama);
		((ListView) findViewById(R.id.listViewAraogun)).setOnItemClickListener(urunTiklama);
		((ListView) findViewById(R.id.listViewEgzersiz)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MainActivity.this, EgzersizGuncelleActivity.class);
				// Sent as a String because EgzersizGuncelleActivity reads it with getString.
				i.putExtra("kullanicispor_id", String.valueOf(view.getId()));
				i.putExtra("islemtarihi", islemtarihi);
				startActivity(i);
			}
		});

		// Runs after gun has taken the extra's date, so the first load asks for the requested day.
		gunuyukle();
	}

	//gösterilen günü yazan ve o günün özetini, yemeklerini ve egzersizlerini yükleyen void
	public void gunuyukle() {
		// Adding 1 restores the 1-based month, and no field is zero-padded. The 7th of March gives
		// year-3-7, the same shape that onCreate parses.
		islemtarihi = gun.get(Calendar.YEAR) + "-" + (gun.get(Calendar.MONTH) + 1) + "-" + gun.get(Calendar.DAY_OF_MONTH);
		((TextView) findViewById(R.id.tarihtextview)).setText(islemtarihi);

		SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		// The token comes from the profile stored in the preference file. Each of the three tasks
		// receives it together with the date.
		String token = BusinessManager.getInstance().GetUserProfile(settings).TokenID;
		// Each call, including each arrow press, starts three new tasks for the current
		// islemtarihi.
		new MainActivityTask(this).execute(token, islemtarihi);
		new KullaniciTuketimRetrievalTask(this).execute(token, islemtarihi);
		new KullaniciEgzersizRetrievalTask(this).execute(token, islemtarihi);
	}

	//ok butonuna basınca günü gunfarki kadar kaydıran void
	private void okAta(int viewId, final int gunfarki) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add carries across month and year ends, so going back one day from the
				// 1st gives the last day of the previous month.
				gun.add(Calendar.DAY_OF_MONTH, gunfarki);
				gunuyukle();
			}
		});
	}

	//satıra basınca hedef ekranı işlem tipi ve gösterilen günle açan void
	private void satirAta(int viewId, final Class<?> hedef, final String islemtip) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// islemtarihi is read at click time, so the target screen gets the day that is
				// shown when the row is pressed.
				Intent i = new Intent(MainActivity.this, hedef);
				i.putExtra("islemyapilandeger", islemtip);
				i.putExtra("islemyapilantarih", islemtarihi);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent ayarlar = new Intent(this, SettingsActivity.class);
			// The settings screen receives the shown day under the same key the row buttons use.
			ayarlar.putExtra("islemyapilantarih", islemtarihi);
			startActivity(ayarlar);
			return true;
		case R.id.action_main_homepage:
			startActivity(new Intent(this, webviewAnasayfaLoginActivity.class));
			return true;
		case R.id.action_main_cikis:
			// The stored preferences are cleared before LoginActivity starts. CLEAR_TOP closes any
			// activities above an existing LoginActivity, and finish removes this screen, so Back
			// does not return to it.
			BusinessManager.ClearUserPreferences(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
			Intent cikis = new Intent(this, LoginActivity.class);
			cikis.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(cikis);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	//action bar background özelligine ataması yapılan void
	public void actionbariayarla() {
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
	}
}
