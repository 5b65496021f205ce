/*
 * Opens each web screen and reads, from the WebView's Robolectric shadow, the last URL it was
 * asked to load. The forgotten-password screen must load SITE_URL + "sifremiunuttum", and its
 * home-page subclass SITE_URL itself.
 */
package info.talrotix.activities.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.types.Constants;
import info.talrotix.yeyekilover_v1.R;

public class webviewActivityTest extends AppTest {

    private static String loaded(Class<? extends Activity> screen) {
        return shadowOf((WebView) open(screen, new Intent()).findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void forgotPasswordScreenLoadsSifremiunuttum() {
        assertEquals(Constants.SITE_URL + "sifremiunuttum", loaded(webviewActivity.class));
    }

    @Test
    public void homePageScreenLoadsSiteUrl() {
        assertEquals(Constants.SITE_URL, loaded(webviewAnasayfaLoginActivity.class));
    }
}
