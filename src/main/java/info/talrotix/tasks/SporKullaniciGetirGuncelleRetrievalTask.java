/*
 * Loads one exercise entry of a user, chosen by a token and an exercise id, and fills an edit
 * screen with its duration, calories, name and coefficient. onPreExecute shows a non-cancelable
 * progress dialog. doInBackground builds the URL and hands it to GetListFromApi, which parses the
 * JSON answer into KullaniciEgzersizModel objects. onPostExecute dismisses the dialog and writes
 * the first entry into the activity's views. Any exception while filling the views becomes a toast
 * with the exception's message.
 */
package info.talrotix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.model.KullaniciEgzersizModel;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SporKullaniciGetirGuncelleRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel> >{
    private final String m_ApiUrl = Constants.API_URL + "/uyeegzersizfromtokenkullanicisporid";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mkullaniciSporid;
    private double egzersiztoplamkalori = 0.0;

    private Activity mActivity = null;

    public SporKullaniciGetirGuncelleRetrievalTask(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute()
    {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
        // params[0] is the token and params[1] the exercise id. Both go into the path as given.
        mTokenid = params[0];
        mkullaniciSporid = params[1];
        String url = m_ApiUrl + "/" + mTokenid  + "/" + mkullaniciSporid;
        return GetListFromApi(url);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {
        try {
            if(m_AlertView != null){
                m_AlertView.dismiss();
            }
            // Only the first entry is shown, even if the answer holds several.
            if (result.size() > 0) {
                KullaniciEgzersizModel[] egzersizler = result.toArray(new KullaniciEgzersizModel[result.size()]);

                EditText edittextViewZaman = (EditText) mActivity.findViewById(R.id.edittext_sporguncellezaman);
                // intValue drops the fraction, so a stored amount of 30.5 shows as 30.
                int miktar = egzersizler[0].miktar.intValue();
                edittextViewZaman.setText(String.valueOf(miktar));

                TextView textViewKalori = (TextView) mActivity.findViewById(R.id.textviewSporguncelle_Kalori);
                // Calories use Double's toString, so 120 is shown as "120.0 kcal".
                textViewKalori.setText(egzersizler[0].kalori.toString() + " kcal");

                TextView textViewSporad = (TextView) mActivity.findViewById(R.id.sporguncelle_sporad);
                textViewSporad.setText(egzersizler[0].sporad);

                TextView textViewSporKatsayi = (TextView) mActivity.findViewById(R.id.textviewsporkatsayi);
                // The coefficient is shown the same way, with no unit appended.
                textViewSporKatsayi.setText(egzersizler[0].sporkalorikatsayi.toString());

            }

        }catch(Exception exc){
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the request throws, the status is not the OK constant, or the body is the
     * word null. Otherwise it returns a list, which is empty when the array has no elements.
     */
    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String url)
    {
        StringBuilder stringBuilder = null;

        ArrayList<KullaniciEgzersizModel> list = null;
        try {
            stringBuilder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String jsonstring = stringBuilder.toString();

                // Reset on each call and then summed over every parsed entry's calories.
                egzersiztoplamkalori = 0.0;
                if(!jsonstring.equalsIgnoreCase("null"))
                {
                    list = new ArrayList<KullaniciEgzersizModel>();
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    // The body must be an object with a kullanicispor array. A missing key or
                    // field throws JSONException; the catch only logs it, and list keeps the
                    // entries added before the failure.
                    JSONArray jsonaray = jsonobj.getJSONArray("kullanicispor");


                    final int c = jsonaray.length();
                    for(int i = 0; i < c; i++){
                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);
                        egzersiz.spor_id = jsonObject.getInt("spor_id");
                        egzersiz.sporad = jsonObject.getString("sporad");
                        egzersiz.sporresimurl_uzun = jsonObject.getString("sporresimurl_uzun");
                        egzersiz.miktar = jsonObject.getDouble("miktar");
                        egzersiz.kalori = jsonObject.getDouble("kalori");

                        // The JSON key yakilankalorikatsayi fills the sporkalorikatsayi field, so
                        // the two names differ.
                        egzersiz.sporkalorikatsayi = jsonObject.getDouble("yakilankalorikatsayi");
                        egzersiztoplamkalori += egzersiz.kalori;
                        list.add(egzersiz);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
