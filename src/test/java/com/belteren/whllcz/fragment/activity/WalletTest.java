/*
 * Robolectric tests of the wallet, membership and payment screens reached from the map home. The
 * helpers open the map home after placing the device and tap the home's menu until its pop-up
 * shows. They also pick menu entries by their text, poll a TextView until it shows a text, open
 * the first car or goods detail from the home's list, and hand the charge screen a paid Alipay
 * result through its handler. Payments are judged by toasts and dialogs, by no screen being
 * started, by is_vip in shared preferences, and by the user's detail that backend returns for
 * DETAIL. Failing queries are provoked by setting https.proxyPort to 1.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belteren.util.ui.CarInfoDialog;
import com.belteren.util.ui.GoodsInfoDialog;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.CarInfoAdapter;
import com.belteren.whllcz.adapter.GoodsRsAdapter;
import com.belteren.whllcz.utils.city.SelectCityActivity;
import com.belteren.whllcz.SelectPayTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, membership and payment screens, from the map home's menu. */
public class WalletTest extends AppTest {

    /**
     * The detail that backend returns for this URL and a user is searched for the is_vip field, to
     * tell whether a payment took effect on the server.
     */
    private static final String DETAIL = "http://www.freight-api.example/api/hy/getHyDetail";

    /** The map home as LoginActivity opens it, the device in Jinan. */
    static HyMapActivity home() {
        // near must run before the activity is built, so the activity's setup already sees the
        // device location.
        HyMapActivityTest.near();
        return Robolectric.buildActivity(HyMapActivity.class).setup().get();
    }

