/*
 * Drives the driver side of the app under Robolectric: a msg_type 106 push opening the offer
 * screen, grabbing or losing an offer, going online and offline on the order-taking screens, the
 * income, trips, ratings and account tabs, and the trip screen. The static helpers log a seeded
 * driver in or write his prefs, send pushes as broadcasts and poll with waitFor until a view text,
 * a started activity or a server record reaches the expected state. Server records are read back
 * through backend, so the asserts check what reached the server and not only the screen. Several
 * tests also check that destroyed screens no longer react to pushes, receivers or location ticks.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.belteren.server.CarLocationService;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.NewHomeActivity;
import com.belteren.whllcz.fragment.IncomeFragment;
import com.belteren.whllcz.fragment.MyAccountFragment;
import com.belteren.whllcz.fragment.MyPjFragment;
import com.belteren.whllcz.fragment.NewHomeFragment;
import com.belteren.whllcz.utils.DateUtil;
import com.belteren.whllcz.utils.SlideRightViewDragHelper;
import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car owner's orders: grabbing, the order-taking home, the driver's tabs and the trip. */
public class DriverTest extends AppTest {

    /**
     * Base URL of the order endpoints; order() appends getOrderByNum to it.
     */
    static final String DDGL = "https://www.freight.example/api/ddgl/";

    /** A first run near 济南市历下区 from the launcher through login to the map home. */
    static HyMapActivity start(String phone) throws Exception {
        return HyMapActivityTest.home(phone);
    }

