/*
 * Drives the target-weight settings screen against the test API server. The first test loads a
 * posted 75 kg target with its reach date and chart, refuses an empty field with a toast, then
 * saves 72, expecting a success toast, a finishing screen and the new value on the server. The
 * second test makes the load and save fail, first at the server and then at the connection, and
 * expects neither a toast nor a finishing screen.
 */
package info.talrotix.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.talrotix.AppTest;
import info.talrotix.yeyekilover_v1.R;

public class SettingsHedefAgirlikKaydetActivityTest extends AppTest {

    @Test
    public void storedTargetLoadsWithItsDateEmptyIsRefusedAndUpdateStoresTheNewTarget() throws Exception {
        String token = loggedIn();
        post("KullaniciHedefAgirlikKaydetApi/" + token, "hedefagirlik=75");

        SettingsHedefAgirlikKaydetActivity screen = open(SettingsHedefAgirlikKaydetActivity.class, new Intent());
        waitUntil(() -> text(screen, R.id.input_hedef_kilo).equals("75"));
        // 80 kg now, 75 kg target: 7 days a kilogram
        Calendar reached = Calendar.getInstance();
        // 80 − 75 = 5 kg at 7 days each gives 35 days from today; the expected text uses the "d
        // MMM yyyy" pattern, two spaces included, so the screen must match it character for
        // character.
        reached.add(Calendar.DAY_OF_MONTH, 35);
        assertEquals(screen.getString(R.string.activity_hedef_calori_baslangic) + " "
                + new SimpleDateFormat("d  MMM yyyy").format(reached.getTime()) + " "
                + screen.getString(R.string.activity_hedef_calori_bitis), text(screen, R.id.txtHedefAgirlikUlasmaTrh));

        EditText field = screen.findViewById(R.id.input_hedef_kilo);
        field.setText("");
        screen.findViewById(R.id.btnGuncelle).performClick();
        assertEquals(screen.getString(R.string.activity_settings_hedefkilo_control), toast());

        field.setText("72");
        // one chart, for the target typed last
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ChartLayout)).getChildCount());
        // toast() returns the latest toast, so the refusal toast is cleared first or it would be
        // read at once.
        ShadowToast.reset();
        screen.findViewById(R.id.btnGuncelle).performClick();
        assertEquals(screen.getString(R.string.activity_settings_hedefkilo_guncelleme_sonuc), toast());
        assertTrue(screen.isFinishing());
        // The stored target is polled because the save answers asynchronously.
        waitUntil(() -> api.users.get(token).hedef == 72);
    }

    @Test
    public void aFailedLoadOrSaveClosesTheLoaderAndKeepsTheScreen() throws Exception {
        // The token stays in the preferences but is gone from the server, so requests arrive and
        // fail; the second pass fails at the connection instead.
        api.users.remove(loggedIn());
        for (boolean down : new boolean[] {false, true}) {
            if (down) {
                pointAtNothing();
            }
            SettingsHedefAgirlikKaydetActivity screen = open(SettingsHedefAgirlikKaydetActivity.class, new Intent());
            ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitUntil(() -> !loader.isShowing());
            ((EditText) screen.findViewById(R.id.input_hedef_kilo)).setText("72");
            ShadowToast.reset();
            screen.findViewById(R.id.btnGuncelle).performClick();
            // settle() lets any late answer arrive before the test checks that no toast appeared.
            settle();
            assertNull(ShadowToast.getLatestToast());
            assertFalse(screen.isFinishing());
        }
    }
}
