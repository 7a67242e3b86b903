/*
 * Checks the completed-waybill list: opening a row's detail, rating a waybill in the rating
 * dialog, viewing my rating and the rating received, and a server refusing a second rating. row
 * finds a waybill's row by scrolling the ListView to its YDEntity, and rate opens that row's
 * rating dialog and taps stars by button id. Later steps depend on earlier ones; e.g. YD20261202
 * must show 已评价 before its own rating is opened.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static com.belteren.whllcz.fragment.activity.CarTest.clickRow;
import static com.belteren.whllcz.fragment.activity.CarTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CompleteActivityTest extends AppTest {

    /**
     * Base of the waybill endpoints; sendPj and czpjDetail/<number> are appended to it.
     */
    static final String YD = "http://www.freight.example/api/yd/";

    /** The list row that shows the waybill number, scrolled into view. */
    static View row(ListView list, String text) {
        // A ListView creates child views only for visible rows, so the row is first brought into
        // view by selecting the adapter position whose YDEntity has this number, and the looper is
        // idled to lay it out.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof YDEntity && text.equals(((YDEntity) item).getYd_number())) {
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
            }
        }
        // Then the visible children are searched for the text. If the number is not in the adapter
        // or the scroll did not bring it in, the AssertionError names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!withText(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the rating dialog of the row and taps the given stars. */
    private static Dialog rate(View row, int... stars) {
        // tvstatus opens the rating dialog, which is then taken as the latest dialog.
        click(row.findViewById(R.id.tvstatus));
        Dialog d = ShadowDialog.getLatestDialog();
        // Ids are tapped in the order given. Where two belong to one row of stars, the later tap
        // is the one expected to stand: btn_score_3 then btn_score_4 below is read back as 4分.
        for (int star : stars) {
            click(d.findViewById(star));
        }
        return d;
    }

    @Test
    public void listsRatesAndShowsRatingsOfCompletedWaybills() throws Exception {
        login(CAR_OWNER);
        CompleteActivity list = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        waitForText(list, "YD20261203");
        ListView lv = list.findViewById(R.id.lvYD);
        assertTrue(withText(lv, "YD20261206").isEmpty());

        // YD20261201's detail must show its addresses, contacts, goods, weight and price from the
        // stub.
        clickRow(lv, "YD20261201");
        YDListActivity detail = next(list, YDListActivity.class);
        waitForText(detail, "济南市历下区泉城路");
        for (String shown : new String[]{"威海市环翠区海滨北路", "李经理", "13800000002", "王五", "13900000003", "海产品", "8吨", "3000"}) {
            assertTrue(shown, !withText(detail.getWindow().getDecorView(), shown).isEmpty());
        }

        Dialog d = rate(row(lv, "YD20261202"), R.id.btn_score_3, R.id.btn_score_4, R.id.btn_score_bz_5);
        // With only two of the three star rows set, the live score already starts with 4, but
        // submitting is refused as incomplete.
        assertTrue(((TextView) d.findViewById(R.id.t_pj_scort)).getText().toString().startsWith("4"));
        click(d.findViewById(R.id.btn_submit));
        waitForToast("有未打分项目");
        // Setting the sd row completes the rating, so the second submit succeeds and the row turns
        // to 已评价.
        click(d.findViewById(R.id.btn_score_sd_3));
        ((EditText) d.findViewById(R.id.ed_pj_info)).setText("装货快");
        click(d.findViewById(R.id.btn_submit));
        waitForToast("评价成功");
        waitForText(list, "已评价");

        // tvmypj opens my own rating, read back as 4, 5 and 3 points with the comment just
        // written.
        click(row(lv, "YD20261202").findViewById(R.id.tvmypj));
        MyPjInfoActivity mine = next(list, MyPjInfoActivity.class);
        waitForText(mine, "装货快");
        assertEquals("货源真实", ((TextView) mine.findViewById(R.id.tvNum)).getText().toString());
        assertEquals("4分", ((TextView) mine.findViewById(R.id.tvfwtd)).getText().toString());
        assertEquals("5分", ((TextView) mine.findViewById(R.id.tvgoodsbz)).getText().toString());
        assertEquals("3分", ((TextView) mine.findViewById(R.id.tvsd)).getText().toString());

        // tvPj opens the rating received for YD20261201, which holds its own comment and 4 points
        // for goods.
        click(row(lv, "YD20261201").findViewById(R.id.tvPj));
        MyPjInfoActivity received = next(list, MyPjInfoActivity.class);
        waitForText(received, "准时送达，货物完好");
        assertEquals("4分", ((TextView) received.findViewById(R.id.tvgoodsbz)).getText().toString());

        // Rated meanwhile on another phone: the list still offers it and the server refuses the second rating.
        d = rate(row(lv, "YD20261203"), R.id.btn_score_1, R.id.btn_score_bz_1, R.id.btn_score_sd_1);
        // The competing rating is posted straight to sendPj with all fives while the dialog is
        // still open, so the later submit reaches an already rated waybill.
        Map<String, String> other = new HashMap<String, String>();
        other.put("hy_id", CAR_OWNER);
        other.put("yd_number", "YD20261203");
        other.put("source_goods", "5");
        other.put("limitation_communication", "5");
        other.put("time_payment", "5");
        other.put("comment_content", "好");
        assertEquals("ok", HttpServerUtil.sendDataPostFrom(YD + "sendPj", other));
        click(d.findViewById(R.id.btn_submit));
        waitForToast("已评论");
        // The stored comment is still the other phone's 好, so the refused submit did not overwrite
        // it.
        assertTrue(backend(YD + "czpjDetail/YD20261203").contains("\"comment_content\":\"好\""));
    }
}
