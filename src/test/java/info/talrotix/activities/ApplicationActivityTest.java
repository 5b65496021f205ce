/*
 * Checks where the launcher screen sends the user, based on the token stored in preferences. With
 * no token it opens login, and with a token the server knows it opens MainActivity. With an
 * unknown token it first opens MainActivity and then, once the server's check answers, login in a
 * fresh task.
 */
package info.talrotix.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.Login.LoginActivity;

public class ApplicationActivityTest extends AppTest {

    /**
     * Builds the intent a launcher icon sends, so the activity starts as it does on app launch.
     */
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
        // Overwrites the valid token left by loggedIn with one the server does not know.
        prefs().edit().putString("TokenID", "no-such-token").commit();
        open(ApplicationActivity.class, launch());
        // MainActivity starts at once; the answer of /tokenvarmi then opens the login screen in its place
        List<Intent> started = startedUntil(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        Intent login = started.get(1);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each is set while ignoring any others. Together they
        // replace the task, so MainActivity does not stay beneath login.
        assertEquals(flags, login.getFlags() & flags);
    }
}
