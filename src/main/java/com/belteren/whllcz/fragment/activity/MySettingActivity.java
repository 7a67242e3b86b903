/*
 * Shows the signed-in user's profile screen and acts on it: it loads account details from a
 * server, shows the name, avatar and verification states, and lets the user change the avatar,
 * clear a cache directory, open related screens or log out. Each server call in getUserInfo,
 * updateHyPhoto and logout runs on its own Thread and reports back only by posting a `what` code
 * to myHandler, whose handleMessage runs on the main thread and starts the next step (setData,
 * getUserInfo or exitSystem). Changing the avatar goes ShowChoisePhoto → camera or gallery →
 * onActivityResult decodes into chosed_bit → updateHyPhoto uploads it → the save result reloads
 * the profile. The SharedPreferences file "userInfo" supplies userID and device_id for requests;
 * setData writes to it and exitSystem clears it.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.server.CarLocationService;
import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.UserEntity;
import com.belteren.whllcz.fragment.ModifyPsdActivity;
import com.belteren.whllcz.utils.ApkConstant;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.Compression64;
import com.belteren.whllcz.utils.FileUtil;
import com.belteren.whllcz.utils.ImageUtil;
import com.belteren.whllcz.utils.ServerUtil;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 我的
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that builds the activity. That lets the worker threads hand
     * their results to code that may touch views.
     */
    public MyHandler myHandler = new MyHandler();

    private ImageButton btBack;

    private RelativeLayout rl_driver, rl_hy, rl_kpgl, rl_mywallet, rl_notice_setting, rl_reg_face, rl_clean_setting;

    private TextView tv_setting_car,  // 车辆管理
            tv_setting_lxkf, // 联系客服
            tv_clean_sl, // 清除缓存
            tv_reg_face_status, tv_modify_psd, // 修改密码
            tv_user_name, // 用户名称
            tv_version_name, // 版本号

    tv_driver_rz_status, tv_hy_rz_status, tv_my_sj; // 认证状态

    private Button btn_sys_out; // 退出系统

    /**
     * Written by the getUserInfo worker thread and read by setData on the main thread only after
     * MSG_GET_DATA_SUCCESS arrives. It stays null until the first successful load, and setData
     * then does nothing.
     */
    private UserEntity userInfo;

    private SharedPreferences sp;

    private SharedPreferences.Editor edit;

    private List<UserEntity> dataList;
    
    private ImageView sj_touxiang,image_is_rz;

    /**
     * Shared by getUserInfo and logout; each call replaces the reference, so the handler can only
     * dismiss the most recently shown dialog.
     */
    private ProgressDialog pd; // 进度条

    private int push_nums;
    private int push_type;

    /**
     * 通信失败
     */
    private static final int MESSAGE_NET_ERROR = -1;
    /**
     * 数据处理失败
     */
    private static final int MESSAGE_SYS_ERROR = 0;
    /**
     * 数据获取成功
     */
    public static final int MSG_GET_DATA_SUCCESS = 2;

    /**
     * 数据获取失败
     */
    public static final int MSG_GET_DATA_FAIL = -2;

    /**
     * 保存成功
     */
    private static final int MESSAGE_SAVE_SUCCESS = 3;

    /**
     * 保存失败
     */
    private static final int MESSAGE_SAVE_FAIL = -3;
    
    /**
     * 退出成功
     */
    public static final int MSG_LOGOUT_SUCCESS = 4;
    
    /**
     * 退出失败
     */
    public static final int MSG_LOGOUT_FAIL = -4;

    /**
     * Used for both the driver and the personal verification screens, so returning from either
     * with RESULT_OK reloads the profile.
     */
    public static final int RECODE_HYRZ = 108;
    public static final int RECODE_FACE = 118;

    private String filePath;
    /**
     * Set in onActivityResult and read by the updateHyPhoto worker thread; when null, an empty
     * string is sent as the avatar data.
     */
    private Bitmap chosed_bit;

    /**
     * Set by the handler to record whether the last avatar upload succeeded.
     */
    private boolean is_update_tx = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_setting);
        // Mode 0 is MODE_PRIVATE; every read of userID, device_id and rz_status in this class goes
        // through this one file.
        sp = getSharedPreferences("userInfo", 0);

        btn_sys_out = (Button) findViewById(R.id.btn_sys_out);
        btn_sys_out.setOnClickListener(this);

        rl_kpgl = (RelativeLayout) findViewById(R.id.rl_kpgl);
        rl_kpgl.setOnClickListener(this);

        rl_clean_setting = (RelativeLayout) findViewById(R.id.rl_clean_setting);
        rl_clean_setting.setOnClickListener(this);

        rl_reg_face = (RelativeLayout) findViewById(R.id.rl_reg_face);
        rl_reg_face.setOnClickListener(this);

        tv_clean_sl = (TextView) findViewById(R.id.tv_clean_sl);
        // Shows the current size of ApkConstant.MyDri; the clear-cache dialog recomputes it after
        // deleting.
        tv_clean_sl.setText(FileUtil.getAutoFileOrFilesSize(ApkConstant.MyDri));
        tv_clean_sl.setOnClickListener(this);

        tv_reg_face_status = (TextView) findViewById(R.id.tv_reg_face_status);

        tv_my_sj = (TextView) findViewById(R.id.tv_my_sj);
        tv_my_sj.setOnClickListener(this);

        tv_setting_car = (TextView) findViewById(R.id.tv_setting_car);
        tv_setting_car.setOnClickListener(this);

        tv_setting_lxkf = (TextView) findViewById(R.id.tv_setting_lxkf);
        tv_setting_lxkf.setOnClickListener(this);

        tv_modify_psd = (TextView) findViewById(R.id.tv_modify_psd);
        tv_modify_psd.setOnClickListener(this);

        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);

        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        // getVersion returns an empty string when package info can't be read, so the label is then
        // blank.
        tv_version_name.setText(getVersion());

        sj_touxiang = (ImageView)findViewById(R.id.sj_touxiang);
        sj_touxiang.setOnClickListener(this);

        // 配送认证
        rl_driver = (RelativeLayout) findViewById(R.id.rl_driver);
        rl_driver.setOnClickListener(this);

        image_is_rz = (ImageView) findViewById(R.id.image_is_rz);
        
        tv_driver_rz_status = (TextView) findViewById(R.id.tv_driver_rz_status);

        // 货源认证
        rl_hy = (RelativeLayout) findViewById(R.id.rl_hy);
        rl_hy.setOnClickListener(this);

        tv_hy_rz_status = (TextView) findViewById(R.id.tv_hy_rz_status);

        // 我的钱包
        rl_mywallet = (RelativeLayout) findViewById(R.id.rl_mywallet);
        rl_mywallet.setOnClickListener(this);

        // Runs last, after every view is bound, because the success path ends in setData, which
        // writes to these views.
        getUserInfo();

    }

    /**
     * 退出系统
     */
    public void exitSystem() {
        //卸载信鸽账号
        unregisterXg();
        // unregisterXg has already read userID from preferences, so clearing the keys must come
        // after it or the push unbind would send an empty account. role_type is reset to 2 rather
        // than emptied, and device_id is left untouched.
        edit = sp.edit();
        edit.putString("userID", "");
        edit.putInt("role_type", 2);
        edit.putString("jd_car", "");
        edit.putString("now_lat", "");
        edit.putString("now_lng", "");
        edit.putString("now_city", "");
        edit.putString("rz_status", "");
        edit.putString("is_vip", "");
        edit.putString("is_tms", "");
        edit.putString("hy_tx_url", "");
        edit.putString("hy_phone_no", "");
        edit.putString("hy_id", "");
        edit.putString("user_name", "");
        // commit writes synchronously, so the login screen started below already sees the cleared
        // values.
        edit.commit();
        // The location service is stopped only when ServerUtil reports it running, looked up by
        // its class name.
        if (ServerUtil.isServerWorked("com.belteren.server.CarLocationService",
                MySettingActivity.this)) {
            stopService(new Intent(MySettingActivity.this, CarLocationService.class));
        }
        // finish() follows the login launch so that Back can't return to this signed-out profile.
        intent2Activity(LoginActivity.class);
        finish();
    }

    /**
     * Shows a cancelable progress dialog, then fetches the profile on a worker thread and turns
     * the body into a handler code. The order of checks matters: "ERROR1" is tested first, and
     * contains is case-sensitive, so the later "error" test would not catch it. For example, a
     * body "ERROR1 timeout" gives MESSAGE_NET_ERROR, while "[]" or "server error" gives
     * MSG_GET_DATA_FAIL.
     */
    public void getUserInfo() {
        pd = ProgressDialog.show(this, "", "加载中。。。");
        pd.setCancelable(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    // "-1" is sent when no user ID is stored.
                    params.add(sp.getString("userID", "-1"));
                    String url = "https://www.freight-service.example/api/hy/getHyDetail";
                    String result = null;
                    result = HttpServerUtil.sendRestData(url, params);
                    Log.i("返回值", result);
                    // A null result makes this call throw, and the catch below turns that into
                    // MSG_GET_DATA_FAIL.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("error") || "[]".equals(result)) {
                            myHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                            return;
                        }
                        // fastjson maps the JSON fields onto UserEntity; malformed JSON throws and
                        // also ends as MSG_GET_DATA_FAIL.
                        userInfo = JSON.parseObject(result, UserEntity.class);
                        if (userInfo != null) {
                            myHandler.sendEmptyMessage(MSG_GET_DATA_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                }
            }
        }).start();

    }
    
    /**
     * 更新头像
     */
    public void updateHyPhoto() {
        // Uploads chosed_bit as a form field without a progress dialog. The bitmap is first
        // re-encoded by compressImage toward about 100 KB, then Base64-encoded by ImageUtil.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> formParams = new HashMap<String, String>();
                    formParams.put("hy_id", sp.getString("userID", "-1"));
                    formParams.put("hy_tx_url", chosed_bit == null ? ""
                            : ImageUtil.bitmapToBase64(compressImage(chosed_bit)));

                    String url = "https://www.freight-service.example/api/hy/set_hy_photo";
                    String result = null;
                    result = HttpServerUtil.sendDataPostFrom(url, formParams);
                    // "ERROR1" means a network failure. A body containing "error", or an empty
                    // body, means failure. Otherwise success needs "ok" somewhere in the body.
                    // Exceptions post MESSAGE_SYS_ERROR, which only dismisses pd, with no toast.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("error") || "".equals(result)) {
                            myHandler.sendEmptyMessage(MESSAGE_SAVE_FAIL);
                            return;
                        }
                        if (result.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_SAVE_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_SAVE_FAIL);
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
     * Tells the server this user and device are logging out. The local session is cleared only
     * when the handler receives MSG_LOGOUT_SUCCESS, so a rejected or failed call leaves the user
     * signed in.
     */
    public void logout() {
        pd = ProgressDialog.show(this, "", "操作中。。。");
        pd.setCancelable(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(sp.getString("userID", "-1"));
                    params.add(sp.getString("device_id", ""));
                    String url = "https://www.freight-service.example/api/user/logout";
                    String result = null;
                    result = HttpServerUtil.sendRestData(url, params);
                    Log.i("返回值", result);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        // Same classification as updateHyPhoto, except that "[]" rather than an
                        // empty body counts as failure.
                        if (result.contains("error") || "[]".equals(result)) {
                            myHandler.sendEmptyMessage(MSG_LOGOUT_FAIL);
                            return;
                        }
                        if (result.contains("ok")) {
                            myHandler.sendEmptyMessage(MSG_LOGOUT_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MSG_LOGOUT_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MSG_LOGOUT_FAIL);
                }
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sys_out:// 退出系统
                logout();
                break;
            case R.id.rl_clean_setting:// 清空缓存
                break;
            case R.id.rl_mywallet:// 钱包
                intent2Activity(MyWalletActivity.class);
                break;
            case R.id.btBack:
                finish();
                break;
            case R.id.tv_my_sj:// 司机
                break;
            case R.id.tv_modify_psd:// 修改密码
                intent2Activity(ModifyPsdActivity.class);
                break;
            case R.id.tv_clean_sl:// 清除缓存
                // Deletion happens only on the positive button. The size label is recomputed right
                // after, on the main thread, so it reflects what remains in the directory.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("清除当前数据？");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileUtil.deleteDir(ApkConstant.MyDri);
                        tv_clean_sl.setText(FileUtil.getAutoFileOrFilesSize(ApkConstant.MyDri));
                    }
                });
                // An empty listener still gives the button a label; the dialog dismisses itself on
                // click.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                AlertDialog dialog = builder.create();

                dialog.show();
                break;
            case R.id.tv_setting_car:// 车辆管理
                intent2Activity(MyCarListActivity.class);
                break;
            case R.id.tv_setting_lxkf:// 企业协议
                intent2Activity(MyProtocol.class);
                break;
            case R.id.sj_touxiang:// 头像
                ShowChoisePhoto();

                break;
            case R.id.rl_driver: // 司机认证
                // Started for a result so that onActivityResult can refresh the verification
                // status after the user returns.
                Intent intent_rz = new Intent(MySettingActivity.this, DriverActivity.class);
                startActivityForResult(intent_rz, RECODE_HYRZ);
                break;
            case R.id.rl_hy: // 个人认证
                startActivityForResult(new Intent(MySettingActivity.this, PersonRzActivity.class),
                        RECODE_HYRZ);
                break;
            case R.id.rl_reg_face: // 人脸认证
                break;
            case R.id.rl_kpgl: // 开票管理
                intent2Activity(FpglActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Filled by createImgFile before the camera starts; onActivityResult reads it for
     * TAKE_PHOTO_REQUEST, because the camera writes to this file rather than returning data.
     */
    private String photoPath = "";

    private String menus = "";
    
    /**
     * These request codes (100, 101) must stay distinct from RECODE_HYRZ and RECODE_FACE so
     * onActivityResult can tell the results apart.
     */
    private final int TAKE_PHOTO_REQUEST = 100;
    private final int TAKE_PHOTO_XC = 101;

    Uri photoUri = null;

    private void ShowChoisePhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MySettingActivity.this,
                R.style.DefaultDialog);
        final String[] devices = new String[] { "拍照", "相册" };
        builder.setItems(devices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The branch is chosen by comparing the tapped label's text, so renaming an item
                // in devices changes which path runs.
                if (devices[which].equals("拍照")) {
                    //拍照
                    // 指定调用相机拍照后照片的储存路径
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 创建图片存储文件
                    File imgFile = createImgFile();
                    // The authority is the package name plus ".fileprovider" and must match a
                    // provider declared for this app. The content URI lets the camera app write
                    // into the file that createImgFile just made.
                    photoUri = FileProvider.getUriForFile(MySettingActivity.this, getApplicationContext().getPackageName() + ".fileprovider", imgFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, TAKE_PHOTO_REQUEST);
                } else {
                    //相册
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    // ACTION_PICK on the external images collection with an image/jpeg type asks a
                    // gallery app to return one image URI in the result's data.
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/jpeg");
                    startActivityForResult(intent, TAKE_PHOTO_XC);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; any other result code skips every case and falls through to
        // super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RECODE_HYRZ: // 认证返回
                    getUserInfo();
                    break;
                case RECODE_FACE: // 人脸返回
                    getUserInfo();
                    break;
                case TAKE_PHOTO_REQUEST: // 拍照
                    try {
                        // With EXTRA_OUTPUT set, the photo is in the file at photoPath rather than
                        // in data, so the path saved by createImgFile is decoded here.
                        chosed_bit = Compression64.getimage(photoPath);
                        updateHyPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TAKE_PHOTO_XC: // 相册
                    try {
                        // The gallery result carries a URI; getRealFilePath turns it into a file
                        // path so that Compression64 can read it.
                        photoUri = data.getData();
                        if (photoUri != null) {
                            filePath = getRealFilePath(this, photoUri);
                            chosed_bit = Compression64.getimage(filePath);
                            updateHyPhoto();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String localTempImgDir = "Whllcz/pictures";
    private String localTempImageFileName = "";

    /**
     * 拍照调用的方法
     * @param requestCode
     */
    private void cameraPhoto(int requestCode) {
        // Needs mounted external storage; otherwise it only shows a toast. The photo goes into a
        // "Wdpt/pictures" folder, created on demand, under a name built from the current time with
        // the 12-hour "hh" field.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            String storageDirectory = "";
            storageDirectory = Environment
                    .getExternalStorageDirectory() + "/Wdpt/pictures/";
            File outDir = new File(storageDirectory);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            localTempImageFileName = String.valueOf((new DateFormat()).format(
                    "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)))
                    + ".jpg";
            File file = new File(outDir, localTempImageFileName);
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            //如果不设置EXTRA_OUTPUT getData()方法可以获取返回的uri
            //指定拍照请求码，当获取到拍照数据的时候，会回调当前activity中的onActivityResult
            intent.putExtra("orientation", 0);
            try {
                // ActivityNotFoundException, raised when no app handles ACTION_IMAGE_CAPTURE, is
                // caught and shown as a toast.
                startActivityForResult(intent, requestCode);

            } catch (ActivityNotFoundException e) {
                showToast("没有找到储存目录");
            }
        } else {
            showToast("没有储存卡");
        }
    }
    
    /**
     * 根据Uri获取图片的绝对路径
     * @param context
     * @param uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    public static String getRealFilePath(final Context context, final Uri uri ) {
        // A null URI returns null. A URI with no scheme or the file scheme returns its path
        // component. A content URI is resolved by querying the DATA column of the first row. Any
        // other scheme, an empty cursor or a missing column leaves the result null.
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            // The query can return null, which is checked below; a non-null cursor is always
            // closed, whether or not a row was found.
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
    
    /**
     * 创建图片存储文件
     */
    private File createImgFile() {
        //该照片的绝对路径
        String fileName = "img_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                + ".jpg";
        // The name uses 24-hour "HH" down to the second, so two photos within the same second map
        // to the same file.
        File imgFile = null;
        // With storage mounted, the file sits in the root of external storage; otherwise it goes
        // into this app's own pictures directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File rootLocation = Environment.getExternalStorageDirectory();
            imgFile = new File(rootLocation, fileName);
        } else {
            File mfile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            imgFile = new File(mfile, fileName);
        }
        // An existing file of the same name is deleted and recreated empty, so the camera writes
        // into a fresh file. An IOException is only printed, and photoPath is still set.
        try {
            if (imgFile.exists()) {
                imgFile.delete();
            }
            imgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Setting photoPath here is a side effect that onActivityResult depends on for the camera
        // result.
        photoPath = imgFile.getAbsolutePath();
        return imgFile;
    }

    /**
     * @param imgPath
     * @return 图片的引用
     */
    private Bitmap getimage(String imgPath) {
        // Decodes twice: first only the bounds, to pick a sample size that fits the image near a
        // 480 wide by 800 high box, then the real decode, followed by quality compression. For
        // example, 3000x2000 gives be = (int)(3000/480) = 6, and 1000x3000 gives be =
        // (int)(3000/800) = 3. A square 1000x1000 matches neither branch and stays at 1.
        Bitmap bitmap=null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(imgPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder may round a sample size that isn't a power of two down, so 6 can decode as
        // 4.
        newOpts.inSampleSize = be;// 设置缩放比例
        bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        // 压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }
    
 // 压缩上传的图片
  	public static Bitmap compressScale(Bitmap image) {
  		// Encodes the bitmap at JPEG quality 100 and re-encodes at 80 when the result exceeds 1024
  		// KB, using integer KB: 1,049,600 bytes gives 1025 and triggers, 1,049,599 gives 1024 and
  		// does not. It then shrinks to about a 512 by 512 box and applies compressImage. For
  		// example, 2048x1024 gives be = (int)(2048/512) = 4.
  		ByteArrayOutputStream baos = new ByteArrayOutputStream();
  		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
  		// 判断如果图片大于1M,进行压缩
  		if (baos.toByteArray().length / 1024 > 1024) {
  			baos.reset();// 重置baos即清空baos
  			image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 这里按80%质量压缩，把压缩后的数据存放到baos中
  		}
  		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
  		BitmapFactory.Options newOpts = new BitmapFactory.Options();
  		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
  		newOpts.inJustDecodeBounds = true;
  		// Returns null because only bounds are read; the stream is consumed, which is why a new
  		// ByteArrayInputStream is built before the real decode.
  		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
  		newOpts.inJustDecodeBounds = false;
  		int w = newOpts.outWidth;
  		int h = newOpts.outHeight;
  		float hh = 512f;// 这里设置高度为512f
  		float ww = 512f;// 这里设置宽度为512f
  		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
  		int be = 1;// be=1表示不缩放
  		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
  			be = (int) (newOpts.outWidth / ww);
  		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
  			be = (int) (newOpts.outHeight / hh);
  		}
  		if (be <= 0)
  			be = 1;
  		newOpts.inSampleSize = be;// 设置缩放比例
  		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
  		isBm = new ByteArrayInputStream(baos.toByteArray());
  		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
  		// 压缩好比例大小后再进行质量压缩
  		return compressImage(bitmap);
  	}

    /**
     * 压缩图片
     */
    private static Bitmap compressImage(Bitmap image) {

        // Starts from quality 100 and, while the JPEG exceeds 100 KB in integer KB, re-encodes at
        // 90, 80 and so on. For example, 300 KB at 100 then 150 KB at 90 then 95 KB at 80 stops
        // the loop. The decoded result keeps the same pixel size; only quality changes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Integer division lets anything up to 102,399 bytes pass, since that counts as 99 or 100
        // KB.
        while (baos.toByteArray().length / 1024 > 100) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次都减少10

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Does nothing until userInfo is loaded. The avatar is loaded only for a non-empty URL, with
     * no_photo shown while it loads. A status of "2" shows as verified in green, "1" as under
     * review with the existing color; any other value leaves the label as it was.
     */
    public void setData() {
        if (userInfo != null) {
            tv_user_name.setText(userInfo.getHy_account());
            if (userInfo.getHy_tx_url() != null && !"".equals(userInfo.getHy_tx_url())) {
                Picasso.with(this)
                        .load(userInfo.getHy_tx_url()).placeholder(R.drawable.no_photo)
                        .into(sj_touxiang);
            }
            if ("1".equals(userInfo.getIs_vip())) {
                image_is_rz.setImageDrawable(getResources().getDrawable(R.drawable.icon_hy_rz));
            }else{
                image_is_rz.setImageDrawable(getResources().getDrawable(R.drawable.icon_hy_rz_no));
            }

            if ("1".equals(userInfo.getIs_face_reg())) {
                tv_reg_face_status.setText("已注册");
                tv_reg_face_status.setTextColor(getResources().getColor(R.color.green));
            } else {
                tv_reg_face_status.setText("未注册");
                tv_reg_face_status.setTextColor(getResources().getColor(R.color.red));
            }

            if ("2".equals(userInfo.getDriver_rz_status())) {
                tv_driver_rz_status.setText("已认证");
                tv_driver_rz_status.setTextColor(getResources().getColor(R.color.green));
            } else if ("1".equals(userInfo.getDriver_rz_status())) {
                tv_driver_rz_status.setText("审核中");
            }
            if ("2".equals(userInfo.getHy_rz_status())) {
                tv_hy_rz_status.setText("已认证");
                tv_hy_rz_status.setTextColor(getResources().getColor(R.color.green));
            } else if ("1".equals(userInfo.getHy_rz_status())) {
                tv_hy_rz_status.setText("审核中");
            }
            // Stores the cargo-owner verification status in the shared preferences; commit writes
            // synchronously.
            edit = sp.edit();
            edit.putString("rz_status",userInfo.getHy_rz_status());
            edit.commit();

        }
    }

    // 程序信息
    private String getVersion() {
        // Reads versionName from this app's own PackageInfo; any failure is printed and yields an
        // empty string.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps worker results to UI steps. Load and logout codes dismiss pd, because those calls
     * showed it. The save codes don't, since updateHyPhoto shows none; they call getUserInfo,
     * which opens a new dialog and reloads the avatar. Only a successful logout goes on to
     * exitSystem.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NET_ERROR:// 网络异常
                    if (pd != null)
                        pd.dismiss();
                    Toast.makeText(MySettingActivity.this, // 提示信息窗口
                            "网络异常请重试", // 提示信息
                            Toast.LENGTH_SHORT)// 时间显示长短
                            .show(); // 将提示框显示出来
                    break;
                case MESSAGE_SYS_ERROR:// 异常
                    if (pd != null)
                        pd.dismiss();
                    break;
                case MSG_GET_DATA_SUCCESS:// 获取数据成功
                    if (pd != null)
                        pd.dismiss();
                    setData();
                    break;
                case MSG_GET_DATA_FAIL:// 获取数据失败
                    if (pd != null)
                        pd.dismiss();
                    break;
                case MESSAGE_SAVE_SUCCESS:// 修改头像成功
                    showToast("修改成功");
                    is_update_tx = true;
                    getUserInfo();
                    break;
                case MESSAGE_SAVE_FAIL:// 修改头像失败
                    showToast("修改失败");
                    is_update_tx = false;
                    getUserInfo();
                    break;
                case MSG_LOGOUT_SUCCESS:// 退出成功
                    if (pd != null)
                        pd.dismiss();
                    showToast("操作成功");
                    exitSystem();
                    break;
                case MSG_LOGOUT_FAIL:// 退出失败
                    if (pd != null)
                        pd.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the push service to drop the binding between this device and the stored userID. The
     * result comes back asynchronously: success does nothing, and failure shows a toast with the
     * error code and message.
     */
    public void unregisterXg() {
        // 解绑账号
        XGPushManager.delAccount(getApplicationContext(), sp.getString("userID", ""), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFail(Object o, int i, String s) {
                showToast("解绑失败，错误码：" + i + ",错误信息：" + s);
            }
        });

    }
}
