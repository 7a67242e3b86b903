/*
 * Checks that CarLocationService reports the device's position together with the car owner's
 * plate, and shows a network-error toast when its request fails. The test seeds the prefs and a
 * GPS fix, and shows that the home fragment alone sends nothing. It then starts the service and
 * polls the waybill query until the plate and both coordinates appear.
 */
package com.belteren.server;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.fragment.NewHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarLocationServiceTest extends AppTest {

    /**
     * Queried with a waybill number; the test searches its reply for the plate and coordinates
     * that the service sent.
     */
    private static final String WAYBILL = "http://www.tms-server.example/api/yd/tmsYdQueryByNo";

    @Test
    public void reportsTheDevicePositionForMyCar() throws Exception {
        login(CAR_OWNER);
        Context app = RuntimeEnvironment.getApplication();
        // Overrides the empty jd_car value that login wrote, so the backend reply can be matched
        // against this plate.
        app.getSharedPreferences("userInfo", 0).edit().putString("jd_car", "鲁A12345").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(122.1);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // the map home's fragment follows the device's position
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewHomeFragment()).commitNow();
        // Before the service runs, the reply must not yet contain the simulated longitude.
        assertFalse(backend(WAYBILL, "YD20261217002").contains("122.1"));

        ServiceController<CarLocationService> service = Robolectric.buildService(CarLocationService.class).create().startCommand(0, 1);
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    String cars = backend(WAYBILL, "YD20261217002");
                    return cars.contains("鲁A12345") && cars.contains("37.5") && cars.contains("122.1");
                }
            });
        } finally {
            // Stopped in finally, so a timeout does not leave the service running into the offline
            // half of the test.
            service.destroy();
        }

        String proxyPort = System.getProperty("https.proxyPort");
        // Port 1 makes the service's HTTPS request fail; the old value is put back in finally.
        System.setProperty("https.proxyPort", "1");
        ServiceController<CarLocationService> offline = Robolectric.buildService(CarLocationService.class).create().startCommand(0, 2);
        try {
            waitForToast("网络异常请重试");
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
            offline.destroy();
        }
    }
}
