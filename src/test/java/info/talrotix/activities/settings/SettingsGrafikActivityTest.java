/*
 * Checks the weight chart. weighed posts a measurement dated some months back, and chart reads the
 * y values of one series from the chart view placed in grafik_id. The tests switch the range with
 * the radio buttons and wait for the expected points. Series 0 holds the measurements oldest
 * first, and series 1 holds the target line.
 */
package info.talrotix.activities.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import info.talrotix.AppTest;
import info.talrotix.yeyekilover_v1.R;

public class SettingsGrafikActivityTest extends AppTest {

    private static void weighed(String token, String kg, int monthsAgo) throws Exception {
        // Dates are sent in dd-MM-yyyy form.
        post("KullaniciAgirlikKaydetApi/" + token, "agirlik=" + kg + "&olcumtarihi="
                + LocalDate.now().minusMonths(monthsAgo).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
    }

    /** The y values of a series of the chart in grafik_id (null before one). */
    private static List<Double> chart(SettingsGrafikActivity screen, int series) {
        LinearLayout layout = screen.findViewById(R.id.grafik_id);
        if (layout.getChildCount() == 0) {
            return null;
        }
        // The chart view keeps its data in a field named dataset, which is read by reflection from
        // the layout's first child.
        XYMultipleSeriesDataset data = ReflectionHelpers.getField(layout.getChildAt(0), "dataset");
        XYSeries s = data.getSeriesAt(series);
        List<Double> y = new ArrayList<>();
        for (int i = 0; i < s.getItemCount(); i++) {
            y.add(s.getY(i));
        }
        return y;
    }

    @Test
    public void chartShowsTheMeasurementsOfTheChosenMonths() throws Exception {
        String token = loggedIn(); // measured 80 kg today
        weighed(token, "85", 10);
        weighed(token, "82", 5);
        weighed(token, "79", 2);
        SettingsGrafikActivity screen = open(SettingsGrafikActivity.class, new Intent());
        // The starting range shows the two-month-old 79 and today's 80 but not the older points.
        // radiobtn2 adds the five-month-old 82, and radiobtn3 adds the ten-month-old 85.
        waitUntil(() -> List.of(79.0, 80.0).equals(chart(screen, 0)));

        screen.findViewById(R.id.radiobtn2).performClick();
        waitUntil(() -> List.of(82.0, 79.0, 80.0).equals(chart(screen, 0)));

        screen.findViewById(R.id.radiobtn3).performClick();
        waitUntil(() -> List.of(85.0, 82.0, 79.0, 80.0).equals(chart(screen, 0)));
        // the target line runs from the first weight shown to the target (the current weight when none is set)
        assertEquals(List.of(85.0, 80.0), chart(screen, 1));
        // Changing the range leaves a single chart in the layout rather than stacking a new one.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.grafik_id)).getChildCount());
    }

    @Test
    public void twelveMonthsOfOverAHundredMeasurementsAreAllDrawn() throws Exception {
        String token = loggedIn(); // measured 80 kg today
        // One measurement a day for 100 days, with weights cycling 81, 82, 80 as day % 3 goes 1,
        // 2, 0. Together with today's 80 that makes 101 points, all of which must be drawn.
        for (int day = 1; day <= 100; day++) {
            post("KullaniciAgirlikKaydetApi/" + token, "agirlik=" + (80 + day % 3) + "&olcumtarihi="
                    + LocalDate.now().minusDays(day).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        }
        SettingsGrafikActivity screen = open(SettingsGrafikActivity.class, new Intent());
        screen.findViewById(R.id.radiobtn3).performClick();
        // The null check comes first because chart returns null until a chart has been placed.
        waitUntil(() -> chart(screen, 0) != null && chart(screen, 0).size() == 101);
    }
}
