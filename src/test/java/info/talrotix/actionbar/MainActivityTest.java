/*
 * Checks MainActivity's day screen against the api server. Entries added through the server's URLs
 * appear in the breakfast and exercise lists, and the meal, exercise and remaining totals follow
 * the user's daily need. The arrows move the day, and a failed load clears what was shown. Rows,
 * menu items and the exit action start the right screens, carrying the day and meal type as
 * extras. The helpers open the screen for a day, wait for its asynchronous load to fill the
 * totals, and tap the first list row to capture the started intent.
 */
package info.talrotix.actionbar;

import static info.talrotix.yeyekilover_v1.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import info.talrotix.AppTest;
import info.talrotix.activities.EncokTuketimEkle.EnCokTuketimActivity;
import info.talrotix.activities.Login.LoginActivity;
import info.talrotix.activities.SporActivity.EgzersizGuncelleActivity;
import info.talrotix.activities.UrunActivity.UrunGuncelleActivity;
import info.talrotix.activities.UrunListGuncelle.UrunGuncellelistTuketimActivity;
import info.talrotix.activities.kopyala.GunKopyalaActivity;
import info.talrotix.activities.settings.SettingsActivity;
import info.talrotix.activities.webview.webviewAnasayfaLoginActivity;
import info.talrotix.business.BusinessManager;
import info.talrotix.model.KullaniciEgzersizModel;
import info.talrotix.model.KullaniciTuketimModel;

public class MainActivityTest extends AppTest {

    /**
     * Days are written without zero padding, as the screen shows them, so text comparisons such as
     * "2024-2-29" below match.
     */
    private static final String DAY = "2024-3-1";

    /**
     * Returns only after all three totals have text, since the day's data arrives asynchronously
     * and an earlier read would see empty views.
     */
    private static MainActivity loaded(String day) {
        MainActivity main = open(MainActivity.class, extras("islemtarihi", day));
        waitUntil(() -> !text(main, textviewkalansayi).isEmpty() && !text(main, textviewAraoguntoplamkalori).isEmpty()
                && !text(main, textviewEgzersiztoplamkalori).isEmpty());
        return main;
    }

    private static ListAdapter list(MainActivity main, int id) {
        return ((ListView) main.findViewById(id)).getAdapter();
    }

    private static Intent tap(MainActivity main, int id) {
        ListView lv = main.findViewById(id);
        // Clicks the first row using the view its adapter builds, so the list must already hold at
        // least one row; the intent that click started is returned.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        return started();
    }

    @Test
    public void dayShowsBothEntriesTotalsAndSummaryAndTheirRowsOpenTheirRecords() throws Exception {
        String token = loggedIn();
        int need = api.users.get(token).almasigereken;
        // Stores one 78 kcal consumption and one 79.2 kcal exercise for DAY before the screen
        // opens, so the first load already contains them.
        for (String path : new String[] {"kullanicituketimekleapi/" + token + "/1/1/2/-1/1/150/78/" + DAY + "/-",
                "sporekleapi/" + token + "/1/30/79.2/" + DAY}) {
            new URL(api.siteUrl() + "api/" + path).openStream().close();
        }
        MainActivity main = loaded(DAY);
        assertEquals("Elma", ((KullaniciTuketimModel) list(main, listViewSabah).getItem(0)).urunad);
        assertEquals("Yürüyüş", ((KullaniciEgzersizModel) list(main, listViewEgzersiz).getItem(0)).sporad);
        // The breakfast target is need * 5 / 19 in integer division, e.g. 2136 * 5 / 19 = 562,
        // shown after the 78 kcal eaten.
        assertEquals("78/" + need * 5 / 19 + " kcal", text(main, textviewSabahtoplamkalori));
        // 79.2 kcal of exercise is shown as the whole number 79.
        assertEquals("79 kcal", text(main, textviewEgzersiztoplamkalori));
        // The remaining count is the need minus the 78 kcal eaten; the 79 exercise kcal are not
        // added back to it.
        assertEquals(String.valueOf(need - 78), text(main, textviewkalansayi));
        assertEquals("78", text(main, textviewalinankalorisayi));
        assertEquals("79", text(main, textviewsporsayi));

        Intent urun = tap(main, listViewSabah);
        assertEquals(UrunGuncelleActivity.class.getName(), urun.getComponent().getClassName());
        // New records are appended to the server's lists, so the last one is the record just
        // added. A consumption id travels as an int extra and an exercise id as a string.
        assertEquals(api.tuketimler.get(api.tuketimler.size() - 1).id, urun.getIntExtra("kullanicituketim_id", -1));
        Intent spor = tap(main, listViewEgzersiz);
        assertEquals(EgzersizGuncelleActivity.class.getName(), spor.getComponent().getClassName());
        assertEquals(String.valueOf(api.sporlar.get(api.sporlar.size() - 1).id), spor.getStringExtra("kullanicispor_id"));
        assertEquals(DAY, spor.getStringExtra("islemtarihi"));

        main.findViewById(imageButtonleft).performClick();
        // Going back from 2024-3-1 lands on 2024-2-29, so the date step follows the calendar, leap
        // day included.
        assertEquals("2024-2-29", text(main, tarihtextview));
        // The previous day has no entries, so its load leaves the breakfast list without an
        // adapter and the eaten count at 0.
        waitUntil(() -> list(main, listViewSabah) == null && text(main, textviewalinankalorisayi).equals("0"));
        main.findViewById(imageButtonRight).performClick();
        main.findViewById(imageButtonRight).performClick();
        // Two steps forward from 2024-2-29 pass 2024-3-1 and reach 2024-3-2.
        assertEquals("2024-3-2", text(main, tarihtextview));
    }

