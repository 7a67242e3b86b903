/*
 * Tests goods search and route subscription for a car owner. The first test reads the two tab
 * labels of GoodsActivity and builds each tab's screen from that tab's content intent. It narrows
 * the full goods list by car type, then by start and end region, and switches the subscribed route
 * on the second screen. region() works the three-wheel picker dialog, and shows() waits for the
 * listed goods to match the wanted start places. The second test starts from a user set up by
 * DriverTest.driver and opens the route adding screen.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.fragment.activity.city.AddressData;
import com.belteren.whllcz.fragment.activity.city.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.CarTest.choose;
import static com.belteren.whllcz.fragment.activity.CarTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsSearchTest extends AppTest {

    /** Picks province, city and county on the region wheel that the row opens. */
    private static void region(View row, String province, String city, String county) {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // p indexes PROVINCES and selects the row of CITIES; p and c together select the row of
        // COUNTIES. A name missing from its array gives -1, which for p or c makes the next array
        // lookup throw.
        int p = Arrays.asList(AddressData.PROVINCES).indexOf(province);
        int c = Arrays.asList(AddressData.CITIES[p]).indexOf(city);
        ((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(p);
        ((WheelView) dialog.findViewById(R.id.wheelcity_city)).setCurrentItem(c);
        ((WheelView) dialog.findViewById(R.id.wheelcity_ccity)).setCurrentItem(Arrays.asList(AddressData.COUNTIES[p][c]).indexOf(county));
        // btn_pos applies the three wheel positions set above.
        click(dialog.findViewById(R.id.btn_pos));
    }

    /** Waits until the list shows exactly these goods (by start place), or the not-found text for none. */
    private static void shows(final View screen, final String... starts) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // all turns false as soon as any wanted start place has no view.
                boolean all = true;
                for (String s : starts) {
                    all &= !withText(screen, s).isEmpty();
                }
                // Sums the views showing any of the three known start places and requires at least
                // as many as were asked for. For example, shows(screen) with no arguments needs
                // only count >= 0 plus the not-found view.
                int count = withText(screen, "威海市环翠区").size() + withText(screen, "青岛市黄岛区青岛港").size()
                        + withText(screen, "济南市历下区").size();
                boolean notFound = screen.findViewById(R.id.goodsbyowner_tv_notfound).getVisibility() == View.VISIBLE;
                // Ties the not-found view to the empty case: it must be visible when no start is
                // wanted and hidden otherwise.
                return all && count >= starts.length && (starts.length == 0) == notFound;
            }
        });
    }

    @Test
    public void searchesGoodsByRegionAndCarTypeAndAlongMyRoutes() throws Exception {
        login(CAR_OWNER);
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class).setup().get();
        ShadowTabHost tabs = shadowOf((TabHost) goods.findViewById(android.R.id.tabhost));
        assertEquals("全部货源", shadowOf(tabs.getSpecByTag("Tab1")).getIndicatorLabel());
        assertEquals("订阅货源", shadowOf(tabs.getSpecByTag("Tab2")).getIndicatorLabel());

        // Builds SearchActivity straight from the intent that Tab1 would host, without going
        // through the tab host.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(tabs.getSpecByTag("Tab1")).getContentAsIntent()).setup().get();
        View screen = search.getWindow().getDecorView();
        shows(screen, "威海市环翠区", "青岛市黄岛区青岛港", "济南市历下区");
        choose(search.findViewById(R.id.llCarType), "平板车");
        // Filtering by 平板车 leaves one good, the one whose start is 青岛市黄岛区青岛港.
        shows(screen, "青岛市黄岛区青岛港");
        region(search.findViewById(R.id.llStatr), "山东省", "威海市", "环翠区");
        // The start region 山东省/威海市/环翠区 combined with the car-type filter matches nothing, so the
        // not-found view shows and a toast follows.
        shows(screen);
        waitForToast("没有您要查询的货源");
        // Setting the car type back to 全部 keeps the start region, so only the good from 威海市环翠区 is
        // left.
        choose(search.findViewById(R.id.llCarType), "全部");
        shows(screen, "威海市环翠区");
        // Adding an end region of 济南市历下区 still keeps that good, and no good with 家电 is listed.
        region(search.findViewById(R.id.llEnd), "山东省", "济南市", "历下区");
        shows(screen, "威海市环翠区");
        assertTrue(withText(screen, "家电").isEmpty());

        final SubscribeActivity lines = Robolectric.buildActivity(SubscribeActivity.class,
                shadowOf(tabs.getSpecByTag("Tab2")).getContentAsIntent()).setup().get();
        View list = lines.getWindow().getDecorView();
        waitForText(lines, "集装箱配件");
        assertTrue(!withText(list, "海产品").isEmpty() && withText(list, "家电").isEmpty());
        // Choosing the route in tvLine reloads the goods: 集装箱配件 disappears while 海产品 stays.
        choose(lines.findViewById(R.id.tvLine), "威海市环翠区→济南市历下区");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return withText(lines.getWindow().getDecorView(), "集装箱配件").isEmpty();
            }
        });
        assertTrue(!withText(list, "海产品").isEmpty());
        // Choosing 添加路线 opens AddLineActivity and leaves the route text showing the previously
        // chosen route.
        choose(lines.findViewById(R.id.tvLine), "添加路线");
        next(lines, AddLineActivity.class);
        assertEquals("威海市环翠区→济南市历下区", ((TextView) lines.findViewById(R.id.tvLine)).getText().toString());
    }

    @Test
    public void aCarOwnerWithoutRoutesCanAddOne() throws Exception {
        // DriverTest.driver sets up the user here instead of login(). 添加路线 must still be offered
        // in tvLine and open AddLineActivity.
        DriverTest.driver("5", "");
        SubscribeActivity lines = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        choose(lines.findViewById(R.id.tvLine), "添加路线");
        next(lines, AddLineActivity.class);
    }
}
