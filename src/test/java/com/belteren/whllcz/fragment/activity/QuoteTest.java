/*
 * Robolectric tests of the car owner's quoting flow. The tab helper checks a tab's label and
 * target, then builds that screen from the intent the tab holds. row finds a waybill's adapter
 * position by number among YDEntity and BJEntity items, and returns -1 when none match. quotes and
 * price read the car owner's quotes from the backend as JSON so stored prices can be compared with
 * the UI. One test declines, submits and changes quotes and forces a failed submit. Another
 * follows the in-transit list and checks which screen each home tile opens. The last checks which
 * price inputs are refused.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.HomeActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.belteren.whllcz.fragment.activity.DriverTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car owner's waybill offers and quotes, and his waybills in transit and completed. */
public class QuoteTest extends AppTest {

    /**
     * Shared prefix; quotes appends the quote path to it.
     */
    static final String API = "http://www.freight.example/api/";

    /** Opens the tab's screen with the intent the tab holds, after checking the tab's label. */
    static <T extends Activity> T tab(Activity host, String tag, String label, Class<T> type) {
        ShadowTabHost tabs = shadowOf((TabHost) host.findViewById(android.R.id.tabhost));
        assertEquals(label, shadowOf(tabs.getSpecByTag(tag)).getIndicatorLabel());
        Intent intent = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds and sets up a new activity from the tab's own intent, so any extras it holds
        // reach the screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the list's rows and returns the position (after the list's header) of the item. */
    static int row(final ListView list, String number) throws Exception {
        // Waits until the adapter holds more than one entry, meaning at least one row beyond the
        // first.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // Scans every position; an entry that is neither entity type never matches. For example,
        // the newest list's first waybill is found at 1, and a removed waybill gives -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // && binds tighter than ||, so each instanceof guards its own cast.
            if (item instanceof YDEntity && number.equals(((YDEntity) item).getYd_number())
                    || item instanceof BJEntity && number.equals(((BJEntity) item).getYd_number())) {
                return i;
            }
        }
        return -1;
    }

    static JSONArray quotes(String state) {
        // Parses the backend reply as a JSON array; the tests pass "0" as the state.
        return JSON.parseArray(backend(API + "yd/mybjd", CAR_OWNER, state));
    }

    /**
     * Returns yd_bj of the first matching quote in state "0", or null when the number is absent;
     * tests use it both for assertions and for polling.
     */
    static String price(String number) {
        for (Object q : quotes("0")) {
            if (number.equals(((JSONObject) q).getString("yd_number"))) {
                return ((JSONObject) q).getString("yd_bj");
            }
        }
        return null;
    }

