/*
 * Asks sporsilapi to delete one user exercise entry, identified by token and entry id in the path
 * of a GET. A non-cancelable progress dialog covers the request. GetListFromApi performs the
 * request and parses the JSON reply on the background thread, and onPostExecute closes the dialog.
 * An empty response array is treated as success: the task opens MainActivity, shows a long green
 * check-mark toast and finishes the calling screen.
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
 * Deletes an exercise entry of the user through the API
 */
public class SporSilRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>> {

    /**
     * doInBackground appends two path segments to this base.
     */
    private final String m_ApiUrl = Constants.API_URL + "/sporsilapi";
    private ProgressDialog m_AlertView = null;
    private Activity mActivity = null;
    private String mTokenid,mkullaniciSporid,mMiktar,mKalori;


    public SporSilRetrievalTask(Activity activity) {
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
     * Reads only the first two arguments, token and entry id; any further arguments are ignored.
     */
    protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
        mTokenid = params[0];
        mkullaniciSporid =params[1];


        // e.g. t and 12 give .../sporsilapi/t/12.
        String url =  m_ApiUrl + "/" + mTokenid + "/" + mkullaniciSporid;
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
                // No flags are added to this intent, unlike the add and update tasks, which set
                // CLEAR_TOP.
                Intent profileIntent = new Intent(mActivity.getApplicationContext(), MainActivity.class);

                mActivity.startActivity(profileIntent);

                TextView txtView = new TextView(mActivity.getApplicationContext());
                txtView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                // The custom toast view sets its own dark green background behind the check icon;
                // no text is set.
                txtView.setBackgroundColor(Color.parseColor("#1B5E20"));
                txtView.setTextColor(Color.WHITE);
                txtView.setPadding(14, 14, 14, 14);
                Toast toast = new Toast(mActivity.getApplicationContext());
                toast.setView(txtView);
                // The delete confirmation stays up longer than the short toasts in the add and
                // update tasks.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
                // Finishing removes the screen of the deleted entry from the back stack.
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
        ArrayList<KullaniciEgzersizModel> sporsilapi = null;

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
                    sporsilapi = new ArrayList<KullaniciEgzersizModel>();

                    JSONObject jsonobj = new JSONObject(jsonstring);
                    // Expects an object with a response array of items that each carry sonuc;
                    // onPostExecute uses only how many items there are.
                    JSONArray jsonaray = jsonobj.getJSONArray("response");

                    for (int i = 0; i < jsonaray.length(); i++) {
                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);


                        egzersiz.apisonuc =jsonObject.getString("sonuc");

                        sporsilapi.add(egzersiz);
                }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // An answer that cannot be read is a failure, not an empty result.
            sporsilapi = null;
        }

        return sporsilapi;

    }

}
