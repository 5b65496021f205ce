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

public class UrunGuncellelistTuketimActivityTest extends AppTest {

    private static final String DAY = "2024-3-5";

    /** Breakfast an apple; lunch bread and an egg (143.75 kcal); a walk (158.4 kcal). */
    private static void userWithADay() throws Exception {
        String token = loggedIn();
        for (String path : new String[] {"kullanicituketimekleapi/" + token + "/1/1/2/-1/1/150/78/",
                "kullanicituketimekleapi/" + token + "/2/2/4/-1/1/25/66.25/",
                "kullanicituketimekleapi/" + token + "/2/3/6/-1/1/50/77.5/", "sporekleapi/" + token + "/1/30/158.4/"}) {
            new URL(api.siteUrl() + "api/" + path + DAY + (path.startsWith("spor") ? "" : "/-")).openStream().close();
        }
    }

    private static UrunGuncellelistTuketimActivity opened(String type) {
        return open(UrunGuncellelistTuketimActivity.class,
                extras("islemyapilandeger", type, "islemyapilantarih", DAY));
    }

    private static Intent tap(ListView list, int position) {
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
        assertEquals("143 kcal", text(screen, R.id.textviewZamanTipToplamkalori));
        Intent edit = tap(list, 1);
        assertEquals(UrunGuncelleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(api.tuketimler.get(api.tuketimler.size() - 1).id, edit.getIntExtra("kullanicituketim_id", -1));
    }

    @Test
    public void menuSwitchesTheTypeAndAnExerciseRowOpensTheExerciseEditScreen() throws Exception {
        userWithADay();
        UrunGuncellelistTuketimActivity screen = opened("3");
        ListView list = screen.findViewById(R.id.listViewUrunEgzersizGuncelle);
        Object[][] menu = {{R.id.action_encokKahvalti, "Kahvaltı", 1}, {R.id.action_encok_ogle, "Öğle Yemeği", 2},
                {R.id.action_encok_aksam, "Akşam Yemeği", 0}, {R.id.action_encok_araogun, "Ara Öğünler", 0},
                {R.id.action_encok_egzersizler, "Egzersiz", 1}};
        for (Object[] item : menu) {
            screen.onOptionsItemSelected(new RoboMenuItem((Integer) item[0]));
            assertEquals(item[1], text(screen, R.id.textviewZamanTip));
            waitUntil(() -> {
                ListAdapter adapter = list.getAdapter();
                return (adapter == null ? 0 : adapter.getCount()) == (Integer) item[2];
            });
        }
        assertEquals("158 kcal", text(screen, R.id.textviewZamanTipToplamkalori));
        Intent edit = tap(list, 0);
        assertEquals(EgzersizGuncelleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(api.sporlar.get(api.sporlar.size() - 1).id), edit.getStringExtra("kullanicispor_id"));
        assertEquals(DAY, edit.getStringExtra("islemtarihi"));
    }
}
