/*
 * Drives the order-review flow end to end: a logged-in user with a stored role opens the review
 * screen for one fixed order, sets scores, text and photos, submits, and then the detail screen
 * reloads what was saved. The helpers share one pattern. role writes the role_type preference,
 * open starts a screen with the order number as the dd_num extra, and write taps the given views
 * before typing and confirming. Each test logs in and sets the role before opening a screen, and
 * the first label on tv_g1 reads differently for role 3 and role 2.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import static com.belteren.whllcz.fragment.activity.CarTest.photo;
import static com.belteren.whllcz.fragment.activity.CarTest.waitForText;
import static com.belteren.whllcz.fragment.activity.StartActivityTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewTest extends AppTest {

    /**
     * Passed to both screens as dd_num and reused in the backend query path, so the review that is
     * written and the one that is read back belong to the same order.
     */
    private static final String ORDER = "YD20261202";
    /**
     * Granted to the application after the photo grid asks for them; its two entries match the two
     * grant results passed to onRequestPermissionsResult.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Uses commit, which writes synchronously, so the role is stored before the next screen is
     * built; the first test uses 3 and the second uses 2.
     */
    private static void role(int role) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putInt("role_type", role).commit();
    }

    /**
     * setup runs create, start and resume, so the views exist when this returns; every screen
     * opened here gets the same order number.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("dd_num", ORDER)).setup().get();
    }

    /** Whether the image shows the given drawable. */
    private static boolean shows(Activity a, int image, int drawable) {
        // Compares constant states rather than Drawable objects, because each getDrawable call can
        // return a new object while drawables loaded from the same resource share one constant
        // state.
        return ((ImageView) a.findViewById(image)).getDrawable().getConstantState()
                .equals(a.getResources().getDrawable(drawable).getConstantState());
    }

    /**
     * Taps come first and confirm comes last, so the chosen scores and the anonymous box are set
     * when the form is sent; with no taps only the text is submitted, which drives the
     * empty-content case and the second-review case.
     */
    private static void write(Activity a, String text, int... taps) {
        for (int tap : taps) {
            click(a.findViewById(tap));
        }
        ((EditText) a.findViewById(R.id.ed_pj_context)).setText(text);
        click(a.findViewById(R.id.btn_comfire));
    }

    @Test
    public void writesAReviewWithAPhotoAndShowsItAgain() throws Exception {
        login(CAR_OWNER);
        role(3);
        // Two sample photos in the public pictures folder give the picker's gallery at least two
        // entries; each rename takes the result of its own photo() call.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File first = new File(pictures, "IMG_1.jpg");
        File second = new File(pictures, "IMG_2.jpg");
        assertTrue(photo().renameTo(first) && photo().renameTo(second));

        PhotoPickerActivity review = open(PhotoPickerActivity.class);
        assertEquals("货源真实", ((TextView) review.findViewById(R.id.tv_g1)).getText().toString());
        // An empty submission must be refused with a toast before anything else is filled in.
        write(review, "");
        waitForToast("评论内容不能为空");

        final BGASortableNinePhotoLayout grid = review.findViewById(R.id.snpl_moment_add_photos);
        // Tapping the first cell of the empty grid must request permissions with request code 1;
        // the test then grants both permissions and replays the result by hand.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(1, shadowOf(review).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        review.onRequestPermissionsResult(1, PERMS, new int[]{0, 0});
        BGAPhotoPickerActivity picker = next(review, BGAPhotoPickerActivity.class);
        // The gallery is found by position: the second child of the first child under the content
        // root.
        GridView gallery = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        // The button text carries the selection count, so finding the button by this exact text
        // also checks that both taps registered.
        click(withText(picker.getWindow().getDecorView(), "确定(2/3)").get(0));
        returnTo(review, picker);
        // Idling the main looper after the result is handed back lets the grid add the photos
        // before its count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getItemCount());
        click(withText(grid.getChildAt(0), "×").get(0));
        assertEquals(1, grid.getItemCount());
        // Deleting the first cell must leave only the second file, which shows that removal acts
        // on the cell that was clicked.
        assertEquals(second.getPath(), grid.getData().get(0));

        // Picks rl_zp, the third star of the ms row, the fourth of the fw row, the second of the
        // td row, and ticks the anonymous box, then submits with text.
        write(review, "货源真实，装货顺利", R.id.rl_zp, R.id.img_ms_3, R.id.img_fw_4, R.id.img_td_2, R.id.is_noname);
        waitForToast("评论成功");
        assertTrue(review.isFinishing());
        String saved = backend("http://www.freight.example/api/yd/queryDdPj/" + CAR_OWNER + "/" + ORDER + "/0");
        // Reads the saved review straight from the backend; an empty img_2 means only one photo
        // slot was filled after one of the two photos was deleted.
        assertTrue(saved, saved.contains("\"img_2\":\"\"") && saved.contains("\"source_goods\":\"3\""));

        final PjDetailActivity detail = open(PjDetailActivity.class);
        // The detail screen loads asynchronously, so the test polls until the saved text appears
        // before it checks the rest.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "货源真实，装货顺利".equals(((EditText) detail.findViewById(R.id.ed_pj_context)).getText().toString());
            }
        });
        assertTrue(((CheckBox) detail.findViewById(R.id.is_noname)).isChecked());
        // Each row check pairs the tapped star, shown as chosen, with the next star, shown as
        // unchosen, so a score of n lights stars 1 to n and stops there.
        assertTrue(shows(detail, R.id.image_zp, R.drawable.icon_zp_chosed) && shows(detail, R.id.image_hp, R.drawable.icon_hp_unchose));
        assertTrue(shows(detail, R.id.img_ms_3, R.drawable.icon_start_chosed) && shows(detail, R.id.img_ms_4, R.drawable.icon_start_unchosed));
        assertTrue(shows(detail, R.id.img_fw_4, R.drawable.icon_start_chosed) && shows(detail, R.id.img_fw_5, R.drawable.icon_start_unchosed));
        assertTrue(shows(detail, R.id.img_td_2, R.drawable.icon_start_chosed) && shows(detail, R.id.img_td_3, R.drawable.icon_start_unchosed));
        BGASortableNinePhotoLayout photos = detail.findViewById(R.id.snpl_moment_add_photos);
        assertEquals(1, photos.getItemCount());
        // The photo URL must point into the backend file store and download to more than 100
        // bytes, so a real image was uploaded and not just a path.
        assertTrue(photos.getData().get(0).contains("/stub/files/") && backend(photos.getData().get(0)).length() > 100);

        // A second review of the same order is refused with a different toast.
        write(open(PhotoPickerActivity.class), "再评一次");
        waitForToast("已评论");
    }

    @Test
    public void aShippersReviewShowsItsOwnScores() throws Exception {
        login(SHIPPER);
        role(2);
        open(PjDetailActivity.class);
        // Before any review exists, the detail screen reports that there is none.
        waitForToast("没有评价");
        PhotoPickerActivity review = open(PhotoPickerActivity.class);
        assertEquals("描述相符", ((TextView) review.findViewById(R.id.tv_g1)).getText().toString());
        // Taps rl_cp instead of rl_zp, two stars on the ms row and one on the td row; the fw row
        // and the anonymous box are left untouched.
        write(review, "司机准时", R.id.rl_cp, R.id.img_ms_2, R.id.img_td_1);
        waitForToast("评论成功");

        final PjDetailActivity detail = open(PjDetailActivity.class);
        waitForText(detail, "司机准时");
        assertTrue(shows(detail, R.id.image_cp, R.drawable.icon_cp_chosed));
        assertTrue(shows(detail, R.id.img_ms_2, R.drawable.icon_start_chosed) && shows(detail, R.id.img_ms_3, R.drawable.icon_start_unchosed));
        // The untouched fw row still shows its fifth star as chosen, so a row the user never taps
        // counts as full marks.
        assertTrue(shows(detail, R.id.img_fw_5, R.drawable.icon_start_chosed));
        assertTrue(shows(detail, R.id.img_td_1, R.drawable.icon_start_chosed) && shows(detail, R.id.img_td_2, R.drawable.icon_start_unchosed));
        assertFalse(((CheckBox) detail.findViewById(R.id.is_noname)).isChecked());
    }
}
