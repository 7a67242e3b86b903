/*
 * Tests the TMS screens for a seeded user. It covers marking the goods of a stowage note as
 * arrived, first one row and then in bulk, and looking up a waybill's cars on the map. loginTms
 * adds name, phone and is_tms keys to the session. The list helpers assume each adapter holds two
 * entries beyond its data rows, with data row n at position n + 1: rows waits for count plus two
 * entries, and checked reads position row + 1.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.MapView;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.PzdGoodsEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TmsTest extends AppTest {

    /** Logs in the seeded TMS user as LoginActivity writes it. */
    private void loginTms() {
        // User id 3 is the seeded TMS account.
        login("3");
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("user_name", "13800000003")
                .putString("hy_phone_no", "13800000003").putString("is_tms", "1").commit();
    }

    private static void rows(final ListView lv, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Visibility is part of the condition, so the wait also requires the list to be
                // shown.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == count + 2 && lv.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Polls the view tree under root until some view shows the text.
     */
    private static void waitForText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(root, text).isEmpty();
            }
        });
    }

    private static boolean checked(ListView lv, int row) {
        return ((PzdGoodsEntity) lv.getAdapter().getItem(row + 1)).isIs_check();
    }

    @Test
    public void confirmsTheArrivalOfAStowageNote() throws Exception {
        loginTms();
        PzglActivity home = Robolectric.buildActivity(PzglActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PzglActivity.class)).setup().get();
        ListView notes = (ListView) home.findViewById(R.id.lv_news);
        rows(notes, 2);
        // getView with a null convert view builds a new row, so its text reflects the adapter's
        // current data.
        View row = notes.getAdapter().getView(1, null, notes);
        assertEquals("PZ20261217001", ((TextView) row.findViewById(R.id.tv_pzd_num)).getText().toString());
        assertEquals("已发车", ((TextView) row.findViewById(R.id.tv_dj_status)).getText().toString());

        notes.performItemClick(row, 1, 1);
        PzglGoodsActivity goods = next(home, PzglGoodsActivity.class);
        ListView lv = (ListView) goods.findViewById(R.id.lv_news);
        rows(lv, 2);
        // Waiting for a goods name makes sure row content has loaded as well as the row count.
        waitForText(goods.getWindow().getDecorView(), "冷冻水饺");
        assertEquals("未到达", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_dj_status)).getText().toString());

        // one row's arrival marks that row alone
        click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_arrive));
        // Tapping the arrive control of the first data row opens a dialog, which is confirmed
        // here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("操作成功");
        // After that single arrival, the first child has status 2 and the second still has 1, so
        // only the tapped row changed.
        JSONArray mine = JSON.parseObject(backend("http://www.host.example/api/pzgl/queryChild", "PZ20261217001")).getJSONArray("data");
        assertEquals(2, mine.getJSONObject(0).getIntValue("status"));
        assertEquals(1, mine.getJSONObject(1).getIntValue("status"));
        // The goods screen is opened again so that it loads the updated state.
        notes.performItemClick(row, 1, 1);
        goods = next(home, PzglGoodsActivity.class);
        lv = (ListView) goods.findViewById(R.id.lv_news);
        rows(lv, 2);

        // A long press enters edit mode: the edit label changes and the bulk-action bar is shown.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        assertEquals("取消", ((TextView) goods.findViewById(R.id.tv_editList)).getText().toString());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.rl_del_btn).getVisibility());
        // btn_chose toggles selecting every row; after clearing, a tap at position 2 selects data
        // row 1 alone, matching the one-entry offset.
        click(goods.findViewById(R.id.btn_chose));
        assertTrue(checked(lv, 0) && checked(lv, 1));
        click(goods.findViewById(R.id.btn_chose));
        assertFalse(checked(lv, 0) || checked(lv, 1));
        lv.performItemClick(null, 2, 2);
        assertTrue(checked(lv, 1) && !checked(lv, 0));

        // With one row selected, this tap leads to a confirmation; accepting it must report
        // success and finish the goods screen.
        click(goods.findViewById(R.id.tv_editList));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("操作成功");
        assertTrue(goods.isFinishing());
        // Handing its result back to the note list must lead the first note to show the arrived
        // status, which is polled for.
        StartActivityTest.returnTo(home, goods);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(firstRow(notes), "已到达").isEmpty();
            }
        });
        // The other note's goods must all still have status 1, so the bulk action stayed within
        // the selected note.
        String other = backend("http://www.host.example/api/pzgl/queryChild", "PZ20261217002");
        assertTrue(other, other.contains("\"status\":1") && !other.contains("\"status\":2"));

        notes.performItemClick(null, 1, 1);
        PzglGoodsActivity again = next(home, PzglGoodsActivity.class);
        ListView lv2 = (ListView) again.findViewById(R.id.lv_news);
        rows(lv2, 2);
        // Both rows now show as arrived: one from the single arrival and one from the bulk action.
        assertEquals("已到达", ((TextView) lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.tv_dj_status)).getText().toString());
        assertEquals("已到达", ((TextView) lv2.getAdapter().getView(2, null, lv2).findViewById(R.id.tv_dj_status)).getText().toString());
    }

    private static View firstRow(ListView notes) {
        return notes.getAdapter().getView(1, null, notes);
    }

    @Test
    public void showsTheCarsOfAWaybillOnTheMap() throws Exception {
        loginTms();
        DdLocSearchActivity search = Robolectric.buildActivity(DdLocSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DdLocSearchActivity.class)).setup().get();
        EditText number = (EditText) search.findViewById(R.id.ed_search_content);
        // An unknown waybill number must produce the not-found toast.
        number.setText("YD00000");
        click(search.findViewById(R.id.image_search));
        waitForToast("未查询到该运单");

        number.setText("YD20261217001");
        click(search.findViewById(R.id.image_search));
        final MapView map = (MapView) ((RelativeLayout) search.findViewById(R.id.rlMap)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Zoom 16 is the sign that the map has moved to this waybill's cars.
                return map.getMap().getMapStatus().zoom == 16f;
            }
        });
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point in the middle of the map forms a tap; the details that
        // follow must then appear inside the map view.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Each value must appear somewhere in the map's view tree; the value is the failure
        // message, so a failure names the missing one.
        for (String shown : new String[]{"鲁K80002", "-17.5", "50", "2026-12-17 10:25:00", "济南市历下区"}) {
            assertFalse(shown, withText(map, shown).isEmpty());
        }
        // Closing must remove the details, so the plate no longer appears.
        click(map.findViewById(R.id.btn_close));
        assertTrue(withText(map, "鲁K80002").isEmpty());
    }
}
