/*
 * Drives the product-add screen for a logged-in user. Each test opens it with a product, a meal
 * and a day in the extras, waits for its unit spinner, and then checks one of three things: the
 * name display and unit list, the calorie preview, or the record that a save sends to the api
 * object. The open helper waits for the units so that later clicks see a loaded adapter. The saved
 * helper clicks save, expects a return to MainActivity on the same day, and polls api.tuketimler
 * for the user's record. The last test also covers a save refused before the units load, by taking
 * the user's token out of api.users.
 */
package info.talrotix.activities.UrunActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.adapter.SpinAdapter;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn;
import stubs.api.ApiStandIn.Tuketim;

public class urunEkleActivityTest extends AppTest {

    /**
     * The spinner's adapter is set only once the units arrive, so returning earlier would let a
     * test act on an empty spinner.
     */
    private static urunEkleActivity open(String urun) {
        urunEkleActivity a = open(urunEkleActivity.class,
                extras("urun_id", urun, "islemyapilandeger", "3", "islemtarihi", "2024-3-5"));
        waitUntil(() -> ((Spinner) a.findViewById(R.id.spinnerUrunEkle)).getAdapter() != null);
        return a;
    }

    /** Saves, checks the return to MainActivity on that day, and returns the user's record on the stand-in. */
    private static Tuketim saved(urunEkleActivity a, String token) {
        a.findViewById(R.id.btnUrunKaydet).performClick();
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2024-3-5", next.getStringExtra("islemtarihi"));
        Tuketim[] t = new Tuketim[1];
        // The record is written by a request that runs off the test thread, so it is polled. The
        // one-element array lets the lambda hand the match back out.
        waitUntil(() -> (t[0] = api.tuketimler.stream().filter(x -> x.owner.equals(token)).findFirst().orElse(null)) != null);
        return t[0];
    }

    @Test
    public void loadsProductUnitsComputesCaloriesAndSavesTheRecord() {
        String token = loggedIn();
        urunEkleActivity a = open("1");
        assertEquals("Elma", text(a, R.id.Urunekle_urunad));
        assertEquals(View.GONE, a.findViewById(R.id.Urunekle_urunad_edittext_layout).getVisibility());
        Spinner spinner = a.findViewById(R.id.spinnerUrunEkle);
        SpinAdapter units = (SpinAdapter) spinner.getAdapter();
        assertEquals(2, units.getCount());
        assertEquals("1 Adet (150 gr)", ((TextView) units.getView(1, null, spinner)).getText().toString());
        ((EditText) a.findViewById(R.id.edittext_urunmiktar)).setText("2");
        // An amount of 2 in the first unit previews as 1.04 kcal, which is 0.52 per unit of
        // amount. After the 150 g unit is chosen, the saved record has 2 × 150 = 300 grams and 156
        // kcal, the same 0.52 kcal a gram.
        assertEquals("1.04 kcal", text(a, R.id.textviewUrunEkle_Kalori));
        spinner.setSelection(1);
        // Idling the main looper lets the spinner's selection callback run, so the preview is
        // recomputed before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("156 kcal", text(a, R.id.textviewUrunEkle_Kalori));
        // The day from the extras, "2024-3-5", comes back as the ISO date 2024-03-05. With the
        // name field hidden for this product, the stored name is "-".
        Tuketim t = saved(a, token);
        // product, unit, meal, day, count, grams, kcal, name
        assertEquals("1 2 3 2024-03-05 2.0 300.0 156.0 -", t.urunId + " " + t.miktartipId + " " + t.zaman + " " + t.tarih
                + " " + t.miktarsayi + " " + t.miktar + " " + t.kalori + " " + t.urunad);
    }

    @Test
    public void ownFood636ShowsTheNameFieldAndStoresTheTypedName() {
        String token = loggedIn();
        // Product 636 is the one whose screen shows the name field. Its saved kcal equals the
        // typed amount of 250.
        urunEkleActivity a = open("636");
        assertEquals(View.VISIBLE, a.findViewById(R.id.Urunekle_urunad_edittext_layout).getVisibility());
        ((EditText) a.findViewById(R.id.input_urunad)).setText("Ev böreği");
        ((EditText) a.findViewById(R.id.edittext_urunmiktar)).setText("250");
        Tuketim t = saved(a, token);
        assertEquals(636, t.urunId);
        assertEquals("Ev böreği", t.urunad);
        assertEquals(250.0, t.kalori, 0);
    }

    @Test
    public void saveWithNoAmountOrBeforeTheUnitsLoadAsksForAllFields() {
        String token = loggedIn();
        urunEkleActivity loaded = open("1");
        ((EditText) loaded.findViewById(R.id.edittext_urunmiktar)).setText("");
        loaded.findViewById(R.id.btnUrunKaydet).performClick();
        assertEquals(loaded.getString(R.string.all_fields_required), toast());

        ShadowToast.reset();
        // Taking the token out of api.users makes the unit request fail. The user is put back at
        // the end, so the account still exists for the final checks.
        ApiStandIn.Kullanici user = api.users.remove(token);
        urunEkleActivity unloaded = open(urunEkleActivity.class,
                extras("urun_id", "1", "islemyapilandeger", "3", "islemtarihi", "2024-3-5"));
        // the units never arrive: their task shows its error
        toast();
        ShadowToast.reset();
        ((EditText) unloaded.findViewById(R.id.edittext_urunmiktar)).setText("2");
        unloaded.findViewById(R.id.btnUrunKaydet).performClick();
        assertEquals(unloaded.getString(R.string.all_fields_required), toast());
        api.users.put(token, user);
        // Neither refused save closes its screen.
        assertFalse(loaded.isFinishing() || unloaded.isFinishing());
    }
}
