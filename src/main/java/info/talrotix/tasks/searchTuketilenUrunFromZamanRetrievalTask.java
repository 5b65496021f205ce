/*
 * Looks up the products matching a search text through the web API on a background thread and
 * lists them in the activity's search list view. doInBackground appends a token and the encoded
 * search text to the endpoint. GetListFromApi reads the JSON answer and turns it into
 * KullaniciTuketimModel rows. onPostExecute then binds those rows on the UI thread through
 * searchTuketimListAdapter, and setListViewHeightBasedOnItems sets the list view's height to the
 * sum of its rows and dividers. execute needs the token first and the search text second.
 */
package info.talrotix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import info.talrotix.adapter.searchTuketimListAdapter;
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

public class searchTuketilenUrunFromZamanRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {

	/**
	 * Base endpoint; the token and the encoded search text become its next two path segments.
	 */
	private final String m_ApiUrl =Constants.API_URL + "/kullaniciurunbilgisearchgetirapi";
	
	private String mTokenid;
	private String mtuketimtipi;
	private ProgressDialog m_AlertView = null;
	/**
	 * Reset to zero each time GetListFromApi reads a response.
	 */
	private  double toplamkalori =0;
	private Activity mActivity = null;

	public searchTuketilenUrunFromZamanRetrievalTask(Activity activity) {
	  this.mActivity = activity;
	}

	@Override
	protected void onPreExecute() {

	}
 
	
	@Override
	protected ArrayList<KullaniciTuketimModel> doInBackground(String... params) {
		mTokenid = params[0];
		// Fewer than two arguments throws here, on the background thread. The search text is
		// encoded as one path segment.
		mtuketimtipi = params[1];
		// For example, "beyaz peynir" becomes .../<token>/beyaz%20peynir; the token is not
		// encoded.
		String url = m_ApiUrl+"/"+ mTokenid +"/"+Uri.encode(mtuketimtipi);
	   	return GetListFromApi(url);
	}

	@Override
	protected void onPostExecute(ArrayList<KullaniciTuketimModel> result){
		
		// result is null when the request failed or the body was "null"; the list is then cleared.
		ListView listviewtuketimzaman = (ListView) mActivity.findViewById(R.id.listViewSearchView);
		
		try
        {		
			if (null!=m_AlertView)
			{
			    m_AlertView.dismiss();
			}
			
			if (null != listviewtuketimzaman)
			{
				// A failed request clears the list, as an answer with no rows does.
				if(result == null) result = new ArrayList<KullaniciTuketimModel>();
				if(result.size() > 0)
				{
			    	// The adapter takes an array, so the list is copied into one of its exact
			    	// size.
			    	KullaniciTuketimModel[] tuketimler = result.toArray(new KullaniciTuketimModel[result.size()]);
	                Context mContext =  mActivity.getApplicationContext();
	                searchTuketimListAdapter adapter = new searchTuketimListAdapter(mContext, R.layout.row_encok_tuketim_list, tuketimler);
					listviewtuketimzaman.setAdapter(adapter);
					setListViewHeightBasedOnItems(listviewtuketimzaman);
				}
				else
				{
	                	// No calorie label is touched here; clearing the adapter makes the resize
	                	// below collapse the list to zero height.
	                	listviewtuketimzaman.setAdapter(null);
	                	setListViewHeightBasedOnItems(listviewtuketimzaman);
	                }
			}
			
        }catch(Exception exc) { Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();};
		
	}
    
	// Sizes the list view so that all of its rows are shown without scrolling
	public static boolean setListViewHeightBasedOnItems(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter != null) {

		    int numberOfItems = listAdapter.getCount();                

		    int totalItemsHeight = 0;
		    for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
		        View item = listAdapter.getView(itemPos, null, listView);
		        // measure(0, 0) uses unspecified specs, so each freshly inflated row reports its
		        // natural height.
		        item.measure(0, 0);
		        totalItemsHeight += item.getMeasuredHeight();
		    }

		    // Worked example: 4 rows of 50 px with 1 px dividers give 200 + 1 × 3 = 203 px.
		    int totalDividersHeight = listView.getDividerHeight() *
		            (numberOfItems - 1);

		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    params.height = totalItemsHeight + totalDividersHeight;
		    listView.setLayoutParams(params);
		    listView.requestLayout(); 

		    return true;

		} else {
		    // With no adapter the list is set to zero height and false is returned.
		    ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 0;
            listView.setLayoutParams(params);
		    listView.requestLayout();
		    return false;
		}
	}
    private ArrayList<KullaniciTuketimModel> GetListFromApi(String url) 
     {
		 // Stays null if the status differs from Constants.HTTP_OK, if the body is "null" in any
		 // letter case, or if the request throws; malformed JSON after that point returns the
		 // empty list made below.
		 ArrayList<KullaniciTuketimModel> retval = null;
         try 
	         {
	    		StringBuilder sb = new StringBuilder();
	            HttpClient httpclient = new DefaultHttpClient();
	            HttpGet httpget = new HttpGet(url);
	            HttpResponse response;
	            response = httpclient.execute(httpget);
	            StatusLine statusLine = response.getStatusLine();
	            int statusCode = statusLine.getStatusCode();
	            // Any other status skips reading the body, so null is returned.
	            if (statusCode == Constants.HTTP_OK)
	                 {
	                    HttpEntity entity = response.getEntity();
	                    InputStream content = entity.getContent();
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	                    String line;
	                    // Lines are joined without separators, which the JSON parser accepts.
	                    while ((line = reader.readLine()) != null) {
	                        sb.append(line);
	                    }
	                    String jsonstring = sb.toString();
	                    toplamkalori = 0;
	                    if (!jsonstring.equalsIgnoreCase("null"))
		                 {
	                    	retval =  new ArrayList<KullaniciTuketimModel>();
	                    	
	                    	JSONObject jsonobj = new JSONObject( jsonstring );
				            // The answer must be an object holding an "urunbilgi" array; without
				            // it the loop never runs and the empty list is returned.
				            JSONArray jsonaray = jsonobj.getJSONArray("urunbilgi");
				            for (int i = 0; i < jsonaray.length(); i++)
				            {
		                            KullaniciTuketimModel tuketim = new KullaniciTuketimModel();
		                            JSONObject jsonObject = jsonaray.getJSONObject(i);
		                            
		                            // A missing field leaves the rest of the item at its defaults
		                            try
		                            {
			                            // Fields are read in this order, so a missing "gramkalori"
			                            // still keeps urunid, urunad, miktargramtip and miktargram
			                            // but leaves urunurl unset.
			                            tuketim.urunid = jsonObject.getInt("urun_id");
			                            tuketim.urunad = jsonObject.getString("tanim");
			                            tuketim.miktargramtip = jsonObject.getInt("grammilimtip_id");
			                            // The quantity is fixed at 1.0, not read from the answer.
			                            tuketim.miktargram = 1.0;
			                            tuketim.miktarkalori = jsonObject.getDouble("gramkalori");
			                            tuketim.urunurl = jsonObject.getString("urunresimurl_uzun");
		                            }
		                            catch (Exception exc)
		                            {
		                            	
		                            }
		                            
		                            // The item is added even when its fields failed, so a row with
		                            // missing data still appears in the list.
		                            retval.add(tuketim);
				            }
		                 }

	                 }
	         } 
	         catch (Exception e) 
	         {
			      	
				     e.printStackTrace();
	         }
        return retval;
     }
    
}
