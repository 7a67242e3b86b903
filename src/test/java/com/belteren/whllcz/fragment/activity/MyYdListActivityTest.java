/*
 * Walks the shipper's bidding waybills, opened from the map home menu, through three status tabs.
 * In the first tab a row's detail dialog shows the receiver, starts a dial and stores a favourite.
 * In the in-transit tab a row opens the trip screen, and in the completed tab a row opens either
 * rating entry or the existing rating. Rows are located by their shown text through
 * FdActivityTest's row helper, and the same ListView reference is reused after each tab switch.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.util.ui.GoodsInfoDialog;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.belteren.whllcz.fragment.activity.FdActivityTest.mapHome;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.menu;
import static com.belteren.whllcz.fragment.activity.FdActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My bidding waybills by status tab. */
public class MyYdListActivityTest extends CarTest {

    @Test
    public void biddingWaybillsByTab() throws Exception {
        login(SHIPPER);
        MyYdListActivity list = menu(mapHome(), "竞价运单", MyYdListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.ls_yd_rs);

        // open: the detail dialog, favourite, call
        click(row(rows, "烟台市芝罘区南大街2号").findViewById(R.id.rl_goods_info));
        Dialog detail = ShadowDialog.getLatestDialog();
        // The row opens the goods detail dialog, which starts out showing the "一键收藏" label.
        assertTrue(detail instanceof GoodsInfoDialog && detail.isShowing());
        assertEquals("一键收藏", ((TextView) detail.findViewById(R.id.tv_yjsc)).getText().toString());
        assertEquals("王先生", ((TextView) detail.findViewById(R.id.tv_goods_receiver)).getText().toString());
        click(detail.findViewById(R.id.tv_make_call));
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the sender's phone number.
        assertEquals("tel:13800000002", call.getDataString());
        click(detail.findViewById(R.id.tv_yjsc));
        waitForToast("操作成功");
        // The favourite reaches the backend: the focus list for the shipper now holds this row's
        // waybill, YD2002.
        assertTrue(backend("http://www.freight.example/api/hy/getResFocus", SHIPPER, "0").contains("YD2002"));
        click(row(rows, "烟台市芝罘区南大街2号").findViewById(R.id.rl_goods_info));
        // Reopening the row builds a new dialog, which now shows the stored favourite state.
        assertEquals("已收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_yjsc)).getText().toString());

        // under way: the trip opens
        click(list.findViewById(R.id.rl_bt_ysz));
        // After the tab switch the same ListView holds the in-transit rows.
        click(row(rows, "烟台市芝罘区南大街50号").findViewById(R.id.ibLoc));
        Intent trip = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCkXcActivity.class.getName(), trip.getComponent().getClassName());
        // The trip screen receives the order number through the dd_num extra.
        assertEquals("DD202612150002", trip.getStringExtra("dd_num"));

        // completed: rated, or its rating viewed
        click(list.findViewById(R.id.rl_bt_ywc));
        click(row(rows, "YD2004").findViewById(R.id.tv_pj));
        // An unrated waybill opens the photo picker to rate it, passing its number as dd_num.
        assertEquals("YD2004", next(list, PhotoPickerActivity.class).getIntent().getStringExtra("dd_num"));
        click(row(rows, "YD2005").findViewById(R.id.tv_pj));
        // A waybill that already has a rating opens the rating detail screen instead.
        next(list, PjDetailActivity.class);
    }
}
