/*
 * Sends changes to an existing consumption record to the server as GET path segments, then returns
 * to the main screen depending on the reply. onPreExecute puts up a non-cancelable progress
 * dialog, and doInBackground turns six parameters into the URL. GetListFromApi keeps each response
 * element's sonuc text. onPostExecute closes the dialog. Only an empty list opens MainActivity and
 * finishes this activity; a null list ends in the catch, and a non-empty one leaves the screen as
 * it is.
 */
package info.talrotix.UrunEklemeGuncellemeSilme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
public class UrunGuncelleRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {

    private final String m_ApiUrl = Constants.API_URL + "/kullanicituketimguncelleapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mKullanicituketimid;
    private String mUrunmiktartipid;
    private String mMiktarsayi;
    private String mMiktar;
    private String mKalori;
    // the activity initializing this task
    private Activity mActivity = null;

    public UrunGuncelleRetrievalTask(Activity activity)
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
        // Parameter order: token, consumption record id, measure type id, count, amount and
        // calorie. All six are required, because params[5] is read unconditionally.
        mTokenid = params[0];
        mKullanicituketimid = params[1];
        mUrunmiktartipid  = params[2];
        mMiktarsayi  = params[3];
        mMiktar = params[4];
        mKalori  = params[5];



        // Example: token t, record 7, type 3, count 2, amount 100 and calorie 250 give
        // /kullanicituketimguncelleapi/t/7/3/2/100/250; no segment is encoded.
        url = this.m_ApiUrl + "/" + mTokenid + "/" + mKullanicituketimid + "/" + mUrunmiktartipid + "/" + mMiktarsayi + "/" + mMiktar + "/" + mKalori;
        return GetListFromApi(url);
    }



    @Override
    protected void onPostExecute(final ArrayList<KullaniciTuketimModel> result) {
        
        try{
        
        // Dismissed before the result is read, so the dialog also closes when a null result sends
        // control to the catch.
        if (this.m_AlertView != null) {
            this.m_AlertView.dismiss();
        }

           if (!(result.size() > 0))
               {

                   Intent profileIntent = new Intent(this.mActivity.getApplicationContext(), MainActivity.class);
                   // CLEAR_TOP returns to an existing MainActivity and drops the activities above
                   // it; unlike the add task, this intent carries no date extra.
                   profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   this.mActivity.startActivity(profileIntent);


                   // The custom toast view is a TextView with only the check-in icon and padding;
                   // its text colour is left at the default.
                   TextView toastlayout = new TextView(this.mActivity.getApplicationContext());
                   toastlayout.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkin, 0,0,0);
                   toastlayout.setPadding(14,14,14,14);



                   final Toast toast = new Toast(this.mActivity.getApplicationContext());
                   toast.setView(toastlayout);
                   toast.setDuration(Toast.LENGTH_SHORT);
                   toast.show();
                   // The toast belongs to the application context, so finishing here does not cut
                   // it short.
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
     * A later failure returns null too. Each entry holds only the sonuc string.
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

            // Any status other than Constants.HTTP_OK skips the body and returns the still-null
            // list.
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
                // A body reading "null", in any letter case, means no list is built and null is
                // returned.
                if(!jsonstr.equalsIgnoreCase("null"))
                {
                    list = new ArrayList<KullaniciTuketimModel>();

                    KullaniciTuketimModel tuketim;
                    JSONObject jsonobj = new JSONObject(jsonstr);
                    // A missing response array or sonuc key throws, and the catch below drops the
                    // partly built list.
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
