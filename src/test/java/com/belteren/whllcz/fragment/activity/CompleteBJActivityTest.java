/*
 * Checks the quote list screen as the car owner. Waybill YD20261201 must appear and YD20261204 and
 * YD20261205 must stay out, both on first load and after a pull refresh. The refreshed rows must
 * carry a won label and a contact name. A row's detail button must open YDListActivity showing the
 * pickup address. MinActivity, opened for YD20261204, must show its price and its exact time.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.belteren.whllcz.fragment.activity.CarTest.waitForText;
import static com.belteren.whllcz.fragment.activity.CompleteActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CompleteBJActivityTest extends AppTest {

    @Test
    public void listsMyWonQuotesAndTheLowestQuote() throws Exception {
        login(CAR_OWNER);
        CompleteBJActivity quotes = Robolectric.buildActivity(CompleteBJActivity.class).setup().get();
        waitForText(quotes, "YD20261201");
        ListView lv = quotes.findViewById(R.id.lvYD);
        // These two numbers must already be absent on first load, so the same checks after the
        // refresh show that the reloaded list keeps them out too.
        assertTrue(withText(lv, "YD20261205").isEmpty());
        assertTrue(withText(lv, "YD20261204").isEmpty());
        // pulls the list to refresh
        quotes.onReflash();
        // Two seconds of main looper time let the refresh's queued work and the adapter update run
        // before the list is checked again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(withText(lv, "YD20261205").isEmpty());
        assertTrue(withText(lv, "YD20261204").isEmpty());
        assertTrue(!withText(lv, "已中标").isEmpty() && !withText(lv, "李经理").isEmpty());
        click(row(lv, "YD20261201").findViewById(R.id.btDetailed));
        waitForText(next(quotes, YDListActivity.class), "济南市历下区泉城路");

        MinActivity min = Robolectric.buildActivity(MinActivity.class,
                new Intent().putExtra("yd_number", "YD20261204")).setup().get();
        waitForText(min, "2300");
        assertEquals("2026-12-16 09:30:00", ((TextView) min.findViewById(R.id.tvTime)).getText().toString());
    }
}
