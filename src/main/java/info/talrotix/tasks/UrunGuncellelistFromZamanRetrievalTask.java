/*
 * Fetches one day's consumption records for one consumption type from a web API and shows them in
 * a list with their calorie total. onPreExecute shows a blocking progress dialog on the UI thread.
 * doInBackground builds the request URL from three string parameters and calls GetListFromApi.
 * onPostExecute fills the list and the total text. The field toplamkalori carries state between
 * the steps: GetListFromApi sums it in the background and onPostExecute prints it once that work
 * is done.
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

import info.talrotix.adapter.UrunGuncelleTuketimListAdapter;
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

public class UrunGuncellelistFromZamanRetrievalTask  extends AsyncTask<String, Void, ArrayList<KullaniciTuketimModel>> {	
		private final String m_ApiUrl =  Constants.API_URL + "/uyetuketimgunzamandetayapi";
		private ProgressDialog m_AlertView = null;
		private String mTokenid;
		private String mDate;
		private String mtuketimtipi;
		/**
		 * Sum of the kalori values of the rows last parsed. It is reset to zero on each HTTP_OK
		 * response and read only in onPostExecute.
		 */
		private double toplamkalori=0;
		/**
		 * Kept for the task's whole life and used on the UI thread to build the dialog and to find
		 * the list and total views by id.
		 */
		private Activity mActivity = null;
		public UrunGuncellelistFromZamanRetrievalTask(Activity activity){
			mActivity = activity;

		}
		
		@Override
		protected void onPreExecute() {
			m_AlertView = new ProgressDialog(mActivity);
			m_AlertView.setTitle(R.string.alert_loading_title);
			String message = mActivity.getString(R.string.alert_loading_message);
			m_AlertView.setMessage(message);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			m_AlertView.setCancelable(false);
			m_AlertView.setIndeterminate(true);
			m_AlertView.show();		
		}

		@Override
		protected ArrayList<KullaniciTuketimModel> doInBackground(String... params) { 
			// Expects at least three params in order: token, date and consumption type. With
			// fewer, an ArrayIndexOutOfBoundsException is thrown on the background thread.
			mTokenid=params[0];
			mDate=params[1];
			mtuketimtipi=params[2];
			// The segments are joined as given, without encoding, so each one must already be
			// valid path text, for example token abc, date d and type 2 give
			// .../uyetuketimgunzamandetayapi/abc/d/2.
			String url=m_ApiUrl+"/"+mTokenid+"/"+mDate+"/"+mtuketimtipi;					
			return GetListFromApi(url);
	 	}
		
		@Override
		protected void onPostExecute( ArrayList<KullaniciTuketimModel> result ) {			
			// Looked up in the activity's current layout. If the layout has no such list, only the
			// dialog is dismissed.
			ListView listviewtuketimzaman=(ListView)mActivity.findViewById(R.id.listViewUrunEgzersizGuncelle);		
			try {					
					// Dismissed before any view work, so the dialog closes even when a later step
					// throws.
					if(m_AlertView != null) m_AlertView.dismiss();
			       	if(listviewtuketimzaman != null) {
			       		// A failed request clears the list, as an answer with no rows does.
			       		if(result == null) result = new ArrayList<KullaniciTuketimModel>();
			       		if(result.size()>0) {
							KullaniciTuketimModel[] tuketimler = result.toArray(new KullaniciTuketimModel[result.size()]);	
							Context context=mActivity.getApplicationContext();
							UrunGuncelleTuketimListAdapter adapter=new UrunGuncelleTuketimListAdapter(context, R.layout.row_urunguncelle_tuketim_list, tuketimler);
							listviewtuketimzaman.setAdapter(adapter);
							TextView textViewToplamKalori=(TextView) mActivity.findViewById(R.id.textviewZamanTipToplamkalori);							
							 // The cast to int truncates the total, so rows summing to 245.7 show
							 // as "245 kcal".
							 textViewToplamKalori.setText(String.valueOf((int)toplamkalori)+" kcal");
							setListViewHeightBasedOnItems(listviewtuketimzaman);
						}
						else {
							// Removing the adapter makes the height helper set the list height to
							// zero.
							listviewtuketimzaman.setAdapter(null);
							setListViewHeightBasedOnItems(listviewtuketimzaman);
							TextView textViewToplamKalori=(TextView) mActivity.findViewById(R.id.textviewZamanTipToplamkalori);
							textViewToplamKalori.setText("0 kcal");
						}

					}														 
				} catch (Exception ex) {
					// Any failure while updating views is shown as a short toast of the
					// exception's message, such as the NullPointerException thrown when the total
					// TextView is missing from the layout.
					Toast.makeText(mActivity.getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
				}
		}
		
		/**
		 * Sets the list to the full height of its rows so it does not scroll on its own. Returns
		 * true when an adapter was measured and false when there was none and the height was set
		 * to zero. onPostExecute leaves an adapter in place only when there is at least one row.
		 */
		public static boolean setListViewHeightBasedOnItems(ListView listView) {

			ListAdapter listAdapter = listView.getAdapter(); 
			if (listAdapter != null) {

				int numberOfItems = listAdapter.getCount(); 

				// Get total height of all items.
				int totalItemsHeight = 0;
				for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
					View item = listAdapter.getView(itemPos, null, listView);
					// A measure spec of 0 means unspecified with size 0, so each row reports its
					// natural height.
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
		  * Runs the GET on the background thread and returns the parsed rows. It returns null for
		  * any status other than Constants.HTTP_OK, for a body that is the text null in any letter
		  * case, and for a failure before the list is created. A failure while parsing rows
		  * returns the rows added so far.
		  */
		 private ArrayList<KullaniciTuketimModel> GetListFromApi(String url)
		    {
		      ArrayList<KullaniciTuketimModel> urltuketimlist=null;	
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
						// readLine drops the line breaks, so the body is rejoined without them
						// before it is parsed as JSON.
						while((line = reader.readLine()) != null) {
							stringBuilder.append(line);
						}
						String jsonstring=stringBuilder.toString();	
						toplamkalori=0;
						if( !jsonstring.equalsIgnoreCase( "null" ) ) {						
							urltuketimlist=new ArrayList<KullaniciTuketimModel>();	
							
							JSONObject jsonobj=new JSONObject(jsonstring);
							// Expects an object whose uyetuketim array holds one object per
							// record. Any missing key throws a JSONException, which stops the
							// loop.
							JSONArray jsonaray = jsonobj.getJSONArray("uyetuketim");							
							for (int i = 0; i < jsonaray.length(); i++) {								
								KullaniciTuketimModel urltuketim=new KullaniciTuketimModel();							
								JSONObject jsonObject = jsonaray.getJSONObject(i);
		                        urltuketim.kullanicituketim_id=jsonObject.getInt("kullanicituketim_id");
								urltuketim.miktargram=jsonObject.getDouble("miktar");
								urltuketim.miktarkalori=jsonObject.getDouble("kalori");
								urltuketim.urunad=jsonObject.getString("urunad");
								urltuketim.urunurl=jsonObject.getString("urunresimurl_uzun");
								urltuketim.uruntuketimtarih=jsonObject.getString("tarih");	
								urltuketim.urunmiktartanim=jsonObject.getString("urunmiktartanim");								
								urltuketim.tuketimzaman_id=jsonObject.getInt("tuketimzaman_id");
								toplamkalori+=urltuketim.miktarkalori;
								urltuketimlist.add(urltuketim);
							}
						}	
						return urltuketimlist;
					}					
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				return urltuketimlist;
	    }
		
	
	}