    /** Waits for the app's dialog with the message and returns it. */
    static Dialog confirm(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog may be null before any is shown, and findViewById gives null
                // for dialogs without the app's message view, such as alert dialogs; both count as
                // not yet.
                Dialog d = ShadowDialog.getLatestDialog();
                TextView shown = d == null ? null : (TextView) d.findViewById(R.id.tvDialogMessage);
                return shown != null && message.equals(shown.getText().toString());
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void quotingAndDecliningWaybillOffersAndChangingMyQuotes() throws Exception {
        login(CAR_OWNER);
        OfferActivity offer = Robolectric.buildActivity(OfferActivity.class).setup().get();
        tab(offer, "Tab2", "已报价", NewOfferActivity.class);
        tab(offer, "Tab3", "已完成", CompleteBJActivity.class);
        // Tab1 is opened last, and its activity is the one the test drives.
        NewYDActivity newest = tab(offer, "Tab1", "最新运单", NewYDActivity.class);
        ListView list = (ListView) newest.findViewById(R.id.lvYD);
        assertEquals(1, row(list, "YD20261204"));
        // Only the position selects the row; the id argument is 0.
        list.performItemClick(null, row(list, "YD2002"), 0);
        NewYDListActivity detail = next(newest, NewYDListActivity.class);
        assertEquals("烟台市芝罘区南大街2号", ((TextView) detail.findViewById(R.id.tvSend_address)).getText().toString());
        click(detail.findViewById(R.id.btNParticipate));
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        click(sure.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("报价已删除");
        newest = next(detail, NewYDActivity.class);
        list = (ListView) newest.findViewById(R.id.lvYD);
        // Declining the offer removes it from the newest list after the screen reloads.
        assertEquals(-1, row(list, "YD2002"));

        list.performItemClick(null, row(list, "YD202612160001"), 0);
        detail = next(newest, NewYDListActivity.class);
        click(detail.findViewById(R.id.btParticipate));
        ParticipateActivity quote = next(detail, ParticipateActivity.class);
        assertEquals("13800000002", ((TextView) quote.findViewById(R.id.tvPhone)).getText().toString());
        ((EditText) quote.findViewById(R.id.etPrice)).setText("2888");
        click(quote.findViewById(R.id.btSubmit));
        // The success dialog is confirmed through the app's own positive button, after which the
        // new price is stored.
        click(confirm("报价提交成功").findViewById(R.id.btDialogPositive));
        assertEquals("2888", price("YD202612160001"));
        NewOfferActivity mine = next(quote, NewOfferActivity.class);

        ListView rows = (ListView) mine.findViewById(R.id.lvYD);
        int at = row(rows, "YD20261204");
        // A fresh row view from the adapter; its buttons still run their handlers when clicked.
        View item = rows.getAdapter().getView(at, null, rows);
        assertEquals("待开标", ((TextView) item.findViewById(R.id.tvState)).getText().toString());
        click(item.findViewById(R.id.btDetailed));
        assertEquals("YD20261204", next(mine, YdDetailActivity.class).getIntent().getStringExtra("dd_num"));
        click(item.findViewById(R.id.btMin));
        MinActivity min = next(mine, MinActivity.class);
        // The minimum-price screen loads its value asynchronously, so the test waits for the text.
        waitForText((TextView) min.findViewById(R.id.tvBJ), "2300");
        click(item.findViewById(R.id.ibTel));
        Intent dial = shadowOf(mine).getNextStartedActivity();
        assertEquals("tel:13800000002", dial.getDataString());
        click(item.findViewById(R.id.btModify));
        ModifyPateActivity modify = next(mine, ModifyPateActivity.class);
        // The modify screen shows the current stored quote before editing.
        assertEquals("2500", ((TextView) modify.findViewById(R.id.tvPrice)).getText().toString());
        ((EditText) modify.findViewById(R.id.etPrice)).setText("2450");
        click(modify.findViewById(R.id.btModify));
        // Polls the backend until the changed price is stored, before the confirm dialog is
        // pressed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2450".equals(price("YD20261204"));
            }
        });
        click(confirm("报价已修改").findViewById(R.id.btDialogPositive));
        next(modify, NewOfferActivity.class);

