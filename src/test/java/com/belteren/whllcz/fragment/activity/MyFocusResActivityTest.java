/*
 * Tests the shipper's favourites screen, which shows goods first and then cars in the same
 * ListView. For goods, the test checks the call and trip buttons and the detail dialog, whose
 * favourite mark removes the entry from both the list and the backend. After rl_bt_ysz switches to
 * cars, it checks the car detail dialog's call and a row's call button. The backend favourites are
 * read through FAVOURITES.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.belteren.util.ui.CarInfoDialog;
import com.belteren.util.ui.GoodsInfoDialog;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.FdActivityTest.mapHome;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.menu;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourite goods and cars. */
public class MyFocusResActivityTest extends CarTest {

    /**
     * Queried as the shipper with "0"; the response lists the goods favourites that remain, by
     * order number.
     */
    private static final String FAVOURITES = "http://www.freight.example/api/hy/getResFocus";

    @Test
    public void favouriteGoodsAndCars() throws Exception {
        login(SHIPPER);
        MyFocusResActivity focus = menu(mapHome(), "我的收藏", MyFocusResActivity.class);
        final ListView list = (ListView) focus.findViewById(R.id.lv_res);

        // goods: call, the trip, the detail dialog whose favourite mark removes it
        click(row(list, "青岛市市南区香港中路8号").findViewById(R.id.ibTel));
        // ibTel starts a tel: intent for the row's contact.
        Intent call = shadowOf(focus).getNextStartedActivity();
        assertEquals("tel:13800000002", call.getDataString());
        click(row(list, "青岛市市南区香港中路8号").findViewById(R.id.ibLoc));
        // ibLoc opens the trip screen for the row's order, passing its number as dd_num.
        Intent trip = shadowOf(focus).getNextStartedActivity();
        assertEquals(MyCkXcActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("YD2003", trip.getStringExtra("dd_num"));
        click(row(list, "济南市历下区泉城路1号").findViewById(R.id.rl_goods_info));
        Dialog goods = ShadowDialog.getLatestDialog();
        assertTrue(goods instanceof GoodsInfoDialog && goods.isShowing());
        // tv_yjsc in the goods dialog removes this favourite (order YD2001). The row must vanish
        // and the backend must keep only YD2003.
        click(goods.findViewById(R.id.tv_yjsc));
        waitForToast("操作成功");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return withText(list, "济南市历下区泉城路1号").isEmpty();
            }
        });
        String left = backend(FAVOURITES, SHIPPER, "0");
        assertFalse(left.contains("YD2001"));
        assertTrue(left.contains("YD2003"));

        // cars: the detail dialog and a call
        click(focus.findViewById(R.id.rl_bt_ysz));
        click(row(list, "赵师傅").findViewById(R.id.rl_goods_info));
        Dialog car = ShadowDialog.getLatestDialog();
        assertTrue(car instanceof CarInfoDialog && car.isShowing());
        click(car.findViewById(R.id.rl_make_call));
        assertEquals("tel:13800000021", shadowOf(focus).getNextStartedActivity().getDataString());
        click(row(list, "张师傅").findViewById(R.id.ibTel));
        assertEquals("tel:13800000001", shadowOf(focus).getNextStartedActivity().getDataString());
    }
}
