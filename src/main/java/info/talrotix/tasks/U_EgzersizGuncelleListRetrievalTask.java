/*
 * Loads a user's exercise entries for a token and date, shows them in a list view through
 * U_EgzersizGuncelleListAdapter, and writes their calorie total next to it. doInBackground builds
 * the URL and calls GetListFromApi, which parses the JSON rows and sums their calories into
 * egzersiztoplamkalori. onPostExecute then reads that sum, so the two methods share this field.
 * After each adapter change, setListViewHeightBasedOnItems resizes the list so that it is tall
 * enough to show every row.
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
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.adapter.U_EgzersizGuncelleListAdapter;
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

public class U_EgzersizGuncelleListRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel> >
{
    private final String m_ApiUrl = Constants.API_URL + "/uyeekzersizgundetayapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mDate;
    /**
     * Written in GetListFromApi on the background thread and read in onPostExecute on the UI
     * thread. AsyncTask makes writes made in doInBackground visible to onPostExecute.
     */
    private double egzersiztoplamkalori = 0.0;

    private Activity mActivity = null;

    public U_EgzersizGuncelleListRetrievalTask(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute()
    {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
        // params[0] is the token and params[1] the date. Both go into the path as given.
        mTokenid = params[0];
        mDate = params[1];
        String url = m_ApiUrl + "/" + mTokenid  + "/"  + mDate;
        return GetListFromApi(url);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {
        // This lookup happens before the try. If the current layout has no such view, only the
        // dialog is dismissed; neither the list nor the total is touched.
        ListView listviewspor = (ListView) mActivity.findViewById(R.id.listViewUrunEgzersizGuncelle);
        try {
            if(m_AlertView != null){
                m_AlertView.dismiss();
            }
            if (listviewspor != null) {

                // A failed request clears the list, as an answer with no rows does.
                if (result == null) {
                    result = new ArrayList<KullaniciEgzersizModel>();
                }
                if (result.size() > 0)
                {
                    KullaniciEgzersizModel[] egzersizler = result
                            .toArray(new KullaniciEgzersizModel[result.size()]);
                    Context context = mActivity.getApplicationContext();

                    // The adapter gets the application context, the row layout and a plain array
                    // of the entries.
                    U_EgzersizGuncelleListAdapter adapter = new U_EgzersizGuncelleListAdapter(context, R.layout.row_u_egzersizguncellespor_list, egzersizler);

                    listviewspor.setAdapter(adapter);

                    TextView textViewEgzersizToplamKalori = (TextView) mActivity.findViewById(R.id.textviewZamanTipToplamkalori);
                    // The cast truncates, so a total of 249.7 shows as "249 kcal".
                    textViewEgzersizToplamKalori.setText(String.valueOf((int) egzersiztoplamkalori) + " kcal");

                    // Must run after setAdapter, since the height is measured from the adapter's
                    // rows.
                    setListViewHeightBasedOnItems(listviewspor);
                }
                else
                {

                    // With no adapter, the helper below takes its null branch and collapses the
                    // list to zero height.
                    listviewspor.setAdapter(null);

                    setListViewHeightBasedOnItems(listviewspor);

                    TextView textviewEgzersiztoplamkalori = (TextView) mActivity.findViewById(R.id.textviewZamanTipToplamkalori);
                    // The total is written directly, since egzersiztoplamkalori is 0 here whenever
                    // the answer held no rows.
                    textviewEgzersiztoplamkalori.setText("0 kcal");

                }
            }
        }catch(Exception exc){
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the list's layout height to the sum of all row heights plus the dividers between them,
     * so every row is laid out at once without the list scrolling. Returns true when an adapter is
     * present. With no adapter, the height becomes 0 and false is returned. It measures and lays
     * out views, so it belongs on the UI thread.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built fresh, with no recycled view, and measured with both specs 0,
                // which is MeasureSpec.UNSPECIFIED, so each row reports its natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // n rows have n - 1 dividers. For example, three rows of 100 px with a 2 px divider
            // give 300 + 4 = 304 px.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            // Setting new layout params alone does not re-measure the list, so a layout pass is
            // requested.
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

    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String url)
    {
        StringBuilder stringBuilder = null;

        ArrayList<KullaniciEgzersizModel> list = null;
        try {
            stringBuilder = new StringBuilder();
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
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                // The lines were joined without separators, which does not affect JSON parsing.
                String jsonstring = stringBuilder.toString();

                // Reset before the null check, so a body of the word null leaves a total of 0.
                egzersiztoplamkalori = 0.0;
                if(!jsonstring.equalsIgnoreCase("null"))
                {
                    list = new ArrayList<KullaniciEgzersizModel>();
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    // The body must be an object with an uyespor array. A missing key or field
                    // throws JSONException; the catch only logs it, and the rows added so far are
                    // returned.
                    JSONArray jsonaray = jsonobj.getJSONArray("uyespor");


                    final int c = jsonaray.length();
                    for(int i = 0; i < c; i++){
                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);
                        // Unlike the single-entry task, this parser also reads the entry id and
                        // its date, which the list adapter can use.
                        egzersiz.kullanicispor_id = jsonObject.getInt("kullanicispor_id");
                        egzersiz.spor_id = jsonObject.getInt("spor_id");
                        egzersiz.sporad = jsonObject.getString("sporad");
                        egzersiz.sporresimurl_uzun = jsonObject.getString("sporresimurl_uzun");
                        egzersiz.miktar = jsonObject.getDouble("miktar");
                        egzersiz.kalori = jsonObject.getDouble("kalori");
                        egzersiz.sportarih = jsonObject.getString("tarih");
                        egzersiztoplamkalori += egzersiz.kalori;
                        list.add(egzersiz);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
