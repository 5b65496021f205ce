/*
 * Sends an add-exercise request to sporekleapi as a GET with every value in the path, and on
 * success returns to MainActivity with a check-mark toast. The progress dialog from onPreExecute
 * stays open until onPostExecute runs, after GetListFromApi has parsed the reply off the UI
 * thread. Success is read as an empty response array. The date argument is kept in a field so that
 * onPostExecute can forward it to MainActivity.
 */
package info.talrotix.SporEklemeGuncellemeSilme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
 * Adds an exercise entry for the user through the API
 */
public class SporEkleRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>> {

    /**
     * doInBackground appends five path segments to this base.
     */
    private final String m_ApiUrl = Constants.API_URL + "/sporekleapi";
    private ProgressDialog m_AlertView = null;
    private Activity mActivity = null;
    /**
     * Only mDate is read after doInBackground, in onPostExecute.
     */
    private String mTokenid,mSporid,mMiktar,mKalori,mDate;


    public SporEkleRetrievalTask(Activity activity) {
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
     * Expects five arguments in order: token, sport id, amount, calories, date; fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
        mTokenid = params[0];
        mSporid =params[1];
        mMiktar =params[2];
        mKalori =params[3];
        mDate =params[4];


        // Values are joined as they are, e.g. t, 3, 30, 150, d give .../sporekleapi/t/3/30/150/d.
        String url =  m_ApiUrl + "/" + mTokenid + "/" + mSporid + "/" + mMiktar + "/" + mKalori + "/" + mDate;
        return GetListFromApi(url);
    }

    protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // Only an empty response array counts as success. If any item comes back, whatever its
            // sonuc, the user stays on this screen with the dialog closed. A null result makes
            // size() throw, which lands in the catch.
            if (result.size() == 0) {
                Intent profileIntent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it and brings it to the front.
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                // MainActivity receives the date of the entry under the islemtarihi key.
                profileIntent.putExtra("islemtarihi",mDate);
                mActivity.startActivity(profileIntent);

                // The toast uses a custom view that holds only the check icon and has no text set.
                TextView txtView = new TextView(mActivity.getApplicationContext());
                txtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkin, 0, 0, 0);
                txtView.setTextColor(Color.WHITE);
                txtView.setPadding(14, 14, 14, 14);
                Toast toast = new Toast(mActivity.getApplicationContext());
                toast.setView(txtView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                // Finishing after starting the intent takes this screen off the back stack.
                mActivity.finish();



            }
        } catch (Exception exc) {
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Null on a non-OK status, a "null" body or any exception, a parse error included.
     */
    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String url) {
        ArrayList<KullaniciEgzersizModel> sporekleapi = null;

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
                // A body equal to null, in any letter case, skips parsing, so the method returns
                // null.
                if (!jsonstring.equalsIgnoreCase("null")) {
                    sporekleapi = new ArrayList<KullaniciEgzersizModel>();

                    JSONObject jsonobj = new JSONObject(jsonstring);
                    // Each item must carry a sonuc string; onPostExecute uses only how many items
                    // there are.
                    JSONArray jsonaray = jsonobj.getJSONArray("response");

                    for (int i = 0; i < jsonaray.length(); i++) {
                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);


                        // A missing sonuc throws, so the catch below returns null.
                        egzersiz.apisonuc =jsonObject.getString("sonuc");

                        sporekleapi.add(egzersiz);
                }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // An answer that cannot be read is a failure, not an empty result.
            sporekleapi = null;
        }

        return sporekleapi;

    }

}
