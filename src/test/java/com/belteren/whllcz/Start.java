/*
 * Runs the app from its launcher intent twice, as a first run and a later run, following each
 * activity the app starts by itself. follow builds each activity and lets allowPermissions grant
 * any permission request. It then idles the main looper in 50 ms steps until an intent with a
 * component appears or WAIT_MILLIS pass, and calls save to draw the screen and write its texts.
 * The screens counter numbers the output files across both runs, so the order of screens decides
 * the file names.
 */
package com.belteren.whllcz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: starts the manifest's launcher activity as Android
 * would, once as a first run and once as a later run, answers the permission requests with
 * "allow", and follows the activities the app opens while the user only waits. Each screen reached
 * is written to target/start/ as a PNG and a text file of its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** How long a user waits on a screen for the app to move on by itself. */
    private static final long WAIT_MILLIS = 8000;
    /**
     * Emptied at the start of run, so files from an earlier start never mix with this one's
     * screens.
     */
    private final File out = new File("target/start");
    /**
     * Shared by both runs, so numbering continues: if the first run saved 3 screens, the later
     * run's first file is 4-….
     */
    private int screens = 0;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        for (File f : out.listFiles()) {
            f.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The same launch intent is followed twice within one application, so the second run finds
        // whatever the first run stored, which is what makes it a later run.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(launch, "first run");
        follow(launch, "later run");
    }

    private void follow(Intent intent, String run) throws Exception {
        while (intent != null) {
            // The class is loaded by name from the intent's component, so only explicit intents
            // can be followed; the intent itself is passed on so the activity sees its extras.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            allowPermissions(activity);
            // Reset so that the loop below waits only for an intent started after this activity
            // came up.
            intent = null;
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (intent == null && System.currentTimeMillis() < end) {
                // The real sleep lets background threads finish while idleFor advances posted and
                // delayed messages. Each pass moves the looper clock 50 ms, so 8000 ms allow about
                // 160 passes.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                intent = shadowOf(activity).getNextStartedActivity();
                // Without a component the next pass could not load a class, so such an intent is
                // dropped and the wait continues.
                if (intent != null && intent.getComponent() == null) {
                    intent = null; // the permission request, answered above
                }
            }
            // Saved also when the wait runs out with no new intent; intent then stays null and
            // this is the last screen of the run.
            save(activity, run);
        }
    }

    /** The user answers the app's permission request with "allow". */
    private void allowPermissions(Activity activity) {
        // Only the last request is answered. It is granted in the shadow application so later
        // permission checks pass, then reported to the activity's callback with every entry
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        if (r == null) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
    }

    private void save(Activity activity, String run) throws Exception {
        // Names are the running counter and the activity class, e.g. 3-MainActivity, used for both
        // the .png and the .txt.
        String name = (++screens) + "-" + activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        // The decor view is measured and laid out to the full display with EXACTLY specs before
        // drawing, so the bitmap matches the screen size.
        root.measure(View.MeasureSpec.makeMeasureSpec(d.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, d.widthPixels, d.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(d.widthPixels, d.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream(new File(out, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        // Written as UTF-8 so the Chinese screen texts survive intact.
        Writer texts = new OutputStreamWriter(new FileOutputStream(new File(out, name + ".txt")), "utf-8");
        texts(root, texts);
        texts.close();
        System.out.println("start: " + name + " (" + run + ")");
    }

    /**
     * Walks the tree depth first, writing one line per non-empty TextView text. Views that are not
     * shown are skipped together with all their children.
     */
    private static void texts(View v, Writer w) throws Exception {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty EditText is written as its hint in brackets, e.g. an empty field with hint
            // 手机号 gives [手机号], so input fields still appear in the file.
            if (text.isEmpty() && t instanceof EditText && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (!text.isEmpty()) {
                w.write(text + "\n");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), w);
            }
        }
    }
}
