/*
 * Walks the car owner's bank card flow: add a card from the list, pick the bank in a chooser, bind
 * it, open its detail from the list and delete it. After each write the test checks which card
 * numbers the stub backend holds for the owner's phone under the cards URL.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.FpdzActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankActivityTest extends AppTest {

    /**
     * Queried with the owner's phone 13800000001 to see which card numbers the stub backend holds.
     */
    private static final String CARDS = "https://www.freight.example/api/card/index";

    @Test
    public void bindsOpensAndDeletesCards() throws Exception {
        login(CAR_OWNER);
        BankActivity list = shows(Robolectric.buildActivity(BankActivity.class).setup().get(), "000017");

        click(list.findViewById(R.id.llAdd));
        final AddBankActivity add = next(list, AddBankActivity.class);
        ((EditText) add.findViewById(R.id.etName)).setText("张三");
        click(add.findViewById(R.id.tvBank));
        // The bank chooser opens asynchronously, so the test waits for a showing alert before
        // reading its items.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        });
        ShadowAlertDialog banks = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The bank is picked by its text rather than a fixed index, so the order of banks in the
        // chooser does not matter.
        banks.clickOnItem(Arrays.asList(banks.getItems()).indexOf("建设银行"));
        assertEquals("建设银行", ((TextView) add.findViewById(R.id.tvBank)).getText().toString());

        ((EditText) add.findViewById(R.id.etBankCard)).setText("6217000000000000021");
        click(add.findViewById(R.id.btBind));
        // The toast is read straight after the click, so this refusal happens on the screen
        // without a network reply.
        assertEquals("请输入有效银行卡", ShadowToast.getTextOfLatestToast());
        // The check uses the 18-digit prefix, so it proves that no card starting with these digits
        // was stored, the refused one included.
        assertFalse(backend(CARDS, "13800000001").contains("621700000000000002"));

        ((EditText) add.findViewById(R.id.etBankCard)).setText("6217000000000000020");
        click(add.findViewById(R.id.btBind));
        waitForToast("绑定成功");
        assertTrue(backend(CARDS, "13800000001").contains("6217000000000000020"));

        // After binding, the app returns to a new BankActivity that lists the card by its last
        // digits 000020.
        list = shows(next(add, BankActivity.class), "000020");
        ListView lv = (ListView) list.findViewById(R.id.lvTP);
        // The row is the parent of the text view showing 000020; performItemClick needs that row
        // and its position to act like a tap.
        View row = (View) withText(lv, "000020").get(0).getParent();
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        BankDetailedActivity detail = next(list, BankDetailedActivity.class);
        assertEquals("6217000000000000020", ((TextView) detail.findViewById(R.id.tvBankCard)).getText().toString());
        assertEquals("建设银行", ((TextView) detail.findViewById(R.id.tvBank)).getText().toString());

        click(detail.findViewById(R.id.btDel));
        // Delete asks for confirmation first; only the positive button carries out the delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive));
        waitForToast("删除成功");
        assertFalse(backend(CARDS, "13800000001").contains("6217000000000000020"));
        // The seeded card ending 0017 must remain, so only the selected card was removed.
        assertTrue(backend(CARDS, "13800000001").contains("6222021000000000017"));
    }
}
