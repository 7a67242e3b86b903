/*
 * Checks the usual-route list as a car owner. It first adds a route through AddLineActivity,
 * choosing province and city on region wheel dialogs, then deletes a line from the list. After
 * each change it checks the toast, the backend record and the shown rows. shows polls the view
 * tree until a text appears, because the list fills asynchronously.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.fragment.activity.city.AddressData;
import com.belteren.whllcz.fragment.activity.city.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.belteren.whllcz.fragment.activity.StartActivityTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ManageLineActivityTest extends AppTest {

    /**
     * Endpoint read back to see which lines the backend stores for the owner.
     */
    private static final String LINES = "http://www.freight-app.example/api/line/getMyLine";

    /**
     * Returns list so the wait can wrap the activity construction in one expression.
     */
    private static ManageLineActivity shows(final ManageLineActivity list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(list.getWindow().getDecorView(), text).isEmpty();
            }
        });
        return list;
    }

    /** Picks a province and city on the region wheel opened from the field, and returns the text it fills in. */
    private static String region(TextView field, String province, String city) {
        click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wheel indices come from AddressData: p is the province's position in PROVINCES and c the
        // city's within CITIES[p], so wheel order must match those arrays; an unknown province
        // gives p = -1 and the CITIES lookup throws.
        int p = Arrays.asList(AddressData.PROVINCES).indexOf(province);
        int c = Arrays.asList(AddressData.CITIES[p]).indexOf(city);
        ((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(p);
        ((WheelView) dialog.findViewById(R.id.wheelcity_city)).setCurrentItem(c);
        // The positive button writes the selection into the field, so its text is read only after
        // this click.
        click(dialog.findViewById(R.id.btn_pos));
        return field.getText().toString();
    }

    @Test
    public void addsAndDeletesUsualRoutes() throws Exception {
        login(CAR_OWNER);
        ManageLineActivity list = shows(Robolectric.buildActivity(ManageLineActivity.class).setup().get(), "威海市环翠区");

        click(list.findViewById(R.id.ibAdd));
        AddLineActivity add = next(list, AddLineActivity.class);
        // With both fields empty the add is refused synchronously, so the latest toast is read at
        // once without waiting.
        click(add.findViewById(R.id.btAdd));
        assertEquals("发货地或收货地不能为空", ShadowToast.getTextOfLatestToast());
        String from = region((TextView) add.findViewById(R.id.tvFH), "山东省", "威海市");
        String to = region((TextView) add.findViewById(R.id.tvSH), "浙江省", "宁波市");
        // The field starts with province and city joined by a bar and may carry more after them,
        // hence startsWith rather than equality.
        assertTrue(from, from.startsWith("山东省|威海市"));
        click(add.findViewById(R.id.btAdd));
        waitForToast("添加成功");
        // The stored line must hold both field texts exactly as shown, in begin-then-end order.
        assertTrue(backend(LINES, CAR_OWNER).contains("\"begin_address\":\"" + from + "\",\"end_address\":\"" + to + "\""));

        returnTo(list, add);
        shows(list, to);
        // The first delete button belongs to the line that was already there, which the later
        // checks expect gone while the new line stays.
        click(withText(list.getWindow().getDecorView(), "删除").get(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive));
        waitForToast("删除成功");
        String stored = backend(LINES, CAR_OWNER);
        assertFalse(stored, stored.contains("威海市环翠区"));
        assertTrue(stored, stored.contains(to));
        final ManageLineActivity reloaded = list;
        // The list redraws after the delete, so the test waits for the removed line's text to
        // leave the view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return withText(reloaded.getWindow().getDecorView(), "威海市环翠区").isEmpty();
            }
        });
    }
}
