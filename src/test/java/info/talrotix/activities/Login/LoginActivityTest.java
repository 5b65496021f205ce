/*
 * Checks LoginActivity by filling its user and password fields and pressing login against the
 * server. A registered pair stores the returned token under TokenID and opens MainActivity. An
 * empty user name or a wrong password shows a toast and stores no token. The two links open their
 * web screens.
 */
package info.talrotix.activities.Login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.webview.webviewActivity;
import info.talrotix.activities.webview.webviewAnasayfaLoginActivity;
import info.talrotix.yeyekilover_v1.R;

public class LoginActivityTest extends AppTest {

    /**
     * Opens a fresh login screen, fills both fields and clicks login. The outcome is read
     * afterwards from the started intent, the toast or the preferences.
     */
    private static LoginActivity submit(String user, String pwd) {
        LoginActivity activity = open(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.user)).setText(user);
        ((EditText) activity.findViewById(R.id.pwd)).setText(pwd);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void rightPairStoresTokenAndOpensMain() {
        // register creates the account on the server and returns its token, which a successful
        // login must store unchanged.
        String token = api.register("Ali Veli", "login-ok@test.example", "gizli", "175", "70", "40", "1", "2", "1");
        submit("login-ok@test.example", "gizli");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(token, prefs().getString("TokenID", null));
    }

    @Test
    public void emptyUserNameShowsItsToast() {
        submit("", "gizli");
        assertEquals("Lütfen Kullanıcı Adını Giriniz!!!", toast());
    }

    @Test
    public void wrongPasswordShowsWrongUsernamePassword() {
        api.register("Ali Veli", "login-bad@test.example", "gizli", "175", "70", "40", "1", "2", "1");
        LoginActivity activity = submit("login-bad@test.example", "yanlis");
        assertEquals(activity.getString(R.string.wrong_username_pasword), toast());
        // No token is stored after the rejected login.
        assertEquals("", prefs().getString("TokenID", ""));
    }

    @Test
    public void eachLinkOpensItsWebScreen() {
        LoginActivity activity = open(LoginActivity.class, new Intent());
        // Both links are clicked on the same screen, and each started() call returns the intent
        // from the click just made.
        activity.findViewById(R.id.txtForgetPassword).performClick();
        assertEquals(webviewActivity.class.getName(), started().getComponent().getClassName());
        activity.findViewById(R.id.txtSiteAnasayfa).performClick();
        assertEquals(webviewAnasayfaLoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
