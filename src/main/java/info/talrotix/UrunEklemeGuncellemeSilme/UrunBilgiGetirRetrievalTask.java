/*
 * Fetches one product's details and its measure types from the server on a worker thread, then
 * fills the add-product screen with them. onPreExecute shows a blocking progress dialog.
 * doInBackground builds the URL from the token and the product id, and GetListFromApi parses the
 * reply. GetListFromApi fills both the returned list and the users field; onPostExecute reads
 * users afterwards, so the spinner and the listener get the array the parse built. onPostExecute
 * closes the dialog and writes into the activity's views, and it calls the listener only when at
 * least one measure type came back.
 */
package info.talrotix.UrunEklemeGuncellemeSilme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.adapter.SpinAdapter;
import info.talrotix.islemler.MyAsyncListener;
import info.talrotix.model.KullaniciTuketimModel;
import info.talrotix.model.User;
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
public class UrunBilgiGetirRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {

    /**
     * Base of the request; doInBackground appends the token and the product id to it as path
     * segments.
     */
    private final String m_ApiUrl = Constants.API_URL + "/kullaniciurunbilgigetirapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mUrunid;
    /**
     * gramkalori, urunad, urunurl and urunid are written by the first parse loop and copied into
     * every entry of the second loop, so they hold the last urunbilgi element's values. gramkalori
     * stays 0.0 when its key is missing or is not a number.
     */
    Double gramkalori = 0.0;
    String urunad;
    String urunurl;
    int urunid;
    /**
     * Built in GetListFromApi on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask makes the worker's writes visible there.
     */
    User[] users;
    private SpinAdapter adapter;
    // the activity initializing this task
    private Activity mActivity = null;

    MyAsyncListener mListener;

    public UrunBilgiGetirRetrievalTask(Activity activity, MyAsyncListener listener)
    {
        this.mActivity = activity;
        this.mListener=listener;
    }



    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before doInBackground starts; setCancelable(false) means only the
        // dismiss in onPostExecute closes it.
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
        // Expects params[0] as the token and params[1] as the product id; with fewer than two
        // parameters this throws ArrayIndexOutOfBoundsException on the worker thread.
        mTokenid = params[0];
        mUrunid = params[1];

        // With token abc and product 42 the URL ends in /kullaniciurunbilgigetirapi/abc/42;
        // neither segment is encoded.
        url = this.m_ApiUrl + "/" + mTokenid + "/" + mUrunid ;
       
