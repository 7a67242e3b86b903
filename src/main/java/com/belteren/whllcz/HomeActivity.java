/*
 * Runs the home screen: an auto-advancing image carousel with a row of position dots, and a grid
 * of entries that each open another screen. The carousel loops by starting the pager near the
 * middle of a very large range and mapping page positions to image indexes with modulo. The
 * handler advances it every 2 s while isRunning is true. The same handler also takes the reply of
 * checkDocuments, a background request keyed by the stored user ID, and shows one expiry warning
 * dialog per listed vehicle.
 */
package com.belteren.whllcz;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.belteren.whllcz.adapter.AdvertisAdapter;
import com.belteren.whllcz.fragment.activity.AnnualActivity;
import com.belteren.whllcz.fragment.activity.ArchivesActivity;
import com.belteren.whllcz.fragment.activity.CollectionActivity;
import com.belteren.whllcz.fragment.activity.CompleteBJActivity;
import com.belteren.whllcz.fragment.activity.GoodsActivity;
import com.belteren.whllcz.fragment.activity.MaintenanceActivity;
import com.belteren.whllcz.fragment.activity.ManageLineActivity;
import com.belteren.whllcz.fragment.activity.MyPersonalActivity;
import com.belteren.whllcz.fragment.activity.MyWalletActivity;
import com.belteren.whllcz.fragment.activity.NewOfferActivity;
import com.belteren.whllcz.fragment.activity.NewYDActivity;
import com.belteren.whllcz.fragment.activity.PaymentActivity;
import com.belteren.whllcz.fragment.activity.YDActivity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements OnClickListener {

    private ViewPager viewpager;
    private LinearLayout llGoods, llOffer, llCar, llPersonal, llpg;
    private LinearLayout llLine, llYD;
    private View view;
    private SharedPreferences sp;
    /**
     * Relative path passed to HttpSendDataServer.getOne by checkDocuments.
     */
    private String url = "api/yj/";
    private Message msg;
    private List<ImageView> images;
    /**
     * Index of the dot that is currently enabled; starts at 0 to match the first dot, which
     * advertis enables.
     */
    protected int lastPosition;
    /**
     * Gates the rescheduling of carousel ticks; set true once advertis has built the pager and
     * false in onDestroy.
     */
    private boolean isRunning = false;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_home2);
        init();
        advertis();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and removing every pending message ends the 2 s tick chain, so the
        // handler stops moving the pager after the activity is destroyed.
        isRunning = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * On a worker thread, fetches warning data for the user ID saved in the "userInfo" preferences
     * (mode 0, private). A null reply posts code 0, and any other reply posts code 6 carrying the
     * body. An exception is only printed, and no message is posted.
     */
    private void checkDocuments() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                sp = getSharedPreferences("userInfo", 0);
                try {
                    String result = HttpSendDataServer.getOne(HomeActivity.this, url,
                            sp.getString("userID", null));
                    msg = Message.obtain();
                    if (result == null) {
                        msg.what = 0;
                    } else {
                        msg.obj = result;
                        msg.what = 6;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Must run after init, because it fills llpg and configures viewpager. For each of the
     * imageIds it creates a page image and a dot with a 30 px right margin; only the first dot
     * starts enabled.
     */
    private void advertis() {

        images = new ArrayList<ImageView>();
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(imageIds[i]);
            images.add(imageView);
            ImageView point = new ImageView(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 30;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_bg);
            if (i == 0) {
                point.setEnabled(true); // 第一个点状态为true，其余点默认为false；
            } else {
                point.setEnabled(false);
            }
            llpg.addView(point);
        }

        viewpager.setAdapter(new AdvertisAdapter(images, this));
        // Starts near the middle of the int range, at a multiple of the image count, so the user
        // can swipe far in both directions. With 3 images, Integer.MAX_VALUE / 2 is 1073741823
        // with remainder 0, so the pager opens at 1073741823, which is image index 0.
        viewpager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2 % images.size()));

        viewpager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reduces the raw page number to an image index (1073741824 % 3 = 1), then enables
                // that dot and disables the previous one.
                position = position % images.size();
                llpg.getChildAt(position).setEnabled(true);
                llpg.getChildAt(lastPosition).setEnabled(false);
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        isRunning = true;
        // Schedules the first tick after 2 s; the handler schedules each tick after that.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Builds a non-cancelable warning that closes only through its confirm button. The text joins
     * the plate number and the document type, so plate X with "年检单" reads "车牌号为X的年检单快要到期".
     */
    private void showUpdateDialog(String carnumber, String state) {
        Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("预警提示");// 设置对话框标题名称
        builder.setCancelable(false);
        builder.setMessage("车牌号为" + carnumber + "的" + state + "快要到期");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Looks up the carousel views and binds each of the 13 grid entries to this listener; onClick
     * tells them apart by view ID.
     */
    private void init() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        llpg = (LinearLayout) findViewById(R.id.llpg);

        goodsEntry = (LinearLayout) findViewById(R.id.a1_1);
        goodsEntry.setOnClickListener(this);

        newYdEntry = (LinearLayout) findViewById(R.id.a1_3);
        newYdEntry.setOnClickListener(this);

        newOfferEntry = (LinearLayout) findViewById(R.id.a2_1);
        newOfferEntry.setOnClickListener(this);

        completeBjEntry = (LinearLayout) findViewById(R.id.a2_2);
        completeBjEntry.setOnClickListener(this);

        ydEntry = (LinearLayout) findViewById(R.id.a2_3);
        ydEntry.setOnClickListener(this);

        archivesEntry = (LinearLayout) findViewById(R.id.a3_1);
        archivesEntry.setOnClickListener(this);

        annualEntry = (LinearLayout) findViewById(R.id.a3_2);
        annualEntry.setOnClickListener(this);

        maintenanceEntry = (LinearLayout) findViewById(R.id.a3_3);
        maintenanceEntry.setOnClickListener(this);

        manageLineEntry = (LinearLayout) findViewById(R.id.a4_1);
        manageLineEntry.setOnClickListener(this);

        collectionEntry = (LinearLayout) findViewById(R.id.a4_2);
        collectionEntry.setOnClickListener(this);

        paymentEntry = (LinearLayout) findViewById(R.id.a4_3);
        paymentEntry.setOnClickListener(this);

        myWalletEntry = (LinearLayout) findViewById(R.id.a5_1);
        myWalletEntry.setOnClickListener(this);

        myPersonalEntry = (LinearLayout) findViewById(R.id.a5_2);
        myPersonalEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each grid ID maps to one target screen opened through intent2Activity; any other ID is
        // ignored.
        switch (v.getId()) {
            case R.id.a1_1: // 我的货源
                intent2Activity(GoodsActivity.class);
                break;

            case R.id.a1_3: // 新建运单
                intent2Activity(NewYDActivity.class);
                break;

            case R.id.a2_1: // 新报价
                intent2Activity(NewOfferActivity.class);
                break;

            case R.id.a2_2: // 完善报价
                intent2Activity(CompleteBJActivity.class);
                break;

            case R.id.a2_3: // 运单
                intent2Activity(YDActivity.class);
                break;

            case R.id.a3_1: // 档案
                intent2Activity(ArchivesActivity.class);
                break;

            case R.id.a3_2: // 年检
                intent2Activity(AnnualActivity.class);
                break;

            case R.id.a3_3: // 保养
                intent2Activity(MaintenanceActivity.class);
                break;

            case R.id.a4_1: // 线路管理
                intent2Activity(ManageLineActivity.class);
                break;

            case R.id.a4_2: // 收款单
                intent2Activity(CollectionActivity.class);
                break;

            case R.id.a4_3: // 付款单
                intent2Activity(PaymentActivity.class);
                break;

            case R.id.a5_1: // 我的钱包
                intent2Activity(MyWalletActivity.class);
                break;

            case R.id.a5_2: // 个人资料
                intent2Activity(MyPersonalActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Carousel drawables, set when the object is constructed, so they exist when advertis runs
     * from onCreate. Their count sets both the pages per loop and the number of dots.
     */
    private final int[] imageIds = new int[]{
            R.drawable.item01, R.drawable.item02, R.drawable.item03,};
    /**
     * Every message advances the pager by one page and, while isRunning is true, schedules the
     * next tick in 2 s. A checkDocuments reply therefore also moves the carousel and queues a
     * tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            if (isRunning == true) {
                handler.sendEmptyMessageDelayed(0, 2000);
            }
            // Code 6 carries the checkDocuments body. An "njd" array wins over a "byd" array, and
            // each element's car_number opens its own dialog, so three entries stack three
            // dialogs. A malformed body is printed and skipped.
            if (msg.what == 6) {
                try {
                    JSONObject object = new JSONObject((String) msg.obj);
                    if (object.has("njd")) {
                        JSONArray array = new JSONArray(object.getString("njd"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            showUpdateDialog(object1.getString("car_number"), "年检单");
                        }
                    } else if (object.has("byd")) {
                        JSONArray array = new JSONArray(object.getString("byd"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            showUpdateDialog(object1.getString("car_number"), "保养单");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Grid entry views assigned in init; after that, only their click listeners are used.
     */
    private LinearLayout goodsEntry;
    private LinearLayout newYdEntry;
    private LinearLayout newOfferEntry;
    private LinearLayout completeBjEntry;
    private LinearLayout ydEntry;
    private LinearLayout archivesEntry;
    private LinearLayout annualEntry;
    private LinearLayout maintenanceEntry;
    private LinearLayout manageLineEntry;
    private LinearLayout collectionEntry;
    private LinearLayout paymentEntry;
    private LinearLayout myWalletEntry;
    private LinearLayout myPersonalEntry;
}
