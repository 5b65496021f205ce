/*
 * Runs UrunKaloriGetirRetrivalTask directly on a bare Robolectric activity with the arguments "1"
 * and "2" and checks both ways it can end. An empty answer for this catalogue unit starts
 * MainActivity and finishes the caller. An answer that is not the expected result shows a toast,
 * starts nothing and keeps the caller open.
 */
package info.talrotix.UrunEklemeGuncellemeSilme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.types.Constants;

public class UrunKaloriGetirRetrivalTaskTest extends AppTest {

    @Test
    public void emptyAnswerForACatalogueUnitOpensMainAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No wait follows execute, so the checks below rely on the task having delivered its
        // answer by the time execute returns.
        new UrunKaloriGetirRetrivalTask(activity).execute("1", "2");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerThatIsNotTheResultStaysOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a page of the site answers instead of the API
        Constants.API_URL = api.siteUrl() + "sifremiunuttum?";
        new UrunKaloriGetirRetrivalTask(activity).execute("1", "2");
        toast();
        // A null next activity shows that the error path started no screen at all, not merely a
        // different one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
