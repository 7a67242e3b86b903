/*
 * Tests how push messages become in-app broadcasts and how a notification click opens a message
 * page. push sends the push library's message action to the app with a JSON custom_content and
 * runs the main looper so the app's receivers act at once. listen records whatever the app
 * rebroadcasts under the given actions into received, which the assertions read in arrival order.
 */
package com.belteren.push.xg;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.belteren.whllcz.AppTest;
import com.belteren.whllcz.R;
import com.belteren.whllcz.fragment.activity.MessageContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyXgReceiverTest extends AppTest {

    /**
     * Shared by the receiver that listen registers and by the assertions; it fills as the main
     * looper delivers broadcasts.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    /** Delivers a push text message with the custom content as the XG stand-in hands it to the app. */
    private void push(String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside this app's package. The title and content are
        // fixed, and the JSON string carries what the tests vary.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "订单消息").putExtra("content", "订单状态有变化").putExtra("custom_content", customContent));
        // Broadcasts are delivered on the main looper, so idling it makes the receivers run before
        // push returns.
        shadowOf(app.getMainLooper()).idle();
    }

    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    @Test
    public void aPushTextMessageBecomesTheAppBroadcastOfItsType() {
        listen("com.belteren.message.orderpay");
        push("{\"msg_type\":110,\"dd_num\":\"DD20261217001\",\"xc_time\":3600,\"xc_zlc\":12.5,\"xc_zfy\":88.8}");
        assertEquals(1, received.size());
        Intent pay = received.get(0);
        // msg_type 110 maps to the pay-wait result on the orderpay action. xc_time arrives as a
        // long and the two decimal values arrive as doubles.
        assertEquals(MessageUtil.MSG_ORDER_PAY_WAIT, pay.getIntExtra(MessageUtil.MESSAGE_PAY_RESULT, 0));
        assertEquals("DD20261217001", pay.getStringExtra(MessageUtil.MESSAGE_TAG_DD_NUM));
        assertEquals(3600L, pay.getLongExtra(MessageUtil.MESSAGE_TAG_XC_TIME, 0));
        assertEquals(12.5, pay.getDoubleExtra(MessageUtil.MESSAGE_TAG_XC_ZLC, 0), 0);
        assertEquals(88.8, pay.getDoubleExtra(MessageUtil.MESSAGE_TAG_XC_ZFY, 0), 0);
    }

    @Test
    public void eachOrderMessageGoesToItsOwnBroadcastAndOthersToNone() {
        listen("com.belteren.message.orderpay", "com.belteren.message.getorder", "com.belteren.message.order");
        push("{\"msg_type\":103,\"dd_num\":\"DD1\"}");
        push("{\"msg_type\":104,\"dd_num\":\"DD2\"}");
        push("{\"msg_type\":111,\"dd_num\":\"DD3\",\"dd_status\":4}");
        // An unknown msg_type of 999 and a JSON without msg_type must produce no broadcast, so
        // five pushes yield three intents.
        push("{\"msg_type\":999,\"dd_num\":\"DD4\"}");
        push("{\"dd_num\":\"DD5\"}");
        assertEquals(3, received.size());
        // Each push is fully delivered before the next one is sent, so indexes 0 to 2 follow the
        // order of types 103, 104 and 111.
        assertEquals("com.belteren.message.orderpay", received.get(0).getAction());
        assertEquals(MessageUtil.MSG_TYPE_CANCEL_ORDER, received.get(0).getIntExtra(MessageUtil.MESSAGE_PAY_RESULT, 0));
        assertEquals("com.belteren.message.getorder", received.get(1).getAction());
        assertEquals(MessageUtil.MSG_ORDER_RECEIVED, received.get(1).getIntExtra(MessageUtil.MESSAGE_TAG_TYPE, 0));
        assertEquals("DD2", received.get(1).getStringExtra(MessageUtil.MESSAGE_TAG_DD_NUM));
        assertEquals(4, received.get(2).getIntExtra(MessageUtil.MESSAGE_TAG_DD_STATUS, 0));
    }

    @Test
    public void aPushClickOpensItsMessageUrl() {
        String url = "http://www.freight-news.example/stub/news/4";
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MessageContentActivity.class)
                .putExtra("custom_content", "{\"message_url\":\"" + url + "\"}");
        MessageContentActivity page = Robolectric.buildActivity(MessageContentActivity.class, click).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.advert_webview)).getLastLoadedUrl());
        // Fetching the same URL from the backend confirms that the loaded page holds the expected
        // article text.
        assertTrue(backend(url).contains("京沪高速山东段"));

        // When started without extras, the page loads no URL at all.
        MessageContentActivity plain = Robolectric.buildActivity(MessageContentActivity.class).setup().get();
        assertNull(shadowOf((WebView) plain.findViewById(R.id.advert_webview)).getLastLoadedUrl());
    }
}
