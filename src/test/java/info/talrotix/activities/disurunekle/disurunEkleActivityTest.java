package info.talrotix.activities.disurunekle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn.Tuketim;

public class disurunEkleActivityTest extends AppTest {

    @Test
    public void typedAmountIsStoredAsThatManyKcal() {
        String token = loggedIn();
        disurunEkleActivity a = open(disurunEkleActivity.class,
                extras("urun_id", "636", "islemyapilandeger", "4", "islemtarihi", "2024-3-5"));
        waitUntil(() -> ((Spinner) a.findViewById(R.id.spinnerUrunEkle)).getAdapter() != null);
        ((EditText) a.findViewById(R.id.input_urunad)).setText("Börek");
        ((EditText) a.findViewById(R.id.edittext_urunmiktar)).setText("350");
        assertEquals("350.0 kcal", text(a, R.id.textviewUrunEkle_Kalori));
        a.findViewById(R.id.btnUrunKaydet).performClick();
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2024-3-5", next.getStringExtra("islemtarihi"));
        Tuketim t = api.tuketimler.stream().filter(x -> x.owner.equals(token)).findFirst().get();
        assertEquals(350.0, t.kalori, 0);
        assertEquals(350.0, t.miktarsayi, 0);
        assertEquals(4, t.zaman);
        assertEquals("Börek", t.urunad);
    }
}
