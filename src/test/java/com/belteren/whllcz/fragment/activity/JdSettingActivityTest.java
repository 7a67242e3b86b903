/*
 * Drives the settings screen through Robolectric as a car owner, checking that the saved setting
 * loads into the form. Save is refused first for a zero distance and then for a missing car. The
 * test then picks a car from the dialog and both addresses through StartActivity, and saves. It
 * checks the local prefs and the backend record, then reopens the screen to see the saved values
 * come back. open waits for the distance label before returning, so every assertion runs after the
 * asynchronous load.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JdSettingActivityTest extends AppTest {

    /** Opens the settings as the map home's button does, once the saved setting has loaded. */
    private static JdSettingActivity open() throws Exception {
        // setup() runs create, start and resume, so the load request has already been sent when
        // get() returns.
        final JdSettingActivity jd = Robolectric.buildActivity(JdSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JdSettingActivity.class)).setup().get();
        // The distance label gains its kilometre unit only once the saved setting is applied, so
        // polling it keeps callers from reading placeholder text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(jd, R.id.tv_set_km).endsWith("公里");
            }
        });
        return jd;
    }

    private static String text(JdSettingActivity jd, int id) {
        return ((TextView) jd.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the address field starts StartActivity; the StartActivityTest helpers choose entry
     * used among the used addresses and deliver the result back to jd, which fills the field.
     */
    private static void pickAddress(JdSettingActivity jd, int id, int used) throws Exception {
        click(jd.findViewById(id));
        StartActivity start = next(jd, StartActivity.class);
        StartActivityTest.pickUsed(start, used);
        StartActivityTest.returnTo(jd, start);
    }

    @Test
    public void savesTheSettingWithACertifiedCar() throws Exception {
        login(CAR_OWNER);
        final JdSettingActivity jd = open();
        assertEquals("30公里", text(jd, R.id.tv_set_km));
        assertEquals("2026-12-18 08:00", text(jd, R.id.ed_begin_time));
        assertEquals("2026-12-19 18:00", text(jd, R.id.ed_end_time));
        assertEquals("威海市环翠区海滨北路", text(jd, R.id.tv_start_address));
        assertEquals("济南市历下区", text(jd, R.id.tv_end_address));

        SeekBar km = (SeekBar) jd.findViewById(R.id.seekbar_km);
        // Zero progress is tried before any car is set, so the zero-distance rule must be checked
        // ahead of the missing-car rule; with progress 50 the car rule is the next to fire.
        km.setProgress(0);
        click(jd.findViewById(R.id.btn_set_save));
        waitForToast("距离不能为0");
        km.setProgress(50);
        click(jd.findViewById(R.id.btn_set_save));
        waitForToast("请设置车辆");

        // The car list may still be loading, so the click is repeated until a dialog appears; it
        // must list exactly one certified plate.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                jd.findViewById(R.id.ll_set_car).performClick();
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog cars = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"鲁A12345"}, shadowOf(cars).getItems());
        shadowOf(cars).clickOnItem(0);
        // The start takes used entry 1 and the end entry 0; the reopened screen shows entry 0 as
        // the former start address.
        pickAddress(jd, R.id.tv_start_address, 1);
        pickAddress(jd, R.id.tv_end_address, 0);
        assertEquals("青岛港前湾港区", text(jd, R.id.tv_start_address));

        click(jd.findViewById(R.id.btn_set_save));
        waitForToast("设置成功");
        assertTrue(jd.isFinishing());
        // Saving also keeps the chosen plate in prefs userInfo under jd_car, apart from the
        // backend record.
        assertEquals("鲁A12345", jd.getSharedPreferences("userInfo", 0).getString("jd_car", ""));
        String saved = backend("http://www.freight-api.example/api/ddgl/getJdSetting", CAR_OWNER);
        // The backend record must hold the new 50 km distance, the picked start's coordinates and
        // the end city.
        assertTrue(saved, saved.contains("\"yd_setting_km\":\"50\"") && saved.contains("120.2017,36.0125")
                && saved.contains("\"yd_end_city\":\"威海\""));

        // A fresh instance loads again from the backend, so these values prove the save outlived
        // the finished activity.
        JdSettingActivity again = open();
        assertEquals("50公里", text(again, R.id.tv_set_km));
        assertEquals("鲁A12345", text(again, R.id.tv_jd_car));
        assertEquals("青岛港前湾港区", text(again, R.id.tv_start_address));
        assertEquals("威海市环翠区海滨北路", text(again, R.id.tv_end_address));
    }
}
