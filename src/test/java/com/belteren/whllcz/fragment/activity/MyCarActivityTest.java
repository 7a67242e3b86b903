/*
 * Tests the vehicle record tabs of MyCarActivity as a car owner. open reads a tab's spec from
 * Robolectric's TabHost shadow and checks its label and target class. It then starts that screen
 * itself, because the shadow keeps tab content without starting it. The archive, maintenance and
 * annual tests check the loaded rows, the history list and the add form's validation, then confirm
 * the save against the backend. StartingTabHost instead starts every tab as it is added. The last
 * test uses it to count the entries in MainApplication.activities and check that destroying the
 * records screen removes all of them.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.MainApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Vehicle records: the MyCarActivity tabs (archive, maintenance, annual inspection). */
public class MyCarActivityTest extends CarTest {

    /**
     * The plate stored in prefs before the screens open; the archive tab shows it and the backend
     * lookups are keyed by it.
     */
    private static final String CAR = "鲁A12345";

    /**
     * Opens the tab's screen with the intent the tab holds, logged in with the car chosen on the
     * account screen (which keeps it as "CarNo" in prefs "login").
     */
    private static <T extends Activity> T open(String tag, String label, Class<T> type) {
        // commit() writes synchronously, so the plate is in place before any tab screen is built
        // and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("CarNo", CAR).commit();
        MyCarActivity records = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        // The shadow keeps every TabSpec, so the tab's label and content intent can be read
        // without the tab ever being shown.
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(records.findViewById(android.R.id.tabhost))).getSpecByTag(tag);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(spec);
        assertEquals(label, tab.getIndicatorLabel());
        Intent intent = tab.getContentAsIntent();
        // The tab's target class is checked before the screen is built with the same intent, so
        // any extras the tab carries reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheArchive() throws Exception {
        login(CAR_OWNER);
        ArchivesActivity records = open("Tab1", "档案", ArchivesActivity.class);
        waitForText(records, CAR);
        // Each value only has to appear somewhere in the view tree, not in a particular field.
        for (String shown : new String[]{"厢式货车", "9.6米", "18", "解放", "J6P", "白色"}) {
            assertTrue(shown, !withText(records.getWindow().getDecorView(), shown).isEmpty());
        }
    }

    @Test
    public void maintenanceLatestHistoryDetailAndAdd() throws Exception {
        login(CAR_OWNER);
        MaintenanceActivity records = open("Tab2", "保养", MaintenanceActivity.class);
        waitForText(records, "济南历城维修站");

        // History opens from the latest-record screen; clicking the row with the earlier record's
        // date opens that record's details.
        click(records.findViewById(R.id.btHistory));
        MyMaintenanceActivity history = next(records, MyMaintenanceActivity.class);
        waitForText(history, "2026-03-01");
        clickRow((ListView) history.findViewById(R.id.lvYD), "2026-03-01");
        MaintenanceDetailsActivity detail = next(history, MaintenanceDetailsActivity.class);
        assertEquals("换机油", text(detail, R.id.tvBZ));
        assertEquals("62000", text(detail, R.id.tvXcLc));

        click(records.findViewById(R.id.btAdd));
        AddMaintenance add = next(records, AddMaintenance.class);
        ((TextView) add.findViewById(R.id.tvTime)).setText("2026-10-01");
        ((TextView) add.findViewById(R.id.etMileage)).setText("63000");
        ((TextView) add.findViewById(R.id.etJE)).setText("650.5");
        ((TextView) add.findViewById(R.id.etPlace)).setText("青岛服务站");
        ((TextView) add.findViewById(R.id.tvNextTime)).setText("2026-09-01");
        ((TextView) add.findViewById(R.id.etNextMileage)).setText("73000");
        // The next date is set earlier than the current one, so the date-order rule must fire
        // before the form saves anything.
        click(add.findViewById(R.id.btAdd));
        assertEquals("下次保养时间应大于本次保养时间", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.tvNextTime)).setText("2027-04-01");
        ((TextView) add.findViewById(R.id.etMileage)).setText("9999999999");
        click(add.findViewById(R.id.btAdd));
        assertEquals("请填写本次保养里程", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.etMileage)).setText("63000");
        click(add.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        // The lookup is per owner and plate; both the new and the earlier station must be present,
        // so the save added a record rather than replacing one.
        String saved = backend("http://www.freight.example/api/car/myMaintenance", CAR_OWNER, CAR);
        assertTrue(saved, saved.contains("青岛服务站") && saved.contains("济南历城维修站"));
        // After saving, the form opens a fresh latest-record screen, which must show the new
        // record and its next date.
        MaintenanceActivity latest = next(add, MaintenanceActivity.class);
        waitForText(latest, "青岛服务站");
        assertEquals("2027-04-01", text(latest, R.id.tvNextTime));
    }

    @Test
    public void annualLatestHistoryAndAdd() throws Exception {
        login(CAR_OWNER);
        AnnualActivity records = open("Tab3", "年检", AnnualActivity.class);
        waitForText(records, "济南车管所");

        click(records.findViewById(R.id.btHistory));
        MyAnnualActivity history = next(records, MyAnnualActivity.class);
        waitForText(history, "2027-01-10");

        click(records.findViewById(R.id.btAdd));
        AddAnnualActivity add = next(records, AddAnnualActivity.class);
        ((TextView) add.findViewById(R.id.tvTime)).setText("2027-01-08");
        ((TextView) add.findViewById(R.id.etPlace)).setText("青岛车管所");
        ((TextView) add.findViewById(R.id.tvNextTime)).setText("2027-01-08");
        // Equal current and next dates are refused as well, so the next inspection must be
        // strictly later.
        click(add.findViewById(R.id.btAdd));
        assertEquals("下次年检时间应大于本次年检时间", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.tvNextTime)).setText("2028-01-08");
        click(add.findViewById(R.id.btAdd));
        waitForToast("保存成功");
        String saved = backend("http://www.freight.example/api/car/myAnnual", CAR_OWNER, CAR);
        assertTrue(saved, saved.contains("青岛车管所") && saved.contains("济南车管所"));
        AnnualActivity latest = next(add, AnnualActivity.class);
        waitForText(latest, "青岛车管所");
        assertEquals("2028-01-08", text(latest, R.id.tvNextTime));
    }

    /** Robolectric's TabHost keeps the tabs without starting their activities; this one starts them as a device does
     * when each tab is shown. */
    @Implements(TabHost.class)
    public static class StartingTabHost extends ShadowTabHost {
        /**
         * The TabHost this shadow is attached to, whose private local activity manager starts the
         * tab content.
         */
        @RealObject TabHost tabs;

        @Implementation
        protected void addTab(TabHost.TabSpec spec) {
            // super keeps the spec in the shadow first; the manager then starts the tab's intent
            // under its tag, so every added tab gets a live activity.
            super.addTab(spec);
            LocalActivityManager lam = ReflectionHelpers.getField(tabs, "mLocalActivityManager");
            lam.startActivity(spec.getTag(), ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
        }
    }

    /** The tab screens (archive, maintenance, annual) close with the records screen. */
    @Test
    @Config(shadows = StartingTabHost.class)
    public void closingTheRecordsClosesItsTabs() throws Exception {
        login(CAR_OWNER);
        // Robolectric's ActivityThread can't answer the SDK-sandbox check this flag turns on.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // Replacing the static FEATURE_FLAGS field makes Flags answer from the fake, with that one
        // flag off.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // The count of activities already registered, so the checks below are relative to it.
        int open = MainApplication.activities.size();
        ActivityController<MyCarActivity> records = Robolectric.buildActivity(MyCarActivity.class).setup();
        // Four new entries: the records screen plus one for each of the three tabs, each started
        // by StartingTabHost.
        assertEquals(open + 4, MainApplication.activities.size());
        // The entry right after the records screen is the archive tab, which shows the plate once
        // it has loaded.
        waitForText(MainApplication.activities.get(open + 1), CAR);
        click(records.get().findViewById(R.id.btBack));
        // Pausing, stopping and destroying the records screen must remove it and all its tabs,
        // bringing the count back to where it started.
        records.pause().stop().destroy();
        assertEquals(open, MainApplication.activities.size());
    }
}
