/*
 * Drives the address list, add and modify screens end to end for the logged-in car owner. It adds
 * an entry after a refused phone number, edits an entry's address, then deletes that entry. Each
 * step is checked twice: on screen through shows(), and in the backend's list query through
 * backend(). Each screen is reached from the previous one with next(), so the steps must run in
 * this order.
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

public class FpdzActivityTest extends AppTest {

    /**
     * Query passed to backend() to read one user's stored addresses. The assertions only check
     * whether its response text contains a value.
     */
    private static final String LIST = "http://www.freight.example/api/dzgl/query_dz";

    /**
     * Generic over the activity type, so it works for any screen. The condition given to waitFor
     * holds once any view under the window's decor view carries the text. The same screen is
     * returned so the call can be chained.
     */
    static <T extends Activity> T shows(final T screen, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(screen.getWindow().getDecorView(), text).isEmpty();
            }
        });
        return screen;
    }

    private static void fill(Activity a, String name, String tel, String address) {
        ((EditText) a.findViewById(R.id.etSend_username)).setText(name);
        ((EditText) a.findViewById(R.id.etSend_tel)).setText(tel);
        ((EditText) a.findViewById(R.id.etSend_address)).setText(address);
    }

    /**
     * Returns the first view that carries the text, so with several rows it is whichever withText
     * lists first. An empty result makes get(0) throw.
     */
    private static View rowButton(Activity list, String text) {
        return withText(list.getWindow().getDecorView(), text).get(0);
    }

    @Test
    public void addsChangesAndDeletesAddresses() throws Exception {
        login(CAR_OWNER);
        FpdzActivity list = shows(Robolectric.buildActivity(FpdzActivity.class).setup().get(), "北京市朝阳区建国路1号");

        click(list.findViewById(R.id.ibAdd));
        AddFpdzActivity add = next(list, AddFpdzActivity.class);
        fill(add, "王五", "12345", "上海市浦东新区世纪大道2号");
        click(add.findViewById(R.id.btAdd));
        // A malformed phone number is refused with a toast, and nothing is stored under the name.
        assertEquals("输入正确的电话", ShadowToast.getTextOfLatestToast());
        assertFalse(backend(LIST, CAR_OWNER).contains("王五"));

        fill(add, "王五", "13911112222", "上海市浦东新区世纪大道2号");
        click(add.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        assertTrue(backend(LIST, CAR_OWNER).contains("13911112222"));
        // The new entry is stored only for the car owner; the shipper's list does not gain it.
        assertFalse(backend(LIST, SHIPPER).contains("王五"));

        list = shows(next(add, FpdzActivity.class), "王五");
        rowButton(list, "修改").performClick();
        ModifyFpdzActivity modify = next(list, ModifyFpdzActivity.class);
        // The first 修改 button belongs to an earlier entry, so the form holds that entry's phone
        // and not the one just added.
        assertEquals("13900000001", ((EditText) modify.findViewById(R.id.etSend_tel)).getText().toString());
        ((EditText) modify.findViewById(R.id.etSend_address)).setText("北京市海淀区中关村3号");
        click(modify.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        assertTrue(backend(LIST, CAR_OWNER).contains("北京市海淀区中关村3号"));

        list = shows(next(modify, FpdzActivity.class), "北京市海淀区中关村3号");
        rowButton(list, "删除").performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive));
        waitForToast("删除成功");
        assertFalse(backend(LIST, CAR_OWNER).contains("北京市海淀区中关村3号"));
        // Deleting the edited entry leaves the entry added above in place.
        assertTrue(backend(LIST, CAR_OWNER).contains("王五"));
    }
}
