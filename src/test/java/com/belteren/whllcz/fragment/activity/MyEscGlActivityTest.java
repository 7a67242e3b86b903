/*
 * Tests filtering the second-hand car list by a category tree, a brand, and a price order. The
 * list also has an empty state with a refresh button. Switching filter tab reloads the list behind
 * a loading dialog, so tab waits until that dialog closes before pick opens a selector and clicks
 * an item by index. tree clicks the category selector on every poll until a TreeDialog is showing.
 * showsCars polls until the list shows the expected car descriptions in order, or, when none are
 * expected, until the refresh view is visible.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.util.ui.TreeDialog;
import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyEscGlActivityTest extends AppTest {

    /** Waits until the list shows exactly the given car descriptions, in this order. */
    private static void showsCars(final MyEscGlActivity esc, final String... cars) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A hidden list means the empty state: this passes only when no cars are expected
                // and rl_refresh is visible.
                if (esc.findViewById(R.id.ls_data_rs).getVisibility() != View.VISIBLE) {
                    return cars.length == 0 && esc.findViewById(R.id.rl_refresh).getVisibility() == View.VISIBLE;
                }
                ListView lv = (ListView) esc.findViewById(R.id.ls_data_rs);
                // The adapter holds two rows beyond the cars, one before and one after, so cars
                // start at position 1. For example, three cars give a count of 5, with the cars at
                // positions 1 to 3.
                if (lv.getAdapter() == null || lv.getAdapter().getCount() != cars.length + 2) {
                    return false;
                }
                for (int i = 0; i < cars.length; i++) {
                    View row = lv.getAdapter().getView(i + 1, null, lv);
                    if (!cars[i].equals(((TextView) row.findViewById(R.id.tv_car_desc)).getText().toString())) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private static ListView tree(final MyEscGlActivity esc) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated on every poll, so the wait ends as soon as one click has
                // shown the tree dialog.
                click(esc.findViewById(R.id.ll_search_car_type));
                return ShadowDialog.getLatestDialog() instanceof TreeDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tree_lv);
    }

    /** Switches tab (which reloads the list) and waits till the reload is done: its dialog blocks the screen till then. */
    private static void tab(MyEscGlActivity esc, int tab) throws Exception {
        click(esc.findViewById(tab));
        // The dialog that is latest right after the tab click is taken to be the reload's loading
        // dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /** Switches tab and, once its reload is done (the loading dialog blocks the screen till then), picks the item. */
    private static void pick(MyEscGlActivity esc, int tab, int search, int item) throws Exception {
        tab(esc, tab);
        click(esc.findViewById(search));
        // Idling builds and shows the selection dialog before clickOnItem picks an entry by index.
        shadowOf(esc.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The three car descriptions as the list shows them; DF, J6P, JH6 is the default order.
     */
    private static final String DF = "东风 天龙 自卸车 柴油", J6P = "解放 J6P 牵引车 柴油", JH6 = "解放 JH6 牵引车 天然气";

    @Test
    public void filtersByCategoryBrandAndPrice() throws Exception {
        login(CAR_OWNER);
        MyEscGlActivity esc = Robolectric.buildActivity(MyEscGlActivity.class).setup().get();
        showsCars(esc, DF, J6P, JH6);

        ListView tree = tree(esc);
        // The expanded tree has 9 rows; row 5 is the JH6 tractor leaf, which sets the label and
        // leaves only JH6 in the list.
        assertEquals(9, tree.getAdapter().getCount());
        tree.performItemClick(null, 5, 5);
        assertEquals("解放-JH6-牵引车", ((TextView) esc.findViewById(R.id.tv_car_type_select)).getText().toString());
        showsCars(esc, JH6);

        pick(esc, R.id.rl_car_brand, R.id.ll_search_car_brand, 1);
        assertEquals("东风", ((TextView) esc.findViewById(R.id.tv_car_brand_select)).getText().toString());
        showsCars(esc, DF);

        // Price item 1 lists the three cars in reverse order, and item 0 restores the default
        // order.
        pick(esc, R.id.rl_car_price, R.id.ll_search_car_price, 1);
        showsCars(esc, JH6, J6P, DF);
        pick(esc, R.id.rl_car_price, R.id.ll_search_car_price, 0);
        showsCars(esc, DF, J6P, JH6);

        tab(esc, R.id.rl_car_type);
        // Tree row 3 matches no car, so the empty state shows. Refresh must open a new loading
        // dialog, not reuse the old one, and the list stays empty.
        tree(esc).performItemClick(null, 3, 3);
        showsCars(esc);
        Dialog loading = ShadowDialog.getLatestDialog();
        click(esc.findViewById(R.id.btn_refresh));
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        showsCars(esc);
    }

    @Test
    public void tappingABranchFoldsItWithoutFiltering() throws Exception {
        login(CAR_OWNER);
        MyEscGlActivity esc = Robolectric.buildActivity(MyEscGlActivity.class).setup().get();
        showsCars(esc, DF, J6P, JH6);
        ListView tree = tree(esc);
        // Tapping branch rows only folds and unfolds them: 9 rows become 7, then 4, then 7 again.
        // The selection label stays "不限" and the dialog stays open, so nothing is filtered.
        tree.performItemClick(null, 1, 1);
        assertEquals(7, tree.getAdapter().getCount());
        tree.performItemClick(null, 0, 0);
        assertEquals(4, tree.getAdapter().getCount());
        assertEquals("东风", ((TextView) tree.getAdapter().getView(1, null, tree).findViewById(R.id.id_treenode_name)).getText().toString());
        tree.performItemClick(null, 0, 0);
        assertEquals(7, tree.getAdapter().getCount());
        assertEquals("不限", ((TextView) esc.findViewById(R.id.tv_car_type_select)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
