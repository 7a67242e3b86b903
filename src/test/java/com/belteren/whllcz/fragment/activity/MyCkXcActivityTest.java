/*
 * Drives the shipper's trip screen through a whole trip: its route and car, a live position
 * update, cancelling, the help call, acceptance by slider, and the bill. The screen animates
 * endlessly, so the choreographer is paused and await advances the main looper one 16 ms frame per
 * poll instead of idling. State reaches the screen three ways: backend calls that change the order
 * or car position, pushes that the screen reacts to, and pause/resume, which makes it look again.
 * pathReaches checks the map for a position by reading the Baidu map's polylines, and status reads
 * the order's yd_status straight from the backend.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.belteren.util.ui.PayDialog;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.belteren.whllcz.fragment.activity.FdActivityTest.mapHome;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.menu;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.push;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following a trip: route, driver and car, positions, cancelling, help, acceptance and the bill. */
public class MyCkXcActivityTest extends CarTest {

    /**
     * The order followed throughout followingATrip; status() reads this order's state.
     */
    private static final String TRIP = "YD1002";

    private static String status() {
        // Queries the order lookup as the shipper and returns yd_status from the first row of
        // data, as a string such as "6".
        return JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, TRIP))
                .getJSONArray("data").getJSONObject(0).getString("yd_status");
    }

    @SuppressWarnings("unchecked")
    private static boolean pathReaches(MyCkXcActivity trip, double lat, double lng) throws Exception {
        RelativeLayout area = (RelativeLayout) trip.findViewById(R.id.xcMap);
        // The MapView is taken to be the last child of the xcMap layout; the map's overlay list is
        // read from BaiduMap's private "overlays" field by reflection.
        BaiduMap map = ((MapView) area.getChildAt(area.getChildCount() - 1)).getMap();
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        for (Object o : (List<Object>) f.get(map)) {
            if (o instanceof Polyline) {
                for (LatLng p : ((Polyline) o).getPoints()) {
                    // Exact double comparison: the point must equal the reported coordinates, e.g.
                    // 37.2 and 118.9 as sent to newLoc, so the values must not be rounded anywhere
                    // on the way.
                    if (p.latitude == lat && p.longitude == lng) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void moreMenu(MyCkXcActivity trip, String item) throws Exception {
        click(trip.findViewById(R.id.btn_more));
        // The menu is read from the application's most recent popup window, so moreMenu must be
        // called right after the more button opens it.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) more.getContentView().findViewById(R.id.menu_listview);
        row(items, item);
        clickRow(items, item);
    }

    /** Drags the slider to the right end and lets go. */
    private static void slide(ViewGroup control) {
        // The knob is the control's last child. The gesture presses 5 px inside its left edge at
        // half its height, then moves to left+30, then half the width, then the full width (e.g.
        // 500 and then 1000 for a 1000 px control) over 150 ms, and releases there.
        View knob = control.getChildAt(control.getChildCount() - 1);
        float y = knob.getTop() + knob.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, knob.getLeft() + 5, y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, knob.getLeft() + 30, y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, control.getWidth() / 2f, y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, control.getWidth(), y, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, control.getWidth(), y, 0));
    }

    /** Waits with the clock moving a frame at a time (the screen's arrow is animated endlessly). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls for at most 15 s of real time, sleeping 20 ms between passes. Each pass advances
        // the looper by a bounded 16 ms rather than running all queued work, so an animation that
        // keeps posting frames cannot keep a single pass from returning.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void followingATrip() throws Exception {
        login(SHIPPER);
        MyDdListActivity list = menu(mapHome(), "我的运单", MyDdListActivity.class);
        ListView now = (ListView) list.findViewById(R.id.lv_ydlist);
        click(row(now, TRIP).findViewById(R.id.rl_yd));
        // Set before building the activity, so even the first frames are delivered only as await
        // moves the clock.
        ShadowChoreographer.setPaused(true); // frames come as the clock moves
        ActivityController<MyCkXcActivity> opened = Robolectric.buildActivity(MyCkXcActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        final MyCkXcActivity trip = opened.get();
        // "解放,J6P" is the trip's car info; once it shows, the trip details have loaded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(trip.getWindow().getDecorView(), "解放,J6P").isEmpty();
            }
        });
        assertEquals("张师傅", ((TextView) trip.findViewById(R.id.t_sj_zz_num)).getText().toString());
        assertEquals("鲁A12345", ((TextView) trip.findViewById(R.id.t_car_num)).getText().toString());
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return pathReaches(trip, 37.0533, 118.6207);
            }
        });
        // the driver's app reports a new position; the next look-up moves the car on to it
        backend("http://www.freight.example/api/car/newLoc?car_no=" + URLEncoder.encode("鲁A12345", "UTF-8")
                + "&hy_id=1&gps_lat=37.2&gps_lng=118.9&gps_rotation=0");
        opened.pause().resume(); // the shipper looks again
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return pathReaches(trip, 37.2, 118.9);
            }
        });

        // The trip is under way, so cancelling is refused with a toast.
        moreMenu(trip, "取消行程");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        awaitToast("行程进行中无法取消");
        // With no emergency contact stored, the help item only shows a toast. After MY_HELPER_TEL
        // is written to the "userInfo" preferences and CALL_PHONE is granted, the same item starts
        // a tel: intent for that number.
        moreMenu(trip, "一键呼救");
        awaitToast("请在设置中设置紧急联系人");
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("MY_HELPER_TEL", "13900000009").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        moreMenu(trip, "一键呼救");
        Intent call = shadowOf(trip).getNextStartedActivity();
        assertEquals("tel:13900000009", call.getDataString());

        // not yet delivered: acceptance refused; once delivered (push 111 reloads) it is accepted
        ViewGroup control = (ViewGroup) trip.findViewById(R.id.get_yd_status);
        // The order is not delivered yet, so the slide is refused.
        slide(control);
        awaitToast("当前状态无法验收");
        // The backend is set to state "4" directly, and push 111 with dd_status 5 makes the screen
        // reload. The second slide then opens the bill, the backend reads "6" once it shows, and
        // paying moves the order to "7".
        assertEquals("ok", JSON.parseObject(backend("http://www.freight.example/api/ddgl/setYdStatus", TRIP, "4")).getString("result"));
        push("{\"msg_type\":111,\"dd_num\":\"" + TRIP + "\",\"dd_status\":5}");
        slide(control);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final PayDialog bill = (PayDialog) ShadowDialog.getLatestDialog();
        // The paid and unpaid total fields both show the 2000 fee, formatted as a double.
        assertEquals("2000.0", ((TextView) bill.findViewById(R.id.xc_total_fee)).getText().toString());
        assertEquals("2000.0", ((TextView) bill.findViewById(R.id.xc_total_fee_wzf)).getText().toString());
        assertEquals("6", status());
        click(bill.findViewById(R.id.btn_comfirm_pay));
        awaitToast("操作成功");
        assertEquals("7", status());

        // the bill push shows the bill again; the cancel push closes the trip
        push("{\"msg_type\":110,\"dd_num\":\"" + TRIP + "\",\"xc_time\":60,\"xc_zlc\":1,\"xc_zfy\":2000}");
        // Push 110 must show a fresh PayDialog, a different instance from the one already paid.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != bill && ShadowDialog.getLatestDialog() instanceof PayDialog;
            }
        });
        // Push 103 cancels the order; the screen toasts and finishes itself.
        push("{\"msg_type\":103,\"dd_num\":\"" + TRIP + "\"}");
        awaitToast("运单已取消");
        assertTrue(trip.isFinishing());
    }

    /** Opens the trip as the order lists do. */
    private static MyCkXcActivity open(String number, final String carInfo) throws Exception {
        // Pauses the choreographer for the same reason as followingATrip, builds the screen with
        // just the dd_num extra, and waits until carInfo shows, which marks the order as loaded.
        ShadowChoreographer.setPaused(true);
        final MyCkXcActivity trip = Robolectric.buildActivity(MyCkXcActivity.class,
                new Intent().putExtra("dd_num", number)).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(trip.getWindow().getDecorView(), carInfo).isEmpty();
            }
        });
        return trip;
    }

    @Test
    public void acceptedOnceOnlyAndCancelledBeforeArrival() throws Exception {
        login(SHIPPER);
        // YD1004 is already delivered: the first slide brings up the bill.
        MyCkXcActivity delivered = open("YD1004", "重汽,豪沃T5G");
        ViewGroup control = (ViewGroup) delivered.findViewById(R.id.get_yd_status);
        slide(control);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PayDialog;
            }
        });
        // The toast record is reset so that awaitToast can only match a toast raised by the second
        // slide.
        ShadowToast.reset();
        slide(control);
        awaitToast("已验收请勿重复操作");
        // A repeated acceptance leaves the order at "6".
        assertEquals("6", JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, "YD1004"))
                .getJSONArray("data").getJSONObject(0).getString("yd_status"));

        // YD1003 is taken but the vehicle has not arrived, so cancelling succeeds, the screen
        // finishes, and the backend state becomes "-1".
        MyCkXcActivity taken = open("YD1003", "解放,J6P");
        moreMenu(taken, "取消行程");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        awaitToast("订单已取消");
        assertTrue(taken.isFinishing());
        assertEquals("-1", JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, "YD1003"))
                .getJSONArray("data").getJSONObject(0).getString("yd_status"));
    }
}
