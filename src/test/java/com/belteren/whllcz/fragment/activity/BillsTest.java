/*
 * Runs add, change and delete for receipts and payments. Their screens share layout ids, so fill,
 * pick and text serve both. Each step works the UI, waits for the save or delete toast, then reads
 * the stored bills from the stub backend through stored and checks the fields the choosers set.
 * Order matters: each step reopens the list through next on the previous screen and finds rows by
 * texts the earlier step wrote.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.FpdzActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receipts (收款单) and payments (付款单): the same screens, for money in and money out. */
public class BillsTest extends AppTest {

    /**
     * Both endpoints are read with the car owner as key, and stored parses each reply as a JSON
     * array of bills.
     */
    private static final String RECEIPTS = "http://www.freight.example/api/skd/index";
    private static final String PAYMENTS = "http://www.freight.example/api/fkd/index";

    /** Waits for the chooser that offers the item, and picks it. */
    private static void pick(final String item) throws Exception {
        // The wait needs a showing chooser that offers this item, not just any alert, since the
        // previous chooser may still be the latest one; the item is then clicked by its position.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && Arrays.asList(shadowOf(d).getItems()).contains(item);
            }
        });
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        chooser.clickOnItem(Arrays.asList(chooser.getItems()).indexOf(item));
    }

    private static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills a new bill, choosing currency, method, today's date and my card in their choosers. */
    private static void fill(Activity a) throws Exception {
        // The amount 350.5 is later read back as sk_je. The choices 美元 and 转账 are stored as codes,
        // which the tests expect as pay_bz 1 and pay_type 2.
        text(a, R.id.etAmount, "350.5");
        text(a, R.id.etProject, "装卸费");
        text(a, R.id.etName, "赵六");
        text(a, R.id.etAgent, "张三");
        click(a.findViewById(R.id.tvType));
        pick("美元");
        click(a.findViewById(R.id.tvPatment));
        pick("转账");
        // The date picker is submitted without changes, so it sets its initial date, which the
        // assertion below expects to be today.
        click(a.findViewById(R.id.tvTime));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        click(a.findViewById(R.id.tvAccount));
        // The account chooser offers the owner's cards, here the seeded card ending 0017.
        pick("6222021000000000017");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) a.findViewById(R.id.tvTime)).getText().toString());
    }

    /**
     * Returns the first bill whose field equals the value, or null if none does; equals is called
     * on value, so bills lacking the field are simply skipped.
     */
    private static JSONObject stored(String url, String field, String value) {
        JSONArray rows = JSON.parseArray(backend(url, CAR_OWNER));
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(field))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void addsChangesAndDeletesReceipts() throws Exception {
        login(CAR_OWNER);
        CollectionActivity list = shows(Robolectric.buildActivity(CollectionActivity.class).setup().get(), "王老板");
        // A 燃油费 entry must not appear in the receipts list.
        assertTrue(withText(list.getWindow().getDecorView(), "燃油费").isEmpty());

        click(list.findViewById(R.id.ibAdd));
        AddCollectionActivity add = next(list, AddCollectionActivity.class);
        fill(add);
        // A lone dot is refused on the screen as a bad amount, and the null lookup confirms
        // nothing was saved.
        text(add, R.id.etAmount, ".");
        click(add.findViewById(R.id.btAdd));
        assertEquals("收款金额格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored(RECEIPTS, "sk_kh_name", "赵六"));
        // Only the amount is restored; the other fields from fill stay, so the saved receipt
        // matches the refused attempt except for the amount.
        text(add, R.id.etAmount, "350.5");
        click(add.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        JSONObject row = stored(RECEIPTS, "sk_kh_name", "赵六");
        // These are the codes for 转账 and 美元 as chosen in fill.
        assertEquals("2", row.getString("pay_type"));
        assertEquals("1", row.getString("pay_bz"));
        assertEquals("6222021000000000017", row.getString("sk_account"));
        assertEquals(350.5, row.getDoubleValue("sk_je"), 0.001);

        list = shows(next(add, CollectionActivity.class), "赵六");
        withText(list.getWindow().getDecorView(), "修改").get(0).performClick();
        ModifyCollectionActivity modify = next(list, ModifyCollectionActivity.class);
        // The modify screen opens showing the method stored for the row, 转账 here.
        assertEquals("转账", ((TextView) modify.findViewById(R.id.tvPatment)).getText().toString());
        text(modify, R.id.etProject, "北京-天津运费尾款");
        click(modify.findViewById(R.id.btModify));
        waitForToast("保存成功");
        row = stored(RECEIPTS, "sk_xm", "北京-天津运费尾款");
        // pay_type stays 2 after only the project changed, so the edit keeps the method chosen
        // earlier.
        assertEquals("2", row.getString("pay_type"));

        list = shows(next(modify, CollectionActivity.class), "北京-天津运费尾款");
        withText(list.getWindow().getDecorView(), "删除").get(0).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive));
        waitForToast("删除成功");
        assertEquals(null, stored(RECEIPTS, "sk_xm", "北京-天津运费尾款"));
        // A receipt for 赵六 still exists after the delete, so the delete removed only the row now
        // titled 北京-天津运费尾款.
        assertFalse(stored(RECEIPTS, "sk_kh_name", "赵六") == null);
    }

    @Test
    public void addsChangesAndDeletesPayments() throws Exception {
        login(CAR_OWNER);
        PaymentActivity list = shows(Robolectric.buildActivity(PaymentActivity.class).setup().get(), "中石化加油站");

        click(list.findViewById(R.id.ibAdd));
        AddPaymentActivity add = next(list, AddPaymentActivity.class);
        // Unlike receipts, there is no bad-amount step here; the full fill is saved at once.
        fill(add);
        click(add.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        JSONObject row = stored(PAYMENTS, "fk_kh_name", "赵六");
        assertEquals("2", row.getString("pay_type"));
        assertEquals("1", row.getString("pay_bz"));

        list = shows(next(add, PaymentActivity.class), "赵六");
        withText(list.getWindow().getDecorView(), "修改").get(0).performClick();
        ModifyPaymentActivity modify = next(list, ModifyPaymentActivity.class);
        // The first 修改 in the payments list opens a row stored with 现金.
        assertEquals("现金", ((TextView) modify.findViewById(R.id.tvPatment)).getText().toString());
        click(modify.findViewById(R.id.tvPatment));
        pick("支票");
        click(modify.findViewById(R.id.tvAccount));
        pick("6222021000000000017");
        assertNotInClear("/api/card/index");
        click(modify.findViewById(R.id.btModify));
        waitForToast("修改成功");
        // Choosing 支票 is stored as pay_type 1, and the changed row is the one for 中石化加油站.
        assertEquals("1", stored(PAYMENTS, "fk_kh_name", "中石化加油站").getString("pay_type"));

        list = shows(next(modify, PaymentActivity.class), "中石化加油站");
        withText(list.getWindow().getDecorView(), "删除").get(0).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive));
        waitForToast("删除成功");
        // The payment deleted is the 中石化加油站 row, which stored no longer finds.
        assertEquals(null, stored(PAYMENTS, "fk_kh_name", "中石化加油站"));
    }
}
