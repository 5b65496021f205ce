/*
 * Fetches a daily calorie summary for a token and date on a background thread and writes it into
 * three text views of the hosting activity. onPreExecute shows a progress dialog. doInBackground
 * does an HTTP GET and parses the JSON body into KaloriOzet rows. onPostExecute closes the dialog
 * and then either fills the views or shows a toast. Every UI step goes through the activity given
 * to the constructor.
 */
package info.talrotix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import info.talrotix.model.KaloriOzet;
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

public class MainActivityTask extends AsyncTask<String, Void, ArrayList<KaloriOzet>> {
    private final String m_ApiUrl = Constants.API_URL + "/kaloriozet";
    private ProgressDialog m_AlertView = null;
    private String mTokenid;
    private String mDate;
    private Activity mActivity = null;

    public MainActivityTask(Activity activity) {
        mActivity = activity;
    }

    @Override
	protected void onPreExecute() 
	{
    	m_AlertView = new ProgressDialog(mActivity);
		m_AlertView.setTitle(R.string.alert_loading_title);
		String message = mActivity.getString(R.string.alert_loading_message);
		m_AlertView.setMessage(message);
		// Not cancelable, so the user waits until onPostExecute dismisses it.
		m_AlertView.setCancelable(false);
		m_AlertView.setIndeterminate(true);
		m_AlertView.show();
	}

	@Override
	protected ArrayList<KaloriOzet> doInBackground(String... params) {
        StringBuilder stringBuilder = null;
        ArrayList<KaloriOzet> kaloriozet = null;
        // Callers must pass at least two strings, token first and date second. These reads sit
        // outside the try, so a shorter array throws out of the task.
        mTokenid = params[0];
        mDate = params[1];
        String url = m_ApiUrl + "/" + mTokenid + "/"  + mDate;

		try
		{
			stringBuilder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any status other than the OK constant leaves kaloriozet null, which onPostExecute
			// handles the same way as an empty answer.
			if (statusCode == Constants.HTTP_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}

                String jsonstring = stringBuilder.toString();
                // A body that is the bare word null, in any letter case, also yields null.
                // Otherwise the body must be an object holding a kalori array whose elements carry
                // the three string fields read below.
                if(!jsonstring.equalsIgnoreCase("null"))
                {
                    kaloriozet = new ArrayList<KaloriOzet>();
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    JSONArray jsonaray = jsonobj.getJSONArray("kalori");

                    for(int i = 0; i < jsonaray.length(); i++){
                        KaloriOzet ozet = new KaloriOzet();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);
                        ozet.YemekKalori = jsonObject.getString("yemekkalori");
                        ozet.SporKalori = jsonObject.getString("sporkalori");
                        ozet.AlmasiGereknkalori = jsonObject.getString("almasigereknkalori");
                        kaloriozet.add(ozet);
                    }
                }
			}
		} catch (Exception e) {
		// Network, I/O and JSON errors are only logged. If parsing fails after the list is
		// created, the rows added so far are returned.
		e.printStackTrace();
		}

		return kaloriozet;
	}

	@Override
	protected void onPostExecute(ArrayList<KaloriOzet> kaloriozet) {
		try {
			if (m_AlertView != null) {
				m_AlertView.dismiss();
			}
			// Null and empty results get the same fixed message.
			if (kaloriozet == null || kaloriozet.size() == 0) {
				Toast.makeText(mActivity.getApplicationContext(), "Kullanıcı adı yok", Toast.LENGTH_SHORT).show();
			} else {
                TextView KalanKalori = (TextView) mActivity.findViewById(R.id.textviewkalansayi);
                TextView AlinanKalori = (TextView) mActivity.findViewById(R.id.textviewalinankalorisayi);
                TextView SporKalori = (TextView) mActivity.findViewById(R.id.textviewsporsayi);

                final int c = kaloriozet.size();

                // Each pass overwrites the same three views, so the last row's values are the ones
                // left on screen.
                for (int i = 0; i < c; i++) {
                    KaloriOzet ozet = kaloriozet.get(i);
                    // Remaining calories are the required amount minus food calories, e.g. "2000"
                    // and "1500" give 500. A non-integer string throws NumberFormatException,
                    // which the catch below turns into a toast.
                    int kalankalori = Integer.parseInt(ozet.AlmasiGereknkalori) - Integer.parseInt(ozet.YemekKalori);
                    KalanKalori.setText(String.valueOf(kalankalori));
                    SporKalori.setText(ozet.SporKalori);
                    AlinanKalori.setText(ozet.YemekKalori);
                }

			}
		}catch(Exception exc){
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
