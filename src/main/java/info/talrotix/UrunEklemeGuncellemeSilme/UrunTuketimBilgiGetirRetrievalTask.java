/*
 * Loads one stored consumption record, together with the unit types its product offers, and fills
 * the update screen with them. doInBackground sends a GET with the token and record id.
 * GetListFromApi reads the record into instance fields, then builds one model entry and one User
 * per unit type, filling users in the same order as the list. onPostExecute runs on the UI thread:
 * it writes the product name, amount and calories into views, binds users to the spinner,
 * preselects the unit used last and passes users to the listener. The instance fields are the
 * state shared between these two steps.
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
public class UrunTuketimBilgiGetirRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {
    /**
     * Endpoint base. The token and record id are appended to it as two more path segments.
     */
    private final String m_ApiUrl = Constants.API_URL + "/kullanicituketimfromtokenkullanicituketimid";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mKullaniciTuketimid;
    /**
     * Record fields parsed from the "kullanicituketim" array. Each array element overwrites them,
     * so the last element wins, and every unit entry copies these values.
     */
    int urunid;
    String urunad;
    String urunurl;
    int miktarsayi;
    int tuketimzaman_id;
    int tuketimmiktartip;
    Double miktargram;
    Double kalorimiktar;
    Double gramkalori=0.0;
    private Activity mActivity = null;
    private SpinAdapter adapter;
    /**
     * Unit types for the spinner, one per element of "urunmiktartip", with index i matching list
     * entry i. It stays null until that array is parsed.
     */
    User[] users;
    /**
     * Called with users only after the spinner is set up, and only for a non-empty result.
     */
    MyAsyncListener mListener;

    public UrunTuketimBilgiGetirRetrievalTask(Activity activity,MyAsyncListener listener) {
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
        // params must hold the token first and the record id second. With fewer than two strings
        // the call throws on the background thread.
        this.mTokenid = params[0];
        this.mKullaniciTuketimid = params[1];

        String url = m_ApiUrl + "/" + this.mTokenid + "/" + this.mKullaniciTuketimid;

        return GetListFromApi(url);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciTuketimModel> result) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // A non-empty result means the "urunmiktartip" array had at least one element. A null
            // result throws at size() and ends in the toast below. An empty one only closes the
            // dialog.
            if(result.size()>0) {
                KullaniciTuketimModel[] tuketimler = result.toArray(new KullaniciTuketimModel[result.size()]);
                TextView textViewUrunad = (TextView) mActivity.findViewById(R.id.Urunguncelle_urunad);
                textViewUrunad.setText(tuketimler[0].urunad);

                EditText editTextView = (EditText) mActivity.findViewById(R.id.edittext_urunmiktar);
                // The count from the response field "miktarsayi" goes into the quantity box, not
                // the gram amount.
                editTextView.setText(Integer.toString(tuketimler[0].uruntuketimadet));
                TextView textViewKalori = (TextView) mActivity.findViewById(R.id.textviewUrunGuncelle_Kalori);
                // The calorie value is a Double, so the text keeps its decimal form; for example,
                // 120.0 becomes "120.0 kcal".
                textViewKalori.setText(tuketimler[0].miktarkalori.toString() + " kcal");

                Spinner spinner = (Spinner) mActivity.findViewById(R.id.spinnerUrunGuncelle);

                // users is filled only in GetListFromApi. A non-empty result means at least
                // users[0] was set.
                adapter = new SpinAdapter(mActivity.getApplicationContext(), R.layout.layout_drop_list, users);
                spinner.setAdapter(adapter);
                adapter.setDropDownViewResource(R.layout.layout_drop_list);
                //Donen urun miktarlarinin icinde kullanicinin en son hangi miktar bilgisini kullandigina bak ve spinnerda onu goster
                int selected = 0;
                for(int i=0;i<users.length;i++)
                {
                    int userposition = users[i].getId();
                    // Every entry copies the same record fields, so tuketimler[0] gives the same value as
                    // any other entry.
                    int urunmiktartip_id = tuketimler[0].urunensontuketimtip;
                    if(userposition==urunmiktartip_id) {
                        selected = i;
                        break;
                    }
                }
                spinner.setSelection(selected);
                // The listener gets the same array that backs the spinner, after the selection has
                // been set.
                mListener.onTaskCompleted(users);
            }
        }catch(Exception exc)
        {
            Toast.makeText(this.mActivity.getApplicationContext(),exc.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    private ArrayList<KullaniciTuketimModel> GetListFromApi(String url) {
        ArrayList<KullaniciTuketimModel> list = null;

        try {
            StringBuilder sb = new StringBuilder();

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = httpClient.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            // Any status other than Constants.HTTP_OK leaves list null.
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
                // A literal null body, in any letter case, also leaves list null.
                if (!jsonstring.equalsIgnoreCase("null")) {
                    list = new ArrayList<KullaniciTuketimModel>();
                    JSONObject jsonobj = new JSONObject(jsonstring);

                    // Only the last element of this array is kept. An empty array leaves the
                    // record fields at their defaults: null for the strings and Doubles, 0 for the
                    // ints.
                    JSONArray jsonarayurunbilgi = jsonobj.getJSONArray("kullanicituketim");

                    for (int i = 0; i < jsonarayurunbilgi.length(); i++) {
                        JSONObject jsonObject = jsonarayurunbilgi.getJSONObject(i);

                        this.urunid = jsonObject.getInt("urun_id");
                        this.urunad = jsonObject.getString("urunad");
                        this.urunurl = jsonObject.getString("urunresimurl_uzun");
                        this.miktarsayi = jsonObject.getInt("miktarsayi");
                        this.tuketimzaman_id = jsonObject.getInt("tuketimzaman_id");
                        this.tuketimmiktartip = jsonObject.getInt("urunmiktartip_id");
                        this.miktargram = jsonObject.getDouble("miktar");
                        this.kalorimiktar = jsonObject.getDouble("kalori");
                    }

                    // Each unit type yields both a model entry carrying the record fields and a
                    // User built from the same unit values.
                    JSONArray jsonarayurunmiktartip = jsonobj.getJSONArray("urunmiktartip");
                    users = new User[jsonarayurunmiktartip.length()];

                    for (int i = 0; i < jsonarayurunmiktartip.length(); i++) {
                        KullaniciTuketimModel kullaniciTuketim = new KullaniciTuketimModel();

                        JSONObject jsonObject = jsonarayurunmiktartip.getJSONObject(i);

                        kullaniciTuketim.urunid = this.urunid;
                        kullaniciTuketim.urunad = this.urunad;
                        kullaniciTuketim.urunurl = this.urunurl;
                        kullaniciTuketim.uruntuketimadet = this.miktarsayi;
                        kullaniciTuketim.tuketimzaman_id = this.tuketimzaman_id;
                        kullaniciTuketim.urunensontuketimtip = this.tuketimmiktartip;
                        kullaniciTuketim.miktargram = this.miktargram;
                        kullaniciTuketim.miktarkalori = this.kalorimiktar;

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


        }
        return list;
    }
}
