/*
 * Robolectric test of bid management for a shipper's waybills, opened from the map home's menu.
 * The award helper taps a row's award button, checks the exact confirmation text and confirms it;
 * state reads a row's status text. The test filters by waybill number, sorts by price both ways,
 * and opens a bidder's car and dials it. It then awards one bid, expects a second award to be
 * refused, and checks the result both in the list and in the server's order for YD2001.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.util.ui.CarInfoDialog;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.FdActivityTest.mapHome;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.menu;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Awarding the bids on my waybills. */
public class ZbglActivityTest extends CarTest {

    private static void award(View row) {
        click(row.findViewById(R.id.btModify));
        // The confirmation is read right after the click, so the tap must show it synchronously.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择中标后将无法修改，是否继续？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String state(View row) {
        return ((TextView) row.findViewById(R.id.tvState)).getText().toString();
    }

    @Test
    public void awardingABid() throws Exception {
        login(SHIPPER);
        ZbglActivity zb = menu(mapHome(), "报价管理", ZbglActivity.class);
        final ListView bids = (ListView) zb.findViewById(R.id.lvYD);
        // The unfiltered list must already hold the 4000元 bid, which the search below has to
        // remove.
        row(bids, "4000元");

        // filtered by waybill number, by price both ways
        click(zb.findViewById(R.id.tv_sx));
        ((EditText) zb.findViewById(R.id.ed_yd_number)).setText("YD2001");
        click(zb.findViewById(R.id.ib_btn_search));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // After the search the default order is ascending price, so 2900元 sits above
                // 3200元.
                return withText(bids, "4000元").isEmpty() && bids.getPositionForView(row(bids, "2900元"))
                        < bids.getPositionForView(row(bids, "3200元"));
            }
        });
        choose(zb.findViewById(R.id.tv_bj_px), "从高到低");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return bids.getPositionForView(row(bids, "3200元")) < bids.getPositionForView(row(bids, "2900元"));
            }
        });

        // the bidder's car
        click(row(bids, "2900元").findViewById(R.id.btCarInfo));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CarInfoDialog;
            }
        });
        Dialog car = ShadowDialog.getLatestDialog();
        // The plate comes back masked after its first characters.
        assertEquals("鲁C6****", ((TextView) car.findViewById(R.id.tv_car_no)).getText().toString());
        click(car.findViewById(R.id.rl_make_call));
        Intent call = shadowOf(zb).getNextStartedActivity();
        // The call button starts a dial intent for the bidder's number.
        assertEquals("tel:13800000021", call.getDataString());

        // awarded once; a second award on the list not yet reloaded is refused
        View lost = row(bids, "3200元");
        award(row(bids, "2900元"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once the award is saved, the server's order for YD2001 names the winning bidder
                // as sj_id 21.
                return backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, "YD2001").contains("\"sj_id\":\"21\"");
            }
        });
        award(lost);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the first award's reload may toast after this refusal
                return ShadowToast.showedToast("请勿重复操作");
            }
        });
        // After rl_bt_ykb is tapped, the rows must show the won and lost states.
        click(zb.findViewById(R.id.rl_bt_ykb));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "已中标".equals(state(row(bids, "2900元"))) && "未中标".equals(state(row(bids, "3200元")));
            }
        });
        // The order's price becomes the awarded bid, 2900.
        assertTrue(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, "YD2001").contains("\"yd_yjyj\":\"2900\""));
    }
}
