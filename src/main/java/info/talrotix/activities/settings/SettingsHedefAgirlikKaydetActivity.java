/*
 * Lets the user view and change a target weight and see an estimated date for reaching it.
 * onCreate shows a loading dialog and fetches the stored target with a GET keyed by the profile
 * token. The callback writes that target into the input field on the UI thread. Every text change
 * in that field, including this programmatic fill, recomputes the date at seven days per unit of
 * difference from the profile's current weight and redraws a two-point chart through grafikCizdir.
 * The update button posts the field's text to the server, and the screen closes once the server
 * answers with success.
 */
package info.talrotix.activities.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.model.hedefkiloModel;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsHedefAgirlikKaydetActivity extends Activity {

    private ProgressDialog loader;
    private ActionBar actionBar;
    private TextView txtHedefAgirlikUlasmaTrh;
    /**
     * The activity itself, passed as the context when grafikCizdir builds the chart view.
     */
    private Activity mActivity;
    private String mUrl = Constants.API_URL + "/KullaniciHedefAgirlikKaydetApi";
    private String mUrlHedefKilo = Constants.API_URL + "/getKullaniciHedefKiloApi";
    /**
     * Records from the goal fetch; only the first record's hedefagirlik is used.
     */
    private hedefkiloModel[] mHedefKiloModels;
    private TextView hedefkilotextview;
    /**
     * Target from the server as an integer, written into the input field.
     */
    private int hedefkilo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_hedefagirlik);
        actionbariayarla();
        // The dialog is shown before the fetch is enqueued, so that every answer can dismiss it.
        loader = ProgressDialog.show(this, "",
                getResources().getString(R.string.alert_loading_message), true);
        // The fetch answers on a background thread, and its UI runnable can only run after
        // onCreate returns. The text watcher added below is therefore in place when the field is
        // filled, and it draws the first estimate.
        HedefKiloGetir();
        txtHedefAgirlikUlasmaTrh = (TextView)findViewById(R.id.txtHedefAgirlikUlasmaTrh);
        mActivity = this;
        buttonOnclickAta();
        AddEditTextChangeListener();

    }

    public void buttonOnclickAta(){

        Button btnGuncelle = (Button) findViewById(R.id.btnGuncelle);
        // Every tap sends a new save request; no dialog is shown while it runs.
        btnGuncelle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HedefKiloGuncelle();
            }
        });
    }

    public void AddEditTextChangeListener(){
        // Final so the watcher below can read the field each time its text changes.
        final EditText input_hedef_kilo = (EditText) findViewById(R.id.input_hedef_kilo);
        input_hedef_kilo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try{
                    BusinessManager business = BusinessManager.getInstance();
                    SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                    final UserProfile profile = business.GetUserProfile(settings);
                    // An empty or non-numeric field makes valueOf throw, and the empty catch
                    // leaves the previous date text and chart as they were.
                    Double HedefKilo = Double.valueOf(input_hedef_kilo.getText().toString());
                    Double MevcutKilo = Double.valueOf(profile.userkilo.toString());
                    // Seven days per unit of difference, truncated toward zero. Example: goal 70.5
                    // and current 75 give 7 × -4.5 = -31.5, cast to -31, which becomes 31 days
                    // after the sign flip below.
                    int eklenecekGun = (int)(7*(HedefKilo-MevcutKilo));
                    if(eklenecekGun < 0){
                        eklenecekGun = eklenecekGun*-1;
                    }

                    // Day, two spaces, short month name and year; the same format labels both ends
                    // of the chart.
                    SimpleDateFormat sdf = new SimpleDateFormat("d  MMM yyyy");
                    Calendar cal = Calendar.getInstance();
                    // Today is formatted before add is called, because add moves cal itself
                    // forward.
                    String datetextNow = sdf.format(cal.getTime());
                    cal.add(Calendar.DAY_OF_MONTH,eklenecekGun);
                    String datetext = sdf.format(cal.getTime());
                    txtHedefAgirlikUlasmaTrh.setText(
                            SettingsHedefAgirlikKaydetActivity.this.getResources().getString(R.string
                                    .activity_hedef_calori_baslangic)
                                    + " " + datetext + " "
                                    + SettingsHedefAgirlikKaydetActivity.this.getResources().getString(R.string.activity_hedef_calori_bitis));
                    // Each call replaces the chart in ChartLayout.
                    grafikCizdir(HedefKilo,MevcutKilo,datetextNow,datetext);
                }catch (Exception ex){

                }
            }
        });
    }

    /**
     * Function for drawing the time needed to reach the target weight
     */

    public void grafikCizdir(double hedefAgirlik,double MevcutAgirlik,String datetextNow,String datetext){
        XYSeries series = new XYSeries("Hedef Ağırlığa Ulaşma Zaman Grafiği");
        // Current weight at x 0 and target at x 2, matching the text labels for today and the end
        // date added below.
        series.add(0, MevcutAgirlik);
        series.add(2, hedefAgirlik);

        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setLineWidth(5);
        renderer.setColor(Color.RED);
        renderer.setDisplayBoundingPoints(true);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setPointStrokeWidth(3);

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.addSeriesRenderer(renderer);
        // Alpha 0 makes the margin area transparent.
        mRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
        mRenderer.setPanEnabled(false, false);
        mRenderer.setYAxisMax(35);
        mRenderer.setYAxisMin(0);
        mRenderer.setShowGrid(true);
        mRenderer.setXLabels(0);
        // The Y axis ends up running from 0 to the current weight plus 20, since these setters
        // replace the 0 and 35 above; a current weight of 75 gives 0 to 95.
        mRenderer.setYAxisMin(0.0);
        mRenderer.setYAxisMax(MevcutAgirlik+20);
        mRenderer.setXAxisMin(-1);
        // X from -1 to 3 leaves one unit of space beside each of the two points.
        mRenderer.setXAxisMax(3);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.rgb(236, 236, 236));
        mRenderer.setChartTitle("");
        mRenderer.setChartTitleTextSize(40f);
        mRenderer.setLabelsTextSize(25f);
        mRenderer.setLabelsColor(getResources().getColor(R.color.main_color_green));
        mRenderer.setYLabelsColor(0, getResources().getColor(R.color.main_color_sabah));
        mRenderer.setXLabelsColor(getResources().getColor(R.color.main_color_sabah));
        mRenderer.setYAxisColor(getResources().getColor(R.color.main_color_sabah));
        mRenderer.setXAxisColor(getResources().getColor(R.color.main_color_sabah));
        mRenderer.setZoomButtonsVisible(false);

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);

        mRenderer.addXTextLabel(0, datetextNow);
        mRenderer.addXTextLabel(2, datetext);
        // Built with mActivity, which onCreate assigns before the watcher that calls this method
        // is registered.
        GraphicalView chartView = ChartFactory.getLineChartView(mActivity, dataset, mRenderer);
        ((LinearLayout) findViewById(R.id.ChartLayout)).removeAllViews();
        ((LinearLayout) findViewById(R.id.ChartLayout)).addView(chartView, 0);
    }

    /**
     * Function to retrieve the target weight.
     */
    private void HedefKiloGetir() {

        BusinessManager business = BusinessManager.getInstance();
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        final UserProfile profile = business.GetUserProfile(settings);

        // The token goes into the path, and the request is a GET because no method is set on the
        // builder.
        final String url = mUrlHedefKilo + "/" + profile.TokenID;
        hedefkilotextview = (TextView) findViewById(R.id.input_hedef_kilo);
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        Callback aCallback = new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                dismissAlertView();
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Closed before the status check, so the dialog goes away on any answer,
                // successful or not.
                dismissAlertView();
                if (response.isSuccessful()) {
                    final String retval = response.body().string();
                    try {
                        JSONObject json = new JSONObject(retval);
                        final JSONArray kullanicihedefkilo = json.getJSONArray("kullanicihedefkilo");
                        Gson gson = new Gson();
                        hedefkiloModel[] list = gson.fromJson(kullanicihedefkilo.toString(), hedefkiloModel[].class);
                        mHedefKiloModels = list;
                        if (list != null && list.length > 0) {
                            for (int i = 0; i < mHedefKiloModels.length; i++) {
                                // Every pass reads the first record. Integer.valueOf throws on a
                                // decimal string, and the catch then leaves the field unfilled.
                                hedefkilo = Integer.valueOf(mHedefKiloModels[0].hedefagirlik);
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // This setText fires the field's text watcher, which draws the
                                    // date estimate and chart for the loaded target.
                                    hedefkilotextview.setText(String.valueOf(hedefkilo));
                                }
                            });
                        }
                    }catch (Exception exc){
                        exc.printStackTrace();
                    }
                }
            }
        };
        client.newCall(request).enqueue(aCallback);
    }

    /**
     * Function for sending the weight goal entered by the user to the server
     */
    private void HedefKiloGuncelle() {

        BusinessManager business = BusinessManager.getInstance();
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        final UserProfile profile = business.GetUserProfile(settings);

        final String url = mUrl + "/" + profile.TokenID;

        OkHttpClient client = new OkHttpClient();
        // Looked up as a TextView, but it is the same input_hedef_kilo field that the watcher
        // reads.
        final TextView edittextHedefAgirlik = (TextView)findViewById(R.id.input_hedef_kilo);
        final String hedefagirlik = edittextHedefAgirlik.getText().toString();

        // An empty field gets a red toast and no request. Any other text, numeric or not, is sent
        // exactly as typed.
        if (TextUtils.isEmpty(hedefagirlik)) {
            TextView txtView = new TextView(getApplicationContext());
            txtView.setText(getResources().getString(R.string.activity_settings_hedefkilo_control));
            txtView.setBackgroundColor(Color.parseColor("#A94442"));
            txtView.setTextColor(Color.WHITE);
            txtView.setPadding(14,14,14,14);
            Toast toast = new Toast(getApplicationContext());
            toast.setView(txtView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        } else {

            RequestBody formBody = new FormEncodingBuilder()
                    .add("hedefagirlik", hedefagirlik)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();

            Callback aCallback = new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // A network failure is only logged; no message is shown and the screen stays
                    // open.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    // Only a stored target is reported as saved and closes the screen.
                    if (response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                TextView txtView = new TextView(getApplicationContext());
                                txtView.setText(getResources().getString(R.string.activity_settings_hedefkilo_guncelleme_sonuc));
                                txtView.setBackgroundColor(Color.parseColor("#00BFA5"));
                                txtView.setTextColor(Color.WHITE);
                                txtView.setPadding(14,14,14,14);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setView(txtView);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // Called inside the UI runnable, after the toast has been shown.
                                finish();
                            }
                        });
                    }
                }
            };
            client.newCall(request).enqueue(aCallback);
        }
    }
    public void actionbariayarla() {

        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
    }

    /**
     * Only the dialog opened in onCreate is ever stored in loader; the save request does not show
     * one.
     */
    protected void dismissAlertView() {
        if (loader != null) {
            loader.dismiss();
        }
    }
}
