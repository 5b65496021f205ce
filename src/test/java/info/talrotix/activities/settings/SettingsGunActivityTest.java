/*
 * Checks the day-selection settings screen. saveAndReopen ticks boxes by number and saves. It then
 * waits for the screen to finish and for the server's azGunler to be set, opens a fresh screen,
 * and waits until the saved choice shows ticked again. ticked reads the boxes back as the numbers
 * 1 to 8. The other tests cover saving with nothing ticked, which shows an error and sends
 * nothing, and a failed save, which keeps the screen open.
 */
package info.talrotix.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.yeyekilover_v1.R;

public class SettingsGunActivityTest extends AppTest {

    /**
     * Index i stands for box number i + 1; the eighth box is "same every day".
     */
    private static final int[] BOXES = {R.id.checkBoxgun1, R.id.checkBoxgun2, R.id.checkBoxgun3, R.id.checkBoxgun4,
            R.id.checkBoxgun5, R.id.checkBoxgun6, R.id.checkBoxgun7, R.id.checkBoxgunHergunEsit};

    /** Ticked boxes: day numbers, 8 for "same every day". */
    private static List<Integer> ticked(SettingsGunActivity screen) {
        List<Integer> r = new ArrayList<>();
        for (int i = 0; i < BOXES.length; i++) {
            if (((CheckBox) screen.findViewById(BOXES[i])).isChecked()) {
                r.add(i + 1);
            }
        }
        return r;
    }

    /** Ticks the boxes, updates, and opens the screen again. */
    private static SettingsGunActivity saveAndReopen(String token, int... boxes) {
        SettingsGunActivity screen = open(SettingsGunActivity.class, new Intent());
        for (int b : boxes) {
            // Box numbers are 1-based, so b - 1 picks the view.
            screen.findViewById(BOXES[b - 1]).performClick();
        }
        screen.findViewById(R.id.btnGuncelle).performClick();
        waitUntil(screen::isFinishing);
        assertTrue(api.users.get(token).azGunler != null);
        SettingsGunActivity again = open(SettingsGunActivity.class, new Intent());
        // The fresh screen ticks its boxes only after loading the saved choice, so the wait ends
        // once any box is ticked.
        waitUntil(() -> !ticked(again).isEmpty());
        return again;
    }

    @Test
    public void tickedDaysShowAgainOnReopen() {
        String token = loggedIn();
        assertEquals(List.of(2, 5), ticked(saveAndReopen(token, 2, 5)));
        assertEquals(List.of(2, 5), api.users.get(token).azGunler);
    }

    @Test
    public void sameEveryDayShowsAgainOnReopen() {
        String token = loggedIn();
        assertEquals(List.of(8), ticked(saveAndReopen(token, 8)));
        // Ticking box 8 is stored as hergunesitmi 1.
        assertEquals(1, api.users.get(token).hergunesitmi);
    }

    @Test
    public void nothingTickedShowsTheErrorAndSendsNothing() throws InterruptedException {
        String token = loggedIn();
        SettingsGunActivity screen = open(SettingsGunActivity.class, new Intent());
        screen.findViewById(R.id.btnGuncelle).performClick();
        assertEquals(screen.getString(R.string.activity_settings_gun_sayi_error), toast());
        assertFalse(screen.isFinishing());
        Thread.sleep(300); // time for a request that should not have been sent
        // azGunler still being null after the pause shows that no save reached the server.
        assertNull(api.users.get(token).azGunler);
    }

    @Test
    public void aFailedSaveKeepsTheScreen() {
        // Without the token in api.users, the save fails and the screen stays open.
        api.users.remove(loggedIn());
        SettingsGunActivity screen = open(SettingsGunActivity.class, new Intent());
        screen.findViewById(BOXES[1]).performClick();
        screen.findViewById(R.id.btnGuncelle).performClick();
        settle();
        assertFalse(screen.isFinishing());
    }
}
