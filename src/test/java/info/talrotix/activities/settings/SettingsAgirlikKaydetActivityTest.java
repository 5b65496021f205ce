/*
 * Checks the weight-entry screen. The save button checks the weight first and then the date. A
 * touch on the date field opens a date picker whose OK writes today as dd/MM/yyyy. A valid save
 * shows the saved message, finishes the screen, updates the user's weight and adds a measurement
 * for that day. The second test checks that a save for an unknown token, or one made after
 * pointAtNothing, leaves the screen open with no toast.
 */
package info.talrotix.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.talrotix.AppTest;
import info.talrotix.yeyekilover_v1.R;

public class SettingsAgirlikKaydetActivityTest extends AppTest {

    @Test
    public void emptyFieldsAreRefusedThenTheWeightIsStoredAndBecomesCurrent() {
        String token = loggedIn();
        SettingsAgirlikKaydetActivity screen = open(SettingsAgirlikKaydetActivity.class, new Intent());
        screen.findViewById(R.id.btnGuncelle).performClick();
        // With both fields empty, the weight check comes first.
        assertEquals(screen.getString(R.string.activity_settings_hedefkilo_control), toast());

        ((EditText) screen.findViewById(R.id.input_agirlik)).setText("78.5");
        screen.findViewById(R.id.btnGuncelle).performClick();
        // A weight with no date is refused with the date message, and the stored weight stays at
        // the 80 the logged-in user starts with.
        assertEquals(screen.getString(R.string.activity_settings_agirlik_olcumcontrol), toast());
        assertEquals(80, api.users.get(token).kilo, 0);

        // a tap on the date field opens the picker on today; OK fills the field
        screen.findViewById(R.id.input_agirlik_olcumtrh)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A touch-down alone opens the picker. After OK, the test waits for the date field to be
        // filled before reading it.
        waitUntil(() -> !text(screen, R.id.input_agirlik_olcumtrh).isEmpty());
        LocalDate today = LocalDate.now();
        // Day and month are zero-padded; the year is not.
        assertEquals(String.format("%02d/%02d/%d", today.getDayOfMonth(), today.getMonthValue(), today.getYear()),
                text(screen, R.id.input_agirlik_olcumtrh));

        ShadowToast.reset();
        screen.findViewById(R.id.btnGuncelle).performClick();
        assertEquals(screen.getString(R.string.activity_settings_kilo_guncelleme_sonuc), toast());
        assertTrue(screen.isFinishing());
        waitUntil(() -> api.users.get(token).kilo == 78.5);
        assertTrue(api.olcumler.stream().anyMatch(o -> o.owner.equals(token) && o.kg == 78.5 && o.tarih.equals(today)));
    }

    @Test
    public void aFailedSaveKeepsTheScreenWithoutTheSavedMessage() throws Exception {
        // Both passes use a token the server no longer knows; the second also calls pointAtNothing
        // before opening the screen.
        api.users.remove(loggedIn());
        for (boolean down : new boolean[] {false, true}) {
            if (down) {
                pointAtNothing();
            }
            SettingsAgirlikKaydetActivity screen = open(SettingsAgirlikKaydetActivity.class, new Intent());
            ((EditText) screen.findViewById(R.id.input_agirlik)).setText("78.5");
            ((EditText) screen.findViewById(R.id.input_agirlik_olcumtrh)).setText("05/03/2024");
            ShadowToast.reset();
            screen.findViewById(R.id.btnGuncelle).performClick();
            // settle lets the save request finish, so the absence of a toast is checked after the
            // outcome and not before it.
            settle();
            assertNull(ShadowToast.getLatestToast());
            assertFalse(screen.isFinishing());
        }
    }
}
