/*
 * Adds two exercise entries for one day through the API's sporekleapi path, then opens the
 * consumption update screen with type 5. It checks that the screen lists both entries under
 * "Egzersiz" together with their combined kcal. The list adapter is set only once the rows arrive,
 * so the test waits for it before reading.
 */
package info.talrotix.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.net.URL;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.model.KullaniciEgzersizModel;
import info.talrotix.yeyekilover_v1.R;

public class UrunGuncelleTuketimActivityTest extends AppTest {

    @Test
    public void exerciseTypeListsTheDaysExercisesAndTheirTotal() throws Exception {
        String token = loggedIn();
        for (String spor : new String[] {"1/30/158.4", "2/10/133.23"}) {
            new URL(api.siteUrl() + "api/sporekleapi/" + token + "/" + spor + "/2024-3-5").openStream().close();
        }
        UrunGuncelleTuketimActivity screen = open(UrunGuncelleTuketimActivity.class,
                extras("islemyapilandeger", "5", "islemyapilantarih", "2024-3-5"));
        ListView list = screen.findViewById(R.id.listViewUrunEgzersizGuncelle);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Egzersiz", text(screen, R.id.textviewZamanTip));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Koşu", ((KullaniciEgzersizModel) list.getAdapter().getItem(1)).sporad);
        // 158.4 + 133.23 = 291.63 is shown as "291 kcal", because the total is cut to a whole
        // number rather than rounded.
        assertEquals("291 kcal", text(screen, R.id.textviewZamanTipToplamkalori));
    }
}
