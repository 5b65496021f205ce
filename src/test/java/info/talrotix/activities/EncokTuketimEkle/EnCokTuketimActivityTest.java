/*
 * Checks EnCokTuketimActivity. It lists the products eaten at one meal, or the exercises done for
 * type "5", searches as the user types in its action bar, switches meal from its menu and opens
 * the add screen for a tapped row. Tests store entries on the server first, through eat or an
 * exercise URL. row polls until the list's first row shows a given title, since the list fills
 * asynchronously. failsAndClears removes the user for one request to check that a failure empties
 * the list. The last test renders amount suffixes with three list adapters side by side.
 */
package info.talrotix.activities.EncokTuketimEkle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import info.talrotix.AppTest;
import info.talrotix.activities.SporActivity.EgzersizEkleActivity;
import info.talrotix.activities.UrunActivity.urunEkleActivity;
import info.talrotix.adapter.EnCokTuketimListAdapter;
import info.talrotix.adapter.KullaniciTuketimListAdapter;
import info.talrotix.adapter.searchTuketimListAdapter;
import info.talrotix.model.KullaniciTuketimModel;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn;

public class EnCokTuketimActivityTest extends AppTest {

    /** Stores a consumption on the stand-in through its form endpoint. */
    public static void eat(String token, int meal, int urun, int unit, double sayi, double gram, double kcal) throws Exception {
        // Each call posts one record dated 2024-3-5 with product name "-". Grams and kcal pass
        // through as given, so tests set the amounts shown directly; UrunGuncelleActivityTest
        // reuses this.
        post("kullanicituketimekleokitoapi", "tokenid=" + token + "&tuketimzamanid=" + meal + "&urunid=" + urun
                + "&miktartip=" + unit + "&miktarsayi=" + sayi + "&miktar=" + gram + "&kalori=" + kcal + "&tarih=2024-3-5&urunad=-");
    }

    /**
     * Opens the screen for a type on 2024-3-5; "5" makes it list exercises.
     */
    private static EnCokTuketimActivity open(String type) {
        return open(EnCokTuketimActivity.class, extras("islemyapilandeger", type, "islemyapilantarih", "2024-3-5"));
    }

