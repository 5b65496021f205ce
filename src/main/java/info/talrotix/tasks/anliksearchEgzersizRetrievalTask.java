/*
 * Searches exercises by a free-text term through a web API and shows the matches in a list.
 * doInBackground builds the URL from a token and the term and calls GetListFromApi on the
 * background thread. onPostExecute runs on the UI thread, binds the rows to a
 * searchEgzersizListAdapter and sizes the list to its content. A null result is treated as empty,
 * which clears the list and writes a zero calorie total.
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

public class anliksearchEgzersizRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciEgzersizModel>> {	
	private final String m_ApiUrl =  Constants.API_URL + "/kullanicisporbilgisearchgetirapi";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog m_AlertView = null;
	private String mTokenid;
	private String mSearch;
	private Activity mActivity = null;
	public anliksearchEgzersizRetrievalTask(Activity activity){
		mActivity = activity;

	}
	
	@Override
	protected void onPreExecute() {
		m_AlertView = new ProgressDialog(mActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		String message = mActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(message);
		// Not cancelable, so only onPostExecute can dismiss the dialog.
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
	}

	
	@Override
	protected ArrayList<KullaniciEgzersizModel> doInBackground(String... params) { 
		// Expects the token at index 0 and the search term at index 1. Extra params are ignored.
		mTokenid=params[0];
		mSearch=params[1];
		// The path is the token and then the search term, taken from params by position. The term
		// is encoded as one path segment.
		String url=m_ApiUrl+"/"+mTokenid+"/"+Uri.encode(mSearch);
		return GetListFromApi(url);
 	}
	
	@Override
	protected void onPostExecute( ArrayList<KullaniciEgzersizModel> result ) {			
		// Uses the same list id as the product search task in this package.
		ListView listviewspor=(ListView)mActivity.findViewById(R.id.listViewEnCok);		
		try {					
				// Dismissed first, so the dialog closes even when a later view step throws.
				if(m_AlertView != null) m_AlertView.dismiss();
		       	if(listviewspor != null) {
		       		// A failed request clears the list, as an answer with no rows does.
		       		if(result == null) result = new ArrayList<KullaniciEgzersizModel>();
		       		if(result.size()>0) {
						KullaniciEgzersizModel[] egzersizler = result.toArray(new KullaniciEgzersizModel[result.size()]);	
						Context context=mActivity.getApplicationContext();
						// The adapter gets the application context and an array copy of the rows
						// made by toArray.
						searchEgzersizListAdapter adapter=new searchEgzersizListAdapter(context, R.layout.row_searchspor_list, egzersizler);
						listviewspor.setAdapter(adapter);
						setListViewHeightBasedOnItems(listviewspor);
					}
					else {
						listviewspor.setAdapter(null);
						setListViewHeightBasedOnItems(listviewspor);
						// If the layout lacks this view, setText throws a NullPointerException,
						// and the catch below turns it into a toast.
						TextView textviewegzersiztoplamkalori=(TextView)mActivity.findViewById(R.id.textviewEgzersiztoplamkalori);
						textviewegzersiztoplamkalori.setText("0"+" kcal");
					}

				}														 
			} catch (Exception ex) {
				Toast.makeText(mActivity.getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
			}
	}
	
	 /**
	  * Sizes the list to the sum of its row heights plus its dividers, so it does not scroll on
	  * its own. Returns true when an adapter was measured. Returns false, and sets the height to
	  * zero, when there is no adapter.
	  */
	 public static boolean setListViewHeightBasedOnItems(ListView listView) {

			ListAdapter listAdapter = listView.getAdapter(); 
			if (listAdapter != null) {

				int numberOfItems = listAdapter.getCount(); 

				// Get total height of all items.
				int totalItemsHeight = 0;
				for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
					// Each row is built fresh through getView, with no recycled view, and measured
					// with an unspecified spec, so it reports its natural height.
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
	  * Performs the GET in the background and maps the sporbilgi array into models. It returns
	  * null when the status is not Constants.HTTP_OK, when the body is the text null in any case,
	  * or when the request fails before the list is created.
	  */
	 private ArrayList<KullaniciEgzersizModel> GetListFromApi(String url)
	    {
	      ArrayList<KullaniciEgzersizModel> egzersizlist=null;	
		  try {
				StringBuilder stringBuilder = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
			
				if (statusCode ==Constants.HTTP_OK) { 
					HttpEntity    entity   = response.getEntity();
					InputStream   content = entity.getContent();			
					// The lines are appended without their line breaks, which does not matter to
					// the JSON parser.
					BufferedReader reader   = new BufferedReader(new InputStreamReader(content));
					 String line;
					while((line = reader.readLine()) != null) {
						stringBuilder.append(line);
					}
					String jsonstring=stringBuilder.toString();	
					if( !jsonstring.equalsIgnoreCase( "null" ) ) {						
						egzersizlist=new ArrayList<KullaniciEgzersizModel>();	
						
						JSONObject jsonobj=new JSONObject(jsonstring);
						// Each entry must carry spor_id, tanim, sporresimurl_uzun and
						// yakilankalorikatsayi. The first missing key ends parsing, and the rows
						// read so far are returned.
						JSONArray jsonaray = jsonobj.getJSONArray("sporbilgi");						
						for (int i = 0; i < jsonaray.length(); i++) {								
							KullaniciEgzersizModel egzersiz=new KullaniciEgzersizModel();							
							JSONObject jsonObject = jsonaray.getJSONObject(i);
							egzersiz.spor_id=jsonObject.getInt("spor_id");							
							egzersiz.sporad=jsonObject.getString("tanim");
							egzersiz.sporresimurl_uzun=jsonObject.getString("sporresimurl_uzun");
							egzersiz.sporkalorikatsayi=jsonObject.getDouble("yakilankalorikatsayi");								
							egzersizlist.add(egzersiz);
						}
						
					}	
					return egzersizlist;
				}					
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			return egzersizlist;
    }
	
}
