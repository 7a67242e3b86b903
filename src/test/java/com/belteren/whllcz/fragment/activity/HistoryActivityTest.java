/*
 * Checks that HistoryActivity, for the logged-in car owner, shows two list rows. Each expected
 * day, count and amount text must appear exactly once in the list.
 */
package com.belteren.whllcz.fragment.activity;

import android.widget.ListView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belteren.whllcz.fragment.activity.CarTest.waitForText;
import static org.junit.Assert.assertEquals;

public class HistoryActivityTest extends AppTest {

    @Test
    public void listsIncomeByDay() throws Exception {
        login(CAR_OWNER);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitForText(history, "2026-12-01");
        ListView list = history.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Each text must match a single view, so a value repeated in both rows, or a stray
        // duplicate, fails the test.
        for (String shown : new String[]{"2026-12-03", "1", "4200.0", "2026-12-01", "2", "4800.0"}) {
            assertEquals(shown, 1, withText(list, shown).size());
        }
    }
}
