/*
 * Robolectric tests of the city picker: the full list in pinyin order with a letter index bar, the
 * hot-city shortcuts, and search by Chinese or by pinyin. picked checks that the screen finished
 * with RESULT_OK and returns its selected_city extra. firstCity reads the name in the list's top
 * visible row, or gives null while no row or name view exists yet.
 */
package com.belteren.whllcz.utils.city;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.city.bean.City;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityActivityTest extends AppTest {

    private static SelectCityActivity open() {
        return Robolectric.buildActivity(SelectCityActivity.class).setup().get();
    }

    private static String picked(SelectCityActivity a) {
        assertTrue(a.isFinishing());
        assertEquals(SelectCityActivity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("selected_city");
    }

    @Test
    public void listsCitiesInPinyinOrderAndJumpsByLetter() throws Exception {
        login(CAR_OWNER);
        SelectCityActivity a = open();
        final ListView lv = (ListView) a.findViewById(R.id.lv_city);
        List<String> names = new ArrayList<String>();
        // Positions 0 and 1 are skipped, because the City items start at position 2.
        for (int i = 2; i < lv.getAdapter().getCount(); i++) {
            names.add(((City) lv.getAdapter().getItem(i)).getName());
        }
        assertEquals("阿坝", names.get(0));
        assertTrue(names.indexOf("北京") < names.indexOf("重庆"));
        assertTrue(names.indexOf("重庆") < names.indexOf("威海"));
        assertTrue(names.indexOf("威海") < names.indexOf("郑州"));

        View bar = a.findViewById(R.id.view_quick_index_bar);
        // The bar is read as 26 equal bands, A to Z, and 22.5 bands down is the middle of W's
        // band; for a bar 520 pixels high, y is 450.
        float y = bar.getHeight() * (22 + 0.5f) / 26;
        // A single ACTION_DOWN at that height jumps the list to the first city under W.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "潍坊".equals(firstCity(lv));
            }
        });
        assertEquals("W", ((TextView) a.findViewById(R.id.tv_toast)).getText().toString());
        // The top row shows the letter header W because it is the first city of its group.
        TextView letter = (TextView) lv.getChildAt(0).findViewById(R.id.tv_letter);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("W", letter.getText().toString());

        // Tapping the city name returns that city as the pick.
        click(lv.getChildAt(0).findViewById(R.id.tv_city_name));
        assertEquals("潍坊", picked(a));
    }

    private static String firstCity(ListView lv) {
        View row = lv.getChildAt(0);
        View name = row == null ? null : row.findViewById(R.id.tv_city_name);
        return name == null ? null : ((TextView) name).getText().toString();
    }

    @Test
    public void picksAHotCity() {
        login(CAR_OWNER);
        SelectCityActivity a = open();
        // The first view showing 上海 is a hot-city entry, and tapping it picks the city.
        click(withText(a.getWindow().getDecorView(), "上海").get(0));
        assertEquals("上海", picked(a));
    }

    @Test
    public void searchesByChineseOrPinyin() {
        login(CAR_OWNER);
        SelectCityActivity a = open();
        EditText search = (EditText) a.findViewById(R.id.et_search);
        ListView result = (ListView) a.findViewById(R.id.lv_result);

        search.setText("xyz");
        // A search with no match shows tv_noresult and hides the full list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lv_city).getVisibility());

        search.setText("威海");
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(1, result.getAdapter().getCount());

        // haerb, a pinyin prefix, matches one city.
        search.setText("haerb");
        assertEquals(1, result.getAdapter().getCount());
        // The looper is idled so the result list lays out its row before getChildAt(0).
        shadowOf(a.getMainLooper()).idle();
        click(result.getChildAt(0));
        assertEquals("哈尔滨", picked(a));
    }
}
