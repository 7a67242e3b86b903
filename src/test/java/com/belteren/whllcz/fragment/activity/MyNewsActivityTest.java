/*
 * Tests for the news category screen, where each category row carries an unread badge. The first
 * test opens a category's message list and then a message page. It also marks chosen categories
 * read through edit mode and a confirm dialog, and follows the last rows to other screens. The
 * second test confirms that marking with nothing selected fails and that unread counts are kept
 * per user. View checks are compared with the category JSON that the backend helper returns for
 * each user.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyNewsActivityTest extends AppTest {

    /**
     * Category list endpoint; its reply holds each category's not_read_count as a string.
     */
    private static final String TYPES = "http://www.server.example/api/hy/getNewsTypeList";

    /**
     * Package-visible so other tests can reuse it; polls until some view in the activity's window
     * shows the text.
     */
    static void shows(final android.app.Activity screen, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !withText(screen.getWindow().getDecorView(), text).isEmpty();
            }
        });
    }

    /** The unread badge of the category row at the list position (the header is position 0). */
    private static View badge(ListView lv, int position) {
        // Builds a fresh row view from the adapter instead of reading the ListView's children, so
        // the check follows the adapter's current data whether or not that row is laid out.
        return lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_news_nums);
    }

    private static MyNewsActivity open() throws Exception {
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        // The first category's name appearing means the category list has loaded.
        shows(news, "政府信息");
        return news;
    }

    private static void confirmMarkRead(MyNewsActivity news) {
        click(news.findViewById(R.id.btn_del));
        // Runs pending main-thread work so the confirm dialog is shown before its positive button
        // is pressed.
        shadowOf(news.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsCategoriesOpensNewsAndMarksCategoriesRead() throws Exception {
        login(CAR_OWNER);
        MyNewsActivity news = open();
        final ListView lv = (ListView) news.findViewById(R.id.lv_news);
        // Eleven adapter entries: the nine category rows and two more, with the header at position
        // 0.
        assertEquals(9 + 2, lv.getAdapter().getCount());
        assertEquals("1", ((TextView) badge(lv, 1)).getText().toString());
        // A category with no unread items hides its badge; the mark-read checks below rely on
        // this.
        assertEquals(View.GONE, badge(lv, 5).getVisibility());
        assertEquals("在线招聘", ((TextView) lv.getAdapter().getView(9, null, lv).findViewById(R.id.tv_new_title)).getText().toString());

        lv.performItemClick(null, 1, 1);
        SystemMessageListActivity list = next(news, SystemMessageListActivity.class);
        assertEquals("政府信息", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        shows(list, "货车ETC通行费减免政策调整");
        // Clicks the title's parent row so the row's own click handler runs.
        click((View) withText(list.getWindow().getDecorView(), "货车ETC通行费减免政策调整").get(0).getParent());
        MessageContentActivity page = next(list, MessageContentActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.advert_webview)).getLastLoadedUrl();
        // Fetches the URL the web view last loaded through the backend helper and checks that the
        // page text contains the expected ETC wording.
        assertTrue(backend(url).contains("办理ETC的合法装载货车"));

        lv.performItemClick(null, 7, 7);
        SystemMessageListActivity sys = next(news, SystemMessageListActivity.class);
        assertEquals("系统消息", ((TextView) sys.findViewById(R.id.tv_title)).getText().toString());
        shows(sys, "您的车辆鲁K12345认证已通过");
        // The car owner sees his vehicle message but not the other user's waybill message, so
        // system messages are filtered per user.
        assertTrue(withText(sys.getWindow().getDecorView(), "您的货源已被抢单").isEmpty());

        // Edit mode makes item clicks select categories instead of opening them; rows 1 and 3 are
        // selected.
        click(news.findViewById(R.id.tv_editList));
        lv.performItemClick(null, 1, 1);
        lv.performItemClick(null, 3, 3);
        confirmMarkRead(news);
        waitForToast("操作成功");
        // Badges update after the success toast, so the test polls for them.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge(lv, 1).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, badge(lv, 3).getVisibility());
        // The unselected row 2 keeps its badge, and its stored count stays at "1".
        assertEquals(View.VISIBLE, badge(lv, 2).getVisibility());
        String stored = backend(TYPES, CAR_OWNER);
        assertTrue(stored, stored.contains("\"info_type\":1,\"gg_fw\":\"政府信息\",\"not_read_count\":\"0\""));
        assertTrue(stored, stored.contains("\"info_type\":2,\"gg_fw\":\"法律法规\",\"not_read_count\":\"1\""));
        // A second click leaves edit mode, so the next clicks open screens again.
        click(news.findViewById(R.id.tv_editList));

        lv.performItemClick(null, 8, 8);
        // getNextStartedActivity pops the queued intent, so each check sees only its own start.
        assertEquals(MyEscGlActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        lv.performItemClick(null, 9, 9);
        assertEquals(ZxzpActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markingNothingReadFailsAndEachUserCountsOwnReads() throws Exception {
        login(CAR_OWNER);
        MyNewsActivity news = open();
        click(news.findViewById(R.id.tv_editList));
        // Confirming with nothing selected must fail.
        confirmMarkRead(news);
        waitForToast("操作失败");

        // Marks the category read straight through the backend for the car owner only, without
        // going through the app.
        backend("http://www.server.example/api/hy/isReadAll", CAR_OWNER, "7");
        assertTrue(backend(TYPES, CAR_OWNER).contains("\"gg_fw\":\"系统消息\",\"not_read_count\":\"0\""));
        // The same category still counts one unread item for the shipper, so reads are counted per
        // user.
        assertTrue(backend(TYPES, SHIPPER).contains("\"gg_fw\":\"系统消息\",\"not_read_count\":\"1\""));
        // The direct backend call raised no toast in the app; the last toast is still the earlier
        // failure.
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }
}
