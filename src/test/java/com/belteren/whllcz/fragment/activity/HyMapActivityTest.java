/*
 * Runs the map home screen, HyMapActivity, through shipper and car-owner flows: finding nearby
 * cars or goods with filters, booking a car, quoting, taking orders, the side menu, home notices,
 * phone binding and the checks made before taking orders. The package-private static helpers set
 * up shared state. near() grants permissions and fixes the device location, home() goes through
 * guide and login, open() writes the login preferences directly, and vip() makes a user a member.
 * Further helpers read the map and its markers, the result list and its rows, and the latest
 * dialog and pop-up. StartActivityTest's helpers are reused for place searches.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.belteren.server.CarLocationService;
import com.belteren.util.ui.BdPhoneDialog;
import com.belteren.util.ui.CarInfoDialog;
import com.belteren.util.ui.GoodsInfoDialog;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.WelcomeActivity;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.fragment.activity.city.WheelView;
import com.belteren.whllcz.utils.MainApplication;
import com.belteren.whllcz.utils.city.SelectCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map home, each job from the launcher: the guide, login, HyMapActivity. */
public class HyMapActivityTest extends AppTest {

    /** The device, its permissions allowed, lies near 济南市历下区. */
    static Application near() {
        // Grants every runtime permission the flows ask for, then simulates a GPS fix at latitude
        // 36.6663, longitude 117.0762, stamped with the current time. These same coordinates
        // appear as arguments in the backend queries below.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6663);
        fix.setLongitude(117.0762);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return app;
    }

    /** A first run near 济南市历下区 to the map home, logged in with the phone. */
    static HyMapActivity home(String phone) throws Exception {
        Application app = near();
        // Starts WelcomeActivity with the package's launch intent, as the launcher would deliver
        // it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(2);
        click(welcome.findViewById(R.id.ib_start));
        final LoginActivity login = next(welcome, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login.findViewById(R.id.btn_login));
        // Login answers asynchronously. The condition holds once LoginActivity has queued a
        // started activity; peek leaves it queued, so next() can still take it as HyMapActivity.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return next(login, HyMapActivity.class);
    }

    /** Makes the user a member the only way there is: a membership bill that test code marks paid. */
    @SuppressWarnings("unchecked")
    static void vip(String id) {
        // Asks for a bill of 30.00 and adds its out_trade_no to the Set<String> stored in the
        // stub.paid system property. It then asserts that the result query reports pay_success.
        // The property must already hold such a set, or the cast or add() fails.
        String bill = backend("http://www.app.example/api/order/getChargeBillForAlpay", id, "30.00", "0");
        String no = com.alibaba.fastjson.JSON.parseObject(bill).getString("out_trade_no");
        ((Set<String>) System.getProperties().get("stub.paid")).add(no);
        assertTrue(backend("http://www.app.example/api/order/queryResultlForAlpay", no).contains("pay_success"));
    }

    /**
     * Scans rlMap's direct children for the first MapView. If there is none it fails with an
     * AssertionError rather than returning null.
     */
    static BaiduMap map(HyMapActivity home) {
        ViewGroup rl = (ViewGroup) home.findViewById(R.id.rlMap);
        for (int i = 0; i < rl.getChildCount(); i++) {
            if (rl.getChildAt(i) instanceof MapView) {
                return ((MapView) rl.getChildAt(i)).getMap();
            }
        }
        throw new AssertionError("no map");
    }

    /** The markers on the map (the stand-in keeps its overlays in a list, nothing is drawn). */
    @SuppressWarnings("unchecked")
    static int markers(HyMapActivity home) throws Exception {
        // Reads BaiduMap's private overlays field by reflection and counts only the Marker
        // entries; other overlay types are ignored.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        int n = 0;
        for (Object o : (List<Object>) f.get(map(home))) {
            n += o instanceof Marker ? 1 : 0;
        }
        return n;
    }

