/*
 * Tests the order list's three tabs (current, booked and finished) for the shipper and the car
 * owner. page selects a tab, idles the main looper, and returns the ListView inside the ViewPager
 * child with the same index, so tab n is assumed to be child n. Each action in a row is checked
 * against the backend through status or the order lookup, and screens that rows start are fetched
 * with next. Further tests cover a booked order leaving its tab after the backend delivers it, and
 * destroying the screen before its lists arrive.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.FdActivityTest.certify;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.mapHome;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.menu;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: current, booked and finished. */
public class MyDdListActivityTest extends CarTest {

    private static ListView page(MyDdListActivity list, int tab) {
        ((TabLayout) list.findViewById(R.id.tl)).getTabAt(tab).select();
        // Idling lets the tab selection and page creation run before the pager's children are
        // read.
        ShadowLooper.idleMainLooper();
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) list.findViewById(R.id.vp);
        return (ListView) vp.getChildAt(tab).findViewById(R.id.lv_ydlist);
    }

    private static String status(String number) {
        return JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, number))
                .getJSONArray("data").getJSONObject(0).getString("yd_status");
    }

    /**
     * Clicks the button on the most recent AlertDialog, then idles so its handler's posted work
     * runs before the caller continues.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myOrdersByTab() throws Exception {
        login(SHIPPER);
        HyMapActivity map = mapHome();
        certify(map);
        MyDdListActivity list = menu(map, "我的运单", MyDdListActivity.class);

        // once the three lists have loaded, no 加载中 dialog stays over them
        row(page(list, 1), "YD202612170001");
        row(page(list, 2), "YD1005");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown instanceof CustomProgressDialog && shown.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });

        // current: one nobody took is cancelled, another republished; a taken one opens its trip
        ListView now = page(list, 0);
        // YD1001 was never taken, so its row asks whether to cancel or republish; the positive
        // button cancels, and the backend state becomes "-1".
        click(row(now, "YD1001").findViewById(R.id.rl_yd));
        assertEquals("取消运单or重新发布？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForToast("取消成功");
        assertEquals("-1", status("YD1001"));
        assertNotInClear("/api/ddgl/queryDdList");
        // YD1002 has been taken, so its row opens the trip screen, passing the number as the
        // dd_num extra.
        click(row(now, "YD1002").findViewById(R.id.rl_yd));
        Intent trip = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCkXcActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("YD1002", trip.getStringExtra("dd_num"));

        // booked: republished, FdActivity pre-filled
        click(row(page(list, 1), "YD202612170001").findViewById(R.id.rl_yd));
        // The negative button republishes: FdActivity opens pre-filled from the booked order, and
        // the freight is changed from 1500 to 1700, which the backend then stores as yd_yjyj.
        answer(AlertDialog.BUTTON_NEGATIVE);
        FdActivity fd = next(list, FdActivity.class);
        assertEquals("13900000011", ((EditText) fd.findViewById(R.id.ed_goods_receiver_tel)).getText().toString());
        assertEquals("1500", ((EditText) fd.findViewById(R.id.tv_yjyf)).getText().toString());
        assertTrue(((TextView) fd.findViewById(R.id.tv_tj)).getText().toString().startsWith("总重量："));
        ((EditText) fd.findViewById(R.id.tv_yjyf)).setText("1700");
        click(fd.findViewById(R.id.btn_set_save));
        waitForToast("订单已发出,可在我的运单中查询");
        assertEquals("1700", JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, "YD202612170001"))
                .getJSONArray("data").getJSONObject(0).getString("yd_yjyj"));

        // finished: rated, the rating viewed; the waybill's detail
        final ListView done = page(list, 2);
        // On a finished order, tv_yd_dpj opens the rating screen. After rating, the row's label
        // changes to "车主未评价", and clicking it again opens the rating's detail showing the comment.
        click(row(done, "YD1005").findViewById(R.id.tv_yd_dpj));
        PhotoPickerActivity rate = next(list, PhotoPickerActivity.class);
        ((EditText) rate.findViewById(R.id.ed_pj_context)).setText("司机准时");
        click(rate.findViewById(R.id.btn_comfire));
        waitForToast("评论成功");
        StartActivityTest.returnTo(list, rate);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "车主未评价".equals(((TextView) row(done, "YD1005").findViewById(R.id.tv_yd_dpj)).getText().toString());
            }
        });
        click(row(done, "YD1005").findViewById(R.id.tv_yd_dpj));
        waitForText(next(list, PjDetailActivity.class), "司机准时");

        // The waybill detail for YD1006 must show its route and exactly one line in lv_data.
        click(row(done, "YD1006").findViewById(R.id.rl_yd));
        YdDetailActivity detail = next(list, YdDetailActivity.class);
        waitForText(detail, "青岛到烟台");
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_data)).getAdapter().getCount());
    }

    @Test
    public void aBookedOrderDeliveredLeavesTheBookedTab() throws Exception {
        login(CAR_OWNER);
        ActivityController<MyDdListActivity> screen = Robolectric.buildActivity(MyDdListActivity.class).setup();
        final ListView booked = page(screen.get(), 1);
        row(booked, "YD202612170005");
        // a driver takes the only booked order and delivers it; the owner comes back to the list
        backend("http://www.freight.example/api/ddgl/getOrder", "4", "YD202612170005");
        for (int seen = 1; seen < 7; seen++) {
            backend("http://www.freight.example/api/ddgl/setYdStatus", "YD202612170005", String.valueOf(seen));
        }
        assertEquals("7", status("YD202612170005"));
        // Pause then resume is the only trigger for the screen to reload here.
        screen.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out by hand, at 1080 by 4000, makes the ListView rebuild
                // its child views from the new data, so withText does not keep finding the old
                // row.
                booked.measure(0, 0);
                booked.layout(0, 0, 1080, 4000);
                return withText(booked, "YD202612170005").isEmpty();
            }
        });
    }

    @Test
    public void leavingBeforeTheListsArriveIsNoCrash() throws Exception {
        login(SHIPPER);
        // Destroyed straight after setup, while the lists are still loading. The sleep lets the
        // responses arrive, and idling then runs their callbacks against the destroyed screen; the
        // test passes if nothing throws.
        Robolectric.buildActivity(MyDdListActivity.class).setup().pause().stop().destroy();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
    }
}