    @Test
    public void aFailedDayRequestClearsTheListsAndTotalsOfTheDayBefore() throws Exception {
        String token = loggedIn();
        for (String path : new String[] {"kullanicituketimekleapi/" + token + "/1/1/2/-1/1/150/78/" + DAY + "/-",
                "sporekleapi/" + token + "/1/30/79.2/" + DAY}) {
            new URL(api.siteUrl() + "api/" + path).openStream().close();
        }
        MainActivity main = loaded(DAY);
        // Both lists must be filled first, so that the null checks later prove a clearing and not
        // a list that never loaded.
        waitUntil(() -> list(main, listViewSabah) != null && list(main, listViewEgzersiz) != null);
        // Without its user, the token is rejected on the next day's requests.
        api.users.remove(token);
        main.findViewById(imageButtonRight).performClick();
        // On failure the lists lose their adapters and the totals fall to zero, targets included,
        // instead of keeping the previous day's values.
        waitUntil(() -> list(main, listViewSabah) == null && list(main, listViewEgzersiz) == null
                && text(main, textviewSabahtoplamkalori).equals("0/0 kcal") && text(main, textviewEgzersiztoplamkalori).equals("0 kcal"));
    }

    @Test
    public void rowsAndMenuItemsOpenTheirScreensWithTypeAndDay() {
        loggedIn();
        MainActivity main = open(MainActivity.class, extras("islemtarihi", DAY));
        // per type "1".."5": add, edit, copy (exercise has no copy row)
        int[] rows = {kahvalti_row, kahvalti_row_guncelle, kahvalti_row_kopyala, ogleyemegi_row,
                ogleyemegi_row_guncelle, ogle_row_kopyala, aksamyemegi_row, aksamyemegi_row_guncelle, aksam_row_kopyala,
                araogunyemegi_row, araogunyemegi_row_guncelle, araogun_row_kopyala, ekzersiz_row, ekzersiz_row_guncelle};
        Class<?>[] screens = {EnCokTuketimActivity.class, UrunGuncellelistTuketimActivity.class, GunKopyalaActivity.class};
        // Rows come in groups of three per type, so i % 3 picks the screen and i / 3 + 1 the type.
        // For example, i = 4 is the lunch edit row, which expects UrunGuncellelistTuketimActivity
        // with type "2". The last two rows give type "5".
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent intent = started();
            assertEquals(screens[i % 3].getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i / 3 + 1), intent.getStringExtra("islemyapilandeger"));
            assertEquals(DAY, intent.getStringExtra("islemyapilantarih"));
        }
        // Settings also receives the day; the homepage item is checked only for its target screen.
        main.onOptionsItemSelected(new RoboMenuItem(action_settings));
        Intent settings = started();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(DAY, settings.getStringExtra("islemyapilantarih"));
        main.onOptionsItemSelected(new RoboMenuItem(action_main_homepage));
        assertEquals(webviewAnasayfaLoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void exitClearsTheTokenAndOpensLogin() {
        loggedIn();
        MainActivity main = open(MainActivity.class, new Intent());
        main.onOptionsItemSelected(new RoboMenuItem(action_main_cikis));
        // After exit no user profile can be read from the preferences, which shows that the token
        // was removed.
        assertNull(BusinessManager.getInstance().GetUserProfile(prefs()));
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Login is started with FLAG_ACTIVITY_CLEAR_TOP set, and MainActivity finishes itself.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mealTargetsAreIntegerSharesOfTheNeedAndSnacksGetTheRest() {
        // 80 kg, 180 cm, 30 y, male, activity 1: 2136 kcal, not a multiple of 19
        assertEquals(2136, api.users.get(loggedIn()).almasigereken);
        MainActivity main = loaded(DAY);
        // Each meal target is an integer share of 2136: 2136 * 5 / 19 = 562, and 449 and 674 equal
        // 2136 * 4 / 19 and 2136 * 6 / 19 truncated.
        assertEquals("0/562 kcal", text(main, textviewSabahtoplamkalori));
        assertEquals("0/449 kcal", text(main, textviewOgletoplamkalori));
        assertEquals("0/674 kcal", text(main, textviewAksamtoplamkalori));
        // Snacks take what the three meals leave, 2136 - 562 - 449 - 674 = 451, so the four
        // targets add up to the full need.
        assertEquals("0/451 kcal", text(main, textviewAraoguntoplamkalori));
    }
}
