/*
 * Checks that the account transaction list depends on the logged-in user: the car owner sees a
 * charge record, while the shipper gets the no-data toast and the not-found view.
 */
package com.belteren.whllcz.fragment.activity;

import android.view.View;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belteren.whllcz.fragment.activity.FpdzActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountLsActivityTest extends AppTest {

    @Test
    public void listsMyChargeRecords() throws Exception {
        login(CAR_OWNER);
        AccountLsActivity mine = shows(Robolectric.buildActivity(AccountLsActivity.class).setup().get(), "LS202601080002");
        View root = mine.getWindow().getDecorView();
        // The car owner's row is recognised by two texts at once, its type 账户充值 and its amount
        // -20.00.
        assertTrue(!withText(root, "账户充值").isEmpty() && !withText(root, "-20.00").isEmpty());

        // Switching to the shipper in the same test shows the list follows the current login, not
        // state left by the first screen.
        login(SHIPPER);
        AccountLsActivity none = Robolectric.buildActivity(AccountLsActivity.class).setup().get();
        waitForToast("没有获取到数据");
        assertEquals(View.VISIBLE, none.findViewById(R.id.goodsbyowner_tv_notfound).getVisibility());
        // In the no-data case no record row may remain on screen.
        assertTrue(withText(none.getWindow().getDecorView(), "账户充值").isEmpty());
    }
}
