/*
 * Checks UrunGuncelleActivity on one stored consumption of two apples. The screen loads the
 * amount, kcal and unit, recounts kcal when the amount changes, and updates or deletes the record
 * before returning to MainActivity. It also checks that a missing amount, a record that never
 * loaded, or a delete answered by a non-API page leaves the record unchanged. openTwoApples stores
 * the record and keeps it in twoApples for the assertions.
 */
package info.talrotix.activities.UrunActivity;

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
import info.talrotix.activities.EncokTuketimEkle.EnCokTuketimActivityTest;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn;
import stubs.api.ApiStandIn.Tuketim;

public class UrunGuncelleActivityTest extends AppTest {

    /** Two apples (unit "1 Adet (150 gr)") stored on the stand-in, opened in the edit screen once loaded. */
    private static Tuketim twoApples;

    /**
     * Stores two apples for meal 2 (300 gr, 156 kcal, unit 2), opens the edit screen, and waits
     * for the product name, since the record loads asynchronously.
     */
    private static UrunGuncelleActivity openTwoApples() throws Exception {
        String token = loggedIn();
        EnCokTuketimActivityTest.eat(token, 2, 1, 2, 2, 300, 156);
        // Filters by owner so that the record taken is the one just stored for this user.
        twoApples = api.tuketimler.stream().filter(x -> x.owner.equals(token)).findFirst().get();
        Intent intent = new Intent().putExtra("kullanicituketim_id", twoApples.id);
        UrunGuncelleActivity a = open(UrunGuncelleActivity.class, intent);
        waitUntil(() -> "Elma".equals(text(a, R.id.Urunguncelle_urunad)));
        return a;
    }

    @Test
    public void loadsTheRecordAndUpdateStoresNewAmountAndKcal() throws Exception {
        UrunGuncelleActivity a = openTwoApples();
        assertEquals("2", text(a, R.id.edittext_urunmiktar));
        assertEquals("156 kcal", text(a, R.id.textviewUrunGuncelle_Kalori));
        // Unit 2 is selected as the spinner's second entry, position 1.
        assertEquals(1, ((Spinner) a.findViewById(R.id.spinnerUrunGuncelle)).getSelectedItemPosition());
        ((EditText) a.findViewById(R.id.edittext_urunmiktar)).setText("3");
        // Kcal scale with the count: 156 / 2 x 3 = 234.
        assertEquals("234 kcal", text(a, R.id.textviewUrunGuncelle_Kalori));
        a.findViewById(R.id.btnUrunGuncelle).performClick();
        // The update stores 3 apples as 450 gr (3 x 150) and 234 kcal, keeping unit 2.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // count, grams, kcal, unit
        assertEquals("3.0 450.0 234.0 2", twoApples.miktarsayi + " " + twoApples.miktar + " " + twoApples.kalori + " " + twoApples.miktartipId);
    }

    @Test
    public void deleteRemovesTheRecord() throws Exception {
        UrunGuncelleActivity a = openTwoApples();
        a.findViewById(R.id.btnUrunSil).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(api.tuketimler.contains(twoApples));
    }

    @Test
    public void updateWithNoAmountOrBeforeTheRecordLoadsAsksForAllFields() throws Exception {
        UrunGuncelleActivity loaded = openTwoApples();
        ((EditText) loaded.findViewById(R.id.edittext_urunmiktar)).setText("");
        loaded.findViewById(R.id.btnUrunGuncelle).performClick();
        assertEquals(loaded.getString(R.string.all_fields_required), toast());

        ShadowToast.reset();
        // With the user removed, the second screen's record load fails, so that screen never gets
        // the data an update needs.
        ApiStandIn.Kullanici user = api.users.remove(twoApples.owner);
        UrunGuncelleActivity unloaded = open(UrunGuncelleActivity.class,
                new Intent().putExtra("kullanicituketim_id", twoApples.id));
        // the record never arrives: its task shows its error
        toast();
        ShadowToast.reset();
        ((EditText) unloaded.findViewById(R.id.edittext_urunmiktar)).setText("3");
        // Even with an amount typed, the screen that never loaded refuses the update with the same
        // message.
        unloaded.findViewById(R.id.btnUrunGuncelle).performClick();
        assertEquals(unloaded.getString(R.string.all_fields_required), toast());
        api.users.put(twoApples.owner, user);
        // The record keeps its count of 2, so neither rejected update reached the server.
        assertEquals(2.0, twoApples.miktarsayi, 0);
    }

    @Test
    public void aDeleteAnswerThatIsNotTheResultKeepsTheScreenAndTheRecord() throws Exception {
        UrunGuncelleActivity a = openTwoApples();
        // a page of the site answers instead of the API
        Constants.API_URL = api.siteUrl() + "sifremiunuttum?";
        // The delete's answer comes from a site page, so the screen shows an error toast, stays
        // open, and the record stays stored.
        a.findViewById(R.id.btnUrunSil).performClick();
        toast();
        assertFalse(a.isFinishing());
        assertTrue(api.tuketimler.contains(twoApples));
    }
}
