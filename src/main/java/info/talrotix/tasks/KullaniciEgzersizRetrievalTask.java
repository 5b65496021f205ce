/*
 * Fetches one token's rows for one date value from a REST endpoint on a background thread, shows
 * them in a ListView and shows their kalori total in a TextView. onPreExecute shows a blocking
 * progress dialog, doInBackground builds the URL from both arguments, and GetListFromApi parses
 * the JSON array and sums kalori into egzersiztoplamkalori. onPostExecute reads that field, which
 * AsyncTask makes visible on the UI thread after doInBackground returns. It binds the rows through
 * KullaniciEgzersizListAdapter, writes the total with a kcal suffix and resizes the list, or
 * clears the list and shows 0 kcal.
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

import info.talrotix.adapter.KullaniciEgzersizListAdapter;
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
 * Expects the token and the date value as execute arguments; yields the parsed rows or null.
 */
public class KullaniciEgzersizRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>>{

    /**
     * With token "abc" and date "d" the request goes to Constants.API_URL +
     * "/uyeekzersizgundetayapi/abc/d"; both values are used as they are, so they must already be
     * valid path text.
     */
    private final String m_ApiUrl = Constants.API_URL + "/uyeekzersizgundetayapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mDate;
    /**
     * Written only on the background thread and read in onPostExecute; it is reset to 0 each time
     * a 200 body is read, so a non-200 reply or an early network failure keeps the value from any
     * earlier run of this instance.
     */
    private double egzersiztoplamkalori = 0;

    private Activity mActivity = null;

    public KullaniciEgzersizRetrievalTask(Activity ac){
        mActivity = ac;
    }

    @Override
    protected void onPreExecute() {
        // Created on the UI thread before the request; not cancellable, so the screen stays
        // blocked until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String p = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(p);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
        this.mTokenid = params[0];
        // Precondition: execute needs two strings, or reading params[1] throws on the background
        // thread.
        this.mDate = params[1];
        String rawURLWithParameters = m_ApiUrl + "/" + this.mTokenid + "/" + this.mDate;

        return GetListFromApi(rawURLWithParameters);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {

        // If this id is not in the current layout, only the dialog is dismissed and the rows are
        // dropped.
        ListView listviewspor = (ListView) mActivity.findViewById(R.id.listViewEgzersiz);

        try {

            if(m_AlertView != null) {
                m_AlertView.dismiss();
            }

            if(listviewspor != null ) {

                // A failed request clears the list, as an answer with no rows does.
                if (result == null) {
                    result = new ArrayList<KullaniciEgzersizModel>();
                }
                if (result.size() > 0) {
                    // The adapter takes an array, so the rows are copied into one of the same
                    // size.
                    KullaniciEgzersizModel[] egzersizler = result.toArray(new KullaniciEgzersizModel[result.size()]);
                    Context mContext = mActivity.getApplicationContext();
                    KullaniciEgzersizListAdapter spAdapter = new KullaniciEgzersizListAdapter(mContext, R.layout.row_gunlukspor_list, egzersizler);
                    listviewspor.setAdapter(spAdapter);
                    TextView textViewEgzersizToplamKalori = (TextView) mActivity.findViewById(R.id.textviewEgzersiztoplamkalori);
                    // The total is truncated toward zero before display, so a sum of 152.7 shows
                    // as "152 kcal".
                    textViewEgzersizToplamKalori.setText(String.valueOf((int)(egzersiztoplamkalori)) + " kcal");

                    // Sized after the adapter is set, because the helper measures rows that the
                    // adapter creates.
                    setListViewHeightBasedOnItems(listviewspor);
                } else {

                    // Clearing the adapter makes the helper set the list height to 0.
                    listviewspor.setAdapter(null);
                    setListViewHeightBasedOnItems(listviewspor);

                    TextView textViewEgzersizToplamKalori = (TextView) mActivity.findViewById(R.id.textviewEgzersiztoplamkalori);
                    // Failed and empty loads both show zero here; a missing TextView throws, and
                    // the catch below turns that into a toast.
                    textViewEgzersizToplamKalori.setText("0 kcal");
                }
            }

        } catch (Exception exc) {

            // Any exception from the view updates is shown as a short toast with its message.
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Makes the list exactly as tall as its rows and dividers and returns true, or sets height 0
     * and returns false without an adapter. Example: 2 rows of 120 px with a 2 px divider give 240
     * + 2 = 242 px.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null recycled view forces a new row each time; measure(0, 0) is unspecified,
                // so the row reports its natural height.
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
     * Runs on the background thread. Returns null for a non-200 status, a "null" body or a failure
     * before parsing; if parsing fails part way, it returns the rows read so far, and the sum
     * covers only those rows.
     */
    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String rawURLWithParameters){

        ArrayList<KullaniciEgzersizModel> result = null;

        try{

            InputStream inputStream = null ;
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(rawURLWithParameters);

            // Blocking call; a connection failure lands in the catch with result still null.
            HttpResponse response = httpclient.execute(httpget);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            if(statusCode == Constants.HTTP_OK){
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                // readLine drops line endings, so the body is joined into one line before parsing.
                while((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String jsonstring = stringBuilder.toString();
                egzersiztoplamkalori = 0;

                // The literal body "null", in any letter case, means no rows; result stays null
                // and the sum stays 0.
                if(!jsonstring.equalsIgnoreCase("null")) {

                    // Created before parsing, so a missing "uyespor" array returns an empty list
                    // and a bad row at index k returns rows 0 to k - 1.
                    result = new ArrayList<KullaniciEgzersizModel>();

                    //Parse received `string` and read its array
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    JSONArray jsonaray = jsonobj.getJSONArray("uyespor");

                    for (int k = 0; k < jsonaray.length(); k++) {

                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(k);

                        // Each getter throws JSONException on a missing or mistyped key; the row
                        // is then not added, but rows already added keep their kalori in the sum.
                        egzersiz.kullanicispor_id = jsonObject.getInt("kullanicispor_id");
                        egzersiz.spor_id = jsonObject.getInt("spor_id");
                        egzersiz.sporad = jsonObject.getString("sporad");
                        egzersiz.sporresimurl_uzun = jsonObject.getString("sporresimurl_uzun");
                        egzersiz.miktar = jsonObject.getDouble("miktar");
                        egzersiz.kalori = jsonObject.getDouble("kalori");
                        egzersiz.sportarih = jsonObject.getString("tarih");
                        egzersiztoplamkalori += egzersiz.kalori;

                        result.add(egzersiz);

                    }

                }

            }
        }catch (Exception e){
            // The exception is only logged, and the caller gets whatever result holds.
            e.printStackTrace();
        }
        return result;
    }


}
