package info.talrotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import info.talrotix.activities.ApplicationActivity;
import info.talrotix.types.Constants;

/**
 * The app's start here: `mvn -q test -Dtest=AppStart` (left out of the plain test run). Starts the API
 * stand-in on 127.0.0.1, or uses the running one named by -Dapi.url, launches ApplicationActivity as
 * the launcher intent does, follows the activity it starts and prints that screen's visible texts.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("api.url");
        if (url != null && !url.isEmpty()) {
            Constants.SITE_URL = url.endsWith("/") ? url : url + "/";
            Constants.API_URL = Constants.SITE_URL + "api";
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(ApplicationActivity.class, launcher).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("API: " + Constants.API_URL);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
