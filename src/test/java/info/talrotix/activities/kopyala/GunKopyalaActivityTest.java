/*
 * Checks copying a day's entries to another day. Entries are first added on 2015-03-02 through the
 * form-encoded kullanicituketimekleokitoapi endpoint, and the copy screen is opened for meal 1 of
 * that day. One row is then unticked, a target day is picked in CalenderActivity, and the copy is
 * checked in api.tuketimler through the day helper. The picked day reaches the copy screen through
 * the LoginInfos shared preferences, which the calendar writes.
 */
package info.talrotix.activities.kopyala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.yeyekilover_v1.R;

public class GunKopyalaActivityTest extends AppTest {

    private static void eaten(String token, String zaman, String urun, String tip) throws Exception {
        // Every entry is posted with an amount of 1 and 1 kcal; only the meal, product and unit
        // vary.
        post("kullanicituketimekleokitoapi", "tokenid=" + token + "&tuketimzamanid=" + zaman + "&urunid=" + urun
                + "&miktartip=" + tip + "&miktarsayi=1&miktar=1&kalori=1&tarih=2015-03-02");
    }

    /** The user's entries of that day as "meal.product". */
    private static List<String> day(String token, LocalDate day) {
        return api.tuketimler.stream().filter(t -> t.owner.equals(token) && t.tarih.equals(day))
                .map(t -> t.zaman + "." + t.urunId).collect(Collectors.toList());
    }

    @Test
    public void copyNeedsAPickedDayThenCopiesTheTickedEntriesToIt() throws Exception {
        String token = loggedIn();
        eaten(token, "1", "1", "2");
        eaten(token, "1", "2", "4");
        eaten(token, "2", "3", "6");
        GunKopyalaActivity screen = open(GunKopyalaActivity.class,
                extras("islemyapilandeger", "1", "islemyapilantarih", "2015-03-02"));
        ListView list = screen.findViewById(R.id.listViewYemekler);
        // Only the two meal-1 entries are listed. Waiting on the child views ensures the rows are
        // laid out before their checkboxes are read.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Elma", text(screen, R.id.kullaniciTuketimTitle));

        screen.findViewById(R.id.btnKopyala).performClick();
        assertEquals(screen.getString(R.string.kopyala_errors), toast());

        // every row starts ticked; untick the bread
        CheckBox bread = list.getChildAt(1).findViewById(R.id.checkBoxGunKopyala);
        assertTrue(bread.isChecked());
        bread.performClick();
        screen.findViewById(R.id.btnGunSec).performClick();
        // The calendar is opened with the intent that the day button started. Midday in the system
        // zone keeps the millisecond value inside 9 March whatever zone the test runs in.
        CalenderActivity calendar = open(CalenderActivity.class, started());
        // the Holo calendar reports a newly selected date to its date-change listener
        ((CalendarView) calendar.findViewById(R.id.calendar)).setDate(
                LocalDate.of(2015, 3, 9).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        assertTrue(calendar.isFinishing());
        // The day is stored unpadded, as "2015-3-9".
        assertEquals("2015-3-9", context().getSharedPreferences("LoginInfos", Context.MODE_PRIVATE)
                .getString("islemtarihi", null));

        screen.findViewById(R.id.btnKopyala).performClick();
        assertTrue(screen.isFinishing());
        // Only meal 1, product 1 arrives on 9 March; the unticked bread and the meal-2 entry stay
        // behind.
        waitUntil(() -> List.of("1.1").equals(day(token, LocalDate.of(2015, 3, 9))));
    }
}
