/*
 * Lets the user record a weight measurement with its date and send it to the server. Touching the
 * date field opens a picker seeded with the last chosen date or today, and the pick is written
 * back into the field as day/month/year. The update button reads both fields and stops with a red
 * toast when either is empty. Otherwise it posts them under the user's token, and a successful
 * reply shows a green toast and closes the screen.
 */
package info.talrotix.activities.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import info.talrotix.business.BusinessManager;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SettingsAgirlikKaydetActivity extends Activity 
{
	private ProgressDialog m_AlertView=null;
	private String mUrl = Constants.API_URL+"/KullaniciAgirlikKaydetApi";
	private ActionBar actionBar;

    EditText dateET;
    private final short GET_TIMER_REQUEST = 3;
    /**
     * Midnight, local time, of the picked day; setDateETValue renders it into the date field.
     */
    private long selectedDateMilliseconds;
    /**
     * Last picked date, kept so the picker reopens on it; all three are 0 until the first pick,
     * and selectedMonth counts from 0 as Calendar does.
     */
    private int selectedYear,selectedMonth,selectedDay;
    DatePickerDialog mDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_agirlik);
		
		//Actionbar ayarlamalarını yap.
        actionbariayarla();
        //butonları yükle
        buttonOnclickAta();
	}
	
	// Butonlar, chekbox vb. Ayarla.
    public void buttonOnclickAta() 
    {
    	final Button btnGuncelle = (Button) findViewById(R.id.btnGuncelle);
    	btnGuncelle.setOnClickListener(new View.OnClickListener() 
    	{
            public void onClick(View v) 
            {
            	AgirlikOlcumKiloGuncelle();
            }
        });

        dateET = (EditText) findViewById(R.id.input_agirlik_olcumtrh);
        dateET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tarih seçici zaten açıksa dokunmayı tüket, değilse aç.
                boolean result = false;
                // The listener fires for each touch event, down and up included. The first event
                // opens the picker; while it is showing, later events are consumed by returning
                // true, so a single tap cannot open a second dialog. Returning false lets the
                // field handle the touch as usual.
                if(mDatePicker == null) {
                    openDatePickerDialog();
                }
                else if (mDatePicker.isShowing()){
                    result = true;
                }else {
                    openDatePickerDialog();
                }

                return result;
            }
        });
    }

    private void openDatePickerDialog() {
        Calendar mcurrentDate = Calendar.getInstance();

        // selectedYear, not selectedMonth, decides whether a pick exists, because a picked January
        // is month 0 and would read as no pick. Before any pick all three fields are 0, so today's
        // year, month and day are used.
        int mYear = selectedYear > 0 ? selectedYear : mcurrentDate.get(Calendar.YEAR);
        int mMonth = selectedYear > 0 ? selectedMonth : mcurrentDate.get(Calendar.MONTH);
        int mDay = selectedDay > 0 ? selectedDay : mcurrentDate.get(Calendar.DAY_OF_MONTH);

        mDatePicker = new DatePickerDialog(SettingsAgirlikKaydetActivity.this, new DatePickerDialog.OnDateSetListener() {

            // The parameters shadow the fields of the same names, hence the qualified assignments
            // below.
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                // Built at midnight local time; formatting it in setDateETValue with the same
                // default time zone gives back the same day.
                Calendar cal = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                selectedDateMilliseconds = cal.getTimeInMillis();

                SettingsAgirlikKaydetActivity.this.selectedYear = selectedYear;
                SettingsAgirlikKaydetActivity.this.selectedMonth = selectedMonth;
                SettingsAgirlikKaydetActivity.this.selectedDay = selectedDay;

                setDateETValue();
            }
        }, mYear, mMonth, mDay);

        mDatePicker.setTitle(getResources().getString(R.string.select_date));
        mDatePicker.show();
    }

    private void setDateETValue()
    {
        // The field shows dd/MM/yyyy; AgirlikOlcumKiloGuncelle turns the slashes into dashes
        // before sending.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Date dateform = new Date(selectedDateMilliseconds);
        String selectedDate = sdf.format(dateform);

        dateET.setText(selectedDate);
    }

	/**
	 * If the weight or the date is empty, this shows a red toast and stays on screen. Otherwise it
	 * posts both and closes the screen once the server has stored them.
	 */
	private void AgirlikOlcumKiloGuncelle()
	{
        //Kullanıcının bilgileri alındı.
        BusinessManager business = BusinessManager.getInstance();
        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = business.GetUserProfile(settings);
        // The token travels as a path segment of the URL, not as a form field.
        String url = mUrl+"/"+profile.TokenID;

        OkHttpClient client = new OkHttpClient();

        TextView edittextAgirlik=(TextView)findViewById(R.id.input_agirlik);
        TextView edittextOlcumTrh=(TextView)findViewById(R.id.input_agirlik_olcumtrh);
        String agirlik =edittextAgirlik.getText().toString();
        String olcumtarihi=edittextOlcumTrh.getText().toString();

        // Text in dd/MM/yyyy becomes dd-MM-yyyy in the request; the emptiness check below runs on
        // the converted text, which is empty only if the field was.
        olcumtarihi=olcumtarihi.replace("/","-");

        // Weight is checked before date, so when both are empty only the weight message appears.
        // The toasts use a custom TextView to get the coloured background and padding.
        if (TextUtils.isEmpty(agirlik))
        {
            TextView txtView = new TextView(getApplicationContext());
            txtView.setText(getResources().getString(R.string.activity_settings_hedefkilo_control));
            txtView.setBackgroundColor(Color.parseColor("#A94442"));
            txtView.setTextColor(Color.WHITE);
            txtView.setPadding(14, 14, 14, 14);
            Toast toast = new Toast(getApplicationContext());
            toast.setView(txtView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
        else if(TextUtils.isEmpty(olcumtarihi))
        {
            TextView txtView = new TextView(getApplicationContext());
            txtView.setText(getResources().getString(R.string.activity_settings_agirlik_olcumcontrol));
            txtView.setBackgroundColor(Color.parseColor("#A94442"));
            txtView.setTextColor(Color.WHITE);
            txtView.setPadding(14, 14, 14, 14);
            Toast toast = new Toast(getApplicationContext());
            toast.setView(txtView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
        else
        {
            //POST FORM PARAMETRELER
            RequestBody formBody = new FormEncodingBuilder()
                .add("agirlik", agirlik)
                .add("olcumtarihi", olcumtarihi)
                .build();

            Request request = new Request.Builder().url(url).post(formBody).build();

            //ASENKRON
            Callback aCallback = new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A network failure is only printed; no toast appears and the screen stays
                    // open with the typed values.
                    e.printStackTrace();
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    // Only a stored weight is reported as saved and closes the screen; after a
                    // failure the screen stays open with what was typed.
                    if (response.isSuccessful()) {
                        // onResponse runs on an OkHttp worker thread, so the toast and finish are
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                TextView txtView = new TextView(getApplicationContext());
                                txtView.setText(getResources().getString(R.string.activity_settings_kilo_guncelleme_sonuc));
                                txtView.setBackgroundColor(Color.parseColor("#00BFA5"));
                                txtView.setTextColor(Color.WHITE);
                                txtView.setPadding(14, 14, 14, 14);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setView(txtView);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                finish();
                            }
                        });
                    }
                }
            };

            client.newCall(request).enqueue(aCallback);
        }
	}
	
    /**
     * Gives the action bar the same background drawable as the settings hub screen.
     */
    public void actionbariayarla()
    {
        actionBar = getActionBar();

        //Actionbar'a arkaplan drawable'ı atandı.
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
    }
	
	/**
	 * The null check covers a progress dialog that was never created.
	 */
	protected void dismissAlertView()
    {
        if(m_AlertView != null){
            m_AlertView.dismiss();
        }
    }
	
	
}
