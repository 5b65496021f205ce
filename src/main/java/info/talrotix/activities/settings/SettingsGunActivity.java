/*
 * Lets the user pick the week days on which they eat less, or "same every day", loading the saved
 * choice and posting a new one. onCreate starts the GET request and then wires the save button.
 * Both requests use OkHttp enqueue, so their callbacks run off the main thread and touch views
 * only inside runOnUiThread. gunCheckBoxlari links index i to day i + 1 in both directions:
 * loading ticks the box at gun_id - 1, and saving sends i + 1. Network failures and unsuccessful
 * responses are only printed or ignored, so the user sees nothing.
 */
package info.talrotix.activities.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.business.BusinessManager;
import info.talrotix.model.AzTuketimGunModel;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the low-eating days: the week days (1 Monday .. 7 Sunday) on which the user eats
 * less, or "the same every day". It shows the saved choice and posts a new one.
 */
public class SettingsGunActivity extends Activity {

    /**
     * Set by actionbariayarla during onCreate.
     */
    private ActionBar actionBar;
    /**
     * Both endpoints take the token as a path segment.
     */
    private String mUrl = Constants.API_URL + "/KullaniciAzTuketimGunKaydetApi";
    private String mUrlAzTuketimGun = Constants.API_URL + "/getKullaniciAzTuketimGunApi";
    /**
     * checkBoxgunN stands for day N, at index N - 1.
     */
    private int[] gunCheckBoxlari = {R.id.checkBoxgun1, R.id.checkBoxgun2, R.id.checkBoxgun3,
            R.id.checkBoxgun4, R.id.checkBoxgun5, R.id.checkBoxgun6, R.id.checkBoxgun7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_gun);
        actionbariayarla();
        // The answer can arrive after the user has already changed boxes. It only ever ticks boxes
        // and never unticks them.
        AzTuketimGunGetir();

        Button btnGuncelle = (Button) findViewById(R.id.btnGuncelle);
        btnGuncelle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AzTuketimGunGuncelle();
            }
        });
    }

    /**
     * Ticks the saved days, or the "same every day" box for a row with hergunesitmi 1.
     */
    private void AzTuketimGunGetir() {

        BusinessManager business = BusinessManager.getInstance();
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        final UserProfile profile = business.GetUserProfile(settings);

        // The token is appended as the last path segment, as in mUrlAzTuketimGun + "/" + token.
        final String url = mUrlAzTuketimGun + "/" + profile.TokenID;
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        Callback aCallback = new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Any non-2xx answer is dropped silently and the boxes keep their layout state.
                if (response.isSuccessful()) {
                    // The body can be read only once, and it is read here on OkHttp's thread
                    // before parsing.
                    final String retval = response.body().string();
                    try {
                        // Expects a JSON object holding the array "kullaniciaztuketimgun". Gson
                        // maps each element to an AzTuketimGunModel. If the key is missing, a
                        // JSONException is raised and caught below.
                        JSONObject json = new JSONObject(retval);
                        JSONArray azTuketimGun = json.getJSONArray("kullaniciaztuketimgun");
                        Gson gson = new Gson();
                        final AzTuketimGunModel[] list = gson.fromJson(azTuketimGun.toString(), AzTuketimGunModel[].class);
                        // Views may only be changed on the main thread, so the ticking is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                for (AzTuketimGunModel gun : list) {
                                    // A row with hergunesitmi 1 ticks only the "same every day"
                                    // box. Any other row ticks its day, so gun_id 3 ticks
                                    // checkBoxgun3 at index 2.
                                    if (gun.hergunesitmi == 1) {
                                        ((CheckBox) findViewById(R.id.checkBoxgunHergunEsit)).setChecked(true);
                                    } else {
                                        ((CheckBox) findViewById(gunCheckBoxlari[gun.gun_id - 1])).setChecked(true);
                                    }
                                }
                            }
                        });
                    } catch (Exception exc) {
                        // After a parse error no box is ticked.
                        exc.printStackTrace();
                    }
                }
            }
        };
        // The call is queued and the method returns at once; onCreate goes on to wire the button
        // before any answer arrives.
        client.newCall(request).enqueue(aCallback);
    }

    /**
     * Posts the ticked days (gunler, comma separated) and hergunesitmi ("1" or "0"). With nothing
     * ticked it shows the error toast and sends nothing.
     */
    private void AzTuketimGunGuncelle() {

        ArrayList<String> gunler = new ArrayList<String>();
        // Days are collected in order 1 to 7. With boxes 1, 3 and 5 ticked, gunler is ["1", "3",
        // "5"].
        for (int i = 0; i < gunCheckBoxlari.length; i++) {
            if (((CheckBox) findViewById(gunCheckBoxlari[i])).isChecked()) {
                gunler.add(String.valueOf(i + 1));
            }
        }
        // This is read independently of the day boxes, so a form can carry both days and
        // hergunesitmi 1.
        boolean hergunesit = ((CheckBox) findViewById(R.id.checkBoxgunHergunEsit)).isChecked();

        // The request is blocked only when neither any day nor "same every day" is ticked.
        if (gunler.isEmpty() && !hergunesit) {
            // The toast uses a custom red TextView with the error text instead of the default
            // toast look.
            TextView txtView = new TextView(getApplicationContext());
            txtView.setText(getResources().getString(R.string.activity_settings_gun_sayi_error));
            txtView.setBackgroundColor(Color.parseColor("#A94442"));
            txtView.setTextColor(Color.WHITE);
            txtView.setPadding(14,14,14,14);
            Toast toast = new Toast(getApplicationContext());
            toast.setView(txtView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        } else {

            BusinessManager business = BusinessManager.getInstance();
            SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            final UserProfile profile = business.GetUserProfile(settings);

            final String url = mUrl + "/" + profile.TokenID;
            OkHttpClient client = new OkHttpClient();

            // With boxes 1, 3 and 5 ticked this sends gunler=1,3,5. When only "same every day" is
            // ticked, gunler is an empty string and hergunesitmi is "1".
            RequestBody formBody = new FormEncodingBuilder()
                    .add("gunler", TextUtils.join(",", gunler))
                    .add("hergunesitmi", hergunesit ? "1" : "0")
                    .build();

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
                    // Only a stored choice is reported as saved and closes the screen.
                    if (response.isSuccessful()) {
                        // The toast and finish both need the main thread, since this callback runs
                        // on OkHttp's thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // No success text exists for this screen, so the green toast shows the check icon.
                                TextView txtView = new TextView(getApplicationContext());
                                txtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                                txtView.setBackgroundColor(Color.parseColor("#00BFA5"));
                                txtView.setPadding(14,14,14,14);
                                // The toast is built on the application context, so it can stay
                                // visible after finish closes the activity.
                                Toast toast = new Toast(getApplicationContext());
                                toast.setView(txtView);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                finish();
                            }
                        });
                    }
                }
            };
            // Nothing is shown while the request is pending, so the user can press the button
            // again and queue a second post.
            client.newCall(request).enqueue(aCallback);
        }
    }

    public void actionbariayarla() {

        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
    }
}
