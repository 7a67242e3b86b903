/*
 * Walks a shipper through placing an order: picking addresses on the map home, adding, editing and
 * deleting goods with a running total weight, filling in the contacts, being sent to
 * certification, then sending immediate and bidding orders and checking what the server stored.
 * The helpers are called in this order: mapHome, book, addGoods and fill, then a save click;
 * certify, openMenu and row are steps shared with other tests. Pushes are broadcasts idled on the
 * main looper, and newest reads the first order of the shipper's list back from the server.
 * Further tests cover republishing an order a driver has already taken and the booking screen's
 * hand-off to FdActivity.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belteren.util.ui.TimingDialog;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placing an order from the map home's booking. */
public class FdActivityTest extends CarTest {

    /**
     * The shipper's order list, which newest reads.
     */
    static final String ORDERS = "http://www.freight.example/api/ddgl/queryDdList";

    /** The map home, the device in Jinan. */
    static HyMapActivity mapHome() {
        HyMapActivityTest.near();
        return Robolectric.buildActivity(HyMapActivity.class).setup().get();
    }

    /** Picks the start and end addresses and books a car in the time mode's tab. */
    static FdActivity book(HyMapActivity map, int timeMode) throws Exception {
        // Each address is picked on its own StartActivity and handed back to the map before the
        // next one is opened.
        click(map.findViewById(R.id.tvStart));
        StartActivity start = next(map, StartActivity.class);
        StartActivityTest.search(start, "经十路");
        StartActivityTest.returnTo(map, start);
        click(map.findViewById(R.id.tvEnd));
        StartActivity end = next(map, StartActivity.class);
        StartActivityTest.search(end, "香港中路");
        StartActivityTest.returnTo(map, end);
        // timeMode is the id of a time tab, such as R.id.btn_time_ss for an immediate order or
        // R.id.btn_time_jj for bidding.
        click(map.findViewById(timeMode));
        click(map.findViewById(R.id.btn_getCarServer));
        return next(map, FdActivity.class);
    }

    static void type(Object root, int id, String text) {
        // Only a Dialog or an Activity is accepted as root; any other object throws
        // ClassCastException.
        EditText e = root instanceof Dialog ? (EditText) ((Dialog) root).findViewById(id) : (EditText) ((Activity) root).findViewById(id);
        e.setText(text);
    }

