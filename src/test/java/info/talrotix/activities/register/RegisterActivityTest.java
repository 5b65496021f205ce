/*
 * Drives the registration form. The register helper fills the fields in FIELDS order, using as
 * many values as are given, and taps the button found by its label. The tests check a new account,
 * the error for the first empty field, and a refused duplicate email, all against api.users. A
 * successful registration is followed by a login, then MainActivity and the target-weight screen.
 * The token the app saves under TokenID identifies the new account.
 */
package info.talrotix.activities.register;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.actionbar.MainActivity;
import info.talrotix.activities.settings.SettingsHedefAgirlikKaydetActivity;
import info.talrotix.yeyekilover_v1.R;
import stubs.api.ApiStandIn;

public class RegisterActivityTest extends AppTest {

    /**
     * The order matches the register_errors array: errors[i] is shown when field i is the first
     * empty one.
     */
    private static final int[] FIELDS = {R.id.input_adsoyad, R.id.input_email, R.id.input_sifre, R.id.input_boy,
            R.id.input_kilo, R.id.input_yas};

    /** Types the values into the form's fields in order, then taps the register button. */
    private static RegisterActivity register(RegisterActivity activity, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        ArrayList<View> button = new ArrayList<>();
        // The button is found by its text, the activity_register_kaydol string, and the first
        // match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(button,
                activity.getString(R.string.activity_register_kaydol), View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        return activity;
    }

    private static RegisterActivity register(String... values) {
        return register(open(RegisterActivity.class, new Intent()), values);
    }

    @Test
    public void newEmailCreatesAccountLogsInAndOpensMainAndTargetWeight() {
        // the login that follows sends the password in the path: a space must reach the server as one
        register("Zeynep Kaya", "register-new@test.example", "iki kelime", "165", "60", "25");
        // startedUntil collects the started intents up to the target-weight screen, with
        // MainActivity first.
        List<Intent> started = startedUntil(SettingsHedefAgirlikKaydetActivity.class);
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(SettingsHedefAgirlikKaydetActivity.class.getName(), started.get(1).getComponent().getClassName());
        ApiStandIn.Kullanici user = api.users.get(prefs().getString("TokenID", ""));
        assertEquals("register-new@test.example", user.email);
        assertEquals("Zeynep Kaya", user.adsoyad);
        assertEquals(60, user.kilo, 0);
        assertEquals(1, user.cinsiyet);
    }

    @Test
    public void firstEmptyFieldShowsItsRegisterError() {
        RegisterActivity activity = open(RegisterActivity.class, new Intent());
        String[] errors = activity.getResources().getStringArray(R.array.register_errors);
        String[] values = {"Zeynep Kaya", "register-empty@test.example", "sifre9", "165", "60"};
        // The same activity is reused, so each pass keeps the earlier fields filled and adds one
        // more, which makes field `filled` the first empty one. At most five values are typed, so
        // the last pass expects the error for the sixth field.
        for (int filled = 0; filled < FIELDS.length; filled++) {
            register(activity, Arrays.copyOf(values, filled));
            assertEquals(errors[filled], toast());
        }
        // No pass created the account.
        assertEquals(0, api.users.values().stream().filter(u -> u.email.equals("register-empty@test.example")).count());
    }

    @Test
    public void sameEmailAgainShowsAlreadyRegistered() {
        // The account exists before the form is sent.
        api.register("Ali Veli", "register-taken@test.example", "gizli", "175", "70", "40", "1", "2", "1");
        register("Zeynep Kaya", "register-taken@test.example", "sifre9", "165", "60", "25");
        assertEquals("Kullanıcı Kaydı Vardır Login Ekranından Giris Yapınız.", toast());
        // The existing account was not duplicated.
        assertEquals(1, api.users.values().stream().filter(u -> u.email.equals("register-taken@test.example")).count());
    }
}
