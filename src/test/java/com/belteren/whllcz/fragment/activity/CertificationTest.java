/*
 * Checks driver and personal certification against the stub's getRzHyData record. Each form gets a
 * name, an ID number and photos answered from the generated gallery photo, then uploads. The
 * stored record and a freshly opened form must both show the same values. The personal test also
 * reads the progress screen before and after the upload, so its percentages show the personal step
 * being counted.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Driver and personal certification, and the certification-progress screen. */
public class CertificationTest extends CarTest {

    private static final String RZ_DATA = "http://www.freight.example/api/hy/getRzHyData";

    /**
     * Both forms use the same etDriver_name and etID ids, so one helper fills either form.
     */
    private static void fill(Activity a, String name, String id) {
        ((EditText) a.findViewById(R.id.etDriver_name)).setText(name);
        ((EditText) a.findViewById(R.id.etID)).setText(id);
    }

    /**
     * Opens the photo area, picks 相册 in its chooser and answers the gallery pick with a generated
     * photo, waiting until the image view shows it.
     */
    private static void photo(Activity a, int area, int shown) throws Exception {
        a.findViewById(area).performClick();
        choose("相册");
        pickPhoto(a, (ImageView) a.findViewById(shown));
    }

    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void driverCertificationIsSavedAndShownAgain() throws Exception {
        login(CAR_OWNER);
        DriverActivity driver = Robolectric.buildActivity(DriverActivity.class).setup().get();
        fill(driver, "张大山", "370102199001011232");
        photo(driver, R.id.rl_driver_ls, R.id.imge_driver_ls);
        click(driver.findViewById(R.id.btUpload));
        // The ID ending in 2 is refused on the screen with the valid-ID toast, while the same
        // number ending in 1 passes below.
        assertEquals("输入正确身份证号", ShadowToast.getTextOfLatestToast());

        fill(driver, "张大山", "370102199001011231");
        // The second try adds the head photo, so both the licence photo and the head photo are
        // uploaded.
        photo(driver, R.id.rl_touxiang, R.id.image_touxiang);
        click(driver.findViewById(R.id.btUpload));
        waitForToast("信息上传成功");
        // The first entry of data is the owner's record; both photo URLs must point into the
        // stub's /stub/files/ store.
        JSONObject saved = JSON.parseObject(backend(RZ_DATA, CAR_OWNER)).getJSONArray("data").getJSONObject(0);
        assertEquals("张大山", saved.getString("hy_realname"));
        assertEquals(1, saved.getIntValue("driver_type"));
        assertTrue(saved.getString("driver_licence_url").contains("/stub/files/"));
        assertTrue(saved.getString("hy_tx_url").contains("/stub/files/"));

        // A new activity has to load the record again, so the ID appearing shows the saved data
        // was read back.
        DriverActivity again = Robolectric.buildActivity(DriverActivity.class).setup().get();
        waitForText(again, "370102199001011231");
        assertEquals("张大山", field(again, R.id.etDriver_name));
        // The stored driver_type 1 is expected to appear as the role_zjs radio being checked.
        assertTrue(((RadioButton) again.findViewById(R.id.role_zjs)).isChecked());
    }

    @Test
    public void personalCertificationIsSavedAndCountedInProgress() throws Exception {
        login(CAR_OWNER);
        HyRzActivity progress = Robolectric.buildActivity(HyRzActivity.class).setup().get();
        // Before any personal upload the screen shows 完成：0%, 25% and 完成：50% in its three figures.
        waitForText(progress, "完成：0%");
        assertEquals("25%", field(progress, R.id.progesss_value1));
        assertEquals("完成：50%", field(progress, R.id.tv_qyrz_per));

        PersonRzActivity person = Robolectric.buildActivity(PersonRzActivity.class).setup().get();
        // An ID ending in X is accepted by the form.
        fill(person, "张大山", "11010519491231002X");
        photo(person, R.id.rl_touxiang, R.id.image_touxiang);
        photo(person, R.id.rl_driver_ls, R.id.imge_driver_ls);
        click(person.findViewById(R.id.btUpload));
        waitForToast("信息上传成功");
        JSONObject saved = JSON.parseObject(backend(RZ_DATA, CAR_OWNER)).getJSONArray("data").getJSONObject(0);
        assertEquals("11010519491231002X", saved.getString("person_id"));
        assertTrue(saved.getString("person_id_photo").contains("/stub/files/"));

        PersonRzActivity again = Robolectric.buildActivity(PersonRzActivity.class).setup().get();
        waitForText(again, "11010519491231002X");
        assertEquals("张大山", field(again, R.id.etDriver_name));

        progress = Robolectric.buildActivity(HyRzActivity.class).setup().get();
        // After the upload a fresh progress screen shows 完成：100% and 75%, and the progress bar
        // value matches the 75.
        waitForText(progress, "完成：100%");
        assertEquals("75%", field(progress, R.id.progesss_value1));
        assertEquals(75, ((ProgressBar) progress.findViewById(R.id.progress_rz)).getProgress());
    }
}
