package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belteren.whllcz.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the vehicle screens: the gallery, item choosers, list rows and the backend's cars. */
public abstract class CarTest extends AppTest {

    static final String CAR_LIST = "http://www.freight.example/api/hy/getCarList";

    /** Waits until the screen shows the text. */
    static void waitForText(final Activity a, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(a.getWindow().getDecorView(), text).isEmpty();
            }
        });
    }

    /** Picks the item with the given text in the chooser on screen. */
    static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(item);
        assertTrue(item + " offered", index >= 0);
        shadowOf(dialog).clickOnItem(index);
    }

    /** Waits for the chooser a click opens, then picks the item. */
    static void choose(final View opener, final String item) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                opener.performClick();
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && Arrays.asList(shadowOf(d).getItems()).contains(item);
            }
        });
        choose(item);
    }

    /** Answers the gallery pick that the screen started with a camera-sized photo, and waits for it to show. */
    static void pickPhoto(Activity a, final ImageView shown) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
    }

    /** A 1600x1200 JPEG of some hundred KB, as the gallery holds it. */
    static File photo() throws Exception {
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + System.nanoTime() + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Clicks the list row that shows the text, as a tap on it would. */
    static void clickRow(ListView list, String text) {
        View row = withText(list, text).get(0);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
