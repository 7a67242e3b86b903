/*
 * Lets a signed-in user submit driver verification: on start it loads any existing record on a
 * background thread and fills the name, ID number, role and two photos from it. Tapping either
 * photo area offers camera or gallery. The result comes back through onActivityResult, is
 * compressed by Luban, decoded into photo_tx or photo_ls according to PIC_GET_TYPE, and shown
 * through the handler. Submitting validates the form, then posts the fields and any held bitmaps
 * from another thread. Background threads only post message codes to the handler, which does the
 * UI work and stops whichever progress dialog mDialog currently refers to.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 司机认证页面
 */
public class DriverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes sent to handler, where negative values mark failures; save also sends the bare
     * numbers 1, 4, 6 and -1001, which the handler matches by their literal values.
     */
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_QUERY_FAIL = -3;
    private static final int MESSAGE_QUERY_SUCCESS = 3;
    private static final int MESSAGE_YS_IMAGE_FAIL = -10;
    private static final int MESSAGE_YS_IMAGE_SUCCESS = 10;
    private static final int MESSAGE_YS_IMAGE_BEGIN = 9;
    private ImageButton btBack;
    private Button btUpload;
    private RelativeLayout rl_touxiang, rl_driver_ls;
    private ImageView image_touxiang, imge_driver_ls;
    private RadioGroup role_sj; //司机角色-radiogroup
    private RadioButton role_zjs, role_fjs; //owner正驾驶 footman副驾驶
    /**
     * Relative to the external storage root; camera captures are written here and Luban writes its
     * compressed copies to the same folder.
     */
    private String localTempImgDir = "Whllcz/pictures";
    /**
     * Set by cameraPhoto before the camera launches and read back in onActivityResult to rebuild
     * the captured file's path, so only the latest capture's name is kept.
     */
    private String localTempImageFileName = "";
    private Bitmap photo_tx, photo_ls;
    /**
     * Request code of the last successful result, stored in onActivityResult; compression success
     * uses it to choose the bitmap and view (1110 or 1113 for the portrait, 1111 or 1114 for the
     * licence).
     */
    private int PIC_GET_TYPE;
    private Message msg;
    private SharedPreferences sp;
    private String filePath_tx, filePath_ls;
    private String results; //请求成功后拿到的返回参数
    /**
     * Sent as driver_type on upload and kept in step with the radio group by its listener; the
     * default 1 matches role_zjs.
     */
    private String driver_type = "1";   //正驾为1，副驾为2
    private String driver;
    private String driver_name, id;
    private EditText etDriver, etDriver_name, etID;
    private DriverEntity de; //查询,返回实体json
    private DriverEntity driverEntity;
    /**
     * Each new query, upload or compression replaces this reference, and handler stops whichever
     * dialog it points to at that moment.
     */
    private CustomProgressDialog mDialog;


    /**
     * These request codes double as PIC_GET_TYPE values, and the handler and onSuccess compare
     * against their literal numbers, so changing one here means changing those comparisons too.
     */
    public final int RESCODE_TX_PZ = 1110;   //头像拍照
    public final int RESCODE_TX_XC = 1113;   //头像相册
    public final int RESCODE_ZJ_PZ = 1111;   //驾驶证拍照
    public final int RESCODE_ZJ_XC = 1114;   //驾驶证相册
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        init();
    }

    /**
     * 初始文件
     */
    private void init() {
        // Holds the logged-in user's id under userID; both the query and the upload send -1 when
        // it is missing.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        btBack = findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        rl_touxiang = findViewById(R.id.rl_touxiang);
        rl_touxiang.setOnClickListener(this);

        rl_driver_ls = findViewById(R.id.rl_driver_ls);
        rl_driver_ls.setOnClickListener(this);

        image_touxiang = findViewById(R.id.image_touxiang);
        imge_driver_ls = findViewById(R.id.imge_driver_ls);

        role_sj = findViewById(R.id.role_sj);
        role_zjs = findViewById(R.id.role_zjs);
        role_fjs = findViewById(R.id.role_fjs);
        role_sj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.role_zjs) {
                    driver_type = "1";
                } else if (checkedId == R.id.role_fjs) {
                    driver_type = "2";
                }
            }
        });

        btUpload = findViewById(R.id.btUpload);
        btUpload.setOnClickListener(this);


        etDriver_name = findViewById(R.id.etDriver_name);//姓名
        etID = findViewById(R.id.etID);//身份证号


        // Started last so that every view setData writes to has already been looked up.
        querySjRzxx();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack://返回
                finish();
                break;
            case R.id.rl_driver_ls:
                showType(RESCODE_ZJ_PZ, RESCODE_ZJ_XC);
                break;
            case R.id.rl_touxiang://头像
                showType(RESCODE_TX_PZ, RESCODE_TX_XC);
                break;
            case R.id.btUpload://提交
                save();
                break;
        }
    }

    /**
     * Every branch falls through to the stop after the switch, so outcomes that show no toast
     * (network error, query failure, compression start or failure) still dismiss the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_NET_ERROR:
                case MESSAGE_QUERY_FAIL:
                    break;
                case MESSAGE_QUERY_SUCCESS:
                    setData();
                    break;
                case 1:
                    showToast("图片上传失败");
                    break;
                case 6:
                    // Upload accepted: RESULT_OK tells the calling screen to refresh before this
                    // one closes.
                    showToast("信息上传成功");
                    //返回回调结果,页面跳回上一层，刷新数据
                    Intent data = new Intent();
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                case 4:
                    showToast("信息上传异常");
                    break;


                case MESSAGE_YS_IMAGE_SUCCESS:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    // Portrait codes from camera or gallery fill the portrait view and licence
                    // codes fill the licence view; clearing the background removes the placeholder
                    // behind the bitmap.
                    if (PIC_GET_TYPE == 1110 || PIC_GET_TYPE == 1113) {
                        image_touxiang.setBackground(null);
                        image_touxiang.setImageBitmap(photo_tx);
                    } else if (PIC_GET_TYPE == 1111 || PIC_GET_TYPE == 1114) {
                        imge_driver_ls.setBackground(null);
                        imge_driver_ls.setImageBitmap(photo_ls);
                    }
                    break;
                case MESSAGE_YS_IMAGE_BEGIN:
                case MESSAGE_YS_IMAGE_FAIL:
                    break;
                case -1001:
                    showToast("已认证，请勿重复操作");
                    break;
            }
            if (mDialog != null) {
                mDialog.stop();
            }
        }
    };

    /**
     * Runs only after querySjRzxx stored driverEntity. An empty URL skips Picasso so the layout's
     * default image stays, while a non-empty one shows no_photo until loading finishes. Any
     * driver_type other than 1 checks the second-driver button, which through the listener also
     * sets driver_type to 2.
     */
    public void setData() {
        if (!"".equals(driverEntity.getHy_tx_url())) {
            Picasso.with(this).load(driverEntity.getHy_tx_url()).placeholder(R.drawable.no_photo).into(image_touxiang);
        }
        if (!"".equals(driverEntity.getDriver_licence_url())) {
            Picasso.with(this).load(driverEntity.getDriver_licence_url()).placeholder(R.drawable.no_photo).into(imge_driver_ls);
        }

        //姓名和身份证号
        etDriver_name.setText(driverEntity.getHy_realname());
        etID.setText(driverEntity.getPerson_id());
        if (driverEntity.getDriver_type() == 1) {
            role_zjs.setChecked(true);
        } else {
            role_fjs.setChecked(true);
        }
    }


    /**
     * Checks run in order and stop at the first failure: name, ID present, ID format via
     * TextCheckUtil, then a drawable in the licence view. Any drawable satisfies that check,
     * including one Picasso set from the existing record. Only photo_tx and photo_ls are uploaded,
     * so an image loaded from the record but not picked again in this session is not re-sent.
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
            mDialog = new CustomProgressDialog(DriverActivity.this);
            mDialog.start("加载中...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The form fields were read on the main thread before this thread started; the
                    // bitmap conversions and the request happen here, off the main thread.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("hy_id", sp.getString("userID", "-1"));
                    map.put("hy_realname", driver_name);
                    map.put("driver_type", driver_type);

                    map.put("person_id", id);
                    if (photo_tx != null) {
                        map.put("hy_tx_url", Compression64.getImageToBase64(photo_tx));
                    }
                    if (photo_ls != null) {
                        map.put("driver_licence_url", Compression64.getImageToBase64(photo_ls));
                    }

                    results = HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/hy/sjIdentification", map);
                    msg = Message.obtain();

                    try {
                        // The reply is classified by substring. An empty reply or one containing
                        // ERROR1 gives 4. Otherwise ok is tested before img_error and rz_repeat,
                        // so a reply containing both ok and img_error counts as success, and
                        // anything else gives 4. A null reply throws inside contains, and the
                        // catch also maps it to 4.
                        if (!"".equals(results) && !results.contains("ERROR1")) {
                            if (results.contains("ok")) {
                                msg.what = 6;
                            } else if (results.contains("img_error")) {
                                msg.what = 1;
                            } else if (results.contains("rz_repeat")) {
                                msg.what = -1001;
                            } else {
                                msg.what = 4;   //数据上传异常
                            }
                        } else {
                            msg.what = 4;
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


    //显示图片弹框
    private void showType(final int msg, final int pickMesg) {
        // The item order matters: which indexes devices, so item 0 launches the camera with the
        // first code and item 1 opens the gallery with the second.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialog);
        String[] devices = {"拍照", "相册"};
        builder.setItems(devices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (devices[which].equals("拍照")) {
                    cameraPhoto(msg);

                } else {
                    cameraXc(pickMesg);
                }
            }
        });
        builder.show();
    }

    /**
     * 相册
     *
     * @param pickMesg
     */
    private void cameraXc(int pickMesg) {
        // The chosen image arrives in onActivityResult as a Uri in data, and is resolved to a file
        // path there.
        Intent intent = new Intent(Intent.ACTION_PICK);
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        startActivityForResult(intent, pickMesg);
    }


    /**
     * 拍照
     */
    private void cameraPhoto(int msg) {
        // Without mounted external storage nothing is launched and only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                if (!dir.exists())
                    dir.mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //设置图片文件名称使其唯一
                DateFormat dateFormat = new DateFormat();
                // The name comes from the current time to the second, so captures made within the
                // same second share a name.
                localTempImageFileName = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File f = new File(dir, localTempImageFileName);
                // The camera app writes to the file through this content Uri, whose authority is
                // the package name plus .fileprovider and must match a registered FileProvider.
                Uri u = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", f);
                intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // onActivityResult rebuilds the path from localTempImageFileName rather than
                // reading it from the result intent.
                startActivityForResult(intent, msg);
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
        // Cancelled or failed results fall outside the switch, leaving PIC_GET_TYPE and both
        // photos unchanged.
        switch (resultCode) {
            case RESULT_OK:
                // Stored before compression starts, so onSuccess, which runs later, knows which
                // slot the compressed file belongs to.
                PIC_GET_TYPE = requestCode;
                if (requestCode == RESCODE_TX_PZ) {   //头像返回
                    this.filePath_tx = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImageFileName;

                    CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                } else if (requestCode == RESCODE_ZJ_PZ) { //驾驶证
                    this.filePath_ls = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImageFileName;
                    CompressImage(this, filePath_ls, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                } else if (requestCode == RESCODE_TX_XC) {    //来自相册的头像
                    // A missing intent or Uri does nothing, with no toast.
                    if (data != null) {
                        Uri originalUri = data.getData(); //获得图片的uri
                        if (originalUri != null) {
                            filePath_tx = Compression64.getRealFilePath(this, originalUri);
                            CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                        }

                    }
                } else if (requestCode == RESCODE_ZJ_XC) {    //来自相册的驾驶证
                    if (data != null) {
                        Uri originalUri = data.getData(); //获得图片的uri
                        if (originalUri != null) {
                            filePath_ls = Compression64.getRealFilePath(this, originalUri);
                            CompressImage(this, filePath_ls, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                        }
                    }
                }

                break;
        }
    }

    //屏幕重新加载执行方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * ignoreBy(100) is a size threshold in kilobytes below which Luban does not compress; the
     * filter also excludes empty paths and GIFs.
     */
    public void CompressImage(Context mContext, String filePath, String localTempImgDir) {
        //压缩类库压缩
        Luban.with(mContext).load(filePath).ignoreBy(100).setTargetDir(localTempImgDir).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // Replaces mDialog; the handler's success or failure branch stops it.
                mDialog = new CustomProgressDialog(DriverActivity.this);
                mDialog.start("处理中");
            }

            @Override
            public void onSuccess(File file) {
                // Decodes the compressed file into a full bitmap that is kept for display and
                // later upload; a request code outside the four known ones sets neither bitmap but
                // still reports success.
                Uri u = Uri.fromFile(file);
                try {
                    if (PIC_GET_TYPE == 1110 || PIC_GET_TYPE == 1113) {
                        photo_tx = MediaStore.Images.Media.getBitmap(getContentResolver(), u);
                    } else if (PIC_GET_TYPE == 1111 || PIC_GET_TYPE == 1114) {
                        photo_ls = MediaStore.Images.Media.getBitmap(getContentResolver(), u);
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
                // Shows the raw exception text; the fail message then only stops the dialog.
                showToast(e.toString());
                handler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
            }
        }).launch();
    }

    /**
     * 查询司机认证信息
     */
    private void querySjRzxx() {
        // The handler stops this dialog whatever code the thread posts.
        mDialog = new CustomProgressDialog(DriverActivity.this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<>();
                    params.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getRzHyData", params);

                    // ERROR1 is tested before the empty check, and a null result throws here, so
                    // the catch posts MESSAGE_QUERY_FAIL. Any reply containing lowercase error
                    // also fails. Otherwise fastjson parses the reply, and only code 200 with at
                    // least one record succeeds.
                    if (result.contains("ERROR1")) {
                        handler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (!"".equals(result) && !result.contains("error")) {
                        JsonDriverEntity entity = JSON.parseObject(result, JsonDriverEntity.class);
                        if ("200".equals(entity.getCode()) && entity.getData().size() > 0) {
                            // Only the first record is used; it is written on this thread and read
                            // by setData on the main thread once the message is handled.
                            driverEntity = entity.getData().get(0);
                            handler.sendEmptyMessage(MESSAGE_QUERY_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                }


            }
        }).start();

    }


}
