/*
 * Robolectric test of the recruitment posts for a car owner. The detail helper climbs from the
 * text showing a position up to its ll_zpxx row, taps the row and returns the detail screen that
 * opens. The test lists posts and opens one to apply, which must succeed once and be refused the
 * second time. It then opens the interview notices, refreshes them with a pull-down, and opens a
 * post from the refreshed list.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.CarTest.clickRow;
import static com.belteren.whllcz.fragment.activity.HyMapActivityTest.drag;
import static com.belteren.whllcz.fragment.activity.MyNewsActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZxzpActivityTest extends AppTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the detail of the recruitment post showing the given position, as a tap on its row does. */
    private static ZpDetailActivity detail(ZxzpActivity zxzp, String position) throws Exception {
        shows(zxzp, position);
        View v = withText(zxzp.getWindow().getDecorView(), position).get(0);
        // The loop assumes the text sits inside an ll_zpxx row and climbs parent by parent until
        // it reaches that id.
        while (v.getId() != R.id.ll_zpxx) {
            v = (View) v.getParent();
        }
        click(v);
        return next(zxzp, ZpDetailActivity.class);
    }

    @Test
    public void listsPostsAndAppliesOnce() throws Exception {
        login(CAR_OWNER);
        ZxzpActivity zxzp = Robolectric.buildActivity(ZxzpActivity.class).setup().get();
        shows(zxzp, "王师傅");
        assertFalse(withText(zxzp.getWindow().getDecorView(), "12月11日").isEmpty());

        click(zxzp.findViewById(R.id.rl_car_brand));
        ZpDetailActivity detail = detail(zxzp, "A2牵引车司机");
        // After the rl_car_brand tap, the list no longer shows the first post checked above.
        assertTrue(withText(zxzp.getWindow().getDecorView(), "王师傅").isEmpty());
        assertEquals("威海顺达物流有限公司", text(detail, R.id.tv_zp_company_name));
        assertEquals("A2牵引车司机", text(detail, R.id.tv_zp_zw));
        assertEquals("0631-5201234", text(detail, R.id.tv_company_tel));
        assertEquals("3-5年 | 威海", text(detail, R.id.tv_zp_zwyq));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_tags)).getChildCount());
        assertFalse(withText(detail.findViewById(R.id.ll_tags), "五险一金").isEmpty());

        click(detail.findViewById(R.id.btn_save));
        waitForToast("操作成功");
        assertTrue(detail.isFinishing());
        // A successful application finishes the detail with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result is fed back to the list through the intent it started for result, as the
        // platform does when the detail returns.
        shadowOf(zxzp).receiveResult(shadowOf(zxzp).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        detail = detail(zxzp, "A2牵引车司机");
        click(detail.findViewById(R.id.btn_save));
        waitForToast("已提交请勿重复操作");
        // A repeat application is refused, and the detail stays open.
        assertFalse(detail.isFinishing());

        click(zxzp.findViewById(R.id.tv_ms_notice));
        ZpMsNoticesActivity notices = next(zxzp, ZpMsNoticesActivity.class);
        shows(notices, "冷藏车司机");
        shows(notices, "威海顺达物流有限公司");

        // the user pulls the list down to refresh it, then taps a post
        final ListView rows = (ListView) notices.findViewById(R.id.ls_data_rs);
        final Adapter shown = rows.getAdapter();
        // The wait compares adapters by identity, so the refresh must install a new adapter object
        // rather than update the old one.
        drag(rows, 100, 2, 0, 198);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != shown;
            }
        });
        // After the refresh, the list no longer holds the first post checked above.
        assertTrue(withText(rows, "王师傅").isEmpty());
        clickRow(rows, "冷藏车司机");
        detail = next(notices, ZpDetailActivity.class);
        // The detail shows the company of the refrigerated-truck post.
        assertEquals("济南鲁运冷链有限公司", text(detail, R.id.tv_zp_company_name));
        assertEquals("冷藏车司机", text(detail, R.id.tv_zp_zw));
    }
}
