/*
 * Checks the date-and-time picker screen. It takes a start time in the long extra
 * "timerMilliseconds", shows it as dd/MM/yyyy and HH:mm, and lets either part change through the
 * platform picker dialogs. On send it returns RESULT_OK with the combined moment in
 * "selectedTimeMilliseconds". With a start time of 0, sending before picking is refused with a
 * toast, and cancel finishes with RESULT_CANCELED.
 */
package info.talrotix.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.talrotix.AppTest;
import info.talrotix.yeyekilover_v1.R;

public class TimerPickerActivityTest extends AppTest {

    /**
     * The parameter is a long, so the calls below with an int 0 still put a long extra, not an int
     * one.
     */
    private static TimerPickerActivity open(long timerMilliseconds) {
        return open(TimerPickerActivity.class, new Intent().putExtra("timerMilliseconds", timerMilliseconds));
    }

    @Test
    public void pickedDateIsSentWithTheGivenTime() {
        // GregorianCalendar months count from 0: month 4 is May, shown as 05.
        TimerPickerActivity activity = open(new GregorianCalendar(2024, 4, 10, 14, 30).getTimeInMillis());
        assertEquals("10/05/2024", text(activity, R.id.dateET));
        assertEquals("14:30", text(activity, R.id.timeET));

        activity.findViewById(R.id.dateET).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, so the field must read 20/06/2024, and the result must join that date
        // with the 14:30 from the extra.
        picker.updateDate(2024, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(activity, R.id.dateET).equals("20/06/2024"));

        activity.findViewById(R.id.sendBT).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new GregorianCalendar(2024, 5, 20, 14, 30).getTimeInMillis(),
                shadowOf(activity).getResultIntent().getLongExtra("selectedTimeMilliseconds", 0));
    }

    @Test
    public void withNoTimeSendShowsAllFieldsRequiredAndCancelReturnsCanceled() {
        TimerPickerActivity activity = open(0);
        activity.findViewById(R.id.sendBT).performClick();
        assertEquals(activity.getString(R.string.all_fields_required), toast());

        activity.findViewById(R.id.cancelBT).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aTimeAndADatePickedOnAnEmptyScreenAreSent() {
        TimerPickerActivity activity = open(0);
        activity.findViewById(R.id.timeET).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time must come out zero-padded: 9 and 5 become 09:05.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(activity, R.id.timeET).equals("09:05"));

        activity.findViewById(R.id.dateET).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January; the result must carry both picks, 15 January 2024 at 09:05, in local
        // time.
        date.updateDate(2024, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(activity, R.id.dateET).equals("15/01/2024"));

        activity.findViewById(R.id.sendBT).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new GregorianCalendar(2024, 0, 15, 9, 5).getTimeInMillis(),
                shadowOf(activity).getResultIntent().getLongExtra("selectedTimeMilliseconds", 0));
    }
}
