/*
 * Robolectric test of the shipper's waiting screen. It checks the driver and vehicle text, then
 * opens the more menu and picks its help entry, which must toast and close the menu. It then taps
 * the receive address to open a waybill pop-up and taps it again to close it. The popup helper
 * first runs pending main-looper work, so the pop-up it reads is the one the last tap showed.
 */
package com.belteren.whllcz.fragment.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WaitingJdActivityTest extends AppTest {

    /** The pop-up shown last, laid out. */
    static PopupWindow popup() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsDriversMenuAndWaybill() throws Exception {
        login(SHIPPER);
        WaitingJdActivity wait = Robolectric.buildActivity(WaitingJdActivity.class).setup().get();
        View screen = wait.getWindow().getDecorView();
        assertFalse(withText(screen, "司机0").isEmpty());
        assertFalse(withText(screen, "鲁BA001/类型1/3.5m").isEmpty());

        click(wait.findViewById(R.id.imge_more));
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.getContentView().findViewById(R.id.menu_listview);
        View help = withText(items, "一键呼救").get(0);
        // The position comes from getPositionForView, so the list's item listener gets the real
        // row index of the help entry.
        items.performItemClick(help, items.getPositionForView(help), 0);
        waitForToast("一键呼救");
        assertFalse(menu.isShowing());

        click(wait.findViewById(R.id.tv_receive_address));
        PopupWindow yd = popup();
        assertTrue(yd.isShowing());
        assertFalse(withText(yd.getContentView(), "货品2  2℃  2方  11").isEmpty());
        assertFalse(withText(yd.getContentView(), "运价：1000元").isEmpty());
        click(wait.findViewById(R.id.tv_receive_address));
        assertFalse(yd.isShowing());
    }
}
