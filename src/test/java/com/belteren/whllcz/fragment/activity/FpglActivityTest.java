/*
 * Exercises a list of records with name, tax number, address and bank fields, together with its
 * add and modify screens, for the logged-in car owner. The first test adds a record, first with an
 * empty tax number and then a valid one. It then renames an existing record and deletes it,
 * checking each result both on the list screen and in the backend's query response. The second
 * test opens the add screen on its own and expects a record with a name already on the account to
 * be refused.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FpglActivityTest extends AppTest {

    /**
     * Query passed to backend() for the user's stored records; only substring checks are made on
     * its response.
     */
    private static final String LIST = "http://www.freight.example/api/fpgl/query_fp";

    /** Waits until the list screen shows a row with the given name. */
    private static FpglActivity shows(final FpglActivity list, final String name) throws Exception {
        // The condition given to waitFor matches on any view under the decor view carrying the
        // name. The helper is typed to FpglActivity, so callers get the list back without a cast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(list.getWindow().getDecorView(), name).isEmpty();
            }
        });
        return list;
    }

    /**
     * Sets all four form fields; passing an empty string leaves that field blank.
     */
    private static void fill(Activity a, String name, String sbh, String address, String bank) {
        ((EditText) a.findViewById(R.id.etnsrName)).setText(name);
        ((EditText) a.findViewById(R.id.etnsrSbh)).setText(sbh);
        ((EditText) a.findViewById(R.id.etAddress)).setText(address);
        ((EditText) a.findViewById(R.id.etbank)).setText(bank);
    }

    private static View rowButton(Activity list, String text) {
        return withText(list.getWindow().getDecorView(), text).get(0);
    }

    @Test
    public void addsChangesAndDeletesTitles() throws Exception {
        login(CAR_OWNER);
        FpglActivity list = shows(Robolectric.buildActivity(FpglActivity.class).setup().get(), "张三运输队");

        click(list.findViewById(R.id.ibAdd));
        AddFpTtActivity add = next(list, AddFpTtActivity.class);
        // Only the tax number is left empty, so the toast and the unchanged backend list show that
        // this one field is required.
        fill(add, "新抬头", "", "上海 021-1", "建设银行 1");
        click(add.findViewById(R.id.btAdd));
        assertEquals("纳税人识别号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(backend(LIST, CAR_OWNER).contains("新抬头"));

        fill(add, "新抬头", "91310000X", "上海 021-1", "建设银行 1");
        click(add.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        assertTrue(backend(LIST, CAR_OWNER).contains("91310000X"));

        // next() takes the list screen that the add screen started after saving, and shows() waits
        // for that list to load the new row.
        list = shows(next(add, FpglActivity.class), "新抬头");

        rowButton(list, "修改").performClick();
        ModifyTtActivity modify = next(list, ModifyTtActivity.class);
        // The first 修改 button edits the record present at setup, not the new one, and its name is
        // replaced below.
        assertEquals("张三运输队", ((EditText) modify.findViewById(R.id.etnsrName)).getText().toString());
        ((EditText) modify.findViewById(R.id.etnsrName)).setText("张三物流");
        click(modify.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        assertTrue(backend(LIST, CAR_OWNER).contains("张三物流"));

        list = shows(next(modify, FpglActivity.class), "张三物流");
        rowButton(list, "删除").performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive));
        waitForToast("删除成功");
        assertFalse(backend(LIST, CAR_OWNER).contains("张三物流"));
        // Only the renamed record is gone; the record added earlier remains.
        assertTrue(backend(LIST, CAR_OWNER).contains("新抬头"));
    }

    /**
     * The refusal arrives after a save attempt, so it is awaited with waitForToast. The
     * empty-field check, by contrast, reads the latest toast at once.
     */
    @Test
    public void repeatedTitleIsRefused() throws Exception {
        login(CAR_OWNER);
        AddFpTtActivity add = Robolectric.buildActivity(AddFpTtActivity.class).setup().get();
        fill(add, "张三运输队", "91110000MA001", "北京", "工行");
        click(add.findViewById(R.id.btAdd));
        waitForToast("开票信息已存在");
    }
}
