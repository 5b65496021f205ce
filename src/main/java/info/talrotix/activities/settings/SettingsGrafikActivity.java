/*
 * Shows the user's weight history as a line chart, plus a second two-point line from the starting
 * weight to the goal weight. onCreate requests three months of history, and each radio button
 * change stores a new month count in cizilecekay and requests again. GrafikBilgileriGetir posts
 * the token and month count to the server. Its OkHttp callback runs off the UI thread and parses
 * the records into the shared fields under a lock on the activity. It then posts openChart to the
 * UI thread, which builds the dataset and renderers and hands them to chart to put the view into
 * the grafik_id layout.
 */
package info.talrotix.activities.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.model.hedefkilografikModel;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsGrafikActivity extends Activity{

    private ActionBar actionBar;
    /**
     * Null until the first chart is drawn; chart uses this to decide whether the layout must be
     * cleared before the new view is added.
     */
    private GraphicalView mChartView;
    /**
     * Holds one weight per returned record, in record order. Each response with records gets an
     * array of its own length.
     */
    private Double[] agirlikdegerler;
    private ProgressDialog loader;
    /**
     * Number of months of history to request. It is 3 by default, or 6 or 12 from the radio
     * buttons. The response threads read it.
     */
    private volatile int cizilecekay;
    /**
     * The token and month count go to this endpoint as a form POST.
     */
    private String mUrl = Constants.API_URL + "/kullanicigrafikgetiryeni";
    /**
     * Records of the last parsed response. openChart reads them for the point count and the X
     * labels, and each record's ayyazi has already been extended with its gun.
     */
    private hedefkilografikModel[] mHedefKiloGrafikModels;
    /**
     * Goal weight, taken from the first record's hedefagirlik. It becomes the last point of the
     * goal line and can lower the Y axis minimum.
     */
    private  int hedefkilodeger;
    /**
     * Weight of the first record, used as the first point of the goal line.
     */
    private double baslangickilo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_grafik);
        actionbariayarla();
        // Set before the first fetch, because GrafikBilgileriGetir sends this value and its
        // callback compares the response against it.
        cizilecekay = 3;
        GrafikBilgileriGetir();

        //Update the graph according to the selected time interval
        RadioGroup rg = (RadioGroup) findViewById(R.id.radiogrp);
        // Each selection starts a new request with a new loading dialog, and the month check in
        // the callback drops the answers to earlier selections.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                    case R.id.radiobtn1:
                        cizilecekay=3;
                        GrafikBilgileriGetir();
                        break;
                    case R.id.radiobtn2:
                        cizilecekay=6;
                        GrafikBilgileriGetir();
                        break;
                    case R.id.radiobtn3:
                        cizilecekay=12;
                        GrafikBilgileriGetir();
                        break;

                }
            }
        });

    }

    /**
     * Function for retrieving previous weight records of the user
     * and drawing the graphic accordingly.
     */

    private void GrafikBilgileriGetir() {

        // The dialog is closed by the one-second Handler below, whatever the request does. A slow
        // response is drawn after the dialog is already gone. Each Handler closes its own dialog,
        // also when a later period has opened another.
        loader = ProgressDialog.show(this, "",
                getResources().getString(R.string.alert_loading_message), true);
        // Kept in a final local so the timer closes the dialog it was started with, even after
        // loader points to a newer one.
        final ProgressDialog gosterilen = loader;

        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                gosterilen.cancel();
            }
        };

        Handler pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 1000);

        BusinessManager business = BusinessManager.getInstance();
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        final UserProfile profile = business.GetUserProfile(settings);
        // Month count this request was sent for. Example: choosing 6 and then 12 before the first
        // answer arrives leaves ay at 6 against cizilecekay at 12, so that first response is
        // dropped.
        final int ay = cizilecekay;

        OkHttpClient client = new OkHttpClient();
        // The form carries the user's token and the month count as the ayonce field.
        RequestBody formBody = new FormEncodingBuilder()
                .add("tokenid", profile.TokenID)
                .add("ayonce", String.valueOf(cizilecekay))
                .build();

        Request request = new Request.Builder()
                .url(mUrl)
                .post(formBody)
                .build();

        Callback aCallback = new Callback() {

            @Override
            public void onFailure(Request request, IOException e){
                e.printStackTrace();
                // Closes whatever dialog loader holds now, which may belong to a later request.
                dismissAlertView();
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Unsuccessful responses, and those for a period no longer chosen, are ignored,
                // and the timer closes the dialog.
                if (response.isSuccessful() && ay == cizilecekay) {

                    dismissAlertView();
                    final String retval = response.body().string();

                    // One response at a time fills the fields, and the chart is drawn from them
                    // under the same lock.
                    synchronized (SettingsGrafikActivity.this) {
                        try {
                            JSONObject json = new JSONObject(retval);
                            final JSONArray grafikdataset = json.getJSONArray("grafikdataset");
                            Gson gson = new Gson();
                            // Gson maps the JSON array onto model objects. A missing grafikdataset
                            // key makes getJSONArray throw, and the catch below then leaves the
                            // previous chart on screen.
                            hedefkilografikModel[] list = gson.fromJson(grafikdataset.toString(), hedefkilografikModel[].class);
                            // Stored even when the array is empty. In that case openChart is not
                            // scheduled, so the chart already shown stays.
                            mHedefKiloGrafikModels = list;
                            if (list != null && list.length > 0) {
                                    agirlikdegerler = new Double[list.length];
                                    // The first record is the start of the period, so its weight
                                    // anchors the goal line.
                                    baslangickilo = Double.valueOf(mHedefKiloGrafikModels[0].agirlik);
                                    for (int i = 0; i < mHedefKiloGrafikModels.length; i++) {
                                        // Every pass reads the first record, so the goal is that
                                        // record's target. Integer.valueOf throws on a value such
                                        // as "70.5", and then the catch skips drawing for this
                                        // response.
                                        hedefkilodeger = Integer.valueOf(mHedefKiloGrafikModels[0].hedefagirlik);
                                        agirlikdegerler[i]=Double.valueOf(mHedefKiloGrafikModels[i].agirlik);
                                        // Appends the day, so each X label reads the month text, a
                                        // space and the day.
                                        mHedefKiloGrafikModels[i].ayyazi = mHedefKiloGrafikModels[i].ayyazi + " " + mHedefKiloGrafikModels[i].gun;
                                    }
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // The parsing block has released the lock by the time
                                            // this runs, so it is taken again; otherwise another
                                            // response could replace the arrays halfway through
                                            // drawing.
                                            synchronized (SettingsGrafikActivity.this) {
                                                openChart();
                                            }
                                        }
                                    });
                            }
                        }catch (Exception exc){
                            exc.printStackTrace();
                        }
                    }
                }
            }
        };
        client.newCall(request).enqueue(aCallback);
    }

    public void actionbariayarla() {

        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
    }

    /**
     * Dismisses the dialog currently in loader, which is the most recently opened one and not
     * necessarily the one of the calling request.
     */
    protected void dismissAlertView() {
        if (loader != null) {
            loader.dismiss();
        }
    }

    /**
     * Function to be used for line graph drawing
     */
    private void openChart() {

        XYSeries kiloSeries = new XYSeries(getResources().getString(R.string.activity_settings_Kilo_degisimi));
        XYSeries hedefSeries = new XYSeries(getResources().getString(R.string.activity_settings_Hedef_kilo));

        // Collects the weights for Collections.min and max. Those throw on an empty list, but
        // openChart is only posted when there is at least one record.
        List<Double> list = new ArrayList<Double>();
        for (int i = 0; i < mHedefKiloGrafikModels.length; i++) {
            try {
                list.add(agirlikdegerler[i]);
            } catch (Exception ex) {
            }
        }

        // Point i+1 of the weight line is record i. The goal line gets only two points: the
        // starting weight at x 1 and the goal at x n. With a single record, both land on x 1.
        for (int i = 0; i < mHedefKiloGrafikModels.length; i++) {
            kiloSeries.add(i+1, agirlikdegerler[i]);

            if(i==0){
                hedefSeries.add(i + 1, baslangickilo);
            }
            if(i==mHedefKiloGrafikModels.length-1){
                hedefSeries.add(i + 1, hedefkilodeger);
            }
        }

        Double min = Collections.min(list);
        Double max = Collections.max(list);
        // The goal can lie below every recorded weight, so the minimum is lowered to keep it
        // visible. Example: weights 80, 78 and 76 with goal 70 give min 70 and max 80, and the Y
        // axis below then runs from 60 to 100.
        if(hedefkilodeger<min){
            min=(double)hedefkilodeger;
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        dataset.addSeries(kiloSeries);
        dataset.addSeries(hedefSeries);

        XYSeriesRenderer kiloRenderer = new XYSeriesRenderer();
        kiloRenderer.setDisplayChartValues(true);

        kiloRenderer.setColor(getResources().getColor(R.color.main_color_sabah));
        kiloRenderer.setPointStyle(PointStyle.CIRCLE);
        kiloRenderer.setFillPoints(true);
        kiloRenderer.setChartValuesTextSize(40f);
        kiloRenderer.setLineWidth(4f);
        kiloRenderer.setDisplayChartValuesDistance(20);

        XYSeriesRenderer hedefRenderer = new XYSeriesRenderer();
        hedefRenderer.setDisplayChartValues(true);

        hedefRenderer.setColor(Color.GRAY);
        hedefRenderer.setPointStyle(PointStyle.CIRCLE);
        hedefRenderer.setFillPoints(true);
        hedefRenderer.setLineWidth(2f);
        hedefRenderer.setChartValuesTextSize(20f);
        kiloRenderer.setDisplayChartValuesDistance(20);

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

        // Zero numeric X labels, so only the text labels added in the loop below mark the X axis.
        multiRenderer.setXLabels(0);
        multiRenderer.setYAxisMin(min - 10);
        multiRenderer.setYAxisMax(max + 20);

        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.rgb(236, 236, 236));
        multiRenderer.setChartTitle("");
        multiRenderer.setChartTitleTextSize(40f);
        multiRenderer.setLabelsTextSize(30f);
        multiRenderer.setLabelsColor(getResources().getColor(R.color.main_color_green));
        multiRenderer.setYLabelsColor(0, getResources().getColor(R.color.main_color_sabah));
        multiRenderer.setXLabelsColor(getResources().getColor(R.color.main_color_sabah));
        multiRenderer.setYAxisColor(getResources().getColor(R.color.main_color_sabah));
        multiRenderer.setXAxisColor(getResources().getColor(R.color.main_color_sabah));
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.addSeriesRenderer(kiloRenderer);
        multiRenderer.addSeriesRenderer(hedefRenderer);
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.WHITE);
        multiRenderer.setMarginsColor(Color.WHITE);
        multiRenderer.setShowLegend(true);
        multiRenderer.setDisplayValues(true);
        // With X from -0.1 to 4, the first view spans points 1 to 4.
        multiRenderer.setXAxisMin(-0.1);
        multiRenderer.setShowGrid(true);
        multiRenderer.setShowGridX(true);
        multiRenderer.setShowGridY(true);
        multiRenderer.setXAxisMax(4f);
        multiRenderer.setMargins(new int[] { 30, 20, 20, 30 });

        // Each label sits at the same x as its point. If a record's label can't be added, that
        // position gets a blank label instead.
        for (int i = 0; i < mHedefKiloGrafikModels.length; i++) {
            double d = i+1;
            try {
                multiRenderer.addXTextLabel(d,mHedefKiloGrafikModels[i].ayyazi);
            }catch (Exception ex){
                multiRenderer.addXTextLabel(i+1, " ");
            }
        }

        chart(dataset, multiRenderer);
    }

    /**
     * Function for drawing the line graph according to the obtained parameters.
     */

    protected void chart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer multiRenderer) {


        // The first call just adds the view. Later calls remove everything in grafik_id first, so
        // the old chart is replaced, not stacked.
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.grafik_id);

            mChartView = ChartFactory.getLineChartView(getBaseContext(), dataset,
                    multiRenderer);
            layout.addView(mChartView);

        } else {
            LinearLayout layout = (LinearLayout) findViewById(R.id.grafik_id);
            if (layout != null) {
                layout.removeAllViews();
            }
            mChartView = ChartFactory.getLineChartView(getBaseContext(), dataset,
                    multiRenderer);
            layout.addView(mChartView);
        }
    }
}