        // Switches the same ListView to another state; a waybill from that state appears and the
        // pending one is gone.
        click(mine.findViewById(R.id.rl_bt_ykb));
        final ListView won = (ListView) mine.findViewById(R.id.lvYD);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return row(won, "YD20261201") >= 0;
            }
        });
        assertEquals(-1, row(won, "YD20261204"));

        // Builds the intent by hand with the extras the screen reads, instead of reaching it
        // through the app.
        Intent collected = new Intent(RuntimeEnvironment.getApplication(), CollectionParticipateActivity.class)
                .putExtra("Yd_number", "YD202612150001").putExtra("Goods_sender", "李经理")
                .putExtra("Yd_sender_tel", "13800000002").putExtra("userID", CAR_OWNER);
        CollectionParticipateActivity again = Robolectric.buildActivity(CollectionParticipateActivity.class, collected).setup().get();
        assertEquals("李经理", ((TextView) again.findViewById(R.id.tvShipper)).getText().toString());
        ((EditText) again.findViewById(R.id.etPrice)).setText("3900");
        String proxyPort = System.getProperty("https.proxyPort");
        // Points the HTTPS proxy port at 1; the test relies on this making the first submit fail
        // with the failure toast, and the finally block puts the old value back.
        System.setProperty("https.proxyPort", "1");
        try {
            click(again.findViewById(R.id.btSubmit));
            waitForToast("报价提交失败");
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
        // The retry without the change succeeds, returns to the offer screen, and stores 3900.
        click(again.findViewById(R.id.btSubmit));
        click(confirm("报价提交成功").findViewById(R.id.btDialogPositive));
        next(again, OfferActivity.class);
        assertTrue(quotes("0").toJSONString().contains("\"yd_bj\":\"3900\""));
    }

    @Test
    public void myWaybillsInTransitAndCompletedAndTheHomeTiles() throws Exception {
        login(CAR_OWNER);
        YDActivity mine = Robolectric.buildActivity(YDActivity.class).setup().get();
        tab(mine, "Tab2", "已完成", CompleteActivity.class);
        TransportActivity transit = tab(mine, "Tab1", "运输中", TransportActivity.class);
        ListView list = (ListView) transit.findViewById(R.id.lvTP);
        // A waybill seen in the won-bid state is not listed as in transit.
        assertEquals(-1, row(list, "YD20261201"));
        list.performItemClick(null, row(list, "YD1003"), 0);
        NewYDListActivity detail = next(transit, NewYDListActivity.class);
        // The detail screen is opened with the GOODSDETAIL action.
        assertEquals("GOODSDETAIL", detail.getIntent().getAction());
        assertEquals("青岛市市南区香港中路8号", ((TextView) detail.findViewById(R.id.tvSend_address)).getText().toString());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager);
        int first = banner.getCurrentItem();
        // Advancing the main looper two seconds moves the banner exactly one page on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(first + 1, banner.getCurrentItem());
        // Each pair holds a tile's view id and the activity class its click must start.
        Object[][] tiles = {{R.id.a1_1, GoodsActivity.class}, {R.id.a1_3, NewYDActivity.class}, {R.id.a2_1, NewOfferActivity.class},
                {R.id.a2_2, CompleteBJActivity.class}, {R.id.a2_3, YDActivity.class}, {R.id.a3_1, ArchivesActivity.class},
                {R.id.a3_2, AnnualActivity.class}, {R.id.a3_3, MaintenanceActivity.class}, {R.id.a4_1, ManageLineActivity.class},
                {R.id.a4_2, CollectionActivity.class}, {R.id.a4_3, PaymentActivity.class}, {R.id.a5_1, MyWalletActivity.class},
                {R.id.a5_2, MyPersonalActivity.class}};
        for (Object[] tile : tiles) {
            click(home.findViewById((Integer) tile[0]));
            // getNextStartedActivity pops the intent, so each tile's check sees only its own
            // start.
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // HomeFragment is hosted in a plain FragmentActivity, and commitNow adds its views at once
        // so they can be found and clicked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        Object[][] fragmentTiles = {{R.id.llGoods, GoodsActivity.class}, {R.id.llOffer, OfferActivity.class}, {R.id.llYD, YDActivity.class},
                {R.id.llCar, MyCarActivity.class}, {R.id.llLine, ManageLineActivity.class}, {R.id.llPersonal, MyPersonalActivity.class}};
        for (Object[] tile : fragmentTiles) {
            click(host.findViewById((Integer) tile[0]));
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void quotesThatAreRefused() throws Exception {
        login(CAR_OWNER);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ParticipateActivity.class).putExtra("Yd_number", "YD202612170005")
                .putExtra("Goods_sender", "张师傅").putExtra("Yd_sender_tel", "13800000001").putExtra("userID", CAR_OWNER);
        ParticipateActivity quote = Robolectric.buildActivity(ParticipateActivity.class, open).setup().get();
        // An empty price and "0" are both refused with the same toast.
        for (String price : new String[]{"", "0"}) {
            ((EditText) quote.findViewById(R.id.etPrice)).setText(price);
            click(quote.findViewById(R.id.btSubmit));
            waitForToast("报价不能为空或者0");
        }
        ((EditText) quote.findViewById(R.id.etPrice)).setText("1700");
        click(quote.findViewById(R.id.btSubmit));
        waitForToast("无法报价自己的运单");
        // The refused quote for this waybill is not stored.
        assertFalse(quotes("0").toJSONString().contains("YD202612170005"));

        Intent change = new Intent(RuntimeEnvironment.getApplication(), ModifyPateActivity.class).putExtra("hz_name", "李经理")
                .putExtra("hz_tel", "13800000002").putExtra("yd_bj", "2500").putExtra("bj_id", "2");
        ModifyPateActivity modify = Robolectric.buildActivity(ModifyPateActivity.class, change).setup().get();
        // Each pair holds an input and the expected toast. "0.00" counts as zero, and "2500.0"
        // equals the original "2500", so both checks compare numbers rather than text.
        String[][] refused = {{"", "报价不能为空或者0"}, {"0", "报价不能为空或者0"}, {"0.00", "报价不能为空或者0"}, {"2500.0", "当前应与原金额不同"}};
        for (String[] r : refused) {
            ((EditText) modify.findViewById(R.id.etPrice)).setText(r[0]);
            click(modify.findViewById(R.id.btModify));
            waitForToast(r[1]);
        }
        // After all refusals the stored quote is still "2500".
        assertEquals("2500", price("YD20261204"));
    }
}
