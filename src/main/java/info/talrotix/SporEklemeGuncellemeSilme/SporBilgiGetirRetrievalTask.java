/*
 * Fetches one sport's name and calorie coefficient from the sporbilgigetirapi endpoint and fills
 * an update screen with them. onPreExecute shows a blocking progress dialog on the UI thread.
 * doInBackground builds the URL from the token and sport id and calls GetListFromApi off the UI
 * thread. onPostExecute then closes the dialog and writes the first parsed entry into the views.
 * The user's weight reaches onPostExecute through a field, because only doInBackground receives
 * the execute arguments.
 */
package info.talrotix.SporEklemeGuncellemeSilme;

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
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SporBilgiGetirRetrievalTask  extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>> {
    /**
     * Requests go to this path under the shared API base, with the token and sport id appended as
     * path segments.
     */
    private final String m_ApiUrl = Constants.API_URL + "/sporbilgigetirapi";
    private ProgressDialog m_AlertView = null;
    private Activity mActivity = null;
    /**
     * These fields are set in doInBackground; mKullaniciKilo is read again in onPostExecute for
     * the calorie formula.
     */
    private String mTokenid,mSporid,mKullaniciKilo;

    public SporBilgiGetirRetrievalTask(Activity activity) {
        mActivity = activity;
    }

    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        // Back cannot close the dialog, so it stays until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    /**
     * Expects at least three arguments in order: token, sport id, weight; fewer throw
     * ArrayIndexOutOfBoundsException on the background thread.
     */
    protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
        mTokenid = params[0];
        mSporid =params[1];
        mKullaniciKilo =params[2];

        // Values are joined as they are, e.g. token t and sport 7 give .../sporbilgigetirapi/t/7.
        String url = m_ApiUrl+"/" + mTokenid + "/" + mSporid;
        return GetListFromApi(url);
    }

    protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // An empty list leaves the views unchanged; a null result makes size() throw, which
            // lands in the catch below.
            if (result.size() > 0) {
                // Only the first entry is shown, even when the array holds several.
                KullaniciEgzersizModel[] egzersizler = result.toArray(new KullaniciEgzersizModel[result.size()]);
                EditText edittextViewZaman = (EditText) mActivity.findViewById(R.id.edittext_sporguncellezaman);
                // The duration field is reset to 1, and the calorie value shown is computed for
                // that single unit.
                int miktar = 1;
                edittextViewZaman.setText(String.valueOf(miktar));
                Double zaman = Double.valueOf(miktar);
                // Calories = time × weight × coefficient × 2.2; e.g. weight "80" and coefficient
                // 0.033 give 1 × 80 × 0.033 × 2.2 = 5.808. A weight string that is not a number
                // throws NumberFormatException, which is caught below.
                Double kalorihesap = zaman * Double.valueOf(mKullaniciKilo) * egzersizler[0].sporkalorikatsayi * 2.2;

                TextView textViewSporad = (TextView) mActivity.findViewById(R.id.sporguncelle_sporad);
                textViewSporad.setText(egzersizler[0].sporad);

                TextView textViewSporKatsayi = (TextView) mActivity.findViewById(R.id.textviewsporkatsayi);
                textViewSporKatsayi.setText(egzersizler[0].sporkalorikatsayi.toString());

                TextView textViewKalori =(TextView)mActivity.findViewById(R.id.textviewSporguncelle_Kalori);
                // #.## keeps at most two decimals and drops trailing zeros, so 5.808 shows as
                // "5.81 kcal" and 6.0 shows as "6 kcal".
                DecimalFormat df = new DecimalFormat("#.##");
                textViewKalori.setText(df.format(kalorihesap)+ " kcal");


            }

        } catch (Exception exc) {
            // Any exception above, including a missing view, ends here as a short toast of its
            // message.
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(),Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Expects a JSON object with a kullanicispor array whose items carry tanim and
     * yakilankalorikatsayi. Returns null for a non-OK status, a body of null, or an exception
     * thrown before the list is created. An exception during parsing returns the list filled so
     * far.
     */
    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String url) {
        ArrayList<KullaniciEgzersizModel> kullanicisporlar = null;

        try {
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine strips line breaks, so the lines are joined without them; JSON parsing
                // is not affected.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String jsonstring = stringBuilder.toString();
                // A body equal to null, in any letter case, skips parsing and leaves the result
                // null.
                if (!jsonstring.equalsIgnoreCase("null")) {
                    kullanicisporlar = new ArrayList<KullaniciEgzersizModel>();

                    JSONObject jsonobj = new JSONObject(jsonstring);
                    JSONArray jsonaray = jsonobj.getJSONArray("kullanicispor");

                    for (int i = 0; i < jsonaray.length(); i++) {
                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);


                        egzersiz.sporad = jsonObject.getString("tanim");
                        // getDouble throws if the field is missing or not numeric, which stops the
                        // loop with the entries added so far.
                        egzersiz.sporkalorikatsayi = jsonObject.getDouble("yakilankalorikatsayi");


                        kullanicisporlar.add(egzersiz);


                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return kullanicisporlar;

    }

}
