/*
 * Deletes one consumption record on the server and, when that succeeds, returns the user to the
 * main screen. onPreExecute shows a blocking progress dialog. doInBackground builds a GET URL from
 * the token and record id and hands it to GetListFromApi. onPostExecute dismisses the dialog and
 * reacts to the parsed result. The server signals success with an empty "response" array. A null
 * result and a non-empty array both leave the current screen open.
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

//AsyncTask <Parameter,Progress,Result>
public class UrunSilRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {
    /**
     * Base endpoint. doInBackground appends "/token/recordId" to it, and both values go into the
     * path as given, with no encoding.
     */
    private final String m_ApiUrl = Constants.API_URL + "/kullanicituketimsilapi";
    /**
     * Created in onPreExecute and dismissed first thing in onPostExecute. It cannot be cancelled,
     * so the user waits until the request ends.
     */
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mKullanicituketimid;
    private Activity mActivity = null;

    public UrunSilRetrievalTask(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    //doInBackground methodunu override edib islemimizi yapiyoruz
    @Override
    protected ArrayList<KullaniciTuketimModel> doInBackground(String... params) {
        // params must hold at least two strings, the token first and the record id second. Fewer
        // throws on the background thread.
        this.mTokenid = params[0];
        this.mKullanicituketimid = params[1];

        String url = m_ApiUrl + "/" + this.mTokenid + "/" + this.mKullanicituketimid;

        return GetListFromApi(url);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciTuketimModel> result) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // An empty "response" array is the success case here. A null result makes size()
            // throw, and the catch below turns that into a short toast. A non-empty array falls
            // through, and the screen stays as it is.
            if(result.size()==0) {
                // Opens MainActivity and then finishes this activity, so the screen for the
                // deleted item leaves the back stack.
                Intent intentprofil = new Intent(this.mActivity.getApplicationContext(), MainActivity.class);
                this.mActivity.startActivity(intentprofil);

                //Create the Toast object
                TextView tv= new TextView(this.mActivity.getApplicationContext());
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                tv.setBackgroundColor(Color.parseColor("#1B5E20"));
                tv.setTextColor(Color.WHITE);
                tv.setPadding(14,14,14,14);
                Toast toast = new Toast(this.mActivity.getApplicationContext());
                toast.setView(tv);
                toast.setDuration(Toast.LENGTH_LONG);
                //Showing toast
                toast.show();
                this.mActivity.finish();
            }
        }catch(Exception exc)
        {
            // Shows the exception message, which covers a null result as well as any failure while
            // building the views.
            Toast.makeText(this.mActivity.getApplicationContext(),exc.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns null on a non-OK status, on a body of "null", or on any exception, a parse error
     * included. Otherwise it returns one entry per "response" element, each holding only apisonuc.
     */
    private ArrayList<KullaniciTuketimModel> GetListFromApi(String url) {
        ArrayList<KullaniciTuketimModel> list = null;

        try {
            StringBuilder sb = new StringBuilder();

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = httpClient.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            // Any status other than Constants.HTTP_OK skips parsing and leaves list null.
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                // readLine strips line breaks, so the lines are joined with no separator, which
                // does not change how the JSON parses.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String jsonstring = sb.toString();
                // A literal null body, in any letter case, also counts as no list.
                if (!jsonstring.equalsIgnoreCase("null")) {
                    list = new ArrayList<KullaniciTuketimModel>();
                    JSONObject jsonobj = new JSONObject(jsonstring);

                    // Every element must carry a "sonuc" string. A missing key in any element
                    // throws and discards the elements already read.
                    JSONArray jsonaray = jsonobj.getJSONArray("response");

                    for (int i = 0; i < jsonaray.length(); i++) {
                        KullaniciTuketimModel tuketim = new KullaniciTuketimModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);
                        tuketim.apisonuc = jsonObject.getString("sonuc");
                        list.add(tuketim);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An answer that cannot be read is a failure, not an empty result.
            list = null;


        }
        return list;
    }
}
