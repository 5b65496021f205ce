/*
 * Loads the rows for one token and one type value from a REST endpoint off the UI thread and lists
 * them in the activity's ListView. onPreExecute blocks the screen with a progress dialog, and
 * doInBackground puts both arguments into the URL and hands it to GetListFromApi. That method
 * reads the response, turns each element of the JSON array into a KullaniciTuketimModel and adds
 * up miktarkalori in a field. onPostExecute dismisses the dialog, either binds the rows through
 * EnCokTuketimListAdapter or clears the list, and resizes the list to fit its rows.
 */
package info.talrotix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import info.talrotix.adapter.EnCokTuketimListAdapter;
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

/**
 * Expects the token and the type value as its two execute arguments; the result is the parsed rows
 * or null.
 */
public class EnCokTuketilenUrunFromZamanRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {

    /**
     * With token "abc" and type "2" the request goes to Constants.API_URL +
     * "/uyetuketimenzamanensonurunlerapi/abc/2"; neither value is encoded, so both must already be
     * valid in a URL path.
     */
    private final String m_ApiUrl = Constants.API_URL + "/uyetuketimenzamanensonurunlerapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mtuketimtipi;
    /**
     * Sum of miktarkalori over the parsed rows, reset to 0 whenever a 200 response body is read.
     */
    private double toplamkalori = 0;

    private Activity mActivity = null;

    public EnCokTuketilenUrunFromZamanRetrievalTask(Activity ac){
        mActivity = ac;
    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before the background work starts and not cancellable, so it
        // stays until onPostExecute.
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String p = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(p);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<KullaniciTuketimModel> doInBackground(String... params) {
        this.mTokenid = params[0];
        // Precondition: execute needs at least two strings, or reading params[1] throws on the
        // background thread.
        this.mtuketimtipi = params[1];
        String rawURLWithParameters = m_ApiUrl + "/" + this.mTokenid + "/" + this.mtuketimtipi;

        return GetListFromApi(rawURLWithParameters);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciTuketimModel> result) {

        // When the layout has no such view, the dialog is still dismissed but the result is not
        // shown.
        ListView listviewtuketimzaman = (ListView) mActivity.findViewById(R.id.listViewEnCok);
        try {

            if(m_AlertView != null) {
                m_AlertView.dismiss();
            }

            if(listviewtuketimzaman != null ) {
                // A failed request clears the list, as an answer with no rows does.
                if (result == null) {
                    result = new ArrayList<KullaniciTuketimModel>();
                }
                if (result.size() > 0) {

                    // The adapter needs an array, so the rows are copied into one sized to the
                    // list.
                    KullaniciTuketimModel[] tuketimler = result.toArray(new KullaniciTuketimModel[result.size()]);
                    Context mContext = mActivity.getApplicationContext();
                    EnCokTuketimListAdapter tmAdapter = new EnCokTuketimListAdapter(mContext, R.layout.row_encok_tuketim_list, tuketimler);
                    listviewtuketimzaman.setAdapter(tmAdapter);
                    setListViewHeightBasedOnItems(listviewtuketimzaman);
                } else {
                    // With no adapter, the height helper sets the list height to 0, so an empty or
                    // failed load leaves no blank space.
                    listviewtuketimzaman.setAdapter(null);
                    setListViewHeightBasedOnItems(listviewtuketimzaman);
                }
            }

        } catch (Exception exc) {

            // A failure while binding or measuring rows is reported as a short toast with the
            // exception message.
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Fixes the list height to the sum of all row heights plus the dividers between them and
     * returns true, or sets 0 and returns false when there is no adapter. For example, 4 rows of
     * 80 px and a 1 px divider give 320 + 3 = 323 px.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null recycled view makes the adapter build each row from scratch; measure(0,
                // 0) uses an unspecified spec so the row reports its natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 0;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return false;
        }

    }

    /**
     * Called on the background thread. Gives null on a non-200 status, a "null" body, or a failure
     * before parsing; a parse failure part way through returns the rows already added.
     */
    private ArrayList<KullaniciTuketimModel> GetListFromApi(String rawURLWithParameters){

        ArrayList<KullaniciTuketimModel> result = null;

        try{

            InputStream inputStream = null ;
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(rawURLWithParameters);

            // Blocking request; a network failure goes to the catch with result still null.
            HttpResponse response = httpclient.execute(httpget);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            if(statusCode == Constants.HTTP_OK){
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));


                String line = null;
                // Lines are joined without their line endings before the JSON is parsed.
                while((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String jsonstring = stringBuilder.toString();
                toplamkalori = 0;
                // A body that is the word null, in any case, means no rows; result stays null and
                // the list is cleared.
                if(!jsonstring.equalsIgnoreCase("null")) {

                    // Created before parsing, so a missing "uyeurunzaman" key returns an empty
                    // list and a bad row at index k returns rows 0 to k - 1.
                    result = new ArrayList<KullaniciTuketimModel>();

                    //Parse received `string` and read its array
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    JSONArray jsonaray = jsonobj.getJSONArray("uyeurunzaman");

                    for (int k = 0; k < jsonaray.length(); k++) {

                        KullaniciTuketimModel tuketim = new KullaniciTuketimModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(k);

                        // Each getter throws JSONException on a missing or mistyped key, which
                        // stops the loop at this row.
                        tuketim.uruntuketimadet = jsonObject.getInt("urunensonsayi");
                        tuketim.urunensontuketimtip = jsonObject.getInt("urunensontuketimtip");

                        tuketim.miktargramtip = jsonObject.getInt("urunensontuketimtip");
                        tuketim.miktargram = jsonObject.getDouble("urunensongram");
                        tuketim.miktarkalori = jsonObject.getDouble("urunensonkalori");
                        tuketim.urunid = jsonObject.getInt("urun_id");
                        tuketim.urunad = jsonObject.getString("urunad");
                        tuketim.urunurl = jsonObject.getString("urunresimurl_uzun");

                        toplamkalori += tuketim.miktarkalori;
                        result.add(tuketim);

                    }

                }
            }
        }catch (Exception e){
            // The error is only logged; the caller receives result as it stands.
            e.printStackTrace();
        }
        return result;
    }


}
