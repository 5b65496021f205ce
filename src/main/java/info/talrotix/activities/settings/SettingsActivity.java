/*
 * Hosts the settings hub: each button handler starts one settings screen, the language dialog
 * updates the stored profile and the app locale and tells the server, and logout returns to the
 * login screen. onCreate loads a banner ad, styles the action bar and keeps the type and date
 * passed in by the caller. It also opens the user preference file whose editor the language dialog
 * later writes through. The action-bar menu reuses the kept date to jump to a most-consumed list
 * for one of five categories.
 */
package info.talrotix.activities.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.EncokTuketimEkle.EnCokTuketimActivity;
import info.talrotix.activities.Login.LoginActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.util.Locale;

//Ayarlar ana sayfası: ayar ekranları, dil seçimi ve çıkış buradan açılır.
public class SettingsActivity extends Activity
{
    //Değişken Tanımlamaları
    private String mUrl = Constants.API_URL+"/kullanicidildegisokitoapi";
    private ActionBar actionBar;
    private TextView zamantipbaslik;
    /**
     * Type value received from the caller under islemyapilandeger; it stays null when the screen
     * is started with no extras.
     */
    private String mislemtip;
    /**
     * Date received under islemyapilantarih and forwarded unchanged by onOptionsItemSelected, so
     * it may be null there as well.
     */
    private String mdate;
    private Spinner spinner;

    private Menu _menu = null;
    private Double kalorihesap;
    private String kullaniciKilo;
    private String txtsporzaman;

