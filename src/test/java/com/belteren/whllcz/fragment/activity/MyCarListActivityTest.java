/*
 * Robolectric tests for the car owner's vehicle list: listing, adding, editing, deleting and
 * certifying cars. Each test starts from openList, which logs in and waits for a known plate, so
 * every test begins with the list already loaded. Screens started for a result are fetched with
 * opened, driven like a user would, and checked first against the backend's car list. They are
 * then handed back with returnTo, which hands the result to the list so the test can wait for the
 * list to show the change.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCarListActivityTest extends CarTest {

    /**
     * Waiting for "鲁B54321" makes the initial list load a precondition; the edit and delete tests
     * depend on that row being present.
     */
    private MyCarListActivity openList() throws Exception {
        login(CAR_OWNER);
        MyCarListActivity list = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
        waitForText(list, "鲁B54321");
        return list;
    }

    /** Opens the screen the list started for a result. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Peeks rather than takes, so the started-for-result entry stays queued for returnTo to
        // consume later with getNextStartedActivityForResult.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the screen's result back to the list, as Android does when it closes. */
    private static void returnTo(MyCarListActivity list, Activity screen) {
        // Consumes the entry opened left queued. Requiring isFinishing first ensures the screen
        // closed itself, so the result code and intent it set are final before receiveResult
        // routes them to the list's result handling.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertTrue(screen.isFinishing());
        shadowOf(list).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void listsAndAddsACar() throws Exception {
        MyCarListActivity list = openList();
        // A list showing both "已认证" and "去认证" proves the seed data has one certified and one
        // uncertified car, which the delete and certify tests rely on.
        assertFalse(withText(list.getWindow().getDecorView(), "已认证").isEmpty());
        assertFalse(withText(list.getWindow().getDecorView(), "去认证").isEmpty());

        click(list.findViewById(R.id.tv_editList));
        AddCarNewActivity add = opened(list, AddCarNewActivity.class);
        choose(add.findViewById(R.id.tv_car_province), "京");
        choose(add.findViewById(R.id.tv_car_type), "冷藏车");
        choose(add.findViewById(R.id.tv_car_length), "4.2米");
        choose(add.findViewById(R.id.tv_car_pp), "重汽");
        add.findViewById(R.id.rl_driver_ls).performClick();
        choose("相册");
        pickPhoto(add, (ImageView) add.findViewById(R.id.imge_driver_ls));

        ((EditText) add.findViewById(R.id.ed_car_no)).setText("C8");
        click(add.findViewById(R.id.btn_save));
        assertEquals("请录入正确的车牌", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.ed_car_no)).setText("C88888");
        click(add.findViewById(R.id.btn_save));
        waitForToast("提交成功");
        assertNotInClear("/api/hy/hyCarAdd");
        String cars = backend(CAR_LIST, CAR_OWNER);
        // The province "京" chosen above is joined to the typed "C88888", giving the stored plate
        // "京C88888".
        assertTrue(cars, cars.contains("京C88888") && cars.contains("冷藏车") && cars.contains("4.2米") && cars.contains("重汽"));
        String photo = null;
        // Scans the backend's data array for the new plate to find its stored photo path.
        for (Object car : JSON.parseObject(cars).getJSONArray("data")) {
            if ("京C88888".equals(((JSONObject) car).getString("carNumber"))) {
                photo = ((JSONObject) car).getString("car_photo");
            }
        }
        // The path must point under "/stub/files/", and fetching it must return more than 100
        // characters, so the picked image itself was uploaded, not only a name.
        assertTrue(photo, photo.contains("/stub/files/") && backend(photo).length() > 100);

        // The backend checks come before the hand-back, so the list's refresh is tested separately
        // from the save itself.
        returnTo(list, add);
        waitForText(list, "京C88888");
    }

    @Test
    public void editsACar() throws Exception {
        MyCarListActivity list = openList();
        clickRow((ListView) list.findViewById(R.id.lv_datalist), "鲁B54321");
        // The screen as it first shows, before the car's details arrive.
        Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(EditCarActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<EditCarActivity> screen = Robolectric.buildActivity(EditCarActivity.class, started).create().start().resume();
        EditCarActivity edit = screen.get();
        // Province and number are present immediately, so they come from what the list passed in
        // the intent; after visible() and the load showing "6.8米", the number must be unchanged.
        assertEquals("鲁", ((TextView) edit.findViewById(R.id.tv_car_province)).getText().toString());
        assertEquals("B54321", ((EditText) edit.findViewById(R.id.ed_car_no)).getText().toString());
        screen.visible();
        waitForText(edit, "6.8米");
        assertEquals("B54321", ((EditText) edit.findViewById(R.id.ed_car_no)).getText().toString());

        choose(edit.findViewById(R.id.tv_car_length), "13米");
        click(edit.findViewById(R.id.btn_save));
        waitForToast("操作成功");
        String cars = backend(CAR_LIST, CAR_OWNER);
        // Checks that the new length "13米" reached the backend and that "东风" is still in the list
        // data after the edit.
        assertTrue(cars, cars.contains("13米") && cars.contains("东风"));
        returnTo(list, edit);
        waitForText(list, "13米");
    }

    @Test
    public void deletesOnlyUncertifiedCars() throws Exception {
        MyCarListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.lv_datalist);
        android.view.View row = withText(rows, "鲁A12345").get(0);
        // The long click is invoked through the ListView's listener with the row's real position,
        // which switches the list into edit mode (the label becomes "完成").
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
        assertEquals("完成", ((android.widget.TextView) list.findViewById(R.id.tv_editList)).getText().toString());

        click(list.findViewById(R.id.btn_chose));
        click(list.findViewById(R.id.btn_del));
        click(android.app.AlertDialog.class.cast(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The first attempt, involving the certified 鲁A12345, is refused with a toast, and the
        // backend still holds that car.
        waitForToast("只能删除未认证车辆");
        assertTrue(backend(CAR_LIST, CAR_OWNER).contains("鲁A12345"));

        // Clicking btn_chose again and then the 鲁B54321 row leaves a selection that the server
        // accepts. Only 鲁B54321 is removed, both on the backend and in the window.
        click(list.findViewById(R.id.btn_chose));
        clickRow(rows, "鲁B54321");
        click(list.findViewById(R.id.btn_del));
        click(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        waitForToast("操作成功");
        String cars = backend(CAR_LIST, CAR_OWNER);
        assertFalse(cars.contains("鲁B54321"));
        assertTrue(cars.contains("鲁A12345"));
        assertTrue(withText(list.getWindow().getDecorView(), "鲁B54321").isEmpty());
    }

    @Test
    public void certifiesACar() throws Exception {
        MyCarListActivity list = openList();
        ((android.view.View) withText(list.getWindow().getDecorView(), "去认证").get(0).getParent()).performClick();
        RzCarActivity rz = opened(list, RzCarActivity.class);
        // "平板车" is the existing car's type; waiting for it ensures the certify screen has loaded
        // the car before the brand and photo are filled in.
        waitForText(rz, "平板车");
        choose(rz.findViewById(R.id.tv_car_pp), "解放");
        rz.findViewById(R.id.rl_driver_ls).performClick();
        choose("相册");
        pickPhoto(rz, (ImageView) rz.findViewById(R.id.imge_driver_ls));
        click(rz.findViewById(R.id.btn_save));
        waitForToast("提交成功");
        String cars = backend(CAR_LIST, CAR_OWNER);
        // After submitting, rengzheng_status becomes "1", which the list then shows as "待审核".
        assertTrue(cars, cars.contains("\"rengzheng_status\":\"1\"") && cars.contains("解放"));

        returnTo(list, rz);
        waitForText(list, "待审核");
    }
}
