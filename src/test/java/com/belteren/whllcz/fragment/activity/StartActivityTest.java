/*
 * Tests the place picker that route screens open for a result. It covers choosing a city and then
 * searching a keyword, tapping a saved address, the empty saved list of a new user, and dragging
 * the map to a point. Most cases end with result, which requires the picker to have finished with
 * RESULT_OK and returns the intent carrying address, city and coordinates. returnTo and result are
 * package-visible so other tests can reuse them to hand a child screen's result back to its
 * caller.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.city.SelectCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    /** Opens the picker as the route screens do (a plain intent, for a result). */
    private static StartActivity open() {
        // The plain intent carries no extras, so the screen starts from its defaults; the first
        // test shows the default city.
        return Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void returnTo(Activity caller, Activity child) {
        // The child must have finished; its starting intent, result code and data are then
        // delivered to the caller as an activity result.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Used on the picker itself: it must finish with RESULT_OK, and the intent it returns is what
     * the calling route screen would receive.
     */
    static Intent result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** Waits until my used addresses have loaded (as the user sees them, or the refresh button). */
    static void loaded(final StartActivity start) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Either signal counts as loaded: an adapter on the list means addresses arrived,
                // and the visible refresh row means none did.
                return ((ListView) start.findViewById(R.id.lv_used_addrres)).getAdapter() != null
                        || start.findViewById(R.id.rl_refresh).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Types a keyword and picks the first place found. */
    static void search(StartActivity start, String keyword) throws Exception {
        // Saved addresses are awaited first, so the screen has finished loading before the keyword
        // is typed.
        loaded(start);
        ((EditText) start.findViewById(R.id.edittext_search)).setText(keyword);
        final ListView lv = (ListView) start.findViewById(R.id.lv);
        // Waits for at least one hit and checks that the hit list is shown, then picks position 0
        // with a null view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, lv.getVisibility());
        lv.performItemClick(null, 0, 0);
    }

    static void pickUsed(StartActivity start, int position) throws Exception {
        // position counts from 0 in the saved-address list.
        loaded(start);
        ((ListView) start.findViewById(R.id.lv_used_addrres)).performItemClick(null, position, position);
    }

    @Test
    public void searchesAKeywordInAChangedCity() throws Exception {
        login(CAR_OWNER);
        StartActivity start = open();
        assertEquals("威海", ((TextView) start.findViewById(R.id.now_city)).getText().toString());

        // Changing the city goes through the city picker, and its result must replace the default
        // city shown.
        click(start.findViewById(R.id.now_city));
        SelectCityActivity city = next(start, SelectCityActivity.class);
        click(withText(city.getWindow().getDecorView(), "上海").get(0));
        returnTo(start, city);
        assertEquals("上海", ((TextView) start.findViewById(R.id.now_city)).getText().toString());

        search(start, "外滩");
        Intent picked = result(start);
        assertEquals("外滩", picked.getStringExtra("address"));
        assertEquals("上海", picked.getStringExtra("city"));
        // Zero is the getDoubleExtra default, so a non-zero value shows that coordinates were put
        // into the result.
        assertNotEquals(0.0, picked.getDoubleExtra("address_lat", 0), 0);
        assertNotEquals(0.0, picked.getDoubleExtra("address_lng", 0), 0);
    }

    @Test
    public void picksOneOfMyUsedAddresses() throws Exception {
        login(CAR_OWNER);
        StartActivity start = open();
        pickUsed(start, 1);
        Intent picked = result(start);
        assertEquals("青岛港前湾港区", picked.getStringExtra("address"));
        assertEquals("青岛", picked.getStringExtra("city"));
        // The 1e-9 tolerance means the saved coordinates must be passed through unchanged.
        assertEquals(36.0125, picked.getDoubleExtra("address_lat", 0), 1e-9);
        assertEquals(120.2017, picked.getDoubleExtra("address_lng", 0), 1e-9);
    }

    @Test
    public void aNewUserHasNoUsedAddresses() throws Exception {
        // The shipper account has no saved addresses, so loaded ends on the refresh row and the
        // list stays gone.
        login(SHIPPER);
        StartActivity start = open();
        loaded(start);
        assertEquals(View.VISIBLE, start.findViewById(R.id.rl_refresh).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.lv_used_addrres).getVisibility());
    }

    @Test
    public void picksAPointOnTheMap() throws Exception {
        login(CAR_OWNER);
        StartActivity start = open();
        loaded(start);
        click(start.findViewById(R.id.tv_chose_loc));
        final AddressSearchActivity map = next(start, AddressSearchActivity.class);
        final TextView address = (TextView) map.findViewById(R.id.tv_address);
        // Waits until the address label names a place in the starting city, then keeps that text
        // to detect the change after the drag.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return address.getText().toString().startsWith("威海");
            }
        });
        final String centre = address.getText().toString();

        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // Down at (100,100), a move, then up at (40,160) drags the map by -60 and +60 overall,
        // which moves its centre.
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 150, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 160, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !address.getText().toString().equals(centre);
            }
        });
        // The centre read after the drag is the expected result, so the returned coordinates must
        // equal it.
        double lat = mapView.getMap().getMapStatus().target.latitude;
        double lng = mapView.getMap().getMapStatus().target.longitude;

        click(map.findViewById(R.id.btn_confirm));
        returnTo(start, map);
        Intent picked = result(start);
        assertEquals(address.getText().toString(), picked.getStringExtra("address"));
        assertEquals("威海", picked.getStringExtra("city"));
        assertEquals(lat, picked.getDoubleExtra("address_lat", 0), 1e-9);
        assertEquals(lng, picked.getDoubleExtra("address_lng", 0), 1e-9);
    }
}