    /** The list's first row once its view titleId shows this title. */
    private static View row(EnCokTuketimActivity a, int titleId, String title) {
        ListView list = a.findViewById(R.id.listViewEnCok);
        // A one-slot array lets the lambda keep the last row view it built, because a captured
        // local must be effectively final. The view is rebuilt on each poll, so the returned one
        // reflects the latest adapter.
        View[] row = new View[1];
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && title.equals(text(row[0] = list.getAdapter().getView(0, null, list), titleId)));
        return row[0];
    }

    private static View row(EnCokTuketimActivity a, String title) {
        return row(a, R.id.kullaniciTuketimTitle, title);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(EnCokTuketimActivity a, View row) {
        ((ListView) a.findViewById(R.id.listViewEnCok)).performItemClick(row, 0, 0);
    }

    @Test
    public void mealListsProductsOfThatMealMenuSwitchesMealAndTapOpensTheAddScreen() throws Exception {
        String token = loggedIn();
        eat(token, 1, 4, 8, 1, 200, 122);
        eat(token, 2, 1, 2, 1, 150, 78);
        EnCokTuketimActivity a = open("1");
        View row = row(a, "Süt");
        // The row shows the stored grams with a suffix, here "200.0 ml". Only the breakfast entry
        // is listed; the apple eaten at meal 2 is left out.
        assertEquals("200.0 ml", text(row, R.id.kullaniciTuketimmiktar));
        assertEquals(1, ((ListView) a.findViewById(R.id.listViewEnCok)).getAdapter().getCount());
        // Choosing the lunch item reloads the list for meal 2 and retitles the action bar, so the
        // tap below carries type "2".
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_encok_ogle));
        row = row(a, "Elma");
        assertEquals("150.0 gr", text(row, R.id.kullaniciTuketimmiktar));
        assertEquals(a.getString(R.string.activity_islemtip2), a.getActionBar().getTitle().toString());
        tap(a, row);
        Intent next = started();
        assertEquals(urunEkleActivity.class.getName(), next.getComponent().getClassName());
        // The add screen gets the product id, the meal type currently selected and the day the
        // screen was opened for.
        assertEquals("1", next.getStringExtra("urun_id"));
        assertEquals("2", next.getStringExtra("islemyapilandeger"));
        assertEquals("2024-3-5", next.getStringExtra("islemtarihi"));
    }

    @Test
    public void exerciseTypeListsExercisesDoneAndTapOpensExerciseAdd() throws Exception {
        String token = loggedIn();
        // Stores 30 minutes of sport 2 worth 300 kcal for the day, giving the exercise list one
        // row.
        new URL(api.siteUrl() + "api/sporekleapi/" + token + "/2/30/300/2024-3-5").openStream().close();
        EnCokTuketimActivity a = open("5");
        View row = row(a, R.id.kullaniciEgzersizTitleEncok, "Koşu");
        // Exercise rows use their own view ids and show the minutes with the word "dakika".
        assertEquals("30.0 dakika", text(row, R.id.kullaniciEgzersizmiktarEncok));
        tap(a, row);
        Intent next = started();
        assertEquals(EgzersizEkleActivity.class.getName(), next.getComponent().getClassName());
        // The sport id goes out as the kullanicispor_id extra, as a string.
        assertEquals("2", next.getStringExtra("kullanicispor_id"));
    }

    /**
     * Sets the query on the menu's search view without submitting it, so only the text-change path
     * runs.
     */
    private static void type(EnCokTuketimActivity a, String query) {
        ((SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    @Test
    public void typingTwoLettersListsMatchingProducts() {
        loggedIn();
        EnCokTuketimActivity a = open("3");
        // "su" lists water, shown with 1.0 ml.
        type(a, "su");
        assertEquals("1.0 ml", text(row(a, "Su"), R.id.kullaniciTuketimmiktar));
        // a space goes into the request's path too
        type(a, "mercimek ç");
        assertEquals("1.0 gr", text(row(a, "Mercimek Çorbası"), R.id.kullaniciTuketimmiktar));
        // After the switch to exercises, the same search box looks up sports, whose rows use the
        // kullaniciEgzersizsearch title view.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_encok_egzersizler));
        // this user did no exercise yet: the list empties first
        waitUntil(() -> ((ListView) a.findViewById(R.id.listViewEnCok)).getAdapter() == null);
        type(a, "hızlı y");
        row(a, R.id.kullaniciEgzersizsearch, "Hızlı Yürüyüş");
    }

    /** Runs the request while the stand-in knows no such token and waits for the list to clear. */
    private static void failsAndClears(EnCokTuketimActivity a, String token, Runnable request) {
        // Without its user, every request for this token fails until the user is put back.
        ApiStandIn.Kullanici user = api.users.remove(token);
        request.run();
        waitUntil(() -> ((ListView) a.findViewById(R.id.listViewEnCok)).getAdapter() == null);
        // The same user object goes back, so later loads in the test succeed again.
        api.users.put(token, user);
    }

    @Test
    public void aFailedListOrSearchClearsTheRowsShownBefore() throws Exception {
        String token = loggedIn();
        eat(token, 1, 4, 8, 1, 200, 122);
        new URL(api.siteUrl() + "api/sporekleapi/" + token + "/1/30/158.4/2024-3-5").openStream().close();
        EnCokTuketimActivity a = open("1");
        row(a, "Süt");
        // Four failures are checked in turn: the meal list, a meal search, the exercise list and
        // an exercise search. Each follows a load that showed rows, so the clearing is visible.
        failsAndClears(a, token, () -> a.onOptionsItemSelected(new RoboMenuItem(R.id.action_encokKahvalti)));
        type(a, "sü");
        row(a, "Süt");
        failsAndClears(a, token, () -> type(a, "süt"));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_encok_egzersizler));
        row(a, R.id.kullaniciEgzersizTitleEncok, "Yürüyüş");
        failsAndClears(a, token, () -> a.onOptionsItemSelected(new RoboMenuItem(R.id.action_encok_egzersizler)));
        type(a, "yü");
        row(a, R.id.kullaniciEgzersizsearch, "Yürüyüş");
        failsAndClears(a, token, () -> type(a, "yür"));
    }

    @Test
    public void ownFoodMenuItemOpensProduct636() {
        loggedIn();
        EnCokTuketimActivity a = open("4");
        // The own-food item opens the add screen for the fixed product id 636 with the current
        // type.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_dis_urunekle));
        Intent next = started();
        assertEquals(urunEkleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("636", next.getStringExtra("urun_id"));
        assertEquals("4", next.getStringExtra("islemyapilandeger"));
    }

    /**
     * Builds a row of 100 gr and 50 kcal with the given unit type and label, which is enough for
     * the adapters to render an amount.
     */
    private static KullaniciTuketimModel model(int tip, String tanim) {
        KullaniciTuketimModel m = new KullaniciTuketimModel();
        m.miktargram = 100.0;
        m.miktarkalori = 50.0;
        m.miktargramtip = tip;
        m.urunmiktartanim = tanim;
        return m;
    }

    @Test
    public void listAdaptersSuffixGrForType1AndMlForType5OrAnMlUnit() {
        KullaniciTuketimModel[] rows = {model(1, "1 Adet"), model(5, "1 Bardak (200 ml)"), model(3, "ml")};
        ArrayAdapter<?>[] adapters = {new EnCokTuketimListAdapter(context(), 0, rows),
                new searchTuketimListAdapter(context(), 0, rows), new KullaniciTuketimListAdapter(context(), 0, rows)};
        StringBuilder shown = new StringBuilder();
        // Renders every row with every adapter and joins the amount texts with '|', giving nine
        // results in order. Type 1 shows "gr" and type 5 shows "ml" everywhere. Type 3 labelled
        // "ml" differs by adapter: no suffix, empty text, or "gr".
        for (ArrayAdapter<?> adapter : adapters) {
            for (int i = 0; i < rows.length; i++) {
                shown.append(text(adapter.getView(i, null, null), R.id.kullaniciTuketimmiktar)).append('|');
            }
        }
        // the daily list goes by "ml" in the unit label, not counting it at the label's start
        assertEquals("100.0 gr|100.0 ml|100.0|" + "100.0 gr|100.0 ml||" + "100.0 gr|100.0 ml|100.0 gr|", shown.toString());
    }
}
