/*
 * Sends an update for an existing user exercise entry to sporguncelleapi, with the new amount and
 * calories as path segments of a GET. The sequence is the same as in the other tasks: a blocking
 * progress dialog in onPreExecute, the request and JSON parsing in doInBackground through
 * GetListFromApi, then the outcome handled on the UI thread in onPostExecute. An empty response
 * array is taken as success; the task then returns to MainActivity, shows a check-mark toast and
 * closes the calling screen.
 */
package info.talrotix.SporEklemeGuncellemeSilme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.actionbar.MainActivity;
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

/**
 * Updates an exercise entry of the user through the API
 */
public class SporGuncelleRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>> {

    /**
     * doInBackground appends four path segments to this base.
     */
    private final String m_ApiUrl = Constants.API_URL + "/sporguncelleapi";
    private ProgressDialog m_AlertView = null;
    private Activity mActivity = null;
    /**
     * mkullaniciSporid identifies the user's existing entry rather than a sport type; it is the
     * second execute argument.
     */
    private String mTokenid,mkullaniciSporid,mMiktar,mKalori;


    public SporGuncelleRetrievalTask(Activity activity) {
        mActivity = activity;
    }

    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    /**
     * Expects four arguments in order: token, user entry id, amount, calories; fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
        mTokenid = params[0];
        mkullaniciSporid =params[1];
        mMiktar =params[2];
        mKalori =params[3];


        // e.g. t, 12, 45, 200 give .../sporguncelleapi/t/12/45/200.
        String url =  m_ApiUrl + "/" + mTokenid + "/" + mkullaniciSporid + "/" + mMiktar + "/" + mKalori;
        return GetListFromApi(url);
    }

    protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // Success means an empty response array. Any returned item leaves the screen open, and
            // a null result makes size() throw into the catch below.
            if (result.size() == 0) {
                Intent profileIntent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it instead of stacking a new one.
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                // No extras are sent, unlike the add task, which forwards the date.
                mActivity.startActivity(profileIntent);

                // The toast view holds only the check icon, with the default text color and no
                // text.
                TextView txtView = new TextView(mActivity.getApplicationContext());
                txtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkin, 0, 0, 0);
                txtView.setPadding(14, 14, 14, 14);
                Toast toast = new Toast(mActivity.getApplicationContext());
                toast.setView(txtView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                // Finishing removes the update screen, so Back from MainActivity does not return
                // to it.
                mActivity.finish();



            }
        } catch (Exception exc) {
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns null for a non-OK status, a "null" body or an exception before the list exists.
     * Later parse errors return null too.
     */
    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String url) {
        ArrayList<KullaniciEgzersizModel> sporguncelleapi = null;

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
                // The lines are joined without their line breaks, which JSON parsing does not
                // need.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String jsonstring = stringBuilder.toString();
                // A body equal to null, in any letter case, skips parsing, and the method returns
                // null.
                if (!jsonstring.equalsIgnoreCase("null")) {
                    sporguncelleapi = new ArrayList<KullaniciEgzersizModel>();

                    JSONObject jsonobj = new JSONObject(jsonstring);
                    // Expects an object with a response array; getJSONArray throws when the key is
                    // missing, and the catch then returns null.
                    JSONArray jsonaray = jsonobj.getJSONArray("response");

                    for (int i = 0; i < jsonaray.length(); i++) {
                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);


                        // Only the number of items affects onPostExecute; the sonuc text is stored
                        // but not read there.
                        egzersiz.apisonuc =jsonObject.getString("sonuc");

                        sporguncelleapi.add(egzersiz);
                }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // An answer that cannot be read is a failure, not an empty result.
            sporguncelleapi = null;
        }

        return sporguncelleapi;

    }

}
