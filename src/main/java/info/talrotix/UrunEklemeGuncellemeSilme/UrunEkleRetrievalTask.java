/*
 * Sends a new consumption record to the server as path segments of a GET request, then returns to
 * the main screen depending on the reply. onPreExecute shows a blocking progress dialog, and
 * doInBackground reads up to ten parameters and builds the URL. GetListFromApi turns the JSON
 * response array into entries that hold only their sonuc text. onPostExecute closes the dialog and
 * acts on the list. It opens the main screen, passing the record's date as an extra, and finishes
 * this activity only when the list is empty; a non-empty list leaves the user on this screen.
 */
package info.talrotix.UrunEklemeGuncellemeSilme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
public class UrunEkleRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {

    private final String m_ApiUrl = Constants.API_URL + "/kullanicituketimekleapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mTuketimzamanid;
    private String mUrunid;
    private String mMiktartip;
    private String mMiktartanim;
    private String mMiktarsayi;
    private String mMiktar;
    private String mKalori;
    /**
     * Written in doInBackground and read again in onPostExecute, which relies on AsyncTask to make
     * the write visible on the UI thread.
     */
    private String mDate;
    private String mUrunad;


    // the activity initializing this task
    private Activity mActivity = null;

    public UrunEkleRetrievalTask(Activity activity)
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
        // Parameter order: token, time id, product id, measure type, measure name, count, amount,
        // calorie, date and, optionally, product name.
        mTokenid = params[0];
        mTuketimzamanid = params[1];
        mUrunid  = params[2];
        mMiktartip = params[3];
        mMiktartanim= params[4];
        mMiktarsayi  = params[5];
        mMiktar = params[6];
        mKalori  = params[7];
        mDate = params[8];
        // The tenth parameter is optional: indexing past the array throws, and the name falls back
        // to "-", so the URL always has its last segment.
        try{
            mUrunad = params[9];
        }
        catch (Exception exc)
        {
            mUrunad = "-";
        }


        // Only the product name goes through Uri.encode, so a name with spaces or slashes stays a
        // single segment; the other values are joined as given.
        url = this.m_ApiUrl + "/" + mTokenid + "/" + mTuketimzamanid + "/" + mUrunid + "/" + mMiktartip + "/" + "-1" + "/" + mMiktarsayi + "/" + mMiktar + "/" + mKalori + "/" + mDate + "/" + Uri.encode(mUrunad);
        return GetListFromApi(url);
    }



    @Override
    protected void onPostExecute(final ArrayList<KullaniciTuketimModel> result) {
        
        try{
        
        if (this.m_AlertView != null) {
            this.m_AlertView.dismiss();
        }

           // A null result throws here and reaches the catch, which shows the exception message
           // and leaves the activity open.
           if (!(result.size() > 0))
               {

                   Intent profileIntent = new Intent(this.mActivity.getApplicationContext(), MainActivity.class);
                   // CLEAR_TOP brings back an existing MainActivity in the task and removes the
                   // activities above it.
                   profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   // The date read from params[8] travels with the intent under the key
                   // islemtarihi.
                   profileIntent.putExtra("islemtarihi",mDate);

                   this.mActivity.startActivity(profileIntent);

                   // The toast's custom view is a bare TextView with the check-in icon, white text
                   // and padding.
                   TextView toastlayout = new TextView(this.mActivity.getApplicationContext());
                   toastlayout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkin, 0,0,0);
                   toastlayout.setTextColor(Color.WHITE);
                   toastlayout.setPadding(14,14,14,14);



                   final Toast toast = new Toast(this.mActivity.getApplicationContext());
                   toast.setView(toastlayout);
                   toast.setDuration(Toast.LENGTH_SHORT);
                   toast.show();
                   // The toast is built on the application context, so finishing this activity
                   // does not cut it short.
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
     * A later failure returns null too. Each entry carries only the sonuc string.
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

            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;

                // Lines are appended without breaks, which the JSON parser tolerates.
                while ((line = reader.readLine()) != null) {
                    jsonstring.append(line);
                }
                String jsonstr = jsonstring.toString();
                // A body of "null", in any letter case, skips parsing and leaves the list null.
                if(!jsonstr.equalsIgnoreCase("null"))
                {
                    list = new ArrayList<KullaniciTuketimModel>();

                    KullaniciTuketimModel tuketim;
                    JSONObject jsonobj = new JSONObject(jsonstr);
                    // The reply must be an object with a response array, and each element must
                    // hold a sonuc string; otherwise the catch below discards the partial list.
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
