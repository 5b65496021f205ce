/*
 * Checks SearchResultsActivity in its two modes. The meal type and day stored in the LoginInfos
 * preferences decide whether a query lists products or sports. Tapping the single result starts
 * the matching add screen with the product or sport id, the type and the day.
 */
package info.talrotix.actionbar;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.activities.SporActivity.EgzersizEkleActivity;
import info.talrotix.activities.UrunActivity.urunEkleActivity;
import info.talrotix.yeyekilover_v1.R;

public class SearchResultsActivityTest extends AppTest {

    /** Searches for query in mode type and taps the first row once it shows title (in the row view titleId). */
    private static Intent searchAndTap(String type, String query, int titleId, String title) {
        loggedIn();
        // The screen reads its mode and day from these preference keys, not from the intent, so
        // they are committed before it opens.
        context().getSharedPreferences("LoginInfos", 0).edit().putString("islemyapilandeger", type)
                .putString("islemtarihi", "2024-3-5").commit();
        SearchResultsActivity a = open(SearchResultsActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        ListView list = a.findViewById(R.id.listViewSearchView);
        // Results arrive asynchronously, and the adapter stays null until the search answer is
        // applied.
        waitUntil(() -> list.getAdapter() != null);
        // Exactly one row is expected, so the tap below lands on the matching entry.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(titleId)).getText().toString());
        list.performItemClick(row, 0, 0);
        return started();
    }

    @Test
    public void mealModeListsProductsAndTapOpensProductAdd() {
        // a space goes into the request's path too
        Intent next = searchAndTap("2", "mercimek ç", R.id.kullaniciTuketimTitle, "Mercimek Çorbası");
        assertEquals(urunEkleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("urun_id"));
        // The meal type passes through to the product add screen; the exercise case checks only
        // the sport id and the day.
        assertEquals("2", next.getStringExtra("islemyapilandeger"));
        assertEquals("2024-3-5", next.getStringExtra("islemtarihi"));
    }

    @Test
    public void exerciseModeListsSportsAndTapOpensExerciseAdd() {
        Intent next = searchAndTap("5", "hızlı y", R.id.kullaniciEgzersizsearch, "Hızlı Yürüyüş");
        assertEquals(EgzersizEkleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("kullanicispor_id"));
        assertEquals("2024-3-5", next.getStringExtra("islemtarihi"));
    }
}
