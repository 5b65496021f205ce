package info.talrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import info.talrotix.types.Constants;
import stubs.api.ApiStandIn;

/**
 * Test helper: starts the API stand-in once on 127.0.0.1, points Constants at it, and waits for the
 * app's OkHttp callbacks and AsyncTasks by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiStandIn api;
    private static int users;

    @Before
    public void pointAtStandIn() throws IOException {
        if (api == null) {
            api = ApiStandIn.start(0);
        }
        Constants.SITE_URL = api.siteUrl();
        Constants.API_URL = api.siteUrl() + "api";
    }

    /** Points the app at a port of this machine where nothing listens, as when the network is down. */
    protected static void pointAtNothing() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            Constants.API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
        }
    }

    /** Gives the app's pending answers time to arrive and be handled. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
    }

    /** Registers a new user (male, 180 cm, 80 kg, 30 years, activity 1) on the stand-in and stores its login as the app does. */
    protected static String loggedIn() {
        String email = "user" + (++users) + "@test.example";
        String token = api.register("Ayse Yilmaz", email, "sifre1", "180", "80", "30", "1", "1", "1");
        prefs().edit().putString("TokenID", token).putString("UserFullName", "Ayse Yilmaz")
                .putInt("UserType", 1).putString("userkilo", "80").putString(Constants.LANG_CODE, "tr").commit();
        return token;
    }

    protected static void waitUntil(BooleanSupplier done) {
        // counted, not timed: Robolectric's clock does not run by itself
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Sends a form to the stand-in, as the app's OkHttp calls do, and expects 200. */
    protected static void post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(api.siteUrl() + "api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    protected static Intent extras(String... pairs) {
        Intent intent = new Intent();
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent started() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The activities the app started, oldest first, once the given one is among them. */
    protected static List<Intent> startedUntil(Class<?> expected) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> seen = new ArrayList<>();
        waitUntil(() -> {
            // the newest comes first
            int oldest = seen.size();
            for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
                seen.add(oldest, next);
            }
            return seen.stream().anyMatch(i -> i.getComponent().getClassName().equals(expected.getName()));
        });
        return seen;
    }

    protected static String toast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        android.view.View view = ShadowToast.getLatestToast().getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
