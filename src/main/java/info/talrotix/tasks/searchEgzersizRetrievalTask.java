/*
 * Runs an exercise search against the web API on a background thread and shows the matches in the
 * activity's search list view. doInBackground builds the request URL from a token and a search
 * text. GetListFromApi fetches the JSON answer and parses it into KullaniciEgzersizModel rows.
 * onPostExecute, back on the UI thread, binds those rows through searchEgzersizListAdapter, and
 * setListViewHeightBasedOnItems stretches the list view to the height of all its rows. execute
 * must be given the token first and the search text second.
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
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.adapter.searchEgzersizListAdapter;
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

public class searchEgzersizRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>> {

	/**
	 * Base endpoint; the token and the encoded search text are appended to it as two more path
	 * segments.
	 */
	private final String m_ApiUrl =Constants.API_URL + "/kullanicisporbilgisearchgetirapi";
	
	private String mTokenid;
	private ProgressDialog m_AlertView = null;
	private String mSearch;
	private Activity mActivity = null;

	public searchEgzersizRetrievalTask(Activity activity) {
	  this.mActivity = activity;
	}

	@Override
	protected void onPreExecute() {

	}
 
	
	@Override
	protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) {
		// Fewer than two arguments throws here, on the background thread. The search text is
		// encoded as one path segment.
		mTokenid = params[0];
		mSearch = params[1];
		// For example, the search "hizli yuruyus" gives .../<token>/hizli%20yuruyus; a slash
		// inside the text becomes %2F, so it cannot add a segment, while the token is appended as
		// given.
		String url = m_ApiUrl+"/"+ mTokenid +"/"+ Uri.encode(mSearch);
	   	return GetListFromApi(url);
	}

	@Override
	protected void onPostExecute(ArrayList<KullaniciEgzersizModel> result) {
		
		// result is null when the request or parsing failed before the list was created; the list
		// is then cleared.
		ListView listviewspor = (ListView) mActivity.findViewById(R.id.listViewSearchView);
		
		try
        {		
			if (null!=m_AlertView)
			{
			    m_AlertView.dismiss();
			}
			
			if (null != listviewspor)
			{
				// A failed request clears the list, as an answer with no rows does.
				if(result == null) result = new ArrayList<KullaniciEgzersizModel>();
				if(result.size() > 0)
				{
			    	// The adapter takes an array, so the list is copied into one of exactly its
			    	// size.
			    	KullaniciEgzersizModel[] egzersizler = result.toArray(new KullaniciEgzersizModel[result.size()]);
	                Context mContext =  mActivity.getApplicationContext();
	                searchEgzersizListAdapter adapter = new searchEgzersizListAdapter(mContext, R.layout.row_searchspor_list, egzersizler);
	                
					listviewspor.setAdapter(adapter);
					// The resize must follow setAdapter, because the height is measured from the
					// adapter's rows.
					setListViewHeightBasedOnItems(listviewspor);
				}
				else
				{
	                	listviewspor.setAdapter(null);
	                	setListViewHeightBasedOnItems(listviewspor);
	                	
	                	// With no rows the total calorie label is reset to zero; any exception in
	                	// this block is shown as a short toast with its message.
	                	TextView textviewtoplamkalori = (TextView) mActivity.findViewById(R.id.textviewEgzersiztoplamkalori);
						textviewtoplamkalori.setText("0 kcal");	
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
		        // measure(0, 0) passes unspecified specs, so each freshly inflated row (null
		        // convertView) reports its natural height.
		        item.measure(0, 0);
		        totalItemsHeight += item.getMeasuredHeight();
		    }

		    // Worked example: 3 rows of 60 px with 2 px dividers give 180 + 2 × 2 = 184 px.
		    int totalDividersHeight = listView.getDividerHeight() *
		            (numberOfItems - 1);

		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    params.height = totalItemsHeight + totalDividersHeight;
		    listView.setLayoutParams(params);
		    listView.requestLayout(); 

		    return true;

		} else {
		    // With no adapter the list collapses to zero height and false is returned.
		    ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 0;
            listView.setLayoutParams(params);
		    listView.requestLayout();
		    return false;
		}
	}
    private ArrayList<KullaniciEgzersizModel> GetListFromApi(String url) 
     {
		 // Stays null for a status other than Constants.HTTP_OK, for a body of "null" in any
		 // letter case, or when the request itself throws; once the list exists, a parse failure
		 // returns the rows added so far, which is an empty list if the JSON is malformed.
		 ArrayList<KullaniciEgzersizModel> retval = null;
         try 
	         {
	    		StringBuilder sb = new StringBuilder();
	            // A new client per call; the request runs on the task's background thread, never
	            // the UI thread.
	            HttpClient httpclient = new DefaultHttpClient();
	            HttpGet httpget = new HttpGet(url);
	            HttpResponse response;
	            response = httpclient.execute(httpget);
	            StatusLine statusLine = response.getStatusLine();
	            int statusCode = statusLine.getStatusCode();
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
	                    if (!jsonstring.equalsIgnoreCase("null"))
		                 {
	                    	retval =  new ArrayList<KullaniciEgzersizModel>();
	                    	
	                    	JSONObject jsonobj = new JSONObject( jsonstring );
				            // The body must be an object with a "sporbilgi" array whose elements
				            // carry spor_id, tanim, sporresimurl_uzun and yakilankalorikatsayi; a
				            // missing key aborts the loop, keeping the earlier rows.
				            JSONArray jsonaray = jsonobj.getJSONArray("sporbilgi");

				            for (int i = 0; i < jsonaray.length(); i++)
				            {
		                            KullaniciEgzersizModel egzersiz = new KullaniciEgzersizModel();
		                            JSONObject jsonObject = jsonaray.getJSONObject(i);
		                            
		                            egzersiz.spor_id = jsonObject.getInt("spor_id");
		                            egzersiz.sporad = jsonObject.getString("tanim");
		                            egzersiz.sporresimurl_uzun = jsonObject.getString("sporresimurl_uzun");
		                            egzersiz.sporkalorikatsayi = jsonObject.getDouble("yakilankalorikatsayi");
		                            
		                            retval.add(egzersiz);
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
