/*
 * Shows a calendar for picking a day. The picked day is shown in a toast and saved as a
 * year-month-day string under "islemtarihi" in the "LoginInfos" preferences, and then the screen
 * closes, so the copy screen that opened it can read the date back.
 */
package info.talrotix.activities.kopyala;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.Toast;

import info.talrotix.yeyekilover_v1.R;

public class CalenderActivity extends Activity {
	private ActionBar actionBar;
	private CalendarView calendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendarview);
		actionbariayarla();
		
		
		
	
		
		
		initializeCalendar();
	}
	public void initializeCalendar(){
	  calendar=(CalendarView) findViewById(R.id.calendar);
	  calendar.setShowWeekNumber(false);
	  // 2 is the Calendar.MONDAY constant, so weeks start on Monday.
	  calendar.setFirstDayOfWeek(2);
	  calendar.setOnDateChangeListener( new CalendarView.OnDateChangeListener(){
	  public void onSelectedDayChange(CalendarView view,int year,int month,int day) {
	  Toast.makeText(getApplicationContext(),day+"/"+(month+1)+"/"+year, Toast.LENGTH_LONG).show();
	  
	  
	  
	  
	  SharedPreferences sp = CalenderActivity.this.getSharedPreferences(
				"LoginInfos", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// The month arrives zero-based, hence the +1, and no part is zero-padded, so year Y, month
		// index 2 and day 5 are stored as "Y-3-5".
		String mdate=year+"-"+(month+1)+"-"+day;
		
	  editor.putString("islemtarihi", mdate);
		editor.commit();
		// Closing here returns the user to the screen that started the picker.
		finish();
		
	  }
	  });
	  }
	public void actionbariayarla() { 
		actionBar = getActionBar();
    	actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.arkaplan_actionbar));
		}

}
