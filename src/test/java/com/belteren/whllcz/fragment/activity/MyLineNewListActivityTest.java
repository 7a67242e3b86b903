/*
 * Robolectric tests of the car owner's route list, covering adding a route with picked places and
 * a vehicle, editing a via point, and deleting selected routes. Each test logs in, opens the list
 * and waits for a seeded place to appear. It then drives the add or modify screen with the place
 * picker helpers shared from StartActivityTest. Results are checked twice: in the views, and in
 * the string the backend helper returns for the line query. The list activity stays alive while
 * the child screens run, and returnTo must hand each picker or form back before its result is
 * read.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.StartActivityTest.pickUsed;
import static com.belteren.whllcz.fragment.activity.StartActivityTest.returnTo;
import static com.belteren.whllcz.fragment.activity.StartActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyLineNewListActivityTest extends AppTest {

    /**
     * Line query endpoint; after each change the tests search its backend reply for the stored
     * JSON fields.
     */
    private static final String LINES = "http://www.logistics.example/api/line/queryMyLine";

    /**
     * Polls through waitFor until at least one view under the decor view carries the text, then
     * returns the same activity so calls can be chained, as in open() and the delete test.
     */
    private static MyLineNewListActivity shows(final MyLineNewListActivity list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(list.getWindow().getDecorView(), text).isEmpty();
            }
        });
        return list;
    }

    /**
     * Builds the list through its full setup lifecycle and waits for the first seeded route's
     * start place, so the rows are loaded before any test touches them.
     */
    private static MyLineNewListActivity open() throws Exception {
        return shows(Robolectric.buildActivity(MyLineNewListActivity.class).setup().get(), "威海市环翠区");
    }

    /** Opens the place picker from the given field and returns the screen once the pick is back. */
    private static StartActivity picker(Activity screen, int field) {
        click(screen.findViewById(field));
        // Returns the picker activity that the click started; callers feed it to pickUsed or
        // search, then to returnTo.
        return next(screen, StartActivity.class);
    }

    /**
     * Joins a via row's number label and address text; the leading String operand makes the second
     * + a string concatenation. Rows loaded from the server show no colon ("途经点1烟台市芝罘区"), while
     * rows added through the picker do ("途经点1:蓬莱"), as the edit test's two assertions show.
     */
    private static String via(Activity screen, int row) {
        View item = ((LinearLayout) screen.findViewById(R.id.ll_tjd)).getChildAt(row);
        return ((TextView) item.findViewById(R.id.tv_tjd_num)).getText() + ""
                + ((TextView) item.findViewById(R.id.tv_line_tjd)).getText();
    }

    @Test
    public void addsARouteWithPickedPlacesAndCar() throws Exception {
        login(CAR_OWNER);
        MyLineNewListActivity list = open();
        // The seeded route's vehicle length must already be rendered in the list before any
        // editing.
        assertFalse(withText(list.getWindow().getDecorView(), "6.8米").isEmpty());

        click(list.findViewById(R.id.tv_editList));
        final AddLineNewActivity add = next(list, AddLineNewActivity.class);
        // Pressing add on an empty form must stop at the first check, the start place, before any
        // pick is made.
        click(add.findViewById(R.id.btAdd));
        assertEquals("出发地不能为空", ShadowToast.getTextOfLatestToast());

        StartActivity start = picker(add, R.id.tv_line_start);
        pickUsed(start, 0);
        returnTo(add, start);
        // Two via points are picked in turn; the second lands at child index 1 and is numbered 2,
        // which the via assertion below relies on.
        start = picker(add, R.id.tv_add_tjd);
        search(start, "潍坊服务区");
        returnTo(add, start);
        start = picker(add, R.id.tv_add_tjd);
        search(start, "淄博服务区");
        returnTo(add, start);
        start = picker(add, R.id.tv_line_end);
        search(start, "济南西站");
        returnTo(add, start);
        // Index 0 of the used-places list fills the start with this full address.
        assertEquals("威海市环翠区海滨北路", ((TextView) add.findViewById(R.id.tv_line_start)).getText().toString());
        assertEquals("济南西站", ((TextView) add.findViewById(R.id.tv_line_end)).getText().toString());
        assertEquals("途经点2:淄博服务区", via(add, 1));

        // Both vehicle lists on the activity must be non-empty before the vehicle dialog opens,
        // because the test then clicks its options by text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.carTypeList.size() > 0 && add.carModelList.size() > 0;
            }
        });
        click(add.findViewById(R.id.tv_cx));
        Dialog cars = ShadowDialog.getLatestDialog();
        // Runs pending main-thread work so the dialog's views exist before they are searched.
        shadowOf(add.getMainLooper()).idle();
        click(withText(cars.getWindow().getDecorView(), "9.6米").get(0));
        click(withText(cars.getWindow().getDecorView(), "厢式货车").get(0));
        click(cars.findViewById(R.id.btn_comfire));
        // The chosen length and type are shown joined by an underscore.
        assertEquals("9.6米_厢式货车", ((TextView) add.findViewById(R.id.tv_cx)).getText().toString());

        click(add.findViewById(R.id.btAdd));
        waitForToast("添加成功");
        String stored = backend(LINES, CAR_OWNER);
        assertTrue(stored, stored.contains("\"line_end_address\":\"济南西站\""));
        // The via number is stored as the string "2", matching the order of the picks.
        assertTrue(stored, stored.contains("\"tjd_num\":\"2\",\"tjd_address\":\"淄博服务区\""));
        assertTrue(stored, stored.contains("\"need_car_length_name\":\"9.6米\",\"need_car_type_name\":\"厢式货车\""));

        // Handing the result back to the list and waiting for the new end place proves the list
        // reloads after an add.
        returnTo(list, add);
        shows(list, "济南西站");
    }

    @Test
    public void editsAViaPoint() throws Exception {
        login(CAR_OWNER);
        MyLineNewListActivity list = open();
        ((ListView) list.findViewById(R.id.lv_news)).performItemClick(null, 1, 1);
        MyLineModifyActivity modify = next(list, MyLineModifyActivity.class);
        assertEquals("威海市环翠区", ((TextView) modify.findViewById(R.id.tv_line_start)).getText().toString());
        assertEquals("6.8米_平板车", ((TextView) modify.findViewById(R.id.tv_cx)).getText().toString());
        assertEquals("途经点1烟台市芝罘区", via(modify, 0));

        // Removes the route's only existing via point before adding one; the child count of 1
        // afterwards proves both the delete and the renumbering to 1.
        click(((LinearLayout) modify.findViewById(R.id.ll_tjd)).getChildAt(0).findViewById(R.id.image_del_tjd));
        StartActivity start = picker(modify, R.id.tv_add_tjd);
        search(start, "蓬莱");
        returnTo(modify, start);
        assertEquals(1, ((LinearLayout) modify.findViewById(R.id.ll_tjd)).getChildCount());
        assertEquals("途经点1:蓬莱", via(modify, 0));

        click(modify.findViewById(R.id.btAdd));
        waitForToast("修改成功");
        String stored = backend(LINES, CAR_OWNER);
        assertTrue(stored, stored.contains("蓬莱"));
        assertFalse(stored, stored.contains("烟台市芝罘区"));
        // The vehicle was not touched, so the stored length and type must survive the edit
        // unchanged.
        assertTrue(stored, stored.contains("\"need_car_length_name\":\"6.8米\",\"need_car_type_name\":\"平板车\""));
    }

    @Test
    public void deletesTheSelectedRoutesAfterConfirming() throws Exception {
        login(CAR_OWNER);
        // Also waits for the second seeded route, because this test needs both rows loaded.
        MyLineNewListActivity list = shows(open(), "临沂商城");

        ListView lv = (ListView) list.findViewById(R.id.lv_news);
        // Calls the long-click listener directly to enter selection mode, which relabels the edit
        // button to cancel and shows the delete bar.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        assertEquals("取消", ((TextView) list.findViewById(R.id.tv_editList)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_del_btn).getVisibility());
        // selects all, unchecks the second route by hand, then cancels the selection
        click(list.findViewById(R.id.btn_chose));
        lv.performItemClick(null, 2, 2);
        click(list.findViewById(R.id.btn_chose));
        // After the selection is cleared, only row 1 is chosen, so exactly one route is deleted.
        lv.performItemClick(null, 1, 1);
        click(list.findViewById(R.id.btn_del));
        // The delete button alone removes nothing; the route stays stored until the confirm dialog
        // is accepted.
        assertTrue(backend(LINES, CAR_OWNER).contains("威海市环翠区"));
        shadowOf(list.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        String stored = backend(LINES, CAR_OWNER);
        // Only the selected route is gone: the other route is still stored, and the deleted one's
        // place no longer shows in the list.
        assertFalse(stored, stored.contains("威海市环翠区"));
        assertTrue(stored, stored.contains("临沂商城"));
        assertTrue(withText(list.getWindow().getDecorView(), "威海市环翠区").isEmpty());
    }
}