    /** Waits for the list of cars or goods and returns it. */
    static ListView list(final HyMapActivity home, final int rows) throws Exception {
        // The condition needs three things: the car-service panel visible, an adapter set, and the
        // adapter count minus 2 equal to rows. For rows = 4 the adapter must hold 6 entries, the
        // data plus two extra entries.
        final ListView lv = (ListView) home.findViewById(R.id.ls_goods_rs);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.l_car_service).getVisibility() == View.VISIBLE
                        && lv.getAdapter() != null && lv.getAdapter().getCount() - 2 == rows;
            }
        });
        return lv;
    }

    /** The list's row as the adapter shows it (after the list's header). */
    static View row(ListView lv, int i) {
        // row(lv, 0) asks for adapter position 1. Each call inflates a fresh view with no
        // convertView, so clicks on it reach only the listeners the adapter attaches.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    /**
     * Near-cars query used to read a car's is_foucs and is_online flags. The values after the URL
     * go to backend() by position and repeat the current filters.
     */
    private static final String NEAR_CARS = "http://www.freight-api.example/api/car/getNearCarsNew";

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static PopupWindow popup() {
        // Returns the newest pop-up window the application shadow has recorded; this is null
        // before any pop-up has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the choice in one of the filter pop-up's grids. */
    static void choose(View pop, int grid, int position) {
        // Builds the grid item at position through the grid's adapter and clicks its
        // btn_chose_item. In this file it picks from the filter pop-up's distance grid and
        // car-type grid.
        GridView g = (GridView) pop.findViewById(grid);
        click(g.getAdapter().getView(position, null, g).findViewById(R.id.btn_chose_item));
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * vip() runs before home() because the car-details dialog opened below is only offered to
     * members.
     */
    @Test
    public void shipperFindsNearbyCars() throws Exception {
        vip(SHIPPER);
        HyMapActivity home = home("13800000002");
        click(home.findViewById(R.id.btn_change_res));
        assertEquals(View.VISIBLE, home.findViewById(R.id.l_address_service).getVisibility());
        click(home.findViewById(R.id.img_search_zb));
        list(home, 4);
        assertEquals(4, markers(home));

        click(home.findViewById(R.id.tv_query_sx));
        View pop = popup().getContentView();
        choose(pop, R.id.gv_list_distance, 0);
        click(pop.findViewById(R.id.btn_comfire));
        list(home, 2);
        // tv_query_sx reopens the same pop-up, so pop still refers to its content view. The
        // distance choice stays applied, and car type at grid position 3 narrows the two rows to
        // one.
        click(home.findViewById(R.id.tv_query_sx));
        choose(pop, R.id.gv_list, 3);
        click(pop.findViewById(R.id.btn_comfire));
        ListView lv = list(home, 1);
        // Distance position 0 reads 5km and car-type position 3 reads 冷藏车, as the two summary
        // texts confirm.
        assertEquals("冷藏车|全部", text(home, R.id.tv_cartl));
        assertEquals("5km", text(home, R.id.tv_address_km));
        assertEquals(1, markers(home));
        assertEquals("鲁A6G002", text(row(lv, 0), R.id.tv_car_no));

        click(row(lv, 0).findViewById(R.id.rl_goods_info));
        Dialog info = dialog();
        assertTrue(info instanceof CarInfoDialog && info.isShowing());
        assertEquals("鲁A6G002", text(info.getWindow().getDecorView(), R.id.tv_car_no));
        click(info.findViewById(R.id.rl_yjsc));
        waitForToast("操作成功");
        // The query repeats the active filters: car type 4 and distance 5 at the fixed location.
        // The row's is_foucs flag flips with each tap on rl_yjsc, first to 1 and then back to 0.
        assertTrue(backend(NEAR_CARS, "2", "36.6663", "117.0762", "4", "-1", "5").contains("\"is_foucs\":\"1\""));
        click(info.findViewById(R.id.rl_yjsc));
        waitForToast("已取消收藏");
        assertTrue(backend(NEAR_CARS, "2", "36.6663", "117.0762", "4", "-1", "5").contains("\"is_foucs\":\"0\""));
        // rl_make_call starts a dial intent for the car's phone and closes the dialog.
        click(info.findViewById(R.id.rl_make_call));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000005", dial.getDataString());
        assertFalse(info.isShowing());

        // Locating the row keeps a single marker and centres the map near that car, within 0.01 in
        // latitude and 0.02 in longitude.
        click(row(lv, 0).findViewById(R.id.im_loc));
        assertEquals(1, markers(home));
        LatLng centre = map(home).getMapStatus().target;
        assertEquals(36.68, centre.latitude, 0.01);
        assertEquals(117.10, centre.longitude, 0.02);
    }

    @Test
    public void shipperBooksACar() throws Exception {
        HyMapActivity home = home("13800000002");
        click(home.findViewById(R.id.tvStart));
        StartActivity start = next(home, StartActivity.class);
        // search() finds the place and result() captures the intent that returnTo() hands back to
        // home. Its address_lat must reappear as str_lat in the booking intent.
        StartActivityTest.search(start, "泉城广场");
        Intent from = StartActivityTest.result(start);
        StartActivityTest.returnTo(home, start);
        ShadowLooper.idleMainLooper(); // the map, moved to the place, names it as its start
        String startAddress = text(home, R.id.tvStart);
        // After the looper runs, the start text and the street line below the map must agree.
        assertEquals(startAddress, text(home, R.id.tv_street_nums));
        click(home.findViewById(R.id.tvEnd));
        StartActivity end = next(home, StartActivity.class);
        StartActivityTest.search(end, "青岛港");
        StartActivityTest.returnTo(home, end);
        assertEquals(View.VISIBLE, home.findViewById(R.id.l_gecar).getVisibility());

        ((ViewPager) home.findViewById(R.id.vp_cartype)).setCurrentItem(3);
        click(home.findViewById(R.id.btn_time_yy));
        click(home.findViewById(R.id.re_yy_time));
        // Wheel positions day 1, hour 0 and minute 0 give tomorrow at midnight. That is compared
        // below as the yyyy-MM-dd date of today plus one, followed by " 00:00".
        Dialog picker = dialog();
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.minute)).setCurrentItem(0);
        click(picker.findViewById(R.id.btnSubmit));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()) + " 00:00";
        assertEquals(time, text(home, R.id.tv_yy_time));

        click(home.findViewById(R.id.btn_getCarServer));
        // Peeking leaves the intent queued so next() can open FdActivity from it. yd_time_type 1
        // goes with the booked-time mode chosen through btn_time_yy.
        Intent fd = shadowOf(home).peekNextStartedActivity();
        assertEquals(startAddress, fd.getStringExtra("send_address"));
        assertEquals(from.getDoubleExtra("address_lat", 0), fd.getDoubleExtra("str_lat", 0), 1e-9);
        assertEquals("青岛港", fd.getStringExtra("receive_address"));
        // The end place's coordinates are only checked to be set, that is non-zero.
        assertNotEquals(0, fd.getDoubleExtra("end_lng", 0), 0);
        assertEquals("1", fd.getStringExtra("yd_time_type"));
        assertEquals(time, fd.getStringExtra("yd_order_time"));
        assertEquals("4", fd.getStringExtra("select_car_type"));
        assertEquals("冷藏车", fd.getStringExtra("select_car_type_name"));
        next(home, FdActivity.class);

        // btn_time_jj hides the time row. The next booking intent carries yd_time_type 2, and
        // getNextStartedActivity consumes it.
        click(home.findViewById(R.id.btn_time_jj));
        assertEquals(View.GONE, home.findViewById(R.id.re_yy_time).getVisibility());
        click(home.findViewById(R.id.btn_getCarServer));
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("yd_time_type"));
    }

    /** Picks the city through SelectCityActivity's search, as the user types it. */
    static void city(HyMapActivity home, int id, String name) {
        // Typing the name runs the search, and idling the looper lets the results fill. The first
        // result is clicked and the chosen city returned to home, whose clicked field must then
        // read the name.
        click(home.findViewById(id));
        SelectCityActivity pick = next(home, SelectCityActivity.class);
        ((EditText) pick.findViewById(R.id.et_search)).setText(name);
        ShadowLooper.idleMainLooper();
        click(((ListView) pick.findViewById(R.id.lv_result)).getChildAt(0));
        StartActivityTest.returnTo(home, pick);
        assertEquals(name, text(home, id));
    }

    @Test
    public void carOwnerFindsGoodsAndQuotes() throws Exception {
        vip("4");
        final HyMapActivity home = home("13800000004");
        // ll_title switches the role: the role name reads 我要找货 and the order-taking panel shows.
        click(home.findViewById(R.id.ll_title));
        assertEquals("我要找货", text(home, R.id.tv_role_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.l_qd_service).getVisibility());
        click(home.findViewById(R.id.btn_change_res));
        // The send city 济南 lists 8 goods with 8 markers. Adding the receive city 青岛 narrows them
        // to 4, and filter grid position 0 narrows them to 3, with markers tracking the rows.
        city(home, R.id.tv_send_address, "济南");
        list(home, 8);
        assertEquals(8, markers(home));
        city(home, R.id.tv_receive_address, "青岛");
        list(home, 4);
        click(home.findViewById(R.id.tv_query_sx));
        View pop = popup().getContentView();
        choose(pop, R.id.gv_list, 0);
        click(pop.findViewById(R.id.btn_comfire));
        ListView lv = list(home, 3);
        assertEquals(3, markers(home));

        click(row(lv, 0).findViewById(R.id.rl_goods_info));
        Dialog info = dialog();
        assertTrue(info instanceof GoodsInfoDialog && info.isShowing());
        // tv_yjsc keeps the good as a favourite. tv_yjbj starts the quote screen asynchronously,
        // so the test waits for the queued intent before calling next().
        click(info.findViewById(R.id.tv_yjsc));
        waitForToast("操作成功");
        click(info.findViewById(R.id.tv_yjbj));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        ParticipateActivity quote = next(home, ParticipateActivity.class);
        // An empty price and a price of 0 give the same toast. A price of 3200 is accepted, and
        // the success dialog's positive button opens NewOfferActivity, which must then list that
        // price.
        click(quote.findViewById(R.id.btSubmit));
        waitForToast("报价不能为空或者0");
        ((EditText) quote.findViewById(R.id.etPrice)).setText("0");
        click(quote.findViewById(R.id.btSubmit));
        waitForToast("报价不能为空或者0");
        ((EditText) quote.findViewById(R.id.etPrice)).setText("3200");
        click(quote.findViewById(R.id.btSubmit));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(dialog().getWindow().getDecorView(), "报价提交成功").isEmpty();
            }
        });
        click(dialog().findViewById(R.id.btDialogPositive));
        final NewOfferActivity offers = next(quote, NewOfferActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(offers.getWindow().getDecorView(), "3200").isEmpty();
            }
        });
    }

    /** Drags the map by the given pixels, as a finger does. */
    static void drag(HyMapActivity home, float dx, float dy) {
        // Touches rlMap's first child at (100, 100); map(), unlike this, searches the children for
        // the MapView.
        drag(((ViewGroup) home.findViewById(R.id.rlMap)).getChildAt(0), 100, 100, dx, dy);
    }

    /** Drags a finger over the view from (x, y) by the given pixels. */
    static void drag(View view, float x, float y, float dx, float dy) {
        // All three events share one timestamp, and the move stops halfway. For example, dx -200
        // and dy 120 from (100, 100) move to (0, 160) and lift at (-100, 220).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static JSONObject jdSetting(String id) {
        // Reads only the first entry of the data array in the user's order-setting response.
        return JSON.parseObject(backend("http://www.freight-api.example/api/ddgl/getJdSetting", id)).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void carOwnerTakesOrders() throws Exception {
        final HyMapActivity home = home("13800000004");
        click(home.findViewById(R.id.ll_title));
        final Button qd = (Button) home.findViewById(R.id.btn_qd);
        // Tapping btn_qd goes online; the label reads 停止接单 only once the request has answered.
        click(qd);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "停止接单".equals(qd.getText().toString());
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Going online starts CarLocationService, hides btn_qd_setting and turns is_online to 1 in
        // the near-cars query.
        assertEquals(CarLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, home.findViewById(R.id.btn_qd_setting).getVisibility());
        assertTrue(backend(NEAR_CARS, "4", "36.6663", "117.0762", "1", "13", "1").contains("\"is_online\":\"1\""));
        // While online the role cannot be switched: ll_title only shows a toast and the role name
        // stays.
        click(home.findViewById(R.id.ll_title));
        waitForToast("先停止接单");
        assertEquals("我要找货", text(home, R.id.tv_role_name));

        click(qd);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "开始接单".equals(qd.getText().toString());
            }
        });
        // Going offline stops the same service, and the query reports is_online 0 again.
        assertEquals(CarLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(backend(NEAR_CARS, "4", "36.6663", "117.0762", "1", "13", "1").contains("\"is_online\":\"0\""));

        // The drag moves the map centre, which is read once right after the drag. It is expected,
        // as longitude,latitude in that order, to become the start GPS in the order settings.
        drag(home, -200, 120);
        final LatLng centre = map(home).getMapStatus().target;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (centre.longitude + "," + centre.latitude).equals(jdSetting("4").getString("yd_start_address_gps"));
            }
        });

        click(home.findViewById(R.id.btn_qd_setting));
        next(home, JdSettingActivity.class);
    }

    /** Opens the menu by its button and waits until it lists the entries of the role. */
    static View menu(final HyMapActivity home, final String entry) throws Exception {
        // Each evaluation of the condition taps btn_change_role again. It holds once the latest
        // pop-up is showing and lists the entry that belongs to the current role.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                click(home.findViewById(R.id.btn_change_role));
                PopupWindow pop = popup();
                return pop != null && pop.isShowing() && !withText(pop.getContentView(), entry).isEmpty();
            }
        });
        return popup().getContentView();
    }

    /** The class each menu entry opens, in the menu's order; the dialer for 联系客服. */
    static void opensEach(HyMapActivity home, View menu, Class<?>... screens) {
        // The adapter count must equal the number of classes given. A null entry marks the entry
        // that asks for confirmation; its positive button, after the looper runs, starts a dial
        // intent.
        ListView lv = (ListView) menu.findViewById(R.id.menu_listview);
        assertEquals(screens.length, lv.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            lv.performItemClick(null, i, i);
            if (screens[i] == null) {
                click(dialog().findViewById(android.R.id.button1));
                ShadowLooper.idleMainLooper();
                assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
            } else {
                // getNextStartedActivity consumes each intent, so every entry is checked against
                // its own start.
                assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void menuOpensTheScreensOfEachRole() throws Exception {
        vip(SHIPPER);
        HyMapActivity home = home("13800000002");
        // The shipper menu lists 报价管理; its header shows the phone, the icon_hy_rz image and 未认证
        // for both statuses.
        View menu = menu(home, "报价管理");
        assertEquals("13800000002", text(menu, R.id.tv_user_name));
        assertEquals(R.drawable.icon_hy_rz, shadowOf(((ImageView) menu.findViewById(R.id.image_is_rz)).getDrawable()).getCreatedFromResId());
        assertEquals("未认证", text(menu, R.id.tv_user_rz_status));
        assertEquals("未认证", text(menu, R.id.tv_sj_rz_status));
        // rows and opened are parallel arrays: clicking the header row at index i must start the
        // class at index i.
        int[] rows = {R.id.ll_user_rz, R.id.ll_car_rz, R.id.ll_sj_rz, R.id.ll_hy_cz, R.id.sj_touxiang};
        Class<?>[] opened = {PersonRzActivity.class, MyCarListActivity.class, DriverActivity.class, Pay_chargeActivity.class, MySettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu.findViewById(rows[i]));
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        opensEach(home, menu, MyDdListActivity.class, MyYdListActivity.class, ZbglActivity.class, MyFocusResActivity.class,
                MyLineNewListActivity.class, MyWalletActivity.class, null, MySettingActivity.class);

        // After the role switch the menu lists 我的报价单. Its third entry opens NewOfferActivity
        // instead of ZbglActivity, and the other entries match the shipper's.
        click(home.findViewById(R.id.ll_title));
        opensEach(home, menu(home, "我的报价单"), MyDdListActivity.class, MyYdListActivity.class, NewOfferActivity.class,
                MyFocusResActivity.class, MyLineNewListActivity.class, MyWalletActivity.class, null, MySettingActivity.class);
    }

    static void waitForDialog(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog is checked; it must be showing and contain the message.
                Dialog d = dialog();
                return d != null && d.isShowing() && !withText(d.getWindow().getDecorView(), message).isEmpty();
            }
        });
    }

    @Test
    public void homeExtras() throws Exception {
        final HyMapActivity home = home("13800000004");
        // The unread badge must become visible and equal the count the backend reports for user 4,
        // and the notice line must show its fixed text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.tv_unReadNums).getVisibility() == View.VISIBLE
                        && !text(home, R.id.tv_notice_content).isEmpty();
            }
        });
        String count = JSON.parseObject(backend("http://www.freight-api.example/api/hy/getNewsAllCount", "4")).getString("count");
        assertEquals(count, text(home, R.id.tv_unReadNums));
        assertEquals("12月20日凌晨系统升级维护，期间暂停接单", text(home, R.id.tv_notice_content));

        click(home.findViewById(R.id.ll_title));
        // Switching role while a trip is in progress asks first. Confirming opens MyXcActivity
        // with the backend's in-progress yd_number as dd_num.
        waitForDialog("有进行中的行程是否进入?");
        click(dialog().findViewById(android.R.id.button1));
        ShadowLooper.idleMainLooper();
        Intent trip = shadowOf(home).getNextStartedActivity();
        assertEquals(MyXcActivity.class.getName(), trip.getComponent().getClassName());
        String inProgress = JSON.parseObject(backend("http://www.freight-api.example/api/ddgl/queryDdStatus", "4", "1")).getString("yd_number");
        assertEquals(inProgress, trip.getStringExtra("dd_num"));

        final Button qd = (Button) home.findViewById(R.id.btn_qd);
        click(qd);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "停止接单".equals(qd.getText().toString());
            }
        });
        // While online, an order broadcast with msg_type 106 opens QdActivity carrying the
        // broadcast's dd_num.
        home.sendBroadcast(new Intent("com.belteren.message.order").putExtra("msg_type", 106).putExtra("dd_num", "YD202612170001"));
        ShadowLooper.idleMainLooper();
        assertEquals("YD202612170001", next(home, QdActivity.class).getIntent().getStringExtra("dd_num"));

        // The first back press only shows a toast and keeps the activity; the second one finishes
        // it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast("再按一次退出程序");
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aUserWithoutAPhoneBindsOne() throws Exception {
        // as LoginActivity writes the WeChat user (WeChat sign-in itself is not available here)
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userInfo", 0).edit().putString("userID", "7").putString("hy_id", "7")
                .putString("user_name", "微信用户").putString("hy_phone_no", "").putString("is_vip", "0")
                .putString("rz_status", "0").putString("is_tms", "0").putString("jd_car", "")
                .putString("open_id", "wx_openid_0003").commit();
        // With hy_phone_no empty, opening the home gives the 未绑定手机号 toast and a showing
        // BdPhoneDialog.
        HyMapActivity home = Robolectric.buildActivity(HyMapActivity.class, new Intent(app, HyMapActivity.class)).setup().get();
        waitForToast("未绑定手机号");
        final Dialog bind = dialog();
        assertTrue(bind instanceof BdPhoneDialog && bind.isShowing());
        // The first number is already registered and is refused; the second one binds. Each round
        // requests a code, enters the code the backend returns for that phone, and submits it.
        for (String phone : new String[]{"13800000001", "13800000077"}) {
            ((EditText) bind.findViewById(R.id.et_phone_no)).setText(phone);
            click(bind.findViewById(R.id.tv_get_yzm));
            waitForDialog("验证码已发送");
            ((EditText) bind.findViewById(R.id.et_yzm)).setText(backend("http://stub.local/stub/sms", phone));
            click(bind.findViewById(R.id.btn_comfrim));
            waitForDialog("13800000001".equals(phone) ? "手机号已注册" : "绑定成功");
        }
        click(dialog().findViewById(android.R.id.button1));
        ShadowLooper.idleMainLooper();
        assertFalse(bind.isShowing());
        // Binding stores the new phone in the preferences, keeps the user id, and makes checkPhone
        // answer true.
        assertEquals("13800000077", app.getSharedPreferences("userInfo", 0).getString("hy_phone_no", ""));
        assertEquals("7", app.getSharedPreferences("userInfo", 0).getString("userID", ""));
        assertTrue(backend("http://www.freight-api.example/api/hy/checkPhone", "7").contains("true"));
        assertNotInClear("/api/hy/bindingPhone");
    }

    /** The map home opened as LoginActivity opens it, for the user (prefs as login writes them) in the role. */
    static HyMapActivity open(String id, int role) {
        // Fills the preferences from the backend's user detail, with role_type given by the caller
        // (2 and 3 in this file). It opens HyMapActivity directly, skipping the guide and login
        // screens.
        Application app = near();
        JSONObject user = JSON.parseObject(backend("http://www.freight-api.example/api/hy/getHyDetail", id));
        app.getSharedPreferences("userInfo", 0).edit().putString("userID", id).putString("hy_id", id)
                .putString("hy_phone_no", user.getString("hy_phone_no")).putString("is_vip", user.getString("is_vip"))
                .putString("jd_car", "").putString("is_tms", "0").putInt("role_type", role).commit();
        return Robolectric.buildActivity(HyMapActivity.class, new Intent(app, HyMapActivity.class)).setup().get();
    }

    @Test
    public void beforeTheFirstFixMyPlaceAndTheTripScreenDoNotCrash() throws Exception {
        // With gps_lat and gps_lng empty, tapping my-location and building MyXcActivity must not
        // throw; nothing else is asserted.
        login(CAR_OWNER);
        MainApplication.mainInfo.AddMainInfo("gps_lat", "");
        MainApplication.mainInfo.AddMainInfo("gps_lng", "");
        HyMapActivity home = Robolectric.buildActivity(HyMapActivity.class).setup().get();
        click(home.findViewById(R.id.img_back_myloc));
        Robolectric.buildActivity(MyXcActivity.class, new Intent(home, MyXcActivity.class).putExtra("dd_num", "YD1003")).setup();
    }

    @Test
    public void eachFailedCheckBeforeTakingOrdersOffersItsScreen() throws Exception {
        // The car owner in role 3 fails with a toast. Users 22, 23, 6 and 5 each fail a different
        // check with a dialog, and its confirm button opens the screen at the same index while
        // btn_qd stays 开始接单.
        click(open(CAR_OWNER, 3).findViewById(R.id.btn_qd));
        waitForToast("未设置司机");
        String[] users = {"22", "23", "6", "5"};
        String[] messages = {"司机未认证", "未添加车辆", "接单车辆未认证", "未设置接单车辆"};
        Class<?>[] screens = {DriverActivity.class, MyCarListActivity.class, MyCarListActivity.class, JdSettingActivity.class};
        for (int i = 0; i < users.length; i++) {
            HyMapActivity home = open(users[i], 3);
            click(home.findViewById(R.id.btn_qd));
            waitForDialog(messages[i]);
            click(dialog().findViewById(android.R.id.button1));
            ShadowLooper.idleMainLooper();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals("开始接单", text(home, R.id.btn_qd));
        }
    }

    @Test
    public void detailsAreForMembersAndAFavouriteIsKeptOnce() throws Exception {
        // Before vip() the details only show a toast and no CarInfoDialog. After vip() the home is
        // opened again, so it reads the new membership from the backend.
        HyMapActivity home = open(SHIPPER, 2);
        click(home.findViewById(R.id.btn_change_res));
        click(home.findViewById(R.id.img_search_zb));
        click(row(list(home, 4), 0).findViewById(R.id.rl_goods_info));
        waitForToast("请先开通会员");
        assertFalse(dialog() instanceof CarInfoDialog);

        vip(SHIPPER);
        home = open(SHIPPER, 2);
        click(home.findViewById(R.id.btn_change_res));
        click(home.findViewById(R.id.img_search_zb));
        View first = row(list(home, 4), 0);
        // meanwhile kept as a favourite on another device
        Map<String, String> focus = new HashMap<String, String>();
        focus.put("hy_id", SHIPPER);
        focus.put("focus_type", "1");
        focus.put("focus_res_id", text(first, R.id.tv_car_no));
        assertTrue(HttpServerUtil.sendDataPostFrom("http://www.freight-api.example/api/hy/add_res", focus).contains("ok"));
        click(first.findViewById(R.id.rl_goods_info));
        click(dialog().findViewById(R.id.rl_yjsc));
        waitForToast("已收藏");
    }

    @Test
    public void quotingOnesOwnWaybillIsRefused() throws Exception {
        login(CAR_OWNER);
        // The extras carry the waybill number, sender and sender phone, with userID set to the car
        // owner. The quote is refused with a toast and the screen stays open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticipateActivity.class)
                .putExtra("Yd_number", "YD202612170005").putExtra("Goods_sender", "张师傅")
                .putExtra("Yd_sender_tel", "13800000001").putExtra("userID", CAR_OWNER);
        ParticipateActivity quote = Robolectric.buildActivity(ParticipateActivity.class, intent).setup().get();
        ((EditText) quote.findViewById(R.id.etPrice)).setText("1500");
        click(quote.findViewById(R.id.btSubmit));
        waitForToast("无法报价自己的运单");
        assertFalse(quote.isFinishing());
    }
}
