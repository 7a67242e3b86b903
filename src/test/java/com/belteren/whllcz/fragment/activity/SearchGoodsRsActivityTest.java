/*
 * Checks the filters on the goods-search screen. Each address field opens the city picker and
 * shows the city chosen there, and the car-length popup keeps only the choice made after a reset.
 * The city helper runs the whole round trip from tap to picker to returned result and returns the
 * field's text.
 */
package com.belteren.whllcz.fragment.activity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.city.SelectCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belteren.whllcz.fragment.activity.StartActivityTest.returnTo;
import static com.belteren.whllcz.fragment.activity.WaitingJdActivityTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchGoodsRsActivityTest extends AppTest {

    private static String city(SearchGoodsRsActivity screen, int field, String city) {
        click(screen.findViewById(field));
        SelectCityActivity picker = next(screen, SelectCityActivity.class);
        click(withText(picker.getWindow().getDecorView(), city).get(0));
        // The picker's result is fed back by returnTo before the field is read.
        returnTo(screen, picker);
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    @Test
    public void picksCitiesAndCarLength() throws Exception {
        login(CAR_OWNER);
        SearchGoodsRsActivity screen = Robolectric.buildActivity(SearchGoodsRsActivity.class).setup().get();
        assertEquals("上海", city(screen, R.id.tv_send_address, "上海"));
        assertEquals("北京", city(screen, R.id.tv_receive_address, "北京"));

        click(screen.findViewById(R.id.tv_cartl));
        PopupWindow lengths = popup();
        assertTrue(lengths.isShowing());
        View grid = lengths.getContentView().findViewById(R.id.gv_list_carlength);
        // Picking 21, resetting, then picking 23 checks that reset clears the first choice, so
        // only 23 reaches the field after confirm.
        click(withText(grid, "21米").get(0));
        click(lengths.getContentView().findViewById(R.id.btn_reset));
        click(withText(grid, "23米").get(0));
        click(lengths.getContentView().findViewById(R.id.btn_comfire));
        assertEquals("23米", ((TextView) screen.findViewById(R.id.tv_cartl)).getText().toString());
        // Confirming must also close the popup.
        assertFalse(lengths.isShowing());
    }

    @Test
    public void carResultsScreenOpens() {
        SearchCarRsActivity screen = Robolectric.buildActivity(SearchCarRsActivity.class).setup().get();
        // Only checks that the car results screen builds and shows its title text.
        assertFalse(withText(screen.getWindow().getDecorView(), "车源查询结果").isEmpty());
    }
}
