package info.talrotix.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.Login.LoginActivity;

public class ApplicationActivityTest extends AppTest {

    private static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void noStoredTokenOpensLogin() {
        open(ApplicationActivity.class, launch());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void knownTokenOpensMain() {
        loggedIn();
        open(ApplicationActivity.class, launch());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void unknownTokenOpensLoginAfterTheCheck() {
        loggedIn();
        prefs().edit().putString("TokenID", "no-such-token").commit();
        open(ApplicationActivity.class, launch());
        // MainActivity starts at once; the answer of /tokenvarmi then opens the login screen
        assertEquals(Arrays.asList(MainActivity.class.getName(), LoginActivity.class.getName()),
                startedUntil(LoginActivity.class));
    }
}
