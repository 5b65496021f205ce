/*
 * Checks the exercise add and edit screens against the server. They load a sport or a stored
 * record, show its coefficient and the kcal for the minutes typed, and save, update or delete
 * before returning to MainActivity for the day. For this 80 kg user, kcal = minutes x 80 x
 * coefficient x 2.2. Each failure case removes the user so that requests fail, then puts the user
 * back.
 */
package info.talrotix.activities.SporActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.model.KullaniciEgzersizModel;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn;

public class EgzersizActivityTest extends AppTest {

    private static final String DAY = "2024-3-5";

    /**
     * Opens either screen with an id and the day, then waits for the coefficient to show, which
     * marks the sport or record as loaded.
     */
    private static <T extends Activity> T shown(Class<T> type, String id) {
        T screen = open(type, extras("kullanicispor_id", id, "islemtarihi", DAY));
        waitUntil(() -> !text(screen, R.id.textviewsporkatsayi).isEmpty());
        return screen;
    }

    /**
     * Setting the text triggers the kcal recount, as the assertions that follow show.
     */
    private static void minutes(Activity screen, String value) {
        ((EditText) screen.findViewById(R.id.edittext_sporguncellezaman)).setText(value);
    }

    /** 30 minutes of walking (0.03) by the 80 kg user: 30 x 80 x 0.03 x 2.2 = 158.4 kcal. */
    private static ApiStandIn.Spor walked(String token) throws Exception {
        new URL(api.siteUrl() + "api/sporekleapi/" + token + "/1/30/158.4/" + DAY).openStream().close();
        return api.sporlar.get(api.sporlar.size() - 1);
    }

    @Test
    public void addScreenShowsTheSportAndSavesThirtyMinutesThatTheDayThenLists() {
        String token = loggedIn();
        // Sport 2 is Koşu with coefficient 0.0757. Before any minutes are typed, the kcal shown
        // match one minute: 1 x 80 x 0.0757 x 2.2 = 13.32.
        EgzersizEkleActivity screen = shown(EgzersizEkleActivity.class, "2");
        assertEquals("Koşu", text(screen, R.id.sporguncelle_sporad));
        assertEquals("0.0757", text(screen, R.id.textviewsporkatsayi));
        assertEquals("13.32 kcal", text(screen, R.id.textviewSporguncelle_Kalori));
        minutes(screen, "30");
        // 30 minutes give 30 x 80 x 0.0757 x 2.2 = 399.696, shown rounded to 399.7.
        assertEquals("399.7 kcal", text(screen, R.id.textviewSporguncelle_Kalori));
        screen.findViewById(R.id.btnGuncelle).performClick();
        Intent main = started();
        assertEquals(MainActivity.class.getName() + " " + DAY,
                main.getComponent().getClassName() + " " + main.getStringExtra("islemtarihi"));
        ApiStandIn.Spor saved = api.sporlar.get(api.sporlar.size() - 1);
        // The saved record holds the owner's token, the sport id, the minutes and the kcal as
        // displayed, 399.7.
        assertEquals(token + " 2 30.0 399.7", saved.owner + " " + saved.sporId + " " + saved.miktar + " " + saved.kalori);
        assertTrue(screen.isFinishing());

        // Opening MainActivity with the same intent the save started checks that the new row
        // appears in that day's exercise list.
        MainActivity day = open(MainActivity.class, main);
        ListView list = day.findViewById(R.id.listViewEgzersiz);
        waitUntil(() -> list.getAdapter() != null);
        KullaniciEgzersizModel row = (KullaniciEgzersizModel) list.getAdapter().getItem(0);
        assertEquals("Koşu 30.0 399.7", row.sporad + " " + row.miktar + " " + row.kalori);
    }

    @Test
    public void emptyMinutesKeepTheLastKcalAndAreNotSaved() {
        String token = loggedIn();
        EgzersizEkleActivity screen = shown(EgzersizEkleActivity.class, "1");
        minutes(screen, "");
        // An empty minutes field leaves the kcal at the one-minute value for walking, 1 x 80 x
        // 0.03 x 2.2 = 5.28.
        assertEquals("5.28 kcal", text(screen, R.id.textviewSporguncelle_Kalori));
        screen.findViewById(R.id.btnGuncelle).performClick();
        assertEquals(screen.getString(R.string.all_fields_required), toast());
        assertFalse(screen.isFinishing());
        // No record exists for this user after the rejected save.
        assertTrue(api.sporlar.stream().noneMatch(s -> s.owner.equals(token)));
    }

    @Test
    public void eachFailedRequestShowsItsErrorAndKeepsTheScreen() throws Exception {
        String token = loggedIn();
        ApiStandIn.Spor spor = walked(token);
        EgzersizEkleActivity add = shown(EgzersizEkleActivity.class, "2");
        EgzersizGuncelleActivity edit = shown(EgzersizGuncelleActivity.class, String.valueOf(spor.id));
        // Both screens load before the user is removed, so only the save, update and delete
        // requests fail.
        ApiStandIn.Kullanici user = api.users.remove(token);
        Activity[] screens = {add, edit, edit};
        int[] buttons = {R.id.btnGuncelle, R.id.btnGuncelle, R.id.btnSil};
        for (int i = 0; i < buttons.length; i++) {
            // The toast state is reset before each click, so the toast checked is the one that
            // click raised.
            ShadowToast.reset();
            screens[i].findViewById(buttons[i]).performClick();
            toast();
            assertFalse(screens[i].isFinishing());
        }
        ShadowToast.reset();
        // Opening a new add screen while the user is gone checks that the sport load reports its
        // own error too.
        open(EgzersizEkleActivity.class, extras("kullanicispor_id", "2", "islemtarihi", DAY));
        toast();
        api.users.put(token, user);
        // With the user back, the record still has its 30 minutes and is still stored, so neither
        // the failed update nor the failed delete changed it.
        assertEquals(30.0, spor.miktar, 0);
        assertTrue(api.sporlar.contains(spor));
    }

    @Test
    public void editScreenShowsTheRecordAndUpdateChangesMinutesAndKcal() throws Exception {
        ApiStandIn.Spor spor = walked(loggedIn());
        EgzersizGuncelleActivity screen = shown(EgzersizGuncelleActivity.class, String.valueOf(spor.id));
        assertEquals("Yürüyüş", text(screen, R.id.sporguncelle_sporad));
        assertEquals("30", text(screen, R.id.edittext_sporguncellezaman));
        assertEquals("158.4 kcal", text(screen, R.id.textviewSporguncelle_Kalori));
        minutes(screen, "45");
        // 45 minutes of walking give 45 x 80 x 0.03 x 2.2 = 237.6, which the update stores
        // together with the minutes.
        assertEquals("237.6 kcal", text(screen, R.id.textviewSporguncelle_Kalori));
        screen.findViewById(R.id.btnGuncelle).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(45.0, spor.miktar, 0);
        assertEquals(237.6, spor.kalori, 0);
    }

    @Test
    public void deleteRemovesTheRecord() throws Exception {
        ApiStandIn.Spor spor = walked(loggedIn());
        EgzersizGuncelleActivity screen = shown(EgzersizGuncelleActivity.class, String.valueOf(spor.id));
        screen.findViewById(R.id.btnSil).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(api.sporlar.contains(spor));
    }
}
