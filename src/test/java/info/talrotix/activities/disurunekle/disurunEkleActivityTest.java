/*
 * Exercises the screen for adding a food by typed name, opened here for product 636 and meal 4 on
 * 2024-3-5. The first test types a name and an amount and expects the amount itself as the kcal
 * preview. It then checks the saved record and the return to MainActivity on that day. The second
 * test checks that a save with no amount, or one made before the units have loaded, is refused
 * with the all-fields message and stores nothing.
 */
package info.talrotix.activities.disurunekle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn;
import stubs.api.ApiStandIn.Tuketim;

public class disurunEkleActivityTest extends AppTest {

    @Test
    public void typedAmountIsStoredAsThatManyKcal() {
        String token = loggedIn();
        disurunEkleActivity a = opened();
        // the name is the request's last path segment: a space must reach the server as one
        ((EditText) a.findViewById(R.id.input_urunad)).setText("Ev böreği");
        ((EditText) a.findViewById(R.id.edittext_urunmiktar)).setText("350");
        // The typed 350 becomes the preview "350.0 kcal" with no unit factor applied.
        assertEquals("350.0 kcal", text(a, R.id.textviewUrunEkle_Kalori));
        a.findViewById(R.id.btnUrunKaydet).performClick();
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2024-3-5", next.getStringExtra("islemtarihi"));
        // The record is read without polling, so it is expected to be stored by the time the next
        // screen's intent has been started.
        Tuketim t = api.tuketimler.stream().filter(x -> x.owner.equals(token)).findFirst().get();
        assertEquals(350.0, t.kalori, 0);
        assertEquals(350.0, t.miktarsayi, 0);
        // zaman 4 is the meal value passed as islemyapilandeger.
        assertEquals(4, t.zaman);
        assertEquals("Ev böreği", t.urunad);
    }

    private static disurunEkleActivity opened() {
        disurunEkleActivity a = open(disurunEkleActivity.class,
                extras("urun_id", "636", "islemyapilandeger", "4", "islemtarihi", "2024-3-5"));
        // As with the product-add screen, the spinner's adapter marks that the units have loaded.
        waitUntil(() -> ((Spinner) a.findViewById(R.id.spinnerUrunEkle)).getAdapter() != null);
        return a;
    }

    @Test
    public void saveWithNoAmountOrBeforeTheUnitsLoadAsksForAllFields() {
        String token = loggedIn();
        disurunEkleActivity loaded = opened();
        ((EditText) loaded.findViewById(R.id.edittext_urunmiktar)).setText("");
        loaded.findViewById(R.id.btnUrunKaydet).performClick();
        assertEquals(loaded.getString(R.string.all_fields_required), toast());

        ShadowToast.reset();
        // Taking the token out of api.users makes the unit request fail. The user is restored
        // before the final checks.
        ApiStandIn.Kullanici user = api.users.remove(token);
        disurunEkleActivity unloaded = open(disurunEkleActivity.class,
                extras("urun_id", "636", "islemyapilandeger", "4", "islemtarihi", "2024-3-5"));
        // the units never arrive: their task shows its error
        toast();
        ShadowToast.reset();
        ((EditText) unloaded.findViewById(R.id.edittext_urunmiktar)).setText("350");
        unloaded.findViewById(R.id.btnUrunKaydet).performClick();
        assertEquals(unloaded.getString(R.string.all_fields_required), toast());
        api.users.put(token, user);
        assertFalse(loaded.isFinishing() || unloaded.isFinishing());
        // Neither refused save stored a record for the user.
        assertTrue(api.tuketimler.stream().noneMatch(x -> x.owner.equals(token)));
    }
}
