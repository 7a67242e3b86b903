package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, membership and payment screens, from the map home's menu. */
public class WalletTest extends AppTest {

    /** The map home as LoginActivity opens it, the device in Jinan. */
    static HyMapActivity home() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6663);
        fix.setLongitude(117.0762);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return Robolectric.buildActivity(HyMapActivity.class).setup().get();
    }

    /** Opens the map home's menu and taps the entry. */
    static void menu(final HyMapActivity map, String entry) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                click(map.findViewById(R.id.btn_change_role));
                PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return menu != null && menu.isShowing();
            }
        });
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_listview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.equals(items.getAdapter().getItem(i))) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    static void shows(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void walletShowsTheBalanceAndOpensItsScreensAndTheIncomeRecords() throws Exception {
        login(CAR_OWNER);
        HyMapActivity map = home();
        menu(map, "我的钱包");
        MyWalletActivity wallet = next(map, MyWalletActivity.class);
        shows(wallet, R.id.tv_account_ze, "1280.00元");
        click(wallet.findViewById(R.id.llBank));
        next(wallet, BankActivity.class);
        click(wallet.findViewById(R.id.llCollection));
        next(wallet, AccountLsActivity.class);
        click(wallet.findViewById(R.id.ll_skd));
        next(wallet, CollectionActivity.class);
        click(wallet.findViewById(R.id.ll_fkd));
        next(wallet, PaymentActivity.class);

        click(wallet.findViewById(R.id.llPayment));
        final UnfinishedActivity income = next(wallet, UnfinishedActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) income.findViewById(R.id.lvLV)).getAdapter() != null;
            }
        });
        ListView rows = (ListView) income.findViewById(R.id.lvLV);
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        shadowOf(rows).performItemClick(1);
        YdDetailActivity order = next(income, YdDetailActivity.class);
        shows(order, R.id.tv_send_address, "威海市环翠区海滨北路");

        click(wallet.findViewById(R.id.ll_charge));
        next(wallet, Pay_chargeActivity.class);
    }
}
