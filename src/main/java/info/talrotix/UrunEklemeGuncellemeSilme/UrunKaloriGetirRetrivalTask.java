/*
 * Asks the server for a product's calorie amount for a given measure type, then leaves for the
 * main screen depending on the reply. doInBackground builds the URL from the product id and the
 * measure type. GetListFromApi keeps only the sonuc text of each response element. onPostExecute
 * dismisses the progress dialog that onPreExecute raised. When the list is empty, it starts
 * MainActivity, shows a long icon toast and finishes the activity; a non-empty list only closes
 * the dialog.
 */
package info.talrotix.UrunEklemeGuncellemeSilme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.actionbar.MainActivity;
import info.talrotix.model.KullaniciTuketimModel;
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

@SuppressWarnings("deprecation")
public class UrunKaloriGetirRetrivalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {

    /**
     * Unlike the other tasks, this URL carries no token: only the product id and the measure type
     * follow this base.
     */
    private final String m_ApiUrl = Constants.API_URL + "/uyeurunkalorimiktarfromurunidmiktartipapi";
    private ProgressDialog m_AlertView = null;
    private String mUrunid;
    private String mMiktartip;

    // the activity initializing this task
    private Activity mActivity = null;

    public UrunKaloriGetirRetrivalTask(Activity activity)
    {
        this.mActivity = activity;
    }



    @Override
    protected void onPreExecute() {
        this.m_AlertView = new ProgressDialog(this.mActivity);
        this.m_AlertView.setTitle(R.string.alert_loading_title);

        String message = this.mActivity.getString(R.string.alert_loading_message);
        this.m_AlertView.setMessage(message);
        this.m_AlertView.setCancelable(false);
        this.m_AlertView.setIndeterminate(true);
        this.m_AlertView.show();
    }


    @Override
    protected ArrayList<KullaniciTuketimModel> doInBackground(String... params) {
    	String url;
        // Expects params[0] as the product id and params[1] as the measure type; for example, 12
        // and 3 give /uyeurunkalorimiktarfromurunidmiktartipapi/12/3.
        mUrunid = params[0];
        mMiktartip  = params[1];

        url = this.m_ApiUrl + "/" + mUrunid + "/" + mMiktartip;
        return GetListFromApi(url);
    }



    @Override
    protected void onPostExecute(final ArrayList<KullaniciTuketimModel> result) {
        
        try{
        
        // Dismissed before the result is read, so the dialog closes on every path through this
        // method.
        if (this.m_AlertView != null) {
            this.m_AlertView.dismiss();
        }

           // A null result throws on size(), and the catch toasts the exception message; the
           // activity then stays open.
           if (!(result.size() > 0))
               {

                   // No flags are added, so unlike in the add and update tasks, this intent does
                   // not clear activities above an existing MainActivity.
                   Intent profileIntent = new Intent(this.mActivity.getApplicationContext(), MainActivity.class);
                   this.mActivity.startActivity(profileIntent);


                   TextView toastlayout = new TextView(this.mActivity.getApplicationContext());
                   toastlayout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0,0,0);
                   // Only this toast sets a background colour and uses the plain check icon, and
                   // it stays up for the long duration.
                   toastlayout.setBackgroundColor(Color.parseColor("#1B5E20"));

                   toastlayout.setTextColor(Color.WHITE);
                   toastlayout.setPadding(14,14,14,14);



                   final Toast toast = new Toast(this.mActivity.getApplicationContext());
                   toast.setView(toastlayout);
                   toast.setDuration(Toast.LENGTH_LONG);
                   toast.show();
                   // The toast uses the application context, so it outlives this activity once it
                   // finishes.
                   this.mActivity.finish();

               }

        }
        catch (Exception exc)
        {
            Toast.makeText(this.mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns null on a non-200 status, on a "null" body, or on a failure before the list exists.
     * A later failure returns null too. Only the sonuc string of each element is kept.
     */
    private ArrayList<KullaniciTuketimModel> GetListFromApi(String url) {

        ArrayList<KullaniciTuketimModel> list = null;

        try {

            StringBuilder jsonstring = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            // Any status other than Constants.HTTP_OK skips reading the body and returns the
            // still-null list.
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;

                while ((line = reader.readLine()) != null) {
                    jsonstring.append(line);
                }
                String jsonstr = jsonstring.toString();
                // A body equal to "null", ignoring case, returns null without parsing.
                if(!jsonstr.equalsIgnoreCase("null"))
                {
                    list = new ArrayList<KullaniciTuketimModel>();

                    KullaniciTuketimModel tuketim;
                    JSONObject jsonobj = new JSONObject(jsonstr);
                    // The reply must be an object with a response array whose elements each hold a
                    // sonuc string; otherwise the catch below drops the list.
                    JSONArray jsonaray = jsonobj.getJSONArray("response");

                    for (int i = 0; i < jsonaray.length(); i++) {

                        tuketim = new KullaniciTuketimModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);

                        tuketim.apisonuc = jsonObject.getString("sonuc");

                        list.add(tuketim);

                    }




                }

                return list;
            } else {

                return list;}

        } catch (Exception e) {
            e.printStackTrace();
            // An answer that cannot be read is a failure, not an empty result.
            list = null;
        }
        return list;

    }
}
