package info.talrotix.UrunEklemeGuncellemeSilme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;

public class UrunKaloriGetirRetrivalTaskTest extends AppTest {

    @Test
    public void emptyAnswerForACatalogueUnitOpensMainAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UrunKaloriGetirRetrivalTask(activity).execute("1", "2");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
