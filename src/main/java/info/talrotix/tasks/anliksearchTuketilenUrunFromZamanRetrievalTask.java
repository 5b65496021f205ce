/*
 * Searches products by a term through a web API and shows the matches in a list. doInBackground
 * turns a token and the term into the URL and calls GetListFromApi in the background.
 * onPostExecute binds the rows to a searchTuketimListAdapter and resizes the list, or clears the
 * list when there are no rows. Each row is built as a consumption record with miktargram set to
 * 1.0 and miktarkalori taken from the product's gramkalori value.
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

public class anliksearchTuketilenUrunFromZamanRetrievalTask extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {	
	private final String m_ApiUrl =  Constants.API_URL + "/kullaniciurunbilgisearchgetirapi";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog m_AlertView = null;
	private String mTokenid;
	private String mtuketimtipi;
	private double toplamkalori=0;
	private Activity mActivity = null;
	public anliksearchTuketilenUrunFromZamanRetrievalTask(Activity activity){
		mActivity = activity;

	}
	
	@Override
	protected void onPreExecute() {
		m_AlertView = new ProgressDialog(mActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		String message = mActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(message);
		// Not cancelable, so the user cannot dismiss the dialog with back.
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
	}

	@Override
	protected ArrayList<KullaniciTuketimModel> doInBackground(String... params) { 
		// Expects the token at index 0 and the search term at index 1.
		mTokenid=params[0];
		mtuketimtipi=params[1];
		// Uri.encode keeps the term inside one path segment, so a term such as a b becomes a%20b.
		String url=m_ApiUrl+"/"+mTokenid+"/"+Uri.encode(mtuketimtipi);					
		return GetListFromApi(url);
 	}
	
	@Override
	protected void onPostExecute( ArrayList<KullaniciTuketimModel> result ) {			
		// Uses the same list id as the exercise search task in this package.
		ListView listviewtuketimzaman=(ListView)mActivity.findViewById(R.id.listViewEnCok);
		
		try {					
				// Dismissed before any view work, so the dialog closes even if binding throws.
				if(m_AlertView != null) m_AlertView.dismiss();
		       	if(listviewtuketimzaman != null) {
		       		// A failed request clears the list, as an answer with no rows does.
		       		if(result == null) result = new ArrayList<KullaniciTuketimModel>();
		       		if(result.size()>0) {
						KullaniciTuketimModel[] tuketimler = result.toArray(new KullaniciTuketimModel[result.size()]);	
						Context context=mActivity.getApplicationContext();
						searchTuketimListAdapter adapter=new searchTuketimListAdapter(context, R.layout.row_encok_tuketim_list, tuketimler);
						listviewtuketimzaman.setAdapter(adapter);
						setListViewHeightBasedOnItems(listviewtuketimzaman);
					}
					else {
						// With no adapter, the height helper collapses the list to zero height.
						listviewtuketimzaman.setAdapter(null);
						setListViewHeightBasedOnItems(listviewtuketimzaman);
					}

				}														 
			} catch (Exception ex) {
				// A failure while binding or resizing shows the exception's message as a short
				// toast.
				Toast.makeText(mActivity.getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * Sets the list height to its rows plus its dividers so it does not scroll on its own. For
	 * example, 2 rows of 120 px with a 2 px divider give 240 + 2 = 242 px. With no adapter, it
	 * sets the height to zero and returns false.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount(); 

			// Get total height of all items.
			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getView(itemPos, null, listView);
				// A measure spec of 0 is unspecified with size 0, so each row takes its natural
				// height.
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
	  * Issues the GET in the background and turns each urunbilgi entry into a model. It returns
	  * null when the status is not Constants.HTTP_OK, when the body is the text null in any case,
	  * or when the request fails before the list exists.
	  */
	 private ArrayList<KullaniciTuketimModel> GetListFromApi(String url)
	    {
	      ArrayList<KullaniciTuketimModel> tuketimlist=null;	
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
					BufferedReader reader   = new BufferedReader(new InputStreamReader(content));
					 String line;
					while((line = reader.readLine()) != null) {
						stringBuilder.append(line);
					}
					String jsonstring=stringBuilder.toString();	
					toplamkalori=0;
					if( !jsonstring.equalsIgnoreCase( "null" ) ) {						
						tuketimlist=new ArrayList<KullaniciTuketimModel>();	
						
						JSONObject jsonobj=new JSONObject(jsonstring);
						// Requires the top-level object to hold the urunbilgi array. If the array
						// is absent, the outer catch returns an empty list.
						JSONArray jsonaray = jsonobj.getJSONArray("urunbilgi");						
						for (int i = 0; i < jsonaray.length(); i++) {								
							KullaniciTuketimModel tuketim=new KullaniciTuketimModel();							
							JSONObject jsonObject = jsonaray.getJSONObject(i);
							// Items with missing fields are still added, partially filled
							try {
							tuketim.urunid=jsonObject.getInt("urun_id");							
							tuketim.urunad=jsonObject.getString("tanim");
							tuketim.miktargramtip=jsonObject.getInt("grammilimtip_id");

	                        // This is set after the three reads above, so a row whose earlier keys
	                        // are missing keeps the model's default miktargram.
	                        tuketim.miktargram=1.0;	  
							tuketim.miktarkalori=jsonObject.getDouble("gramkalori");
							tuketim.urunurl=jsonObject.getString("urunresimurl_uzun");
							}catch (Exception e) {}
							// Every entry is added unless getJSONObject itself fails, so the list
							// length normally equals the array length.
							tuketimlist.add(tuketim);
						}
						
					}	
					return tuketimlist;
				}					
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			return tuketimlist;
  }
	
}