    /** Opens the map home's menu (once the user's detail has come) and returns its view. */
    static View menu(final HyMapActivity map) throws Exception {
        // The tap sits inside the polled callable, so it is repeated until the latest pop-up
        // exists and is showing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                click(map.findViewById(R.id.btn_change_role));
                PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return menu != null && menu.isShowing();
            }
        });
        // The pop-up read again here is the one whose showing ended the wait.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the entry of the map home's menu. */
    static void menu(HyMapActivity map, String entry) throws Exception {
        ListView items = (ListView) menu(map).findViewById(R.id.menu_listview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Adapter items are compared with the entry by equals, so the menu's items must be the
            // entry strings themselves; the first match is tapped by its index.
            if (entry.equals(items.getAdapter().getItem(i))) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        // Reached only when no item matched, and it fails the test with the missing entry's name.
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * Polls until the view with this id shows exactly the text; the view must be a TextView, and
     * 1280元 would not end a wait for 1280.00元.
     */
    static void shows(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void walletShowsTheBalanceAndOpensItsScreensAndTheIncomeRecords() throws Exception {
        login(CAR_OWNER);
        HyMapActivity map = home();
        menu(map, "我的钱包");
        // next returns the screen of the given class started from map, which the following lines
        // drive.
        MyWalletActivity wallet = next(map, MyWalletActivity.class);
        shows(wallet, R.id.tv_account_ze, "1280.00元");
        assertNotInClear("/api/jygl/queryHyAccount");
        // The wallet still takes clicks after each screen it starts, so its entries are tried one
        // after another on the same instance.
        click(wallet.findViewById(R.id.llBank));
        next(wallet, BankActivity.class);
        click(wallet.findViewById(R.id.llCollection));
        next(wallet, AccountLsActivity.class);
        click(wallet.findViewById(R.id.ll_skd));
        next(wallet, CollectionActivity.class);
        click(wallet.findViewById(R.id.ll_fkd));
        next(wallet, PaymentActivity.class);

        click(wallet.findViewById(R.id.llPayment));
        final UnfinishedActivity income = next(wallet, UnfinishedActivity.class);
        // The income list gets its adapter only once its data is loaded, so the count below waits
        // for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) income.findViewById(R.id.lvLV)).getAdapter() != null;
            }
        });
        ListView rows = (ListView) income.findViewById(R.id.lvLV);
        // Header and footer views are subtracted from the adapter's count, so 2 means two income
        // rows.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // performItemClick takes an adapter position, and any header views count in it.
        shadowOf(rows).performItemClick(1);
        YdDetailActivity order = next(income, YdDetailActivity.class);
        shows(order, R.id.tv_send_address, "威海市环翠区海滨北路");

        click(wallet.findViewById(R.id.ll_charge));
        next(wallet, Pay_chargeActivity.class);
    }

    /** Waits for the map home's list of cars or goods, and taps the first one's detail. */
    private static Dialog detail(final HyMapActivity map, final Class<?> adapter) throws Exception {
        // Tapping img_search_zb brings up the home's result list. The wait needs a
        // HeaderViewListAdapter with more than two items, headers and footers included, that wraps
        // an instance of the given adapter class, so a list of the other kind does not end it.
        click(map.findViewById(R.id.img_search_zb));
        final ListView list = (ListView) map.findViewById(R.id.ls_goods_rs);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() instanceof HeaderViewListAdapter && list.getAdapter().getCount() > 2
                        && adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
            }
        });
        // getView(1, null, list) builds a fresh view for adapter position 1, and its rl_goods_info
        // is clicked; the dialog this opens is read back as the latest dialog.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.rl_goods_info));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void membershipEndsUnpaidUnlessTheStandInMarksItPaid() throws Exception {
        login(CAR_OWNER);
        HyMapActivity map = home();
        // The charge screen is opened from the menu's ll_hy_cz view, not from a list entry, so the
        // one-argument menu helper is used.
        click(menu(map).findViewById(R.id.ll_hy_cz));
        final Pay_chargeActivity charge = next(map, Pay_chargeActivity.class);
        // tv_charge_je3 is waited on because the fee standard comes from a server query; once it
        // shows, the other fee and period texts are read directly.
        shows(charge, R.id.tv_charge_je3, "288.00元");
        assertEquals("30.00元", ((TextView) charge.findViewById(R.id.tv_charge_je1)).getText().toString());
        assertEquals("季度会员", ((TextView) charge.findViewById(R.id.tv_charge_dateType2)).getText().toString());
        // With no amount chosen yet, paying is refused with a toast.
        click(charge.findViewById(R.id.btn_confirm_pay));
        waitForToast("选择充值金额");
        // Choosing the second amount sets the total to 81.00元.
        click(charge.findViewById(R.id.l_charge_je2));
        assertEquals("81.00元", ((TextView) charge.findViewById(R.id.tv_zje)).getText().toString());

        click(charge.findViewById(R.id.btn_confirm_pay)); // Alipay: the user leaves the cashier
        waitForToast("支付失败");
        click(charge.findViewById(R.id.r_wxpay));
        click(charge.findViewById(R.id.btn_confirm_pay)); // no WeChat app: the request is not sent
        waitForToast("获取订单中.");
        click(charge.findViewById(R.id.r_unionpay));
        click(charge.findViewById(R.id.btn_confirm_pay));
        // UnionPay asks to install its plugin, and the prompt is accepted.
        unionPayOffersItsPlugin();
        // None of the three attempts made the user a member on the server, and no screen was
        // started.
        assertTrue(backend(DETAIL, CAR_OWNER).contains("\"is_vip\":\"0\""));
        assertNull(shadowOf(charge).peekNextStartedActivity());

        // Alipay's cashier paid: test code acts for it, marking the trade paid and handing its answer over
        click(charge.findViewById(R.id.r_alipay));
        click(charge.findViewById(R.id.btn_confirm_pay));
        // The failing attempt must come first, because it gives maliPay the out_trade_no that is
        // marked paid on the next line.
        waitForToast("支付失败");
        ((Set<String>) System.getProperties().get("stub.paid")).add(charge.maliPay.getOut_trade_no());
        alipayPaid(charge, "支付成功");
        waitForToast("支付成功");
        // Success stores is_vip 1 in the userInfo preferences and on the server.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("is_vip", ""));
        assertTrue(backend(DETAIL, CAR_OWNER).contains("\"is_vip\":\"1\""));
        // After success the charge screen starts the map home, which replaces map for the rest of
        // the test.
        map = next(charge, HyMapActivity.class);
        // This tap comes before detail, whose wait ends only when the list wraps a CarInfoAdapter.
        click(map.findViewById(R.id.btn_change_res));
        Dialog car = detail(map, CarInfoAdapter.class);
        assertTrue(car instanceof CarInfoDialog && car.isShowing());
        car.dismiss();
        click(map.findViewById(R.id.ll_title)); // 我要找货, from the order-taking setting's 威海
        final HyMapActivity owner = map;
        // The wait scans rlMap's children for the first MapView and ends once its map centre is
        // within 0.001 degrees of latitude 37.5131; it returns false until a MapView has been
        // added.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup frame = (ViewGroup) owner.findViewById(R.id.rlMap);
                for (int i = 0; i < frame.getChildCount(); i++) {
                    if (frame.getChildAt(i) instanceof MapView) {
                        return Math.abs(((MapView) frame.getChildAt(i)).getMap().getMapStatus().target.latitude - 37.5131) < 1e-3;
                    }
                }
                return false;
            }
        });
        click(map.findViewById(R.id.btn_change_res));
        // tv_send_address opens the city picker. Typing 威海 and idling the looper fills the result
        // list before its first row is tapped.
        click(map.findViewById(R.id.tv_send_address));
        SelectCityActivity city = next(map, SelectCityActivity.class);
        ((EditText) city.findViewById(R.id.et_search)).setText("威海");
        ShadowLooper.idleMainLooper();
        click(((ListView) city.findViewById(R.id.lv_result)).getChildAt(0));
        // returnTo hands the city screen's result back to map.
        StartActivityTest.returnTo(map, city);
        // Once btn_change_res has switched the list again, detail waits for a GoodsRsAdapter, and
        // the member gets a GoodsInfoDialog.
        assertTrue(detail(map, GoodsRsAdapter.class) instanceof GoodsInfoDialog);
    }

    private static void unionPayOffersItsPlugin() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only on a showing alert whose message is exactly the plugin
                // question; its positive button then accepts it.
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && "完成购买需要安装银联支付控件，是否安装？".equals(shadowOf(d).getMessage());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTripsSettlementARechargeAndATopUpAskForTheOrderAndEndUnpaid() throws Exception {
        login(CAR_OWNER);
        // bill_type 1 with Money and Yd_number opens the screen as a trip settlement, titled 结算,
        // with the fee preset to 3000 and locked.
        Intent settle = new Intent(RuntimeEnvironment.getApplication(), SelectPayTypeActivity.class)
                .putExtra("bill_type", "1").putExtra("Money", "3000").putExtra("Yd_number", "YD20261201");
        SelectPayTypeActivity pay = Robolectric.buildActivity(SelectPayTypeActivity.class, settle).setup().get();
        assertEquals("结算", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        EditText fee = (EditText) pay.findViewById(R.id.t_xc_total_fee);
        assertEquals("3000", fee.getText().toString());
        assertFalse(fee.isEnabled());
        click(pay.findViewById(R.id.btn_confirm_pay)); // Alipay's cashier answers cancelled, with no text
        waitForToast("");
        click(pay.findViewById(R.id.r_unionpay));
        click(pay.findViewById(R.id.btn_confirm_pay));
        unionPayOffersItsPlugin();
        // Even after the UnionPay prompt is accepted, no screen has been started.
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // With only Yd_number, here the user, the screen is a recharge titled 充值, and the fee has
        // to be typed in.
        Intent recharge = new Intent(RuntimeEnvironment.getApplication(), SelectPayTypeActivity.class)
                .putExtra("Yd_number", CAR_OWNER);
        pay = Robolectric.buildActivity(SelectPayTypeActivity.class, recharge).setup().get();
        assertEquals("充值", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        fee = (EditText) pay.findViewById(R.id.t_xc_total_fee);
        click(pay.findViewById(R.id.btn_confirm_pay));
        // An empty fee and a fee of 0 both get this same refusal.
        waitForToast("金额不能为空或0");
        fee.setText("0");
        click(pay.findViewById(R.id.btn_confirm_pay));
        waitForToast("金额不能为空或0");
        fee.setText("100");
        click(pay.findViewById(R.id.r_wxpay));
        click(pay.findViewById(R.id.btn_confirm_pay)); // no WeChat app: the request is not sent
        waitForToast("获取订单中..");
        click(pay.findViewById(R.id.r_unionpay));
        click(pay.findViewById(R.id.btn_confirm_pay));
        unionPayOffersItsPlugin();

        // TopupActivity checks its amount in two steps: empty text gives 金额不能为空, while 0.00 passes
        // that check and is then refused as zero.
        TopupActivity topup = Robolectric.buildActivity(TopupActivity.class).setup().get();
        click(topup.findViewById(R.id.btn_chrage));
        waitForToast("金额不能为空");
        ((EditText) topup.findViewById(R.id.etJE)).setText("0.00");
        click(topup.findViewById(R.id.btn_chrage));
        waitForToast("金额不能为0");
        ((EditText) topup.findViewById(R.id.etJE)).setText("50");
        click(topup.findViewById(R.id.btn_chrage));
        // A top-up of 50 ends with an empty toast and no screen started, and the user stays a
        // non-member.
        waitForToast("");
        assertNull(shadowOf(topup).peekNextStartedActivity());
        assertTrue(backend(DETAIL, CAR_OWNER).contains("\"is_vip\":\"0\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusalsAndFailuresOfTheWalletAndPayments() throws Exception {
        login(SHIPPER);
        // The shipper has no unfinished orders, so the list toasts and shows its not-found view.
        UnfinishedActivity none = Robolectric.buildActivity(UnfinishedActivity.class).setup().get();
        waitForToast("没有获取到数据");
        assertEquals(View.VISIBLE, none.findViewById(R.id.goodsbyowner_tv_notfound).getVisibility());

        // Alipay's success alone does not pay: the server's query still waits for the payment
        Pay_chargeActivity charge = Robolectric.buildActivity(Pay_chargeActivity.class).setup().get();
        shows(charge, R.id.tv_charge_je1, "30.00元");
        // The first amount is chosen before paying.
        click(charge.findViewById(R.id.l_charge_je1));
        click(charge.findViewById(R.id.btn_confirm_pay));
        waitForToast("支付失败");
        // This time the dialog must say 支付未完成, and is_vip stays 0 both locally and on the server.
        alipayPaid(charge, "支付未完成");
        assertNull(shadowOf(charge).peekNextStartedActivity());
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("is_vip", ""));
        assertTrue(backend(DETAIL, SHIPPER).contains("\"is_vip\":\"0\""));

        // an amount the server refuses
        SelectPayTypeActivity pay = Robolectric.buildActivity(SelectPayTypeActivity.class,
                new Intent(charge, SelectPayTypeActivity.class).putExtra("Yd_number", SHIPPER)).setup().get();
        ((EditText) pay.findViewById(R.id.t_xc_total_fee)).setText("-5");
        // -5 reaches the server, which refuses it, giving 订单获取失败.
        click(pay.findViewById(R.id.btn_confirm_pay));
        waitForToast("订单获取失败");

        // The old proxy port is kept so that finally can put it back whatever the waits do.
        String proxyPort = System.getProperty("https.proxyPort");
        // With port 1 set, the wallet balance query and the fee-standard query are expected to
        // fail and toast their errors.
        System.setProperty("https.proxyPort", "1");
        try {
            Robolectric.buildActivity(MyWalletActivity.class).setup();
            waitForToast("查询失败");
            Robolectric.buildActivity(Pay_chargeActivity.class).setup();
            waitForToast("费用标准查询失败");
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
    }

    /** Alipay's cashier answers paid (resultStatus 9000), as test code acting for it; the app's dialog shows the message and is confirmed. */
    private static void alipayPaid(Pay_chargeActivity charge, final String message) throws Exception {
        Map<String, String> paid = new HashMap<String, String>();
        paid.put("resultStatus", "9000");
        // sendToTarget queues the message, with what 1 and the result map, on myHandler, so the
        // dialog is polled for instead of being read at once.
        charge.myHandler.obtainMessage(1, paid).sendToTarget();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the confirm click run before the caller's next check.
        ShadowLooper.idleMainLooper();
    }
}