    	return GetListFromApi(url);
    }



    @Override
    protected void onPostExecute(final ArrayList<KullaniciTuketimModel> result) {
        
        try{
        
        // The dialog is dismissed before the result is read. A null result then throws in
        // result.size(), and the catch shows the exception message instead.
        if (this.m_AlertView != null) {
            this.m_AlertView.dismiss();
        }

           // An empty list, for example when urunmiktartip is an empty array, leaves the screen as
           // it is.
           if (!(result.size() > 0))
        {
        
        }
        else
        {
            KullaniciTuketimModel[] tuketimler = result.toArray(new KullaniciTuketimModel[result.size()]);

            TextView textViewUrunad = (TextView) this.mActivity.findViewById(R.id.Urunekle_urunad);
            // Every entry carries the same product name, so the first entry is used.
            textViewUrunad.setText(tuketimler[0].urunad);

            EditText edittextMiktar = (EditText) this.mActivity.findViewById(R.id.edittext_urunmiktar);
            edittextMiktar.setText("1") ;

            TextView textviewKalori = (TextView) this.mActivity.findViewById(R.id.textviewUrunEkle_Kalori);
            // The calorie label shows the first measure type's calorie, which matches position 0,
            // the spinner's default selection.
            textviewKalori.setText(users[0].getKalori().toString() + " kcal");

            final Spinner spinner = (Spinner) this.mActivity.findViewById(R.id.spinnerUrunEkle);

            // The spinner lists the users array built during parsing, one item per measure type.
            adapter = new SpinAdapter(this.mActivity.getApplicationContext(), R.layout.layout_drop_list,users);
            spinner.setAdapter(adapter);
            adapter.setDropDownViewResource(R.layout.layout_drop_list);

            // Called last, after the spinner has its adapter.
            mListener.onTaskCompleted(users);

        }

        }
        catch (Exception exc)
        {
            // Any failure while filling the views, such as a view id not found in the layout, ends
            // here as a short toast of the exception message.
            Toast.makeText(this.mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns null when the status is not Constants.HTTP_OK, when the body equals "null" in any
     * case, or on a failure before the list exists. Unlike the other tasks, a failure after that
     * point returns the entries added so far.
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

                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    jsonstring.append(line);
                }
                String jsonstr = jsonstring.toString();
                if(!jsonstr.equalsIgnoreCase("null"))
                {
                    list = new ArrayList<KullaniciTuketimModel>();

                    KullaniciTuketimModel tuketim;

                    JSONObject jsonobj = new JSONObject(jsonstr);
                    // A missing urunbilgi key throws here after the list exists, so the outer
                    // catch returns an empty, non-null list.
                    JSONArray jsonarayurunbilgi = jsonobj.getJSONArray("urunbilgi");

                    // Each element overwrites the shared fields. With three elements, only the
                    // third one's id, name and image address reach the entries.
                    for (int i = 0; i < jsonarayurunbilgi.length(); i++) {

                        tuketim = new KullaniciTuketimModel();
                        JSONObject jsonObject = jsonarayurunbilgi.getJSONObject(i);

                        urunid = jsonObject.getInt("urun_id");
                        urunad = jsonObject.getString("tanim");
                        urunurl = jsonObject.getString("urunresimurl_uzun");

                        try
                        {
                            gramkalori = jsonObject.getDouble("gramkalori");
                        }
                        catch (Exception exc)
                        {
                        }

                    }

                    // A missing urunmiktartip key throws before users is reassigned, so the method
                    // returns an empty list and users keeps its earlier value.
                    JSONArray jsonarayurunmiktartip = jsonobj.getJSONArray("urunmiktartip");
                    // One User per measure type, kept in the same order as the list.
                    users = new User[jsonarayurunmiktartip.length()];
                    for (int i = 0; i < jsonarayurunmiktartip.length(); i++) {

                        tuketim = new KullaniciTuketimModel();
                        JSONObject jsonObject = jsonarayurunmiktartip.getJSONObject(i);

                        tuketim.urunid = urunid;
                        tuketim.urunad = urunad;
                        tuketim.urunurl = urunurl;
                        tuketim.gramkalori = gramkalori;


                        tuketim.urunmiktartip_id = jsonObject.getInt("urunmiktartip_id");
                        tuketim.urunmiktartipKisaAd = jsonObject.getString("urunmiktartiptanim");



                        try
                        {
                            // urunmiktaragirlik is optional: when it is absent or not a number,
                            // the entry keeps whatever weight KullaniciTuketimModel starts with. A
                            // missing urunmiktar_kalori, by contrast, ends the parse.
                            tuketim.urunmiktartipAgirlik = jsonObject.getDouble("urunmiktaragirlik");
                        }
                        catch (Exception exc)
                        {
                        }
                        tuketim.urunMiktartipKalori = jsonObject.getDouble("urunmiktar_kalori");
                        // The User mirrors the entry's id, name, weight and calorie for the
                        // spinner adapter.
                        users[i] = new User();
                        users[i].setId(tuketim.urunmiktartip_id);
                        users[i].setName(tuketim.urunmiktartipKisaAd);
                        users[i].setAgirlik(tuketim.urunmiktartipAgirlik);
                        users[i].setKalori(tuketim.urunMiktartipKalori);

                        list.add(tuketim);

                    }




                }

                return list;
            } else {

                return list;}

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }
}
