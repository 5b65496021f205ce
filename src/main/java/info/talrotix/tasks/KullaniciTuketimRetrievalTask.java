/*
 * Loads one user's food consumption entries for a given day from the web API. It splits them by
 * meal period and shows each period in its own list, with the calories eaten set against a share
 * of the daily calorie target. onPreExecute blocks the screen with a progress dialog.
 * doInBackground builds the request URL from the token and date passed to execute and hands it to
 * GetListFromApi, which parses the rows and also stores per-period calorie sums and the target in
 * fields. onPostExecute then runs on the UI thread and reads those fields to fill the lists and
 * labels.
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

import info.talrotix.adapter.KullaniciTuketimListAdapter;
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
 * An AsyncTask runs only once, and the fields below are filled during that run and read when it
 * finishes, so each load needs a new instance.
 */
public class KullaniciTuketimRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {
    /**
     * doInBackground appends the token and date to this base as two path segments, without
     * encoding them.
     */
    private final String m_ApiUrl = Constants.API_URL + "/uyetuketimgundetayapi";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mDate;
    /**
     * Daily calorie target, taken from the last element of the response's
     * kullanicialmasigerekenkalori array. It stays 0 when that array is empty or the request
     * fails, which makes every target label read 0.
     */
    private int kullanicialmasigerekenkalori;
    /**
     * Per-period calorie sums, written by GetListFromApi on the background thread and read by
     * onPostExecute. They are reset to zero only after an OK response.
     */
    private double sabahtoplamkalori=0,ogletoplamkalori=0,aksamtoplamkalori=0,araoguntoplamkalori=0;
    /**
     * Activity whose views are looked up and updated; it also supplies the context for the
     * progress dialog.
     */
    private Activity mActivity = null;
    public KullaniciTuketimRetrievalTask(Activity activity){
        mActivity = activity;
    }
    @Override
    protected void onPreExecute() {
        // The dialog cannot be cancelled and has no progress value, so the user cannot act on the
        // screen until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<KullaniciTuketimModel> doInBackground(String... params) {
        // Expects at least two arguments, token first and date second; with fewer, this line
        // throws ArrayIndexOutOfBoundsException on the background thread.
        mTokenid = params[0];
        mDate=params[1];
        // For example, token abc and date d give API_URL/uyetuketimgundetayapi/abc/d.
        String url = m_ApiUrl + "/" + mTokenid + "/" + mDate;
        return GetListFromApi(url);
    }

