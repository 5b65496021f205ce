/*
 * Lets the user pick a date and a time and hands them back to the calling activity as one
 * millisecond value. onCreate binds the two text fields and two buttons, routes all of their
 * clicks to onClick, then pre-fills both parts from the launching intent's "timerMilliseconds"
 * extra when it is nonzero. The date is kept as local midnight in selectedDateMilliseconds and the
 * time as an offset from midnight in selectedTimeMilliseconds. The picker dialogs update those
 * fields and the matching text. Send returns their sum with RESULT_OK only once both parts are
 * set, and Cancel returns result code 0 with no data.
 */
package info.talrotix.activities.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import info.talrotix.yeyekilover_v1.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimerPickerActivity extends Activity implements View.OnClickListener {

    private EditText dateET;
    private EditText timeET;
    private Button cancelBT;
    private Button sendBT;

    /**
     * Date parts in the form the date picker uses, with the month counted from 0. Year and day
     * stay 0 until a date is set, and openDatePickerDialog reads 0 as unset.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * -1 marks the hour and minute as not yet chosen, so that midnight (hour 0, minute 0) remains
     * a valid choice.
     */
    private int selectedHour = -1;
    private int selectedMinute = -1;
    /**
     * Local midnight of the chosen date. It is 0 until a date is set, and allFieldsAreFilled
     * requires it to be above 0.
     */
    private long selectedDateMilliseconds;
    /**
     * Offset of the chosen time from midnight. -1 means no time has been chosen, because 00:00
     * gives 0.
     */
    private long selectedTimeMilliseconds = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_picker);

        // The views must be bound and their listeners set before setSelectedDateAndTime writes
        // into the text fields.
        initializeUI();
        setListeners();

        setSelectedDateAndTime();
    }

    private void initializeUI() {
        dateET = (EditText) findViewById(R.id.dateET);
        timeET = (EditText) findViewById(R.id.timeET);
        cancelBT = (Button) findViewById(R.id.cancelBT);
        sendBT = (Button) findViewById(R.id.sendBT);
    }

    private void setListeners() {
        dateET.setOnClickListener(this);
        timeET.setOnClickListener(this);
        cancelBT.setOnClickListener(this);
        sendBT.setOnClickListener(this);
    }

    private void setSelectedDateAndTime() {
        // The launching intent must carry an extras bundle. A missing key reads as 0, which, like
        // an explicit 0, leaves every field unset.
        long selectedTimerMilliseconds = getIntent().getExtras().getLong("timerMilliseconds");

        if (selectedTimerMilliseconds != 0) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(selectedTimerMilliseconds);

            selectedYear = calendar.get(GregorianCalendar.YEAR);
            selectedMonth = calendar.get(GregorianCalendar.MONTH);
            selectedDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);

            selectedHour = calendar.get(GregorianCalendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(GregorianCalendar.MINUTE);

            // Rebuilding the calendar from only year, month and day gives local midnight of that
            // day, and the time of day is kept separately below. For example, a stored 5 March
            // 14:30 splits into 5 March 00:00 and 52,200,000 ms.
            Calendar cal = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
            selectedDateMilliseconds = cal.getTimeInMillis();

            selectedTimeMilliseconds = getMillisecondsFromTime(selectedHour, selectedMinute, 0, 0);

            setDateETValue();
            setTimeETValue();
        }
    }

    @Override
    public void onClick(View view) {
        // The date and time fields open dialogs instead of taking typed text. An unknown id
        // matches no case and does nothing.
        switch (view.getId()) {
            case R.id.dateET: {
                openDatePickerDialog();
                break;
            }
            case R.id.timeET: {
                openTimePickerDialog();
                break;
            }
            case R.id.cancelBT: {
                closeActivity();
                break;
            }
            case R.id.sendBT: {
                // Send is refused with a toast until both a date and a time have been set.
                if (allFieldsAreFilled())
                    sendResult();
                else
                    Toast.makeText(this, getResources().getString(R.string.all_fields_required), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Metod set datepickerdan seçilen değeri edittextte gösterir.
     */
    private void setDateETValue() {
        // Formats in the device's default time zone, the same zone GregorianCalendar used to build
        // the midnight value, so the day shown is the day that was picked.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String selectedDate = sdf.format(new Date(selectedDateMilliseconds));

        dateET.setText(selectedDate);
    }

    /**
     * Metod timepickerdan seçilen değeri edittextte gösterir.
     */
    private void setTimeETValue() {
        String selectedHourString;

        // Pads each part to two digits, so hour 9 and minute 5 show as 09:05.
        if (selectedHour < 10)
            selectedHourString = "0" + selectedHour;
        else
            selectedHourString = Integer.toString(selectedHour);

        String selectedMinuteString = (selectedMinute < 10) ? "0" + selectedMinute : Integer.toString(selectedMinute);

        timeET.setText(selectedHourString + ":" + selectedMinuteString);
    }

    /**
     * Metod datepicker dialog açar.
     */
    private void openDatePickerDialog() {
        Calendar mcurrentDate = Calendar.getInstance();

        int mYear;
        int mMonth;
        int mDay;

        // Any part still at 0 or below opens the dialog on today's value for that part. January is
        // month 0, so the month counts as set once the year is.
        if (selectedYear > 0)
            mYear = selectedYear;
        else
            mYear = mcurrentDate.get(Calendar.YEAR);

        if (selectedYear > 0)
            mMonth = selectedMonth;
        else
            mMonth = mcurrentDate.get(Calendar.MONTH);

        if (selectedDay > 0)
            mDay = selectedDay;
        else
            mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        // The callback's parameters shadow the fields, so the fields are written through
        // TimerPickerActivity.this. The midnight value is built from the picked parts the same way
        // as in setSelectedDateAndTime.
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                Calendar cal = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                selectedDateMilliseconds = cal.getTimeInMillis();

                TimerPickerActivity.this.selectedYear = selectedYear;
                TimerPickerActivity.this.selectedMonth = selectedMonth;
                TimerPickerActivity.this.selectedDay = selectedDay;

                setDateETValue();
            }
        }, mYear, mMonth, mDay);

        mDatePicker.setTitle(getResources().getString(R.string.select_date));
        mDatePicker.show();
    }

    /**
     * Metod timepicker dialog açar.
     */
    private void openTimePickerDialog() {
        Calendar mcurrentTime = Calendar.getInstance();

        // An unset hour or minute opens the dialog on the current one.
        int mHour = selectedHour != -1 ? selectedHour : mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int mMinute = selectedMinute != -1 ? selectedMinute : mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Stores the raw hour and minute for reopening the dialog, and their offset from
                // midnight for the result.
                TimerPickerActivity.this.selectedHour = selectedHour;
                TimerPickerActivity.this.selectedMinute = selectedMinute;
                selectedTimeMilliseconds = getMillisecondsFromTime(selectedHour, selectedMinute, 0, 0);

                setTimeETValue();
            }
        }, mHour, mMinute, true);

        mTimePicker.show();
    }

    /**
     * Metod activityi kapatır
     */
    private void closeActivity() {
        // 0 is Activity.RESULT_CANCELED, and no data intent is attached.
        setResult(0);
        finish();
        // Called right after finish so the activity closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    private boolean allFieldsAreFilled() {
        // Both parts must be set. The date test is > 0 because the date field starts at 0.
        return selectedTimeMilliseconds != -1 && selectedDateMilliseconds > 0;
    }

    private void sendResult() {
        Intent intent = new Intent();
        // Midnight plus the time offset gives the chosen moment; for example, 5 March 00:00 local
        // plus 52,200,000 ms is 5 March 14:30.
        intent.putExtra("selectedTimeMilliseconds", selectedDateMilliseconds + selectedTimeMilliseconds);

        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Metod girilen saat değerini milisecond cevirir
     *
     */
    private long getMillisecondsFromTime(int hours, int minutes, int seconds, int milliseconds) {
        // For any valid time the total stays under 86,400,000, so the int arithmetic does not
        // overflow before it widens to long. For example, 14:30:00.000 gives (50,400 + 1,800) *
        // 1000 = 52,200,000.
        return ((hours * 60 * 60) + (minutes * 60) + seconds) * 1000 + milliseconds;
    }

    /**
     * Metod seçilen tarih ile şu an ki tarihi karşılaştırarak geçmiş bir tarih seçilip seçilmediğini denetler
     *
     */
    private boolean checkSelectedDate() {
        // Returns true when either part is unset. It returns false only when the current moment is
        // later than the chosen date plus time, for example 08:00 today chosen at 10:00.
        boolean result = true;

        if (selectedDateMilliseconds != 0 && selectedTimeMilliseconds != -1) {
            // seçilen tarihi al
            long fullDateMilliseconds = selectedDateMilliseconds + selectedTimeMilliseconds;

            // şuan ki tarihi al
            Calendar currentTime = Calendar.getInstance();
            long currentTimeMilliseconds = currentTime.getTimeInMillis();

            // saat negatifse currentTimeMilliseconds değerini günün başlangıcına çek
            if (selectedTimeMilliseconds < 0)
                currentTimeMilliseconds = getDateInMillisecondsFromCalendar(currentTime);

            if (currentTimeMilliseconds > fullDateMilliseconds)
                result = false;
        }

        return result;
    }

    /**
     * Metod verilen calendar nesnesinin gün başlangıcını milisaniye olarak döndürür
     *
     */
    private long getDateInMillisecondsFromCalendar(Calendar calendar) {
        // Subtracts the time of day from the instant, leaving that day's local midnight. For
        // 10:15:30.250 it removes 36,930,250 ms.
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        int milliseconds = calendar.get(Calendar.MILLISECOND);

        return (calendar.getTimeInMillis() - getMillisecondsFromTime(hours, minutes, seconds, milliseconds));
    }
}
