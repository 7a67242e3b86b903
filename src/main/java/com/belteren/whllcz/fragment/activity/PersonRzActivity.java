/*
 * Lets the user submit real-name verification: a name, an ID number, an avatar and an ID photo.
 * init() wires the views and immediately loads any existing verification record, which the handler
 * shows through setData. Each photo slot opens a camera-or-gallery chooser; when the result
 * arrives, its request code is remembered in PIC_GET_TYPE, and that field later decides whether
 * the Luban-compressed image becomes photo_tx or photo_ls. save() validates the inputs and posts
 * them, with any chosen photos as Base64, on a worker thread. Worker and compression callbacks
 * report through numeric codes to one main-thread handler, which shows toasts, fills views and
 * closes the progress dialog.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.DriverEntity;
import com.belteren.whllcz.entity.JsonDriverEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.Compression64;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.TextCheckUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonRzActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btBack;
    private Button btUpload;
    private ImageView image_touxiang, imge_driver_ls;
    private RelativeLayout rl_touxiang, rl_driver_ls;
    private EditText etDriver_name, etID;
    private CustomProgressDialog mDialog;
    private String driver, driver_name, id;
    /**
     * Absolute paths of the last picked or captured avatar and ID image, before compression.
     */
    private String filePath_tx, filePath_ls;
    /**
     * Directory relative to the external storage root where camera shots and compressed copies are
     * written.
     */
    private String localTempImgDir = "Whllcz/pictures";
    /**
     * Name of the file the camera was asked to write. It is kept across recreation through
     * onSaveInstanceState, because the camera result carries no path.
     */
    private String localTempImageFileName = "";
    /**
     * Decoded compressed images; save() sends only the ones that are non-null.
     */
    private Bitmap photo_tx, photo_ls;
    private String driver_type = "1";
    private DriverEntity de;
    /**
     * Request code of the latest successful picker result. The asynchronous compression callback
     * reads it to choose the target slot.
     */
    private int PIC_GET_TYPE;
    private SharedPreferences sp;

    /**
     * The PZ codes open the camera and the XC codes open the gallery, for the avatar (TX) and the
     * ID photo (ZJ). Their distinct values let onActivityResult tell all four apart.
     */
    public final int RESCODE_TX_PZ = 1110;//头像拍照
    public final int RESCODE_TX_XC = 1113;//头像相册
    public final int RESCODE_ZJ_PZ = 1111;//证件拍照
    public final int RESCODE_ZJ_XC = 1114;//证件相册

    /**
     * MESSAGE_QUERY_FAIL has an empty case, while NET_ERROR, SYS_ERROR and YS_IMAGE_FAIL fall to
     * the default branch. In every case the handler still closes the progress dialog after the
     * switch.
     */
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_QUERY_FAIL = -3;
    private static final int MESSAGE_QUERY_SUCCESS = 3;
    private static final int MESSAGE_YS_IMAGE_BEGIN = 9;
    private static final int MESSAGE_YS_IMAGE_SUCCESS = 10;
    private static final int MESSAGE_YS_IMAGE_FAIL = -10;
    /**
     * The save() worker thread writes results and msg before it posts the message.
     */
    private String results;
    private Message msg;
    /**
     * Set by the query thread just before it posts MESSAGE_QUERY_SUCCESS, so setData can read it
     * on the main thread.
     */
    private DriverEntity driverEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so it is called first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_rz);
        // Restoring the temp file name lets a camera result find its file even if the activity was
        // destroyed while the camera was open.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName", "");
        }
        init();
    }

    /**
     * Saves the pending camera file name so that onCreate can restore it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    private void init() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
        rl_touxiang = (RelativeLayout) findViewById(R.id.rl_touxiang);
        rl_touxiang.setOnClickListener(this);
        rl_driver_ls = (RelativeLayout) findViewById(R.id.rl_driver_ls);
        rl_driver_ls.setOnClickListener(this);
        image_touxiang = (ImageView) findViewById(R.id.image_touxiang);
        imge_driver_ls = (ImageView) findViewById(R.id.imge_driver_ls);
        btUpload = (Button) findViewById(R.id.btUpload);
        btUpload.setOnClickListener(this);
        etDriver_name = (EditText) findViewById(R.id.etDriver_name);
        etID = (EditText) findViewById(R.id.etID);

        querySjRzxx();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.rl_touxiang:
                showType(RESCODE_TX_PZ,RESCODE_TX_XC);
                break;
            case R.id.btUpload:
                save();
                break;
            case R.id.rl_driver_ls:
                showType(RESCODE_ZJ_PZ,RESCODE_ZJ_XC);
                break;
        }
    }

    public void setData(){
        // An empty URL skips loading and leaves the layout's image. Otherwise Picasso loads the
        // URL and shows the placeholder meanwhile.
        if (!("").equals(driverEntity.getHy_tx_url()) ) {
            Picasso.with(this).load(driverEntity.getHy_tx_url()).placeholder(R.drawable.icon_person_id).into(image_touxiang);
        }
        if (!("").equals(driverEntity.getPerson_id_photo()) ) {
            Picasso.with(this).load(driverEntity.getPerson_id_photo())
                    .placeholder(R.drawable.icon_person_id).into(imge_driver_ls);
        }
        etDriver_name.setText(driverEntity.getHy_realname());
        etID.setText(driverEntity.getPerson_id());
    }

    /**
     * Main-thread sink for all background results. Codes 1, 4, 6 and -1001 come from save(), 3
     * comes from the query, and the image codes come from compression. The dialog is stopped after
     * the switch for any code, so a failure that shows no toast still clears it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_QUERY_FAIL:
                    break;
                case 1:
                    showToast("图片上传失败");
                    break;
                case -1001:
                    showToast("已认证，无需重复认证");
                    break;
                case 3:
                    setData();
                    break;
                case 4:
                    showToast("信息上传异常");
                    break;
                // On success it returns RESULT_OK to the caller and closes the screen.
                case 6:
                    showToast("信息上传成功");
                    Intent intent = new Intent();
                    setResult( Activity.RESULT_OK, intent);
                    finish();
                    break;
                case MESSAGE_YS_IMAGE_SUCCESS:
                    if (null != mDialog) {
                        mDialog.stop();
                    }
                    // PIC_GET_TYPE picks the slot; the view's background is cleared before the
                    // decoded bitmap is shown.
                    if(PIC_GET_TYPE == RESCODE_TX_PZ || PIC_GET_TYPE == RESCODE_TX_XC){
                        image_touxiang.setBackground(null);
                        image_touxiang.setImageBitmap(photo_tx);
                    }else if(PIC_GET_TYPE == RESCODE_ZJ_PZ || PIC_GET_TYPE == RESCODE_ZJ_XC){
                        imge_driver_ls.setBackground(null);
                        imge_driver_ls.setImageBitmap(photo_ls);
                    }
                    break;
                default:
                    break;
            }
            if (null != mDialog) {
                mDialog.stop();
            }
        }
    };

    /**
     * Validation stops at the first failing rule, in this order: name, ID number present, ID
     * format, ID photo shown. Only the ID photo view is checked, so the avatar is optional, and
     * that view's drawable may be a picked bitmap or one loaded from the existing record.
     */
    private void save() {
        id = etID.getText().toString();
        driver_name = etDriver_name.getText().toString();
        if (driver_name.isEmpty()) {
            showToast("姓名不能为空");
        } else if (id.isEmpty()) {
            showToast("身份证号码不能为空");
        } else if (!TextCheckUtil.isIDCard(id)) {
            showToast("输入正确身份证号");
        } else if (imge_driver_ls.getDrawable() == null) {
            showToast("请上传照片");
        } else {
            mDialog = new CustomProgressDialog(PersonRzActivity.this);
            mDialog.start("加载中...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //请求地址
                    String urlPath = "https://www.api.example/api/hy/hyIdentification";
                    HashMap<String, String> params = new HashMap<>();
                    // Falls back to an empty user id when none is stored.
                    params.put("hy_id", sp.getString("userID", ""));//用户ID
                    params.put("hy_realname", driver_name);
                    params.put("person_id", id);
                    // Images are sent only when they were picked in this session; a photo that was
                    // only loaded from the existing record is not included.
                    if(photo_tx != null){
                        params.put("hy_tx_url", Compression64.getImageToBase64(photo_tx));
                    }
                    if(photo_ls != null){
                        params.put("person_id_photo", Compression64.getImageToBase64(photo_ls));
                    }
                    results = HttpServerUtil.sendDataPostFrom(urlPath, params);
                    msg = Message.obtain();
                    try {
                        // The order matters. An empty or ERROR1 response fails first, then "ok" is
                        // tested before the error markers, so a body containing both "ok" and
                        // "img_error" counts as success. For example, "rz_repeat" alone yields
                        // -1001 and the already-verified toast, and unrecognised text yields 4.
                        if ("".equals(results) || results.contains("ERROR1")) {
                            msg.what = 4;
                        } else {
                            if (results.contains("ok")) {
                                msg.what = 6;
                            } else if (results.contains("img_error")) {
                                msg.what = 1;
                            } else if (results.contains("error004")) {
                                msg.what = 4;
                            } else if (results.contains("rz_repeat")) {
                                msg.what = -1001;
                            } else {//其他错误
                                msg.what = 4;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = 4;
                    }
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * CODE_PZ and CODE_XC are this slot's request codes. They are passed to the camera or gallery
     * request so that the result can be routed back to the right slot.
     */
    private void showType(final int CODE_PZ, final int CODE_XC) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PersonRzActivity.this, R.style.DefaultDialog);
        final String[] devices = {"拍照", "相册"};
        builder.setItems(devices, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Chooses by label text; any item other than the camera label opens the gallery.
                if (devices[which].equals("拍照")) {
                    cameraPhoto(CODE_PZ);
                } else {
                    cameraXc(CODE_XC);
                }
            }
        });
        builder.show();
    }

    /*
     * 打开相册
     */
    private void cameraXc(int RESULT_LOAD_IMAGE) {
        // The gallery returns the chosen image's URI in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * Needs mounted external storage; otherwise it only shows a toast and starts no intent.
     */
    private void cameraPhoto(int CAMERA_WITH_DATA) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File PHOTO_DIR = new File(Environment
                        .getExternalStorageDirectory() + "/" + localTempImgDir);
                if (!PHOTO_DIR.exists()) {
                    PHOTO_DIR.mkdirs();// 创建照片的储存目录
                }
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                DateFormat dateFormat;
                dateFormat = new android.text.format.DateFormat();
                // Builds a timestamped file name and stores it in the field, because
                // onActivityResult rebuilds the path from it.
                localTempImageFileName = dateFormat.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA))
                        + ".jpg";// 照片命名

                File file = new File(PHOTO_DIR, localTempImageFileName);
                // The FileProvider authority is the package name plus .fileprovider, which has to
                // match the provider declared in the manifest.
                Uri uri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".fileprovider", file);
                intent.putExtra(
                        "orientation", 0);
                // With EXTRA_OUTPUT the camera writes the full image to this file instead of
                // returning it in the result, which is why the camera branches ignore data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CAMERA_WITH_DATA);
            } catch (ActivityNotFoundException e) {
                showToast("没有找到储存目录");
            }
        } else {
            showToast("没有储存卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return here, leaving PIC_GET_TYPE and the earlier images
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Set before compression starts, because the compression callbacks run later and use it to
        // choose between photo_tx and photo_ls.
        PIC_GET_TYPE = requestCode;
        if (requestCode == RESCODE_TX_PZ) {
            // The camera path is the external root, then the picture directory, then the
            // remembered name, for example <root>/Whllcz/pictures/<name>.jpg.
            filePath_tx = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/"
                    + localTempImageFileName;
            CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
        } else if (requestCode == RESCODE_ZJ_PZ) {
            filePath_ls = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/"
                    + localTempImageFileName;
            CompressImage(this, filePath_ls, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
        }else if (requestCode == RESCODE_TX_XC) {
            // A gallery result with no data or no URI is ignored. Otherwise
            // Compression64.getRealFilePath turns the URI into a file path for Luban.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    filePath_tx = Compression64.getRealFilePath(this, uri);
                    CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                }
            }
        }else if (requestCode == RESCODE_ZJ_XC) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    filePath_ls = Compression64.getRealFilePath(this, uri);
                    CompressImage(this, filePath_ls, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Compresses asynchronously; the result reaches the screen only through the handler messages
     * posted from the listener.
     */
    public void CompressImage(Context context, String path, String targetPath) {
        Luban.with(context)
                .load(path)//传入要压缩的图片
                .ignoreBy(100)//设置忽略压缩的大小值
                .setTargetDir(targetPath)//缓存压缩图片路径
                .filter(new CompressionPredicate() {//设置忽略路径
                    @Override
                    public boolean apply(String path) {
                        // Returns false for empty paths and .gif files, so those are excluded from
                        // compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // Opens a new dialog, which the handler closes on success or failure.
                        mDialog = new CustomProgressDialog(PersonRzActivity.this);
                        mDialog.start("处理中");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Decodes the compressed file into the bitmap field for the slot that
                        // PIC_GET_TYPE names. A decode error posts the failure code instead of
                        // success.
                        Uri uri = Uri.fromFile(file);
                        try {
                            if(PIC_GET_TYPE == RESCODE_TX_PZ || PIC_GET_TYPE == RESCODE_TX_XC){
                                photo_tx = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            }else if(PIC_GET_TYPE == RESCODE_ZJ_PZ || PIC_GET_TYPE == RESCODE_ZJ_XC){
                                photo_ls = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
                            return;
                        }
                        handler.sendEmptyMessage(MESSAGE_YS_IMAGE_SUCCESS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the exception text directly, then posts the failure code so that
                        // the dialog is closed.
                        showToast(e.toString());
                        handler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
                    }
                }).launch();
    }

    /**
     * Loads the user's existing verification record on a worker thread, using -1 as the user id
     * when none is stored.
     */
    private void querySjRzxx(){
        mDialog = new CustomProgressDialog(PersonRzActivity.this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlPath = "https://www.api.example/api/hy/getRzHyData";
                    LinkedList<String> values = new LinkedList<String>();
                    values.add(sp.getString("userID", "-1"));
                    String results = HttpServerUtil.sendRestData(urlPath, values);
                    // Checked in order: ERROR1 means a network error, and an empty body or any
                    // lowercase "error" text means the query failed; otherwise the JSON is parsed.
                    // contains is case-sensitive, so ERROR1 is never matched by the second check.
                    if(results.contains("ERROR1")){
                        handler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else if("".equals(results) || results.contains("error")){
                        handler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                    }else {
                        JsonDriverEntity jde = JSON.parseObject(results, JsonDriverEntity.class);
                        // Only code "200" with at least one entry counts. The first entry is
                        // stored before the message is posted.
                        if ("200".equals(jde.getCode()) && jde.getData().size() > 0) {
                            driverEntity = jde.getData().get(0);
                            handler.sendEmptyMessage(MESSAGE_QUERY_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                }
            }
        }).start();
    }
}
