/*
 * Fetches a list of rows for one token from a REST endpoint on a background thread and shows them
 * in the activity's ListView. onPreExecute shows a blocking progress dialog, doInBackground builds
 * the URL and calls GetListFromApi, which reads the body, parses the JSON array and sums the
 * kalori values into a field. onPostExecute then dismisses the dialog, binds the rows through
 * EnCokEgzersizListAdapter or clears the list, and calls setListViewHeightBasedOnItems so the list
 * is as tall as its rows.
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

import info.talrotix.adapter.EnCokEgzersizListAdapter;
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
 * Takes the token as its first execute argument and yields the parsed rows, or null when the
 * request or the body gives none.
 */
public class EnCokEgzersizRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>>{

    /**
     * The token is appended as one path segment, so a token "abc" requests Constants.API_URL +
     * "/uyeensonegzersizlertokenidapi/abc"; the token is not encoded, so it must already be valid
     * in a URL path.
     */
    private final String m_ApiUrl = Constants.API_URL + "/uyeensonegzersizlertokenidapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    /**
     * Running sum of every parsed row's kalori, set to 0 each time a 200 response body is read.
     */
    private double egzersiztoplamkalori = 0;

    private Activity mActivity = null;

    public EnCokEgzersizRetrievalTask(Activity ac){
        mActivity = ac;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the dialog cannot be cancelled by the user
        // and stays up until onPostExecute dismisses it.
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
        // Precondition: execute must get at least one string, or this throws on the background
        // thread.
        this.mTokenid = params[0];
        String rawURLWithParameters = m_ApiUrl + "/" + this.mTokenid;

        return GetListFromApi(rawURLWithParameters);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {

        // If the current layout has no view with this id, only the dialog is dismissed and the
        // result is dropped.
        ListView listviewspor = (ListView) mActivity.findViewById(R.id.listViewEnCok);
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
                    // The adapter takes an array, so the list is copied into one of exactly its
                    // size.
                    KullaniciEgzersizModel[] egzersizler = result.toArray(new KullaniciEgzersizModel[result.size()]);
                    Context mContext = mActivity.getApplicationContext();
                    EnCokEgzersizListAdapter spAdapter = new EnCokEgzersizListAdapter(mContext, R.layout.row_encokspor_list, egzersizler);
                    listviewspor.setAdapter(spAdapter);
                    setListViewHeightBasedOnItems(listviewspor);
                } else {

                    // Removing the adapter makes the height helper take its no-adapter branch and
                    // set the list height to 0.
                    listviewspor.setAdapter(null);
                    setListViewHeightBasedOnItems(listviewspor);

                    TextView textViewEgzersizToplamKalori = (TextView) mActivity.findViewById(R.id.textviewEgzersiztoplamkalori);
                    // If the activity has no view with this id, the resulting NullPointerException
                    // is caught below and shown as a toast.
                    textViewEgzersizToplamKalori.setText("0 kcal");
                }
            }

        } catch (Exception exc) {

            // Any failure while updating the views ends up here, after the dialog has already been
            // dismissed.
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Sets the list's layout height to the sum of its rows and dividers and returns true; with no
     * adapter it sets the height to 0 and returns false. Example: 3 rows of 100 px with a 2 px
     * divider give 300 + 2 * 2 = 304 px.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing null as the recycled view makes the adapter build a new row each time;
                // measure(0, 0) is an unspecified measure spec, so each row reports its own
                // natural height.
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
     * Runs on the background thread. Returns null for a non-200 status, a body of "null", or a
     * failure before parsing starts; if parsing fails part way, it returns the rows read so far.
     */
    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String rawURLWithParameters){

        ArrayList<KullaniciEgzersizModel> result = null;

        try{

            InputStream inputStream = null ;
            StringBuilder stringBuilder = new StringBuilder();
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(rawURLWithParameters);

            // Blocking network call; any I/O failure jumps to the catch below with result still
            // null.
            HttpResponse response = httpclient.execute(httpget);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            if(statusCode == Constants.HTTP_OK){
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                // readLine strips line endings, so a multi-line body is joined into one string
                // before parsing.
                while((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                String jsonstring = stringBuilder.toString();
                egzersiztoplamkalori = 0;

                // A body of "null" in any letter case means no rows and leaves result null.
                if(!jsonstring.equalsIgnoreCase("null")) {

                    // Created before parsing, so a missing array key returns an empty list and a
                    // bad row at index k returns rows 0 to k - 1.
                    result = new ArrayList<KullaniciEgzersizModel>();

                    //Parse received `string` and read its array
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    JSONArray jsonaray = jsonobj.getJSONArray("uyeegzersizzaman");

                    for (int k = 0; k < jsonaray.length(); k++) {

                        KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
                        JSONObject jsonObject = jsonaray.getJSONObject(k);

                        // Each getter throws JSONException when its key is missing or has the
                        // wrong type, which ends the loop at that row.
                        egzersiz.spor_id = jsonObject.getInt("spor_id");
                        egzersiz.sporad = jsonObject.getString("sporad");
                        egzersiz.sporresimurl_uzun = jsonObject.getString("sporresimurl_uzun");
                        egzersiz.miktar = jsonObject.getDouble("egzersizmiktar");
                        egzersiz.kalori = jsonObject.getDouble("egzersizkalori");
                        egzersiztoplamkalori += egzersiz.kalori;

                        result.add(egzersiz);

                    }

                }
            }
        }catch (Exception e){
            // The exception is only logged; the caller still gets whatever result holds at this
            // point.
            e.printStackTrace();
        }
        return result;
    }


}