    /** Waits until the activity starts another one. */
    static void opens(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so a later next(...) or getNextStartedActivity
                // call can still take it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /** A push message as the XG stand-in hands it to the app. */
    static void push(String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers, and the custom_content
        // extra carries the JSON that picks the message type and order.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "新订单").putExtra("content", "有新订单").putExtra("custom_content", customContent));
        // sendBroadcast only queues delivery on the main looper, so without this idle no receiver
        // would have run by the time push returns.
        ShadowLooper.idleMainLooper();
    }

    static void waitForText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact, so a longer or padded text keeps the wait going.
                return text.equals(view.getText().toString());
            }
        });
    }

    static JSONObject order(String num) {
        // Reads the order record through backend and takes the first entry of its data array; if
        // no record comes back, this call throws instead of returning null.
        return JSON.parseObject(backend(DDGL + "getOrderByNum", "1", num)).getJSONArray("data").getJSONObject(0);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException here.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The map home of the certified driver 4, online (only then it hears of new orders). */
    static HyMapActivity online() throws Exception {
        HyMapActivity home = start("13800000004");
        // The button is a toggle; clicking it once from the offline state sends the driver online,
        // and the wait on its text confirms that the switch happened.
        click(home.findViewById(R.id.btn_qd));
        waitForText((TextView) home.findViewById(R.id.btn_qd), "停止接单");
        return home;
    }

    static QdActivity offered(HyMapActivity home, String num) throws Exception {
        // For num DD202612170001 the custom content becomes
        // {"msg_type":106,"dd_num":"DD202612170001"}, the form the app treats as a new order.
        push("{\"msg_type\":106,\"dd_num\":\"" + num + "\"}");
        QdActivity qd = next(home, QdActivity.class);
        // The send address appears only after the order details have loaded, so returning earlier
        // would leave the other fields still empty.
        waitForText((TextView) qd.findViewById(R.id.tv_send_address), "济南市历下区经十路100号");
        return qd;
    }

    @Test
    public void grabbingAnOfferedOrder() throws Exception {
        HyMapActivity home = online();
        QdActivity qd = offered(home, "DD202612170001");
        assertEquals("青岛市市南区香港中路10号", ((TextView) qd.findViewById(R.id.tv_receive_address)).getText().toString());
        // The receiver's name and phone are shown masked on an offer that is not yet taken;
        // compare the full number shown in takenOrdersRacesClosingAndTimeout.
        assertEquals("王*", ((TextView) qd.findViewById(R.id.tv_goods_receiver)).getText().toString());
        assertEquals("139********", ((TextView) qd.findViewById(R.id.ed_goods_receiver_tel)).getText().toString());
        assertEquals("1500元", ((TextView) qd.findViewById(R.id.tv_yjyf)).getText().toString());
        // The seeded order carries two goods rows.
        assertEquals(2, ((ListView) qd.findViewById(R.id.lv_data)).getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        // The literal 100 is boxed to Integer for assertEquals(Object, Object), so this passes
        // only if the field holds an int or Integer equal to 100.
        assertEquals(100, field(qd, "mPercentForPlaying"));
        // Ten seconds of looper time advance the countdown, and the expected text pins both its
        // start value and its step.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("00:49", ((TextView) qd.findViewById(R.id.tv_time)).getText().toString());

        TextView grab = (TextView) qd.findViewById(R.id.btn_set_save);
        assertEquals("立即抢单", grab.getText().toString());
        click(grab);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The grab has reached the server once the order's sj_id names driver 4; the toast
                // and screen checks come after that.
                return "4".equals(order("DD202612170001").getString("sj_id"));
            }
        });
        waitForToast("抢单成功");
        // A successful grab closes the offer screen and hands the order number to MyXcActivity.
        assertTrue(qd.isFinishing());
        MyXcActivity trip = next(qd, MyXcActivity.class);
        assertEquals("DD202612170001", trip.getIntent().getStringExtra("dd_num"));
    }

    /** Prefs as login writes them for a seeded driver with his order-taking car. */
    static void driver(String id, String car) {
        // commit writes synchronously, so an activity built right after this call already reads
        // the new id and car; both userID and hy_id get the same id.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("userID", id)
                .putString("hy_id", id).putString("jd_car", car).commit();
    }

    @Test
    public void orderTakingHomeGoesOnlineAndOffline() throws Exception {
        HyMapActivity home = start("13800000004");
        // The screen is built directly with an intent from the home, rather than by a click, so
        // the test can drive it on its own.
        final QdHomeActivity qd = Robolectric.buildActivity(QdHomeActivity.class, new Intent(home, QdHomeActivity.class)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits until the screen holds a location fix in nowLoc before the online click.
                return field(qd, "nowLoc") != null;
            }
        });
        TextView button = (TextView) qd.findViewById(R.id.btn_qd);
        click(button);
        waitForText(button, "停止接单");
        // Going online starts CarLocationService; getNextStartedService consumes that entry, so
        // the stop check below sees only the later stop.
        assertEquals(CarLocationService.class.getName(), shadowOf(qd).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, qd.findViewById(R.id.btn_qd_setting).getVisibility());
        ShadowToast.reset();
        // Clearing the toast and the finishing flag makes the next two asserts see only what the
        // back press itself produced.
        shadowOf(qd).resetIsFinishing();
        qd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请先停止接单", ShadowToast.getTextOfLatestToast());
        // While online, back is refused with a toast and the screen stays open.
        assertFalse(qd.isFinishing());

        push("{\"msg_type\":106,\"dd_num\":\"DD202612170001\"}");
        // While online, this screen also opens the offer screen for a pushed order.
        assertEquals("DD202612170001", next(qd, QdActivity.class).getIntent().getStringExtra("dd_num"));

        click(button);
        waitForText(button, "开始接单");
        // Going offline stops the same service, and back now finishes the screen.
        assertEquals(CarLocationService.class.getName(), shadowOf(qd).getNextStoppedService().getComponent().getClassName());
        qd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(qd.isFinishing());

        NewHomeActivity tabs = Robolectric.buildActivity(NewHomeActivity.class, new Intent(home, NewHomeActivity.class)).setup().get();
        // Maps each tab view id to the fragment it should show; ll_home and ll_qd both lead to
        // NewHomeFragment.
        Object[][] shown = {{R.id.ll_income, IncomeFragment.class}, {R.id.ll_pj, MyPjFragment.class},
                {R.id.ll_account, MyAccountFragment.class}, {R.id.ll_home, NewHomeFragment.class}, {R.id.ll_qd, NewHomeFragment.class}};
        for (Object[] tab : shown) {
            click(tabs.findViewById((Integer) tab[0]));
            // Idling lets the fragment transaction started by the click commit before visibility
            // is checked.
            ShadowLooper.idleMainLooper();
            assertTrue(tab[1] + " shown", visible(tabs, (Class<?>) tab[1]));
        }
        push("{\"msg_type\":106,\"dd_num\":\"DD202612170001\"}");
        assertEquals("DD202612170001", next(tabs, QdActivity.class).getIntent().getStringExtra("dd_num"));
    }

    /** The offers that one order push opens. */
    static int offers(Activity any) {
        // Drains intents queued by earlier steps, so the count below covers only this push; the
        // same queue collects starts from every screen, which is why callers can pass the home.
        while (shadowOf(any).getNextStartedActivity() != null) {
        }
        push("{\"msg_type\":106,\"dd_num\":\"DD202612170001\"}");
        int n = 0;
        while (shadowOf(any).getNextStartedActivity() != null) {
            // Each started activity is one screen that reacted to the push, so two listening
            // screens would give 2.
            n++;
        }
        return n;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aScreenLeftAndComeBackToHearsAPushOnceAndNoneAfterItClosed() throws Exception {
        HyMapActivity home = start("13800000004");
        // The home itself stays offline, so for each type any offer counted comes from the newly
        // built screen.
        for (Class<?> type : new Class<?>[]{QdHomeActivity.class, NewHomeActivity.class, HyMapActivity.class}) {
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) type, new Intent(home, type)).setup();
            // The loop runs only for HyMapActivity: i = 0 goes online and expects 1 offer, i = 1
            // goes offline and expects 0, and i = 2 goes online again and expects 1.
            for (int i = 0; type == HyMapActivity.class && i < 3; i++) { // online, offline, online again
                click(screen.get().findViewById(R.id.btn_qd));
                waitForText((TextView) screen.get().findViewById(R.id.btn_qd), i == 1 ? "开始接单" : "停止接单");
                assertEquals(i == 1 ? 0 : 1, offers(home));
            }
            // A pause and resume cycle must not register a second listener, so exactly one offer
            // is expected and not two.
            screen.pause().resume();
            assertEquals(type.getSimpleName(), 1, offers(home));
            screen.pause().stop().destroy();
            // After destroy the screen must no longer react at all.
            assertEquals(type.getSimpleName(), 0, offers(home));
            if (type == QdHomeActivity.class) { // a closed screen follows the fix no more
                Object fix = field(screen.get(), "nowLoc");
                // Eleven seconds of looper time would have delivered a new fix to a live screen;
                // assertSame checks identity, so even an equal but new object fails.
                ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
                assertSame(fix, field(screen.get(), "nowLoc"));
            }
        }
        Intent order = new Intent("com.belteren.message.getorder");
        ActivityController<MyXcActivity> trip = Robolectric.buildActivity(MyXcActivity.class,
                new Intent(home, MyXcActivity.class).putExtra("dd_num", "YD1003")).setup();
        trip.pause().resume();
        // MyXcActivity holds exactly one receiver for the getorder action while alive, even after
        // a pause and resume cycle, and none once destroyed.
        assertEquals(1, shadowOf(home.getApplication()).getReceiversForIntent(order).size());
        trip.pause().stop().destroy();
        assertEquals(0, shadowOf(home.getApplication()).getReceiversForIntent(order).size());
        Object fix = field(trip.get(), "mPoint");
        // Six seconds of looper time pass with no new mPoint object arriving on the destroyed trip
        // screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertSame(fix, field(trip.get(), "mPoint"));
    }

    static boolean visible(FragmentActivity a, Class<?> type) {
        // Only fragments of the activity's own manager are checked, not child fragments; isVisible
        // also requires the fragment to be added and not hidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void driverTabsShowIncomeTripsRatingsAndAccount() throws Exception {
        start("13800000001");
        EsJyActivity tabs = Robolectric.buildActivity(EsJyActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tl = (TabLayout) tabs.findViewById(R.id.tl);
        // The driver's tab screen has exactly three tabs.
        assertEquals(3, tl.getTabCount());
        // The expected week is fetched from the server with the same Monday and Sunday bounds, so
        // the asserts follow the seeded data instead of fixed counts.
        JSONObject week = JSON.parseObject(backend("http://www.freight.example/api/ddgl/income", "1",
                DateUtil.getCurrentMonday(), DateUtil.getPreviousSunday()));
        waitForText((TextView) tabs.findViewById(R.id.t_order_info), "本周已完成" + week.getIntValue("num") + "单");
        // Joining a double to text keeps its decimal part, so a zsr of 1500 gives 收入1500.0元.
        assertEquals("收入" + week.getDouble("zsr") + "元", ((TextView) tabs.findViewById(R.id.t_income)).getText().toString());
        click(tabs.findViewById(R.id.tv_history));
        next(tabs, HistoryActivity.class);
        click(tabs.findViewById(R.id.t_my_xc));
        MyXcHistoryActivity trips = next(tabs, MyXcHistoryActivity.class);
        final ListView list = (ListView) trips.findViewById(R.id.listview_xc);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list screen sets its adapter only once the data has arrived, so the count is
                // checked after that.
                return list.getAdapter() != null;
            }
        });
        assertEquals(JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderList", "1", "1")).getJSONArray("data").size(),
                list.getAdapter().getCount());
        // Position 3 does not open a trip and leaves the list screen open; position 0 opens the
        // trip for DD202612150002.
        list.performItemClick(null, 3, 3);
        assertFalse(trips.isFinishing());
        list.performItemClick(null, 0, 0);
        assertEquals("DD202612150002", next(trips, MyXcActivity.class).getIntent().getStringExtra("dd_num"));

        // The ratings tab shows a score of 4.5, three orders, two in one status and one five-star
        // rating for driver 1.
        waitForText((TextView) tabs.findViewById(R.id.t_pj_score), "4.5");
        assertEquals("3", ((TextView) tabs.findViewById(R.id.t_all_order)).getText().toString());
        assertEquals("2", ((TextView) tabs.findViewById(R.id.t_order_yps)).getText().toString());
        assertEquals("1", ((TextView) tabs.findViewById(R.id.t_five_star)).getText().toString());

        // Tab index 2 is the account tab, where the driver's name, the car and the order-taking
        // switch live.
        tl.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        waitForText((TextView) tabs.findViewById(R.id.t_sj_info), "张师傅");
        assertEquals("", ((TextView) tabs.findViewById(R.id.t_car_info)).getText().toString());
        // The car at position 1 is stored both on screen and on the server record for this driver.
        chooseCar(tabs, 1);
        waitForToast("设置成功");
        assertEquals("鲁B54321", ((TextView) tabs.findViewById(R.id.t_car_info)).getText().toString());
        assertEquals("鲁B54321", JSON.parseObject(backend("http://www.freight.example/api/car/queryBySjId", "1"))
                .getJSONArray("data").getJSONObject(0).getString("carNumber"));

        CompoundButton intent = (CompoundButton) tabs.findViewById(R.id.sb);
        // Resetting before each toggle makes sure the wait matches the new toast and not the one
        // before.
        ShadowToast.reset();
        intent.setChecked(true);
        waitForToast("接单打开");
        ShadowToast.reset();
        intent.setChecked(false);
        waitForToast("接单关闭");

        click(tabs.findViewById(R.id.btn_out_sys));
        opens(tabs);
        next(tabs, LoginActivity.class);
        assertTrue(tabs.isFinishing());
        // Logout writes an empty userID instead of removing the key; a removed key would return
        // the null default here.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("userID", null));
    }

    @Test
    public void aDriverWithoutTripsIsToldThereAreNone() throws Exception {
        // Driver 5 has no trips, so the trip list reports that there is no data instead of filling
        // a list.
        start("13800000005");
        EsJyActivity tabs = Robolectric.buildActivity(EsJyActivity.class).setup().get();
        click(tabs.findViewById(R.id.t_my_xc));
        next(tabs, MyXcHistoryActivity.class);
        waitForToast("无相关数据");
    }

    /** Opens the car chooser of the account tab and confirms the car at the position. */
    static void chooseCar(final Activity tabs, int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each probe opens the chooser and dismisses it again so that dialogs do not
                // stack; the probe succeeds once the car list has loaded entries.
                click(tabs.findViewById(R.id.r_getcar));
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                d.dismiss();
                return d.getListView().getCount() > 0;
            }
        });
        click(tabs.findViewById(R.id.r_getcar));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only the final opening selects the row and confirms it with the positive button.
        shadowOf(d).clickOnItem(position);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void tripScreenShowsMapAndPositionAndStopsAtItsEmptiedUrls() throws Exception {
        start("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyXcActivity.class).putExtra("dd_num", "YD1003");
        final MyXcActivity trip = Robolectric.buildActivity(MyXcActivity.class, open).setup().get();
        final BaiduMap map = ((MapView) ((ViewGroup) trip.findViewById(R.id.xcMap)).getChildAt(0)).getMap();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The exact double compare waits until the map has centred on the trip's position.
                return map.getMapStatus().target.latitude == 36.6663;
            }
        });
        // A car marker has been placed on the map.
        assertTrue(field(trip, "carMark") != null);
        ShadowLooper.idleMainLooper();
        assertEquals("", ShadowToast.getTextOfLatestToast());

        click(trip.findViewById(R.id.l_passenger_info));
        // Clicking the passenger row reveals the call row.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.l_call_passenger).getVisibility());
        // This toggle hides the status panel; the idle lets the change apply before the check.
        click(trip.findViewById(R.id.image_open_close));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, trip.findViewById(R.id.rl_yd_status).getVisibility());
        ShadowToast.reset();
        ((SlideRightViewDragHelper.OnReleasedListener) field(trip.findViewById(R.id.get_yd_status), "onReleasedListener")).onReleased();
        waitForToast("");
        click(trip.findViewById(R.id.t_cancel_xc));
        ShadowToast.reset();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        waitForToast("");
        // After confirming the cancel dialog the trip screen stays open, and the order's yd_status
        // then reads 1.
        assertFalse(trip.isFinishing());
        assertEquals("1", order("YD1003").getString("yd_status"));
    }

    static QdActivity offer(String num) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QdActivity.class).putExtra("dd_num", num);
        QdActivity qd = Robolectric.buildActivity(QdActivity.class, open).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Opened directly with an order number, the offer screen counts as loaded as soon
                // as the send address shows any text.
                return !"".equals(((TextView) qd.findViewById(R.id.tv_send_address)).getText().toString());
            }
        });
        return qd;
    }

    @Test
    public void takenOrdersRacesClosingAndTimeout() throws Exception {
        driver("4", "鲁A6G001");
        // YD1003 is already taken on the server, so the grab button shows the taken text, is
        // disabled and shows the receiver's full phone.
        QdActivity taken = offer("YD1003");
        TextView grab = (TextView) taken.findViewById(R.id.btn_set_save);
        assertEquals("运单已被抢", grab.getText().toString());
        assertFalse(grab.isEnabled());
        assertEquals("13900000003", ((TextView) taken.findViewById(R.id.ed_goods_receiver_tel)).getText().toString());

        QdActivity race = offer("YD1001");
        // Driver 21 takes YD1001 on the server after the offer has loaded, so the click below
        // loses the race.
        backend("https://www.freight.example/api/ddgl/getOrder", "21", "YD1001");
        click(race.findViewById(R.id.btn_set_save));
        waitForToast("订单已被抢或已取消");
        assertTrue(race.isFinishing());
        // The losing click must not overwrite the winner on the server.
        assertEquals("21", order("YD1001").getString("sj_id"));

        QdActivity closed = offer("DD202612170001");
        // Closing the offer finishes the screen and leaves the order in status 0.
        click(closed.findViewById(R.id.tv_close));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return closed.isFinishing();
            }
        });
        assertEquals("0", order("DD202612170001").getString("yd_status"));

        // The same order is offered again after being closed; if nothing is clicked for 60 seconds
        // of looper time, the screen shows the timeout toast and finishes, and the status stays 0.
        QdActivity late = offer("DD202612170001");
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("接单超时，订单失效", ShadowToast.getTextOfLatestToast());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return late.isFinishing();
            }
        });
        assertEquals("0", order("DD202612170001").getString("yd_status"));
    }

    @Test
    public void anOfferOpenedAgainByItsPushNumbersEachGoodsRowOnce() throws Exception {
        driver("4", "鲁A6G001");
        // the driver clicks the push of the offer on screen, which names the same order
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QdActivity.class).putExtra("dd_num", "DD202612170001")
                .putExtra("custom_content", "{\"msg_type\":106,\"dd_num\":\"DD202612170001\"}");
        // Only create runs first, so the adapter from the first load can be captured before start
        // and resume run a second load.
        ActivityController<QdActivity> screen = Robolectric.buildActivity(QdActivity.class, open).create();
        final ListView left = (ListView) screen.get().findViewById(R.id.lv_left);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return left.getAdapter() != null;
            }
        });
        // The first adapter is kept to detect the reload by identity, since a new adapter is set
        // on reload.
        final ListAdapter first = left.getAdapter();
        screen.start().postCreate(null).resume().visible();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return left.getAdapter() != first;
            }
        });
        // After the reload both lists still hold two rows, so the second load replaces the first
        // load's rows and does not add to them.
        assertEquals(2, ((ListView) screen.get().findViewById(R.id.lv_data)).getAdapter().getCount());
        assertEquals(2, left.getAdapter().getCount());
    }

    @Test
    public void orderTakingChecksOfferTheirScreensAndARepeatedCarIsRefused() throws Exception {
        // Each row gives a driver id, his order-taking car, the refusal message and the screen the
        // dialog's positive button opens.
        String[][] refusals = {{"5", "", "未设置接单车辆", JdSettingActivity.class.getName()},
                {"6", "鲁A6G006", "接单车辆未认证", MyCarListActivity.class.getName()}};
        for (String[] r : refusals) {
            driver(r[0], r[1]);
            QdHomeActivity qd = Robolectric.buildActivity(QdHomeActivity.class).setup().get();
            // Clearing old dialogs lets the wait below see only the dialog raised by this click.
            ShadowAlertDialog.reset();
            click(qd.findViewById(R.id.btn_qd));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(r[2], shadowOf(d).getMessage().toString());
            click(d.getButton(DialogInterface.BUTTON_POSITIVE));
            ShadowLooper.idleMainLooper();
            assertEquals(r[3], shadowOf(qd).getNextStartedActivity().getComponent().getClassName());
            // A refused online attempt leaves the button on its start text.
            assertEquals("开始接单", ((TextView) qd.findViewById(R.id.btn_qd)).getText().toString());
        }
        // Driver 1 has no car set and gets a toast rather than a dialog.
        driver("1", "");
        QdHomeActivity none = Robolectric.buildActivity(QdHomeActivity.class).setup().get();
        click(none.findViewById(R.id.btn_qd));
        waitForToast("未设置司机");

        driver("4", "鲁A6G001");
        EsJyActivity tabs = Robolectric.buildActivity(EsJyActivity.class).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tl)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        waitForText((TextView) tabs.findViewById(R.id.t_car_info), "鲁A6G001");
        // Position 0 is the car already set for driver 4, which is refused with a toast.
        chooseCar(tabs, 0);
        waitForToast("该车辆已设置");
    }
}
