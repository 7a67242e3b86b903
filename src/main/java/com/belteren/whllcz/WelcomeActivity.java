/*
 * Runs the launch screen. onCreate makes sure a hashed random device_id exists in the userInfo
 * preferences, then asks for any missing runtime permissions. init() runs once that step ends,
 * whatever the user chose. On the first install, init shows a three-page guide whose last page
 * reveals a start button to login. On later launches it shows any stored advert image and, after
 * three seconds, routes by the stored login state. Meanwhile a worker thread asks the server for a
 * newer advert, and MyHandler starts the download that records its id and path for the next
 * launch.
 */
package com.belteren.whllcz;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belteren.net.DownLoadUtil;
import com.belteren.util.ui.ViewPagerCompat;
import com.belteren.whllcz.adapter.MyViewPagerAdapter;
import com.belteren.whllcz.entity.AdvDownLoadInfo;
import com.belteren.whllcz.fragment.activity.HyMapActivity;
import com.belteren.whllcz.fragment.activity.PzglActivity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.MyMD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class WelcomeActivity extends BaseActivity {

    private ViewPagerCompat viewpager;
    private LinearLayout llpg;
    private RelativeLayout rl_frist_show, l_welcome;
    private ImageButton ib_start;
    /**
     * Preferences file "userInfo", shared by every step here: it holds device_id,
     * is_frist_install, adv_id, adv_name, userID and is_tms.
     */
    SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Filled on the worker thread in getCheckNewAdverts. downLoadFile reads it only after
     * MyHandler receives MESSAGE_NOT_NEW, which is sent after the assignment, so it is set before
     * a download starts.
     */
    private AdvDownLoadInfo advDownLoadInfo = null;


    /**
     * Target directory for downloaded advert files, set in init to the app's private files
     * directory plus "/advs".
     */
    private String saveAdvDir = "";

    private List<ImageView> images;
    private List<View> views;


    private final int[] imageIds = {R.drawable.image_frist_2, R.drawable.image_frist_1, R.drawable.image_frist_3};
    /**
     * Built while the activity is constructed on the main thread, so a no-argument Handler binds
     * to the main looper. This is how results from the network thread get back to the UI thread.
     */
    MyHandler myHandler = new MyHandler();
    protected int lastPosition;
    private boolean isRunning = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_welcome);
        try {
            // device_id is created once. A fresh random UUID is hashed with MyMD5Util.md5 and
            // committed only when the stored value is empty or absent, so later launches keep the
            // same id.
            sp = getSharedPreferences("userInfo", MODE_PRIVATE);
            if ("".equals(sp.getString("device_id", ""))) {
                edit = sp.edit();
                edit.putString("device_id", MyMD5Util.md5(UUID.randomUUID().toString()));
                edit.commit();
            }
            // init() is not called here directly. getPermission calls it either at once or, after
            // the system dialog closes, through onRequestPermissionsResult.
            getPermission();
        } catch (Exception e) {
            showToast("出现异常");
            finish();
        }
    }

    public void init() {
        l_welcome = (RelativeLayout) findViewById(R.id.l_welcome);
        viewpager = (ViewPagerCompat) findViewById(R.id.viewpager);
        llpg = (LinearLayout) findViewById(R.id.llpg);
        rl_frist_show = (RelativeLayout) findViewById(R.id.rl_frist_show);

        // This must be set before getCheckNewAdverts can lead to downLoadFile, which writes into
        // it.
        saveAdvDir = WelcomeActivity.this.getFilesDir().getPath() + "/advs";
        // is_frist_install defaults to true, so a missing key counts as a first install. The flag
        // is committed as false right after the guide is built, so leaving the guide without
        // pressing start still skips it on the next launch.
        if (sp.getBoolean("is_frist_install", true)) {
            rl_frist_show.setVisibility(View.VISIBLE);
            ib_start = (ImageButton) findViewById(R.id.ib_start);
            ib_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent2Activity(LoginActivity.class);
                    finish();
                }
            });
            fristShowPage();
            edit = sp.edit();
            edit.putBoolean("is_frist_install", false);
            edit.commit();
        } else {
            rl_frist_show.setVisibility(View.GONE);
            // adv_name holds the full path of the last downloaded advert. When set, the file is
            // decoded and used as the screen background; both branches then make the same delayed
            // jump.
            String adv_name = sp.getString("adv_name", "");
            if ("".equals(adv_name)) {
                Mainjump();
            } else {
                l_welcome.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(adv_name)));
                Mainjump();
            }
        }

        // This runs on both branches, so the advert check happens on first install too. A file
        // fetched now is only displayed on a later launch.
        getCheckNewAdverts();
    }

    /**
     * Waits 3000 ms on a new thread, then picks the next screen. A non-empty userID with is_tms
     * equal to "1" opens PzglActivity. Any other non-empty userID opens HyMapActivity, since a
     * missing is_tms defaults to "-1". An empty userID opens LoginActivity.
     */
    private void Mainjump() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    if (!"".equals(sp.getString("userID", ""))) {
                        if ("1".equals(sp.getString("is_tms", "-1"))) {
                            intent2Activity(PzglActivity.class);
                        } else {
                            intent2Activity(HyMapActivity.class);
                        }

                    } else {
                        intent2Activity(LoginActivity.class);
                    }
                    // Finishing after the jump keeps the welcome screen off the back stack.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Started only from MyHandler on MESSAGE_NOT_NEW. The remote file name comes from
     * advDownLoadInfo, and the file lands in saveAdvDir.
     */
    public void downLoadFile() {

        DownLoadUtil.getInstance().download("https://www.freight.example/uploads/advs/" + advDownLoadInfo.getAdvert_file_name(), saveAdvDir, new DownLoadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String fileName) {
                // Only an existing stored name other than the new file leads to a delete. A failed
                // delete is logged, and the new id and name are still saved.
                String oldFileName = sp.getString("adv_name", "");
                if (oldFileName != null && !"".equals(oldFileName) && !oldFileName.equals(fileName)) {
                    try {
                        new File(oldFileName).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                edit = sp.edit();
                // adv_id is sent with the next advert check, so storing it here is what tells the
                // server which advert this device already has.
                edit.putString("adv_id", advDownLoadInfo.getId());
                edit.putString("adv_name", fileName);
                edit.commit();
            }

            // Progress values are ignored.
            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                showToast("下载失败");
            }
        });
    }


    /**
     * On a background thread, posts the stored adv_id ("-1" if none was saved) and "0" to the
     * check endpoint. It then classifies the reply by substring, in this order: "ERROR1" sends
     * MESSAGE_NET_ERROR; "error", an empty reply or "nodata" sends MESSAGE_SYS_ERROR; "ok" sends
     * MESSAGE_IS_NEW; anything else is parsed as AdvDownLoadInfo and sends MESSAGE_NOT_NEW. Any
     * exception, including a parse failure, sends MESSAGE_SYS_ERROR.
     */
    public void getCheckNewAdverts() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList();
                    params.add(sp.getString("adv_id", "-1"));
                    params.add("0");
                    String strResult = HttpSendDataServer.sendRestData("https://www.freight.example/api/xxfb/checkAdvert", params);
                    Log.i("返回数据", strResult);
                    if (strResult.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (strResult.contains("error") || "".equals(strResult) || strResult.contains("nodata")) {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        if (strResult.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_IS_NEW);
                        } else {
                            // The field is assigned before the message is sent, so the handler's
                            // downLoadFile sees the parsed info.
                            advDownLoadInfo = JSON.parseObject(strResult, AdvDownLoadInfo.class);
                            myHandler.sendEmptyMessage(MESSAGE_NOT_NEW);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }

    /**
     * Checked one by one in getPermission. Only those not yet granted are requested, all in one
     * batch.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Collects the permissions still missing, then becomes the array passed to requestPermissions.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Request codes matched in onRequestPermissionsResult. getPermission sends code 2.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    public void getPermission() {
        // Runtime permissions start at API 23. Below that they are granted at install, and init
        // runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                init();
            } else {//请求权限方法
                String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                // The answer arrives in onRequestPermissionsResult, which then calls init.
                ActivityCompat.requestPermissions(this, requestPermissions, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
            }

        } else {
            init();
        }

    }

    /**
     * 这里不管授权或拒绝都进入主页面，不影响用户体验
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast("权限已申请");
                } else {
                    showToast("权限已拒绝");
                }
                break;
            // For the batch request, each denied permission is checked. A toast appears only when
            // the system says a rationale should be shown. That is false once the user chose not
            // to be asked again, so those denials pass without a toast.
            case MY_PERMISSIONS_REQUEST_CALL_CAMERA:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//申请权限被拒绝
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showToast("权限未申请");
                        }
                    }
                }

                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init runs after any request code, so the welcome flow continues even if every permission
        // was denied.
        init();
    }

    /**
     * Codes sent by getCheckNewAdverts. MyHandler acts only on MESSAGE_NOT_NEW, which means an
     * advert description was parsed; the other three codes cause no action.
     */
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_NOT_NEW = 1;
    private static final int MESSAGE_IS_NEW = 2;

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_NOT_NEW) {
                downLoadFile();
            }
        }
    }


    /**
     * 程序的第一次运行时，展示应用的操作步骤
     */
    private void fristShowPage() {
        // Builds one full-screen page and one indicator dot per entry in imageIds, three in all.
        // Dots are added to llpg in the same order as the pages, so child i of llpg matches page
        // i.
        images = new ArrayList<ImageView>();
        views = new ArrayList<View>();

        for (int i = 0; i < imageIds.length; i++) {
            //下面两行设置viewpager的背景图片
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(imageIds[i]);
            views.add(iv);
            //创建点
            ImageView imageView = new ImageView(this);
            //设置点的大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置点的外边距
            params.rightMargin = 30;
            //给点填充数据
            imageView.setLayoutParams(params);
            //设置点的背景选择器
            imageView.setBackgroundResource(R.drawable.point_bg);
            // The pager opens on page 0, so that dot alone starts enabled. point_bg uses the
            // enabled state to draw the highlight.
            if (i == 0) {
                //让第一个点是高亮的
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            //给线性布局添加子条目
            llpg.addView(imageView);

        }

        // Keeps one page on each side of the current one in memory.
        viewpager.setOffscreenPageLimit(1);
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(views, WelcomeActivity.this);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 is the last of the three, so reaching it shows the start button and any
                // other page hides it. For example, swiping back from page 2 to page 1 hides the
                // button and leaves only dot 1 enabled.
                if (position >= 2) {
                    position = 2;
                    ib_start.setVisibility(View.VISIBLE);
                } else {
                    ib_start.setVisibility(View.GONE);
                }
                for (int i = 0; i < llpg.getChildCount(); i++) {
                    if (position == i) {
                        //让这个点是高亮的
                        llpg.getChildAt(i).setEnabled(true);
                    } else {
                        llpg.getChildAt(i).setEnabled(false);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
