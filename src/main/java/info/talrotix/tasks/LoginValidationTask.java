/*
 * Checks a username and password against the web API's account endpoint. When exactly one user
 * matches, it stores the profile in private shared preferences and moves on to the main screens.
 * doInBackground sends both values as URL-encoded path segments and turns the JSON users array
 * into UserProfile objects. onPostExecute, on the UI thread, shows a toast when nothing matched,
 * or else calls UpdateForSettings and then starts the next activities.
 */
package info.talrotix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.settings.SettingsHedefAgirlikKaydetActivity;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.types.UserType;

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

public class LoginValidationTask extends AsyncTask<String, Void, ArrayList<UserProfile>> {
    private final String m_ApiUrl = Constants.API_URL + "/Account";
    private String mUsername, mPassword,mDomain;
    private ProgressDialog m_AlertView = null;
    private Activity mActivity = null;
    public LoginValidationTask(Activity activity){
        mActivity = activity;
    }
    @Override
    protected ArrayList<UserProfile> doInBackground(String... params) {
        // Stays null when the status is not Constants.HTTP_OK or the request throws before the
        // body is parsed.
        ArrayList<UserProfile> list = null;
        mUsername = params[0];
        mPassword = params[1];
        // Uri.encode escapes characters such as slashes and spaces, so each credential stays a
        // single path segment.
        String url = m_ApiUrl + "/" + Uri.encode(mUsername) + "/" + Uri.encode(mPassword);
        try{
            StringBuilder stringBuilder = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);


            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK){
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while((line = reader.readLine()) != null){
                    stringBuilder.append(line);
                }

                String jsonstring =stringBuilder.toString();

                // A body of null, in any letter case, means no account and returns null.
                if (jsonstring != null && jsonstring.equalsIgnoreCase("null") == false) {
                    //JSon verilerini javaya aktarıyoruz
                    list = new ArrayList<UserProfile>();
                    JSONObject jsonobj = new JSONObject(jsonstring);
                    JSONArray jsonaray = jsonobj.getJSONArray("users");
                    for (int i = 0; i < jsonaray.length(); i++) {
                        UserProfile user = new UserProfile();
                        JSONObject jsonObject = jsonaray.getJSONObject(i);
                        user.TokenID = jsonObject.getString("TokenID");
                        user.UserFullName = jsonObject.getString("UserFullName");
                        int statusVal = jsonObject.getInt("UserType");
                        // UserType is chosen by ordinal, so a value of 1 picks the enum's second
                        // constant. A value outside the enum's range throws; the exception is
                        // caught below, and the users read so far are returned.
                        user.UserProfileType = UserType.values()[statusVal] ;
                        user.userkilo=jsonObject.getString("userkilo");
                        list.add(user);
                    }
                }
                return list;
            }


        }catch(Exception e){
           e.printStackTrace();
        }
        return list;
    }
    /**
     * Writes the profile fields into the app's private preference file under fixed keys. commit
     * stores them synchronously, so they are saved before onPostExecute starts the next
     * activities.
     */
    public void UpdateForSettings(UserProfile user){
        SharedPreferences settings = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        if (settings != null){
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putString("TokenID", user.TokenID);
            prefEditor.putString("UserFullName", user.UserFullName);
            prefEditor.putInt("UserType", user.UserProfileType.getValue());
            prefEditor.putString("userkilo", user.userkilo);
            prefEditor.putString("islemtarihi", user.islemTarihi);
            prefEditor.putString("islemtipi", user.islemTipi);
            prefEditor.putString(Constants.LANG_CODE, user.langcode);
            prefEditor.commit();
        }

    }
    @Override
    protected void onPostExecute(ArrayList<UserProfile> result) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // Null covers network and status failures as well as an unknown user, so all of these
            // show the same toast.
            if(result == null || result.size() == 0) {
                Toast.makeText(mActivity.getApplicationContext(), "Kullanıcı adı yok", Toast.LENGTH_SHORT).show();

            }else if (result.size() == 1) {
                // Only a response with exactly one user goes on; a response with several users
                // does nothing visible.
                UpdateForSettings(result.get(0));
                if (result.size() == 1) {
                    Intent profileIntent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                    mActivity.startActivity(profileIntent);
                    // The login activity finishes first. The settings screen is started after
                    // MainActivity, so it opens on top of it.
                    mActivity.finish();
                    Intent settingsintent=new Intent(mActivity, SettingsHedefAgirlikKaydetActivity.class);
                    mActivity.startActivity(settingsintent);
                }

            }
            } catch(Exception exc) {
            // Any exception while saving or navigating is shown as a short toast of its message.
            Toast.makeText(mActivity.getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
