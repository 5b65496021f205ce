/*
 * Loads a product and its unit types for the add screen and offers 100 as the starting amount.
 * doInBackground sends a GET with the token and product id. GetListFromApi keeps the last
 * "urunbilgi" element in instance fields, then builds one model entry and one User per unit type,
 * filling users in list order. onPostExecute fills the name, amount and calorie views, binds users
 * to the spinner and passes them to the listener. No unit is preselected, so the spinner starts at
 * its first item.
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

//AsyncTask <Parameter,Progress,Result>
public class disUrunBilgiGetirRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {
    /**
     * Endpoint base. The token and product id are appended to it as two more path segments.
     */
    private final String m_ApiUrl = Constants.API_URL + "/kullaniciurunbilgigetirapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mUrunid;
    /**
     * Product fields from the last "urunbilgi" element, copied into every unit entry. gramkalori
     * starts at 0.0 and keeps its value when the response has no numeric "gramkalori".
     */
    int urunid;
    String urunad;
    String urunurl;
    Double gramkalori=0.0;
    private Activity mActivity = null;
    private SpinAdapter adapter;
    /**
     * One User per element of "urunmiktartip", with index i matching list entry i. It is null
     * until that array is parsed.
     */
    User[] users;
    /**
     * Receives users only for a non-empty result, after the spinner has its adapter.
     */
    MyAsyncListener mListener;

    public disUrunBilgiGetirRetrievalTask(Activity activity,MyAsyncListener listener) {
        this.mActivity = activity;
        this.mListener=listener;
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
        // params must hold the token first and the product id second. With fewer than two strings
        // the call throws on the background thread.
        this.mTokenid = params[0];
        this.mUrunid = params[1];

        String url = m_ApiUrl + "/" + this.mTokenid + "/" + this.mUrunid;

        return GetListFromApi(url);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciTuketimModel> result) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // A non-empty result means at least one unit type was parsed, so users[0] is set. A
            // null result throws at size(), and the catch shows the message as a toast.
            if(result.size()>0) {
                KullaniciTuketimModel[] tuketimler = result.toArray(new KullaniciTuketimModel[result.size()]);
                TextView textViewUrunad = (TextView) mActivity.findViewById(R.id.Urunekle_urunad);
                textViewUrunad.setText(tuketimler[0].urunad);

                EditText editTextView = (EditText) mActivity.findViewById(R.id.edittext_urunmiktar);
                // The amount box starts at a fixed 100, whatever unit is listed first.
                editTextView.setText("100");
                TextView textViewKalori = (TextView) mActivity.findViewById(R.id.textviewUrunEkle_Kalori);
                // The calorie text comes from the first unit type, which is also the spinner's
                // first item and its starting position.
                textViewKalori.setText(users[0].getKalori().toString() + " kcal");

                Spinner spinner = (Spinner) mActivity.findViewById(R.id.spinnerUrunEkle);

                adapter = new SpinAdapter(mActivity.getApplicationContext(), R.layout.layout_drop_list, users);
                spinner.setAdapter(adapter);
                adapter.setDropDownViewResource(R.layout.layout_drop_list);
                mListener.onTaskCompleted(users);
            }
        }catch(Exception exc)
        {
            Toast.makeText(this.mActivity.getApplicationContext(),exc.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns null on a non-OK status, on a "null" body, or on any exception, so that no unit list
     * is handed on half read. Otherwise it returns one entry per unit type.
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

            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String jsonstring = sb.toString();
                if (!jsonstring.equalsIgnoreCase("null")) {
                    list = new ArrayList<KullaniciTuketimModel>();
                    JSONObject jsonobj = new JSONObject(jsonstring);

                    // Only the last element is kept. If this array is empty, urunad stays null and
                    // urunid stays 0 in every unit entry.
                    JSONArray jsonarayurunbilgi = jsonobj.getJSONArray("urunbilgi");

                    for (int i = 0; i < jsonarayurunbilgi.length(); i++) {
                        JSONObject jsonObject = jsonarayurunbilgi.getJSONObject(i);

                        this.urunid = jsonObject.getInt("urun_id");
                        this.urunad = jsonObject.getString("tanim");
                        this.urunurl = jsonObject.getString("urunresimurl_uzun");
                        // gramkalori is optional. A missing or non-numeric value throws inside
                        // this inner try and is ignored, so the earlier value (0.0 at first) stays
                        // and parsing goes on with the next element.
                        try {
                            this.gramkalori = jsonObject.getDouble("gramkalori");

                        } catch (Exception x) {}
                    }

                    // Each unit type yields a model entry carrying the product fields and a User
                    // built from the same unit values, added in matching order.
                    JSONArray jsonarayurunmiktartip = jsonobj.getJSONArray("urunmiktartip");
                    users = new User[jsonarayurunmiktartip.length()];

                    for (int i = 0; i < jsonarayurunmiktartip.length(); i++) {
                        KullaniciTuketimModel kullaniciTuketim = new KullaniciTuketimModel();

                        JSONObject jsonObject = jsonarayurunmiktartip.getJSONObject(i);
                        kullaniciTuketim.urunid = this.urunid;
                        kullaniciTuketim.urunad = this.urunad;
                        kullaniciTuketim.urunurl = this.urunurl;
                        kullaniciTuketim.gramkalori = this.gramkalori;

                        kullaniciTuketim.urunmiktartip_id = jsonObject.getInt("urunmiktartip_id");
                        kullaniciTuketim.urunmiktartipKisaAd = jsonObject.getString("urunmiktartiptanim");
                        kullaniciTuketim.urunmiktartipAgirlik = jsonObject.getDouble("urunmiktaragirlik");
                        kullaniciTuketim.urunMiktartipKalori = jsonObject.getDouble("urunmiktar_kalori");
                        users[i] = new User();
                        users[i].setId(kullaniciTuketim.urunmiktartip_id);
                        users[i].setName(kullaniciTuketim.urunmiktartipKisaAd);
                        users[i].setAgirlik(kullaniciTuketim.urunmiktartipAgirlik);
                        users[i].setKalori(kullaniciTuketim.urunMiktartipKalori);

                        list.add(kullaniciTuketim);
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