    static void addGoods(final FdActivity fd, String name, String weight, String type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !fd.goods_types.isEmpty(); // the dialog offers the types loaded when it opens
            }
        });
        click(fd.findViewById(R.id.btn_add_goods));
        Dialog add = ShadowDialog.getLatestDialog();
        type(add, R.id.ed_goods_name, name);
        type(add, R.id.ed_goods_weight, weight);
        choose(add.findViewById(R.id.tv_goods_type), type);
        click(add.findViewById(R.id.btAdd));
        // A valid entry closes the add dialog; an invalid one leaves it open with an error text.
        assertTrue(!add.isShowing());
    }

    static void fill(FdActivity fd) throws Exception {
        type(fd, R.id.ed_goods_sender, "李经理");
        type(fd, R.id.ed_goods_sender_tel, "13800000002");
        type(fd, R.id.ed_goods_receiver, "王强");
        type(fd, R.id.ed_goods_receiver_tel, "13900000003");
        type(fd, R.id.tv_yjyf, "1500");
        click(fd.findViewById(R.id.ll_send_time));
        // Opening the send time picker and submitting it at once accepts the time it offers by
        // default.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
    }

    static JSONObject newest() {
        // The first entry of the list is taken to be the order sent last.
        return JSON.parseObject(backend(ORDERS, SHIPPER, "2", "-1", "0")).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void placingAnOrder() throws Exception {
        login(SHIPPER);
        HyMapActivity map = mapHome();
        FdActivity fd = book(map, R.id.btn_time_ss);
        assertEquals(((TextView) map.findViewById(R.id.tvStart)).getText().toString(),
                ((TextView) fd.findViewById(R.id.tv_send_address)).getText().toString());
        assertEquals("香港中路", ((TextView) fd.findViewById(R.id.tv_receive_address)).getText().toString());

        click(fd.findViewById(R.id.btn_add_goods));
        Dialog add = ShadowDialog.getLatestDialog();
        // Name is checked before weight: an empty dialog reports the goods error first, and the
        // weight error shows only once a name is typed.
        click(add.findViewById(R.id.btAdd));
        assertEquals("货物不能为空", ((TextView) add.findViewById(R.id.tv_error_desc)).getText().toString());
        type(add, R.id.ed_goods_name, "建材");
        click(add.findViewById(R.id.btAdd));
        assertEquals("重量不能为空", ((TextView) add.findViewById(R.id.tv_error_desc)).getText().toString());
        click(add.findViewById(R.id.btClose));
        addGoods(fd, "建材", "5", "普通货物");
        addGoods(fd, "海鲜", "3", "冷藏货物");
        TextView total = (TextView) fd.findViewById(R.id.tv_tj);
        // 5 kg plus 3 kg gives 8.0.
        assertEquals("总重量：8.0 kg", total.getText().toString());

        ListView goods = (ListView) fd.findViewById(R.id.lv_data);
        // A long click on row 0 opens the edit dialog filled with that row; raising its weight
        // from 5 to 6 gives 6 + 3 = 9.0.
        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("建材", ((EditText) edit.findViewById(R.id.ed_goods_name)).getText().toString());
        type(edit, R.id.ed_goods_weight, "6");
        click(edit.findViewById(R.id.btAdd));
        assertEquals("总重量：9.0 kg", total.getText().toString());
        // Row 1 becomes 4 kg, giving 6 + 4 = 10.0, and deleting it leaves 6.0.
        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 1, 1);
        edit = ShadowDialog.getLatestDialog();
        type(edit, R.id.ed_goods_name, "木材");
        type(edit, R.id.ed_goods_weight, "4");
        click(edit.findViewById(R.id.btAdd));
        assertEquals("总重量：10.0 kg", total.getText().toString());
        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 1, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDel));
        assertEquals("总重量：6.0 kg", total.getText().toString());
        // a second entry of the same name, then deleting that one
        addGoods(fd, "建材", "2", "普通货物");
        goods.getOnItemLongClickListener().onItemLongClick(goods, null, 1, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDel));
        assertEquals("总重量：6.0 kg", total.getText().toString());
        assertEquals(1, goods.getAdapter().getCount());
        fill(fd);

        // uncertified: offered the certification
        click(fd.findViewById(R.id.btn_set_save));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The message check waits for the certification prompt in particular, not just any
                // dialog.
                return d != null && d.isShowing() && "会员未认证，请先认证".equals(shadowOf(d).getMessage().toString());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the certification screen, which certify completes before the
        // order is sent again.
        certify(next(fd, PersonRzActivity.class));

        // an immediate order waits; cancelling the wait cancels it
        click(fd.findViewById(R.id.btn_set_save));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An immediate order shows a timing dialog while it waits for a driver.
                return ShadowDialog.getLatestDialog() instanceof TimingDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        JSONObject sent = newest();
        assertNotInClear("/api/ddgl/sendYdInfo/");
        assertEquals("0", sent.getString("yd_status"));
        // The server holds the remaining goods as weight 6.0 with one child row, whose type is
        // stored as code 31.
        assertEquals("6.0", sent.getString("goods_wight"));
        JSONArray child = sent.getJSONArray("child");
        assertEquals(1, child.size());
        assertEquals("建材", child.getJSONObject(0).getString("goods_name"));
        assertEquals("31", child.getJSONObject(0).getString("goods_type"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        waitForToast("取消成功");
        // Cancelling the wait sets the order's yd_status to -1 on the server.
        assertEquals("-1", JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER,
                sent.getString("yd_number"))).getJSONArray("data").getJSONObject(0).getString("yd_status"));

        // sent again, a driver takes it: the trip opens
        click(fd.findViewById(R.id.btn_set_save));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof TimingDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        String number = newest().getString("yd_number");
        // Driver 4 takes the new order on the server, and a msg_type 104 push for it makes the
        // screen open MyCkXcActivity with that number and finish.
        assertTrue(backend("http://www.freight.example/api/ddgl/getOrder", "4", number).contains("\"200\""));
        push("{\"msg_type\":104,\"dd_num\":\"" + number + "\"}");
        Intent trip = shadowOf(fd).getNextStartedActivity();
        assertEquals(MyCkXcActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(number, trip.getStringExtra("dd_num"));
        assertTrue(fd.isFinishing());

        // a bidding order leads to my bidding waybills
        FdActivity jj = book(map, R.id.btn_time_jj);
        addGoods(jj, "钢材", "20", "普通货物");
        fill(jj);
        click(jj.findViewById(R.id.btn_set_save));
        // A bidding order is not waited on: it toasts and opens the bidding waybill list, and the
        // server stores yd_time_type 2.
        waitForToast("发单成功，在竞价运单中查询");
        next(jj, MyYdListActivity.class);
        assertEquals("2", newest().getString("yd_time_type"));
    }

    @Test
    public void anOrderTakenMeanwhileIsNotRepublished() throws Exception {
        login(SHIPPER);
        certify(Robolectric.buildActivity(PersonRzActivity.class).setup().get());
        YDEntity order = JSON.parseObject(backend("http://www.freight.example/api/ddgl/getOrderByNum", SHIPPER, "YD202612170002"))
                .getJSONArray("data").getObject(0, YDEntity.class);
        // A dotype of 1 with ydInfo opens the screen on an existing waybill, the republish path.
        FdActivity fd = Robolectric.buildActivity(FdActivity.class, new Intent().putExtra("dotype", "1")
                .putExtra("ydInfo", order)).setup().get();
        // Driver 4 takes the order before the save click, so republishing it is refused and the
        // screen stays open.
        assertTrue(backend("http://www.freight.example/api/ddgl/getOrder", "4", "YD202612170002").contains("\"200\""));
        click(fd.findViewById(R.id.btn_set_save));
        waitForToast("运单无法重新发布");
        assertTrue(!fd.isFinishing());
    }

    /** Sends the personal certification from the screen. */
    static void certify(PersonRzActivity rz) throws Exception {
        ((EditText) rz.findViewById(R.id.etDriver_name)).setText("李经理");
        ((EditText) rz.findViewById(R.id.etID)).setText("11010519491231002X");
        rz.findViewById(R.id.rl_touxiang).performClick();
        // Each photo row opens a chooser; the album entry is picked and pickPhoto fills that row's
        // image.
        choose("相册");
        pickPhoto(rz, (ImageView) rz.findViewById(R.id.image_touxiang));
        rz.findViewById(R.id.rl_driver_ls).performClick();
        choose("相册");
        pickPhoto(rz, (ImageView) rz.findViewById(R.id.imge_driver_ls));
        click(rz.findViewById(R.id.btUpload));
        waitForToast("信息上传成功");
    }

    /** Opens the map home's menu, once the user is loaded. */
    static View openMenu(HyMapActivity map) throws Exception {
        final View button = map.findViewById(R.id.btn_change_role);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll clicks again, because the popup only shows once the user is loaded.
                button.performClick();
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing();
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static <T extends Activity> T menu(HyMapActivity map, String item, Class<T> type) throws Exception {
        ListView items = (ListView) openMenu(map).findViewById(R.id.menu_listview);
        // row waits until the item is laid out before clickRow acts on it.
        row(items, item);
        clickRow(items, item);
        return next(map, type);
    }

    /** Certifies the user from the menu's head. */
    static void certify(HyMapActivity map) throws Exception {
        click(openMenu(map).findViewById(R.id.ll_user_rz));
        certify(next(map, PersonRzActivity.class));
    }

    /** Waits for the list row showing the text. */
    static View row(final ListView list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A ListView creates child views only in layout, so measuring and laying it out at
                // 1080 by 4000 makes the rows exist for the text search.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 4000);
                return !withText(list, text).isEmpty();
            }
        });
        // The wait above ensures some child holds the text, so this scan returns the first such
        // child.
        for (int i = 0; ; i++) {
            if (!withText(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
    }

    /** Delivers a push text message as the XG stand-in hands it to the app. */
    static void push(String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "订单消息").putExtra("content", "订单状态有变化").putExtra("custom_content", customContent));
        // Idles the application's main looper so that the receivers have run before the caller
        // checks what was started.
        shadowOf(app.getMainLooper()).idle();
    }

    /** The map booking screen runs when opened and leads to FdActivity with its addresses and car type. */
    @Test
    public void theMapBookingScreenLeadsToTheOrder() throws Exception {
        login(SHIPPER);
        HyMapActivityTest.near();
        YdFbActivity fb = Robolectric.buildActivity(YdFbActivity.class).setup().get();
        click(fb.findViewById(R.id.tvEnd));
        StartActivity end = next(fb, StartActivity.class);
        StartActivityTest.search(end, "青岛港");
        StartActivityTest.returnTo(fb, end);
        click(fb.findViewById(R.id.btn_getCarServer));
        Intent order = shadowOf(fb).getNextStartedActivity();
        assertEquals(FdActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(((TextView) fb.findViewById(R.id.tvEnd)).getText().toString(), order.getStringExtra("receive_address"));
        // The defaults 0 and -1 differ, so a missing extra on either side cannot make this compare
        // pass.
        assertEquals(Double.valueOf(StartActivityTest.result(end).getDoubleExtra("address_lat", 0)), Double.valueOf(order.getDoubleExtra("end_lat", -1)));
    }
}
