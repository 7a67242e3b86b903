/*
 * Lets a user register a vehicle: they pick a province prefix, a type, a length and a brand from
 * lists, type the plate, optionally attach a photo, and submit it all to a server. onCreate starts
 * three background threads that each fetch one list of base data and hand the parsed entries to
 * the main thread through myHandler, where they become the items of the pick dialogs. A photo
 * comes from the camera or the gallery, returns through onActivityResult, is compressed with Luban
 * and is decoded into photo_tx. save checks the plate and posts every selection plus the Base64
 * photo from another thread. myHandler turns each outcome code into a toast, a shown image or a
 * finished activity.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.Compression64;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.TextCheckUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 添加车辆的页面
 */
public class AddCarNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the photo compression outcome; only the success code changes the screen,
     * but every code that reaches the handler ends by stopping the progress dialog.
     */
    private static final int MESSAGE_YS_IMAGE_BEGIN = 9;
    private static final int MESSAGE_YS_IMAGE_SUCCESS = 10;
    private static final int MESSAGE_YS_IMAGE_FAIL = -10;
    /**
     * Preferences file "userInfo", opened in init; save reads the user id from it.
     */
    private SharedPreferences sp;
    // 省
    private TextView tv_car_province;
    // 车长
    private TextView tv_car_length;
    // 车型
    private TextView tv_car_type;
    // 品牌
    private TextView tv_car_pp;

    // 保存
    private Button btn_save;
    // 拍摄
    private RelativeLayout rl_driver_ls;
    // 展示
    private ImageView imge_driver_ls;

    // 标题
    private TextView tv_title;
    // 返回
    private ImageButton btBack;
    // 车牌
    private EditText ed_car_no;

    private ProgressDialog pd;
    // 自定义提示框
    private CustomProgressDialog mDialog;

    // 省份简称
    private String[] prinvces = {"京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑", "沪", "苏",
            "浙", "皖", "闽", "赣", "豫", "鄂", "湘", "粤", "桂", "渝", "川", "贵", "云", "藏", "陕",
            "甘", "青", "琼", "新", "港", "澳", "台", "宁"};
    // 选择省
    private String select_province = "鲁";
    // 选择车型
    private String select_car_type = "";
    // 选择车辆长度
    private String select_car_length = "";
    // 选择品牌
    private String select_car_bread = "";

    // 状态提示
    public class MyHandler extends Handler {
        /**
         * Runs on the looper myHandler was bound to, so the view updates and finish below happen
         * on that thread.
         */
        @Override
        public void handleMessage(Message msg) {
            // Codes come from three sources: the base-data queries (6, 7, 8, their negatives, and
            // -1 for the network marker), the compression listener (9, 10, -10) and save (200, 1,
            // -1001, 4); the base-data codes fall to default and do nothing here.
            switch (msg.what) {
                case MESSAGE_YS_IMAGE_BEGIN:
                    break;
                case MESSAGE_YS_IMAGE_SUCCESS:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    // Clears the placeholder background so only photo_tx shows; the compression
                    // listener sets photo_tx before it sends this message.
                    imge_driver_ls.setBackground(null);
                    imge_driver_ls.setImageBitmap(photo_tx);
                    break;
                case MESSAGE_YS_IMAGE_FAIL:
                    break;
                case MESSAGE_SAVE_SUCCESS:
                    showToast("提交成功");
                    // An empty result intent with RESULT_OK tells the caller a vehicle was added
                    // before this activity closes.
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case MESSAGE_NET_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    showToast("网络异常请重试");
                    break;
                case MESSAGE_SYS_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
                // Literal 1, 4 and -1001 match what save assigns to msg.what for img_error, any
                // other failure, and car_repeat.
                case 1:
                    showToast("图片异常");
                    break;
                case -1001:
                    showToast("车辆已存在");
                    break;
                case 4:
                    showToast("提交失败");
                    break;
                default:
                    break;
            }
            // Runs after every message, the base-data ones included, so any progress dialog
            // started by save or compression stops whenever any code arrives.
            if (mDialog != null) {
                mDialog.stop();
            }
        }
    }

    private String filePath_tx;
    /**
     * Request codes that showType passes to startActivityForResult; onActivityResult branches on
     * them to tell whether the image is in the camera's output file or behind a gallery Uri.
     */
    public final int RESCODE_TX_PZ = 1110;// 拍照
    public final int RESCODE_TX_XC = 1113;// 相册
    private Bitmap photo_tx;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * binds to that thread's looper.
     */
    private MyHandler myHandler = new MyHandler();
    private static final int MESSAGE_NET_ERROR = -1;// 网络异常
    private static final int MESSAGE_SAVE_SUCCESS = 200;
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_BASEDATA_CARTYPE_SUCCESS = 6;
    private static final int MESSAGE_BASEDATA_CARTYPE_FAIL = -6;
    private static final int MESSAGE_BASEDATA_CARLENGTH_SUCCESS = 7;
    private static final int MESSAGE_BASEDATA_CARLENGTH_FAIL = -7;
    private static final int MESSAGE_BASEDATA_CARBREAD_SUCCESS = 8;
    private static final int MESSAGE_BASEDATA_CARBREAD_FAIL = -8;
    /**
     * Parsed base-data entries. Each list is replaced together with its text array (carTypes,
     * carLengths, carBreads, which start empty so a dialog opened before its query finishes has no
     * items) in one posted runnable, so index which in a dialog maps to the same entry in both.
     * carModelList holds the length entries, fetched with key car_type.
     */
    List<BaseData> carTypeList = new ArrayList<BaseData>();
    List<BaseData> carModelList = new ArrayList<BaseData>();
    List<BaseData> carBreadList = new ArrayList<BaseData>();
    // 车型
    private String[] carTypes = new String[0];
    // 车辆长度
    private String[] carLengths = new String[0];
    // 品牌
    private String[] carBreads= new String[0];
    /**
     * Each dialog is kept in a field so that its item listener can dismiss it; every show call
     * builds a new one and overwrites the field.
     */
    private AlertDialog privcesDialog;
    private AlertDialog carTypeDialog;
    private AlertDialog carLengthDialog;
    private AlertDialog carBreadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rz_car);
        // 加载系统数据
        queryCarType();
        // These queries run on their own threads and only post to myHandler, whose messages the
        // main looper handles after onCreate returns, so init has bound the views by then.
        queryLength();
        queryCarBread();
        init();
    }

    public void init() {
        // The rest of init binds the views and sends clicks from the four pickers, the photo area,
        // save and back to onClick.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        tv_car_province = (TextView) findViewById(R.id.tv_car_province);
        tv_car_province.setOnClickListener(this);
        tv_car_length = (TextView) findViewById(R.id.tv_car_length);
        tv_car_length.setOnClickListener(this);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_car_type.setOnClickListener(this);
        tv_car_pp = (TextView) findViewById(R.id.tv_car_pp);
        tv_car_pp.setOnClickListener(this);
        // 获取view
        imge_driver_ls = (ImageView) findViewById(R.id.imge_driver_ls);
        rl_driver_ls = (RelativeLayout) findViewById(R.id.rl_driver_ls);
        rl_driver_ls.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("新增车辆");
        ed_car_no = (EditText) findViewById(R.id.ed_car_no);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
    }



    // 显示省提示框
    public void showProvinceDialog(){
        // The default province is the initial value of select_province, so submitting without
        // opening this dialog still uses that prefix.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("选择省份");
        builder.setItems(prinvces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes prinvces directly, so the shown text and the stored prefix are the
                // same string.
                tv_car_province.setText(prinvces[which]);
                select_province = prinvces[which];
                privcesDialog.dismiss();
            }
        });
        privcesDialog= builder.create();
        privcesDialog.show();
    }

    // 显示车辆类型框
    public void showCarTypeDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("车辆类型");
        builder.setItems(carTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_car_type.setText(carTypes[which]);
                // The label comes from carTypes, but the stored value is the entry id from
                // carTypeList; both were set in the same runnable, so for which 2 the third text
                // and the third id pair up.
                select_car_type = carTypeList.get(which).getId();
                carTypeDialog.dismiss();
            }
        });
        carTypeDialog = builder.create();
        carTypeDialog.show();
    }

    // 选择车架长度
    public void showCarLengthDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("车长");
        builder.setItems(carLengths, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_car_length.setText(carLengths[which]);
                // Stores the id of the length entry from carModelList, which queryLength fills.
                select_car_length = carModelList.get(which).getId();
                carLengthDialog.dismiss();
            }
        });
        carLengthDialog=builder.create();
        carLengthDialog.show();
    }

    // 显示车辆品牌提示框
    public void showcarBreadDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("车辆品牌");
        builder.setItems(carBreads, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_car_pp.setText(carBreads[which]);
                // Same pairing as the type dialog: the shown text is from carBreads, the submitted
                // id from carBreadList.
                select_car_bread = carBreadList.get(which).getId();
                carBreadDialog.dismiss();
            }
        });
        carBreadDialog= builder.create();
        carBreadDialog.show();
    }

    /**
     * 选择拍照或从相册获取图片
     */
    private void showType(final int msg, final int pickMesg) {
        // msg is the camera request code and pickMesg the gallery one; onClick passes
        // RESCODE_TX_PZ and RESCODE_TX_XC.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DefaultDialog);
        final  String[] devices = new String[]{"拍照","相册"};
        builder.setItems(devices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Branches on the label text rather than the index, so changing a label in devices
                // means changing this comparison too.
                if (devices[which].equals("拍照")){
                    cameraPhoto(msg);
                }else {
                    cameraXc(pickMesg);
                }
            }
        });
        builder.show();
    }

    /**
     * 从相册获取图片
     */
    private void cameraXc(int msg) {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back as a Uri in onActivityResult under request code msg.
        startActivityForResult(intent, msg);

    }

    /**
     * 调用相机获取图片
     */
    private void cameraPhoto(int msg) {

        // Camera output goes to external storage, so without mounted media no capture starts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // The directory is external storage plus localTempImgDir; onActivityResult
                // rebuilds the same path from the same fields.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //调用系统相机
                @SuppressWarnings("deprecation") DateFormat df = new DateFormat();
                // The name is the current time in pattern yyyyMMdd_hhmmss plus .jpg. It is kept in
                // a field because, with EXTRA_OUTPUT set, the camera result carries no path.
                localTempImageFileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                // 设置图片的文件路径和名称
                File f = new File(file, localTempImageFileName);
                // FileProvider turns the file into a content Uri that the camera app may write to;
                // the authority, package name plus .fileprovider, must match a provider declared
                // for this app.
                Uri u = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", f);

                intent.putExtra("orientation", 0);// 设置照片横竖
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);// 设置照片输出位置
                startActivityForResult(intent, msg);
            } catch (ActivityNotFoundException e) {
                // Only the case of no activity handling the capture intent is caught here; it ends
                // in a toast and no capture.
                showToast("没有找到储存目录");
            }
        } else {
            showToast("没有储存卡");
        }
    }
    // 获取车型
    private void queryCarType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request carries one key that names the base-data set; this list uses
                    // car_model.
                    LinkedList<String> list = new LinkedList<String>();
                    list.add("car_model");
                    String result = HttpServerUtil.sendRestData("https://www.carrier.example/api/hy/getSystemData", list);
                    // ERROR1 in the result is checked first and reported as a network error, which
                    // shows a toast; an empty result, or one containing lowercase error, counts as
                    // a failed load.
                    if(result.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else {
                        if (!"".equals(result) && !result.contains("error")) {
                            // fastjson maps the JSON array onto BaseData; a null or empty list
                            // sends the fail code instead.
                            final List<BaseData> typeList = JSON.parseArray(result, BaseData.class);
                            if (typeList != null && typeList.size()>0 ) {
                                final String[] types = new String[typeList.size()];
                                for(int i = 0;i < typeList.size();i++){
                                    types[i] = typeList.get(i).getText();
                                }
                                // The swap is posted rather than done here so the fields the
                                // dialogs read change only on the handler's thread; it is queued
                                // before the success message, so the arrays are in place by the
                                // time that message is handled.
                                myHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        carTypeList = typeList;
                                        carTypes = types;
                                    }
                                });
                                myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_SUCCESS);
                            }else {
                                myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                            }
                        }else{
                            myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, a null result failing at contains included, sends the fail
                    // code and leaves the previous arrays in place.
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                }
            }
        }).start();
    }

    /**
     * 查询车长
     */
    private void queryLength() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> list = new LinkedList<String>();
                    // Same flow as queryCarType but with key car_type; the results fill
                    // carModelList and carLengths for the length dialog.
                    list.add("car_type");
                    String result = HttpServerUtil.sendRestData("https://www.carrier.example/api/hy/getSystemData", list);
                    if(result.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else {
                        if (!"".equals(result) && !result.contains("error")) {
                            final List<BaseData> lengthList = JSON.parseArray(result, BaseData.class);
                            if (lengthList != null && lengthList.size()>0 ) {
                                final String[] lengths = new String[lengthList.size()];
                                for(int i = 0;i < lengthList.size();i++){
                                    lengths[i] = lengthList.get(i).getText();
                                }
                                myHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        carModelList = lengthList;
                                        carLengths = lengths;
                                    }
                                });
                                myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_SUCCESS);
                            }else {
                                myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                            }
                        }else{
                            myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                }
            }
        }).start();
    }

    /**
     * Same flow again with key car_brand, filling carBreadList and carBreads for the brand dialog.
     */
    private void queryCarBread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> list = new LinkedList<String>();
                    list.add("car_brand");
                    String result = HttpServerUtil.sendRestData("https://www.carrier.example/api/hy/getSystemData", list);
                    if(result.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else {
                        if (!"".equals(result) && !result.contains("error")) {
                            final List<BaseData> breadList = JSON.parseArray(result, BaseData.class);
                            if (breadList != null && breadList.size()>0 ) {
                                final String[] breads = new String[breadList.size()];
                                for(int i = 0;i < breadList.size();i++){
                                    breads[i] = breadList.get(i).getText();
                                }
                                myHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        carBreadList = breadList;
                                        carBreads = breads;
                                    }
                                });
                                myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_SUCCESS);
                            }else {
                                myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
                            }
                        }else{
                            myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Each view registered in init maps to one action; the photo area opens the
        // camera-or-gallery chooser with the two request codes.
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.rl_driver_ls:// 拍照
                showType(RESCODE_TX_PZ,RESCODE_TX_XC);
                break;
            case R.id.tv_car_length:
                showCarLengthDialog();
                break;
            case R.id.tv_car_pp:
                showcarBreadDialog();
                break;
            case R.id.tv_car_province:
                showProvinceDialog();
                break;
            case R.id.tv_car_type:
                showCarTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Relative folder under external storage that holds both the camera output and the compressed
     * output.
     */
    private String localTempImgDir = "Whllcz/pictures";
    /**
     * Set by cameraPhoto just before the camera starts and read back in onActivityResult; empty
     * until a capture has been started.
     */
    private String localTempImageFileName = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves photo_tx and the image view as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESCODE_TX_PZ:
                // Rebuilds the camera's output path from the same directory and name that
                // cameraPhoto used; compressed files go to that directory too.
                filePath_tx = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImageFileName;
                CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                break;
            case RESCODE_TX_XC:
                if (data != null) {
                    Uri u = data.getData();
                    if (u != null) {
                        // Compression64.getRealFilePath turns the gallery Uri into a file path,
                        // because Luban is loaded with a path here.
                        filePath_tx = Compression64.getRealFilePath(this, u);
                        CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                    }
                }
                break;
        }

    }

    public void CompressImage(Context context, String imagePath, String targetDir) {
        // ignoreBy(100) makes Luban skip compressing files under about 100 KB, and the filter
        // keeps empty paths and GIFs out of compression; launch runs the work asynchronously and
        // reports through the listener.
        Luban.with(context).load(imagePath).ignoreBy(100).setTargetDir(targetDir).
                filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // A new progress dialog for each compression; the handler stops it when the
                // success or fail code arrives.
                mDialog = new CustomProgressDialog(AddCarNewActivity.this);
                mDialog.start("处理中");
            }

            @Override
            public void onSuccess(File file) {
                Uri u = Uri.fromFile(file);
                try {
                    // Decodes the compressed file into photo_tx, which the success message shows
                    // and save later encodes as Base64; a decode failure leaves the earlier
                    // photo_tx in place.
                    photo_tx = MediaStore.Images.Media.getBitmap(getContentResolver(), u);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(e.toString());
                    myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
                    return;
                }
                myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_SUCCESS);
            }

            @Override
            public void onError(Throwable e) {
                // Each failure path sends the fail code, so the handler's closing stop call
                // dismisses the progress dialog.
                showToast(e.toString());
                myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);

            }
        }).launch();
    }

    // 保存
    private  void  save(){
        // Validation runs on the typed text alone; the province prefix is added only when the
        // request is built.
        if(ed_car_no.getText().toString().isEmpty()){
            showToast("车牌不能为空");
        }else if(!TextCheckUtil.isPlateNo(ed_car_no.getText().toString())){
            // 判断合法性
            showToast("请录入正确的车牌");
        }else {
            mDialog = new CustomProgressDialog(this);
            mDialog.start("加载中...");
            // The network call runs off the main thread; its outcome returns as one Message whose
            // what the handler maps to a toast or to finishing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> urlList = new HashMap<String, String>();
                    // hy_id is the stored userID, or an empty string when none is saved.
                    urlList.put("hy_id", sp.getString("userID", ""));
                    // The plate sent is the chosen prefix joined to the typed text, e.g. 鲁 plus
                    // A12345 gives 鲁A12345.
                    urlList.put("car_number", select_province+ed_car_no.getText().toString());
                    // A picker that was never used leaves its id here as an empty string.
                    urlList.put("car_length", select_car_length);
                    urlList.put("car_type", select_car_type);
                    urlList.put("car_brand", select_car_bread);
                    // Without a photo the field is sent empty rather than left out.
                    urlList.put("car_photo", photo_tx == null ? "" : com.belteren.whllcz.utils.Compression64.getImageToBase64(photo_tx));
                    String result = HttpServerUtil.sendDataPostFrom("https://www.carrier.example/api/hy/hyCarAdd",urlList);
                    Message msg = Message.obtain();
                    try {
                        // An empty result or the ERROR1 marker maps to 4, the general submit
                        // failure.
                        if("".equals(result)||result.contains("ERROR1")){
                            msg.what = 4;
                        }else {
                            JSONObject object = new JSONObject(result);
                            // The server's result field picks the code: ok gives 200, img_error 1,
                            // car_repeat -1001, anything else 4; a missing result key or bad JSON
                            // throws and also gives 4.
                            if(object.getString("result").equals("ok")){
                                msg.what = MESSAGE_SAVE_SUCCESS;
                            }else if(object.getString("result").equals("img_error")){
                                msg.what = 1;
                            }else if(object.getString("result").equals("car_repeat")){
                                msg.what = -1001;
                            }else{
                                msg.what = 4;
                            }
                        }
                    } catch (Exception e) {
                        msg.what = 4;
                        e.printStackTrace();
                    }
                    myHandler.sendMessage(msg);
                }
            }).start();
        }
    }
}
