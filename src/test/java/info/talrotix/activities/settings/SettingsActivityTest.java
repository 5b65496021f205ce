/*
 * Checks the settings menu for a logged-in user. The first four rows of the container holding
 * exit_row each start their own screen. The language dialog's English choice updates the user on
 * the server and stores "en", and the exit row opens login and finishes the screen. opened returns
 * the class name of the last started intent.
 */
package info.talrotix.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.Login.LoginActivity;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

public class SettingsActivityTest extends AppTest {

    private static String opened() {
        return started().getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreen() {
        loggedIn();
        SettingsActivity activity = open(SettingsActivity.class, new Intent());
        // The rows are found as siblings of exit_row, so their order in that container decides
        // which screen each one opens.
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.exit_row).getParent();
        Class<?>[] screens = {SettingsGunActivity.class, SettingsAgirlikKaydetActivity.class,
                SettingsHedefAgirlikKaydetActivity.class, SettingsGrafikActivity.class};
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), opened());
        }
    }

    @Test
    public void englishSendsDilid2StoresEnAndOpensMain() {
        String token = loggedIn();
        SettingsActivity activity = open(SettingsActivity.class, new Intent());
        activity.findViewById(R.id.dilsecenekleri_row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.englishTV).performClick();
        assertEquals(MainActivity.class.getName(), opened());
        // The language change is sent to the server, which is polled until the user's dil becomes
        // "2".
        waitUntil(() -> "2".equals(api.users.get(token).dil));
        // The code is stored both in the USER_PREF preferences and in the ones prefs() reads.
        assertEquals("en", context().getSharedPreferences(Constants.USER_PREF, 0).getString(Constants.LANG_CODE, ""));
        assertEquals("en", prefs().getString(Constants.LANG_CODE, ""));
    }

    @Test
    public void exitRowOpensLoginAndCloses() {
        loggedIn();
        SettingsActivity activity = open(SettingsActivity.class, new Intent());
        activity.findViewById(R.id.exit_row).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
        assertTrue(activity.isFinishing());
    }
}
