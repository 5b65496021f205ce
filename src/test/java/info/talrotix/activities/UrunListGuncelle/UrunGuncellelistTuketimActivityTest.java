/*
 * Checks the screen that lists one day's entries of a chosen type: its heading, row count and kcal
 * total, what a row tap opens, and how the options menu switches the type. userWithADay adds the
 * day's entries through the API's add paths, opened starts the screen with a type number, and tap
 * clicks a row and returns the intent it started. The last test also removes and restores the
 * user's token in api.users so that some loads fail. It expects a failed load, or one with no
 * rows, to clear both the list and the total.
 */
package info.talrotix.activities.UrunListGuncelle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import info.talrotix.AppTest;
import info.talrotix.activities.SporActivity.EgzersizGuncelleActivity;
import info.talrotix.activities.UrunActivity.UrunGuncelleActivity;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn;

public class UrunGuncellelistTuketimActivityTest extends AppTest {

    private static final String DAY = "2024-3-5";

    /** Breakfast an apple; lunch bread and an egg (143.75 kcal); a walk (158.4 kcal). */
    private static String userWithADay() throws Exception {
        String token = loggedIn();
        for (String path : new String[] {"kullanicituketimekleapi/" + token + "/1/1/2/-1/1/150/78/",
                "kullanicituketimekleapi/" + token + "/2/2/4/-1/1/25/66.25/",
                "kullanicituketimekleapi/" + token + "/2/3/6/-1/1/50/77.5/", "sporekleapi/" + token + "/1/30/158.4/"}) {
            // Food paths end in the day followed by "/-", while exercise paths end in the day
            // alone. Each URL is opened and closed only to send its request.
            new URL(api.siteUrl() + "api/" + path + DAY + (path.startsWith("spor") ? "" : "/-")).openStream().close();
        }
        return token;
    }

    private static UrunGuncellelistTuketimActivity opened(String type) {
        return open(UrunGuncellelistTuketimActivity.class,
                extras("islemyapilandeger", type, "islemyapilantarih", DAY));
    }

    private static Intent tap(ListView list, int position) {
        // Building the row view from the adapter and passing it to performItemClick fires the
        // list's item listener the way a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return started();
    }

    @Test
    public void mealListShowsItsRowsAndTotalAndATapOpensTheFoodEditScreen() throws Exception {
        userWithADay();
        UrunGuncellelistTuketimActivity screen = opened("2");
        ListView list = screen.findViewById(R.id.listViewUrunEgzersizGuncelle);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Öğle Yemeği", text(screen, R.id.textviewZamanTip));
        assertEquals(2, list.getAdapter().getCount());
        // 66.25 + 77.5 = 143.75 is shown as "143 kcal", cut to a whole number.
        assertEquals("143 kcal", text(screen, R.id.textviewZamanTipToplamkalori));
        Intent edit = tap(list, 1);
        assertEquals(UrunGuncelleActivity.class.getName(), edit.getComponent().getClassName());
        // The egg, at row 1, is the last entry added, so its id is the last one in api.tuketimler.
        assertEquals(api.tuketimler.get(api.tuketimler.size() - 1).id, edit.getIntExtra("kullanicituketim_id", -1));
    }

    @Test
    public void menuSwitchesTheTypeAndAnExerciseRowOpensTheExerciseEditScreen() throws Exception {
        userWithADay();
        UrunGuncellelistTuketimActivity screen = opened("3");
        ListView list = screen.findViewById(R.id.listViewUrunEgzersizGuncelle);
        // Each row holds a menu item id, the heading it shows, and the rows expected for this day:
        // one breakfast, two lunch, no dinner, no snacks and one walk.
        Object[][] menu = {{R.id.action_encokKahvalti, "Kahvaltı", 1}, {R.id.action_encok_ogle, "Öğle Yemeği", 2},
                {R.id.action_encok_aksam, "Akşam Yemeği", 0}, {R.id.action_encok_araogun, "Ara Öğünler", 0},
                {R.id.action_encok_egzersizler, "Egzersiz", 1}};
        for (Object[] item : menu) {
            screen.onOptionsItemSelected(new RoboMenuItem((Integer) item[0]));
            assertEquals(item[1], text(screen, R.id.textviewZamanTip));
            // A type with no rows may leave no adapter at all, so a null adapter counts as zero
            // rows. Waiting on the count, not just the adapter, keeps the check from reading the
            // previous type's rows.
            waitUntil(() -> {
                ListAdapter adapter = list.getAdapter();
                return (adapter == null ? 0 : adapter.getCount()) == (Integer) item[2];
            });
        }
        // The walk's 158.4 kcal is shown as "158 kcal".
        assertEquals("158 kcal", text(screen, R.id.textviewZamanTipToplamkalori));
        Intent edit = tap(list, 0);
        assertEquals(EgzersizGuncelleActivity.class.getName(), edit.getComponent().getClassName());
        // Exercise rows pass their id as a string extra, whereas the food row above passes an int.
        assertEquals(String.valueOf(api.sporlar.get(api.sporlar.size() - 1).id), edit.getStringExtra("kullanicispor_id"));
        assertEquals(DAY, edit.getStringExtra("islemtarihi"));
    }

    @Test
    public void aTypeWithNoRowsOrAFailedRequestClearsTheListAndItsTotal() throws Exception {
        String token = userWithADay();
        UrunGuncellelistTuketimActivity screen = opened("2");
        ListView list = screen.findViewById(R.id.listViewUrunEgzersizGuncelle);
        // type, whether the stand-in knows the token, then the rows and total shown
        Object[][] steps = {{R.id.action_encok_ogle, true, 2, "143 kcal"}, {R.id.action_encok_ogle, false, 0, "0 kcal"},
                {R.id.action_encok_egzersizler, true, 1, "158 kcal"}, {R.id.action_encok_aksam, true, 0, "0 kcal"},
                {R.id.action_encok_egzersizler, true, 1, "158 kcal"}, {R.id.action_encok_egzersizler, false, 0, "0 kcal"}};
        ApiStandIn.Kullanici user = api.users.get(token);
        // The steps are ordered so that each empty result follows a step that showed rows: a
        // failed lunch load after a good one, dinner with no rows after exercise, and a failed
        // exercise load after a good one.
        for (Object[] step : steps) {
            if ((Boolean) step[1]) {
                api.users.put(token, user);
            } else {
                // Without the token in api.users the list request fails.
                api.users.remove(token);
            }
            screen.onOptionsItemSelected(new RoboMenuItem((Integer) step[0]));
            waitUntil(() -> (list.getAdapter() == null ? 0 : list.getAdapter().getCount()) == (Integer) step[2]
                    && text(screen, R.id.textviewZamanTipToplamkalori).equals(step[3]));
        }
    }
}