    /**
     * lastLocale records the locale in effect when the screen was created; locale holds the one
     * most recently applied by setLanguage.
     */
    private Locale locale, lastLocale;
    private SharedPreferences user_pref;
    /**
     * Editor on the USER_PREF file, created once in onCreate and shared by both language buttons;
     * each write ends with commit, so it is stored before the click handler returns.
     */
    private SharedPreferences.Editor editor;
    private TextView turkishTV, englishTV;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_main);
        
        //Admob Entegrasyonu
        AdView adView  = (AdView) findViewById(R.id.adView);
        // The emulator and one device id are registered as test devices, so ads loaded on them are
        // AdMob test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("367209270DBB2DD06107E2AA0FECC426").build();
        adView.loadAd(adRequest);

        //Actionbar ayarlamalarını yap.
        actionbariayarla();

        //Diğerinden gönderilen extra değerleri alıyoruz.
        try
        {
            // getExtras returns null when no extras were sent; the NullPointerException that
            // follows is swallowed by the empty catch, leaving mislemtip and mdate null.
            Bundle extras = getIntent().getExtras();
            mislemtip=extras.getString("islemyapilandeger");
            mdate=extras.getString("islemyapilantarih");
        }
        catch(Exception ex){}

        // Read before any language change, so it holds the locale the screen started with.
        lastLocale = getResources().getConfiguration().locale ;

        user_pref = getSharedPreferences(Constants.USER_PREF, Context.MODE_PRIVATE);
        editor = user_pref.edit();
    }

    //GÜN AYARLARI EKRANINI AÇ.
    public void settingsGunClick(View v)
    {
        Intent i = new Intent(SettingsActivity.this, SettingsGunActivity.class);
        startActivity(i);
    }

    //AĞIRLIK ÖLÇÜMÜ KAYDETME EKRANI GELECEK.
    public void agirlikolcumkaydetOnClick(View v)
    {
        Intent i = new Intent(SettingsActivity.this, SettingsAgirlikKaydetActivity.class);
        startActivity(i);
    }

    //HEDEF AĞIRLIK KAYDETME EKRANI GELECEK.
    public void hedefagirlikkaydetOnClick(View v)
    {
        Intent i = new Intent(SettingsActivity.this, SettingsHedefAgirlikKaydetActivity.class);
        startActivity(i);
    }

    //AĞIRLIK GRAFİĞİNİ GETİR.
    public void agirlikgrafikOnClick(View v)
    {
        Intent i = new Intent(SettingsActivity.this, SettingsGrafikActivity.class);
        startActivity(i);
    }

    //DİL SEÇENEKLERİ
    public void dilsecenekleriOnClick(View v) {
        openDialog();
    }

    //ÇIKIŞ YAP
    public void cikisyap(View v)
    {
        Intent i = new Intent(SettingsActivity.this, LoginActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing LoginActivity, and finish
        // also closes this screen, so Back does not come back here after logging out.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        //Bu activite kapat.
        finish();
    }

    /**
     * The profile is saved with the new code first, because dildegistirapi re-reads it from the
     * same preference file to get the token. Only "tr" and "en" are reported to the server, as
     * language ids 1 and 2; any other code still changes the local locale.
     */
    private void setLanguage(String langCode) {
        BusinessManager business = BusinessManager.getInstance();
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = business.GetUserProfile(settings);
        profile.langcode = langCode;
        business.RegisterForSettings(settings, profile);
        if (langCode.equals("tr")) {
            dildegistirapi("1");
        }
        else if (langCode.equals("en")) {
            dildegistirapi("2");
        }
        locale = new Locale(langCode);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // updateConfiguration swaps the locale for this app's Resources, but screens already built
        // keep their old text, which is why MainActivity is restarted with CLEAR_TOP right after.
        resources.updateConfiguration(configuration, metrics);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A fresh dialog is built on every call. A tap applies the language, closes the dialog and
     * stores the code under LANG_CODE in the user preference file, a separate file from the
     * profile that setLanguage updates.
     */
    private void openDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.select_language);
        dialog.setTitle(R.string.select_language);

        englishTV 	= (TextView) dialog.findViewById(R.id.englishTV);
        turkishTV 	= (TextView) dialog.findViewById(R.id.turkishTV);

        englishTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLanguage("en");
                dialog.dismiss();
                try {
                    // commit writes synchronously; any exception is caught and its message
                    // dropped, so the click still completes.
                    editor.putString(Constants.LANG_CODE, "en").commit();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });

        turkishTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLanguage("tr");
                dialog.dismiss();
                try {
                    editor.putString(Constants.LANG_CODE, "tr").commit();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Menu bilgilerini activity_main_actions_son xml dosyasından alacak şekilde tanımla.
        getMenuInflater().inflate(R.menu.activity_main_actions_son, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void actionbariayarla()
    {
        actionBar = getActionBar();

        //Actionbar'a arkaplan drawable'ı atandı.
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
    }

    /**
     * The five most-consumed items send category values 1 to 5 plus the kept date to
     * EnCokTuketimActivity and close this screen; the settings item and unknown ids start nothing.
     * Every selection returns true, marking it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //false durumda başka activiteye geçme işlemi yapma. true durumunda yap.
        boolean tiklanmismi=false;
        // The intent is built up front but started only when tiklanmismi has been set by one of
        // the five category cases.
        Intent i = new Intent(SettingsActivity.this, EnCokTuketimActivity.class);

        switch (item.getItemId())
        {
            case R.id.action_encokKahvalti:
                i.putExtra("islemyapilandeger", "1");
                i.putExtra("islemyapilantarih", mdate);
                tiklanmismi=true;
                break;

            case R.id.action_encok_ogle:
                i.putExtra("islemyapilandeger", "2");
                i.putExtra("islemyapilantarih", mdate);
                tiklanmismi=true;
                break;

            case R.id.action_encok_aksam:
                i.putExtra("islemyapilandeger", "3");
                i.putExtra("islemyapilantarih",mdate);
                tiklanmismi=true;
                break;

            case R.id.action_encok_araogun:
                i.putExtra("islemyapilandeger", "4");
                i.putExtra("islemyapilantarih", mdate);
                tiklanmismi=true;
                break;

            case R.id.action_encok_egzersizler:
                i.putExtra("islemyapilandeger", "5");
                i.putExtra("islemyapilantarih", mdate);
                tiklanmismi=true;
                break;

            case R.id.action_settings:
                tiklanmismi=false;
                break;

            default:
                break;
        }

        if(tiklanmismi==true)
        {
            startActivity(i);
            finish();
        }

        return true;
    }

    //Kullanıcı İşlemleri
    public void kullanicibilgilerinialveyazdir()
    {
        //Kullanıcı Bilgilerini al.
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        settings.getString(Constants.PARAM_APPCONFIG, "");
        BusinessManager business = new BusinessManager();
        UserProfile profile = business.GetUserProfile(settings);
        // Only the weight is copied out of the profile, into kullaniciKilo.
        kullaniciKilo=profile.userkilo;
    }

    /**
     * Posts the profile token and the language id as form fields asynchronously, so the UI thread
     * is not blocked; the callbacks run on an OkHttp worker thread. A network failure is only
     * printed, and the local change in setLanguage goes ahead whatever the outcome.
     */
    private void dildegistirapi(String dilId) {
        //Kullanıcının bilgileri alındı.
        BusinessManager business = BusinessManager.getInstance();
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = business.GetUserProfile(settings);

        OkHttpClient client = new OkHttpClient();

        //POST FORM PARAMETRELER
        RequestBody formBody = new FormEncodingBuilder()
                .add("tokenid", profile.TokenID)
                .add("dilid", dilId)
                .build();

        Request request = new Request.Builder().url(mUrl).post(formBody).build();

        //ASENKRON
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

}