    @Override
    protected void onPostExecute(ArrayList<KullaniciTuketimModel> result) {
        ListView listviewsabah = (ListView) mActivity.findViewById(R.id.listViewSabah);
        ListView listviewOgle = (ListView) mActivity.findViewById(R.id.listViewOgle);
        ListView listviewAksam = (ListView) mActivity.findViewById(R.id.listViewAksam);
        ListView listviewAraogun = (ListView) mActivity.findViewById(R.id.listViewAraogun);
        try{
            if (m_AlertView != null){
                // The dialog is dismissed before any view work, so an exception further down still
                // leaves the screen usable.
                m_AlertView.dismiss();
            }
            // Only the morning list view is checked; the whole update is skipped when it is not in
            // the current layout.
            if (listviewsabah != null) {

                ArrayList<KullaniciTuketimModel> listsabah = new ArrayList<>();
                ArrayList<KullaniciTuketimModel> listogle = new ArrayList<>();
                ArrayList<KullaniciTuketimModel> listaksam = new ArrayList<>();
                ArrayList<KullaniciTuketimModel> listaraogun = new ArrayList<>();
                // A failed request clears the lists, as an answer with no rows does.
                if (result == null) {
                    result = new ArrayList<KullaniciTuketimModel>();
                }
                // 1: morning, 2: noon, 3: evening, 4: snack
                for(int i=0; i<result.size(); i++){
                    KullaniciTuketimModel model = result.get(i);
                    if(model.tuketimzaman_id==1){
                        listsabah.add(model);
                    }else if(model.tuketimzaman_id==2){
                        listogle.add(model);
                    }else if(model.tuketimzaman_id==3){
                        listaksam.add(model);
                    }else if(model.tuketimzaman_id==4){
                        listaraogun.add(model);
                    }
                }
                // The morning target is 5/19 of the daily target with integer truncation. For 2000
                // kcal that is 10000/19 = 526, so the label reads, for example, 300/526 kcal. The
                // eaten sum is cast to int, which drops its fraction.
                if(listsabah.size()>0){
                    KullaniciTuketimModel[] arrayfromlist = listsabah.toArray
                            (new KullaniciTuketimModel[listsabah.size()]);
                    Context context = mActivity.getApplicationContext();
                    KullaniciTuketimListAdapter adapter = new KullaniciTuketimListAdapter(context,
                            R.layout.row_gunlukyemek_list, arrayfromlist);
                    listviewsabah.setAdapter(adapter);
                    TextView textViewSabahToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewSabahtoplamkalori);
                    textViewSabahToplamKalori.setText(String.valueOf((int) sabahtoplamkalori) + "/" +
                            Integer.valueOf(kullanicialmasigerekenkalori * 5 / 19) +
                            " kcal");
                    // The list is resized after the adapter is set, so the measurement sees the
                    // new rows.
                    setListViewHeightBasedOnItems(listviewsabah);
                }else{
                    // Removing the adapter clears any rows shown before, and the height helper
                    // then collapses the list to zero height.
                    listviewsabah.setAdapter(null);
                    setListViewHeightBasedOnItems(listviewsabah);
                    TextView textViewSabahToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewSabahtoplamkalori);
                    textViewSabahToplamKalori.setText("0/" + Integer.valueOf(kullanicialmasigerekenkalori *
                                    5 / 19) + " kcal"
                    );
                }

                if(listogle.size()>0){
                    KullaniciTuketimModel[] arrayfromlist = listogle.toArray
                            (new KullaniciTuketimModel[listogle.size()]);
                    Context context = mActivity.getApplicationContext();
                    KullaniciTuketimListAdapter adapterogle = new KullaniciTuketimListAdapter(context,
                            R.layout.row_gunlukyemek_list, arrayfromlist);
                    listviewOgle.setAdapter(adapterogle);
                    setListViewHeightBasedOnItems(listviewOgle);
                    TextView textViewOgleToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewOgletoplamkalori);
                    // The noon target is 4/19 of the daily target; 2000 kcal gives 8000/19 = 421.
                    textViewOgleToplamKalori.setText(String.valueOf((int) ogletoplamkalori) + "/" +
                            Integer.valueOf(kullanicialmasigerekenkalori * 4 / 19) +
                            " kcal");
                }else{
                    listviewOgle.setAdapter(null);
                    setListViewHeightBasedOnItems(listviewOgle);
                    TextView textViewOgleToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewOgletoplamkalori);
                    textViewOgleToplamKalori.setText("0/" + Integer.valueOf(kullanicialmasigerekenkalori *
                                    4 / 19) + " kcal"
                    );
                }

                if(listaksam.size()>0){
                    KullaniciTuketimModel[] arrayfromlist = listaksam.toArray
                            (new KullaniciTuketimModel[listaksam.size()]);
                    Context context = mActivity.getApplicationContext();
                    KullaniciTuketimListAdapter adapteraksam = new KullaniciTuketimListAdapter(context,
                            R.layout.row_gunlukyemek_list, arrayfromlist);
                    listviewAksam.setAdapter(adapteraksam);

                    TextView textViewAksamToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewAksamtoplamkalori);
                    // The evening target is 6/19 of the daily target; 2000 kcal gives 12000/19 =
                    // 631.
                    textViewAksamToplamKalori.setText(String.valueOf((int)aksamtoplamkalori) + "/" +
                            Integer.valueOf(kullanicialmasigerekenkalori * 6 / 19) +
                            " kcal");
                    setListViewHeightBasedOnItems(listviewAksam);
                }else{
                    listviewAksam.setAdapter(null);
                    setListViewHeightBasedOnItems(listviewAksam);
                    TextView textViewAksamToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewAksamtoplamkalori);
                    textViewAksamToplamKalori.setText("0/" + Integer.valueOf(kullanicialmasigerekenkalori *
                                    6 / 19) + " kcal"
                    );
                }




                if(listaraogun.size()>0){
                    KullaniciTuketimModel[] arrayfromlist = listaraogun.toArray
                            (new KullaniciTuketimModel[listaraogun.size()]);
                    Context context = mActivity.getApplicationContext();
                    KullaniciTuketimListAdapter adapteraraogun = new KullaniciTuketimListAdapter(context,
                            R.layout.row_gunlukyemek_list, arrayfromlist);
                    listviewAraogun.setAdapter(adapteraraogun);
                    // The snack target is what remains after the three truncated shares, so the
                    // four targets always add up to the daily total. For 2000 kcal: 2000 - (526 +
                    // 421 + 631) = 422.
                    int sabahogleaksamtoplamkalori = Integer.valueOf(kullanicialmasigerekenkalori *
                            5 / 19) + Integer.valueOf(kullanicialmasigerekenkalori *
                            4 / 19) + Integer.valueOf(kullanicialmasigerekenkalori *
                            6 / 19);
                    TextView textViewAraogunToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewAraoguntoplamkalori);
                    textViewAraogunToplamKalori.setText(String.valueOf((int)araoguntoplamkalori) + "/" +
                            (kullanicialmasigerekenkalori-sabahogleaksamtoplamkalori) + " kcal");
                    setListViewHeightBasedOnItems(listviewAraogun);
                }else{
                    listviewAraogun.setAdapter(null);
                    setListViewHeightBasedOnItems(listviewAraogun);
                    int sabahogleaksamtoplamkalori = Integer.valueOf(kullanicialmasigerekenkalori *
                            5 / 19) + Integer.valueOf(kullanicialmasigerekenkalori *
                            4 / 19) + Integer.valueOf(kullanicialmasigerekenkalori *
                            6 / 19);
                    TextView textViewAraogunToplamKalori = (TextView) mActivity.findViewById(R.id
                            .textviewAraoguntoplamkalori);
                    textViewAraogunToplamKalori.setText(
                            "0/" + (kullanicialmasigerekenkalori-sabahogleaksamtoplamkalori) + " kcal"
                    );
                }


            }
        }catch(Exception exc){
            // Any runtime error in the view updates, such as a label view missing from the layout,
            // is shown as a short toast of its message instead of crashing the activity.
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sets a list view's height to the full height of all its rows, so every row shows at once
     * instead of scrolling inside the list's own bounds. Returns whether an adapter was present.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built fresh from the adapter and measured with spec 0 for both width
                // and height. Spec 0 is MeasureSpec.UNSPECIFIED, so the row reports its natural
                // height.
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
            // If there's no adapter, set height = 0
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With no adapter the list collapses to zero height; onPostExecute relies on this for
            // periods with no rows.
            params.height = 0;
            listView.setLayoutParams(params);
            listView.requestLayout();
            return false;
        }

    }

    private ArrayList<KullaniciTuketimModel> GetListFromApi(String url){
        // Stays null when the request throws before parsing or the status is not
        // Constants.HTTP_OK; onPostExecute treats null as a day with no rows.
        ArrayList<KullaniciTuketimModel> list = null;
        try{
            StringBuilder stringBuilder = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);


            // Blocking network call; it is allowed here because this method runs from
            // doInBackground.
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK){
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // Lines are joined with no separator, which does not change the JSON, since
                // newlines outside strings are only whitespace.
                while((line = reader.readLine()) != null){
                    stringBuilder.append(line);
                }
                    String jsonstring = stringBuilder.toString();


                // The sums restart on each OK response so that they match the rows parsed below.
                sabahtoplamkalori=0;
                ogletoplamkalori=0;
                aksamtoplamkalori=0;
                araoguntoplamkalori=0;


                // A body of the literal null, in any letter case, means no data and leaves the
                // list null.
                if (jsonstring != null && jsonstring.equalsIgnoreCase("null") == false) {
                    //JSon verilerini javaya aktarıyoruz
                    list = new ArrayList<KullaniciTuketimModel>();
                    // The body must be an object holding both arrays. A missing key throws, is
                    // caught below, and returns the list created just above, which is still empty
                    // at that point.
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    JSONArray jsonaray = jsonobj.getJSONArray("uyetuketim");
                    JSONArray jsonkullanicialmasigerekenkalori = jsonobj.getJSONArray
                            ("kullanicialmasigerekenkalori");
                    // When several target entries are present, the last one wins.
                    for (int i = 0; i < jsonkullanicialmasigerekenkalori.length(); i++) {
                        JSONObject jsonObject = jsonkullanicialmasigerekenkalori.getJSONObject(i);
                        kullanicialmasigerekenkalori=jsonObject.getInt("almasigereknkalori");
                    }
                        // A field missing from a row stops the loop. Rows read before it are still
                        // returned, and the sums cover only those rows.
                        for (int i = 0; i < jsonaray.length(); i++) {
                            KullaniciTuketimModel tuketim = new KullaniciTuketimModel();
                            JSONObject jsonObject = jsonaray.getJSONObject(i);
                            tuketim.kullanicituketim_id = jsonObject.getInt("kullanicituketim_id");
                            tuketim.miktargram = jsonObject.getDouble("miktar");
                            tuketim.miktarkalori = jsonObject.getDouble("kalori");
                            tuketim.urunad = jsonObject.getString("urunad");
                            tuketim.urunurl = jsonObject.getString("urunresimurl_uzun");
                            tuketim.uruntuketimtarih=jsonObject.getString("tarih");
                            tuketim.urunmiktartanim=jsonObject.getString("urunmiktartanim");
                            tuketim.tuketimzaman_id=jsonObject.getInt("tuketimzaman_id");
                            // The sums use the same period ids as the split in onPostExecute, so
                            // each label's total matches the rows in its list.
                            if(tuketim.tuketimzaman_id==1){
                                sabahtoplamkalori+=tuketim.miktarkalori;
                            }else if(tuketim.tuketimzaman_id==2){
                                ogletoplamkalori+=tuketim.miktarkalori;
                            }else if(tuketim.tuketimzaman_id==3){
                                aksamtoplamkalori+=tuketim.miktarkalori;
                            }else if(tuketim.tuketimzaman_id==4){
                                araoguntoplamkalori+=tuketim.miktarkalori;
                            }
                            list.add(tuketim);
                        }
                }
            }
        }catch(Exception e){
            // Failures are only logged; the caller receives null or a partly filled list.
            e.printStackTrace();
        }
        return list;
    }
}
