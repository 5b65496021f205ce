/*
 * Checks how BusinessManager handles the stored login preferences: no profile without a non-empty
 * token, logout by clearing the preferences, and a saved user name that a second registration does
 * not replace.
 */
package info.talrotix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import info.talrotix.AppTest;

public class BusinessManagerTest extends AppTest {

    private final BusinessManager business = BusinessManager.getInstance();

    @Test
    public void noProfileForAMissingOrBlankToken() {
        // Robolectric gives each test fresh preferences, so no TokenID is stored yet; the blank
        // one set next must count as none too.
        assertNull(business.GetUserProfile(prefs()));
        prefs().edit().putString("TokenID", "").commit();
        assertNull(business.GetUserProfile(prefs()));
    }

    @Test
    public void clearingThePreferencesLogsOut() {
        prefs().edit().putString("TokenID", "abc").putString("UserFullName", "Ayse").putInt("UserType", 1).commit();
        assertEquals("abc", business.GetUserProfile(prefs()).TokenID);
        BusinessManager.ClearUserPreferences(prefs());
        assertNull(business.GetUserProfile(prefs()));
    }

    @Test
    public void loginSettingsKeepTheFirstUserName() {
        BusinessManager.RegisterForLoginSettings(prefs(), "ayse@test.example");
        BusinessManager.RegisterForLoginSettings(prefs(), "other@test.example");
        assertEquals("ayse@test.example", prefs().getString("Username", null));
    }
}
