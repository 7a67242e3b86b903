/*
 * Lets a signed-in user edit one vehicle's record (province prefix, plate, length, type, brand and
 * photo) and post it to the server. onCreate starts three background fetches of pick-list data and
 * one fetch of the vehicle's current record. Each worker thread reports back by sending a message
 * code to MyHandler, which runs on the main thread and updates views. Pick dialogs store the
 * chosen item's server id in the select_* fields. A photo goes from camera or gallery through
 * Luban compression into the photo_tx Bitmap. save() checks the form and sends the select_* values
 * and a Base64 photo in one form post; on success the activity finishes with RESULT_OK.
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
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.JsonCar;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.Compression64;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.TextCheckUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 车辆信息修改
 */
public class EditCarActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Negative codes report failures and positive ones report success; MyHandler switches on them,
	 * together with the literal codes -1001, 1, 4 and 6 that save() sends.
	 */
	private static final int MESSAGE_NET_ERROR = -1;
	private static final int MESSAGE_SYS_ERROR = -2;
	private static final int MESSAGE_QUERY_SUCCESS = 101;
	private static final int MESSAGE_QUERY_FAIL = -101;

	/**
	 * Result codes for the pick-list loads and photo compression; for most of them MyHandler does
	 * nothing beyond the progress-dialog stop that follows its switch.
	 */
	private static final int MESSAGE_BASEDATA_CARLENGTH_SUCCESS = 7;
	private static final int MESSAGE_BASEDATA_CARLENGTH_FAIL = -7;
	private static final int MESSAGE_BASEDATA_CARBREAD_SUCCESS = 8;
	private static final int MESSAGE_BASEDATA_CARBREAD_FAIL = -8;
	private static final int MESSAGE_YS_IMAGE_BEGIN = 9;
	private static final int MESSAGE_YS_IMAGE_SUCCESS = 10;
	private static final int MESSAGE_YS_IMAGE_FAIL = -10;
	private static final int MESSAGE_BASEDATA_CARTYPE_SUCCESS = 12;
	private static final int MESSAGE_BASEDATA_CARTYPE_FAIL = -12;

	private Button btn_save;

	private ProgressDialog pd;

	private CustomProgressDialog mDialog;

	private TextView tv_title;
	private ImageButton btBack;
	private TextView tv_car_province;
	private ImageView imge_driver_ls;
	private RelativeLayout rl_driver_ls;

	private SharedPreferences sp;

	/** 车牌号码 **/
	private EditText ed_car_no;

	/**
	 * 车辆品牌
	 */
	private TextView tv_car_pp;

	/**
	 * 车长
	 */
	private TextView tv_car_length;
	/**
	 * 车型
	 */
	private TextView tv_car_type;
	private AlertDialog privcesDialog;
	private AlertDialog carTypeDialog;
	private AlertDialog carLengthDialog;
	private AlertDialog carBreadDialog;

	private CarEntity carInfo;

	/**
	 * The index tapped in showProvinceDialog selects the single character that save() puts in
	 * front of the plate text.
	 */
	private String[] prinvces = {"京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "豫",
			"鄂", "湘", "粤", "桂",
			"渝", "川", "贵", "云", "藏", "陕", "甘", "青", "琼", "新", "港", "澳", "台", "宁"};

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity; messages and posts from worker threads therefore run on the main thread.
	 */
	private MyHandler myHandler = new MyHandler();

	/**
	 * Each list runs parallel to the string array below it: carTypes[i] is the text of
	 * carTypeList.get(i). This is how a dialog maps a tapped index back to an id.
	 */
	List<BaseData> carTypeList = new ArrayList<BaseData>();
	List<BaseData> carModelList = new ArrayList<BaseData>();
	List<BaseData> carBreadList = new ArrayList<BaseData>();

	/**
	 * These stay empty until a fetch succeeds, so a dialog opened earlier, or after a failed
	 * fetch, shows no items.
	 */
	private String[] carTypes = new String[]{};
	private String[] carLengths = new String[]{};
	private String[] carBreads = new String[]{};
	/**
	 * Used as the province when no car_number extra arrives and no record loads.
	 */
	private String select_province = "鲁";
	/**
	 * These hold server ids, not display text; setData seeds them from the loaded record, and the
	 * dialogs overwrite them.
	 */
	private String select_car_type = "";
	private String select_car_length = "";
	private String select_car_bread = "";

	private String car_photo_name;

	/**
	 * Stays null until a photo has been compressed and decoded; save() then sends an empty photo
	 * string.
	 */
	private Bitmap photo_tx;
	private String filePath_tx;

	/**
	 * Request codes that showType forwards to the camera or gallery intent and that
	 * onActivityResult matches.
	 */
	public final int RESCODE_TX_PZ = 1110;
	public final int RESCODE_TX_XC = 1113;
	/**
	 * Relative to the external storage root; both the camera output and Luban's compressed files
	 * go here.
	 */
	private String localTempImgDir = "Whllcz/pictures";
	/**
	 * Set by cameraPhoto before the camera starts and read back in onActivityResult, which
	 * rebuilds the photo path from it instead of reading the result intent.
	 */
	private String localTempImageFileName = "";
	/**
	 * Plate passed in as the "car_number" extra; it is the key for the detail query.
	 */
	private String select_car = "";

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_QUERY_SUCCESS:
					if (mDialog != null) {
						mDialog.stop();
					}
					// carInfo is assigned on the worker thread before this message is sent, so it
					// is set by the time setData reads it.
					setData();
					break;
				case MESSAGE_QUERY_FAIL:
					if (mDialog != null) {
						mDialog.stop();
					}
					showToast("查询失败！");
					break;
				case MESSAGE_SYS_ERROR:
					if (pd != null)
						pd.dismiss();
					break;
				case MESSAGE_NET_ERROR:
					if (pd != null)
						pd.dismiss();
					showToast("网络异常请重试");
					break;
				// Codes -1001, 1, 4 and 6 come from save()'s parsing of the edit response.
				case -1001:
					showToast("已认证，请勿重复操作");
					break;
				case 1:
					showToast("图片上传异常");
					break;
				case 4:
					showToast("出现异常");
					break;
				case 6:
					showToast("操作成功");
					// RESULT_OK tells the calling screen that the edit was accepted.
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case MESSAGE_YS_IMAGE_BEGIN:
					break;
				case MESSAGE_YS_IMAGE_SUCCESS:
					if (mDialog != null) {
						mDialog.stop();
					}
					// The background is cleared so it does not show behind the new bitmap.
					imge_driver_ls.setBackground(null);
					imge_driver_ls.setImageBitmap(photo_tx);

					break;
				case MESSAGE_YS_IMAGE_FAIL:

					break;
				case MESSAGE_BASEDATA_CARLENGTH_SUCCESS:

					break;
				case MESSAGE_BASEDATA_CARLENGTH_FAIL:

					break;
				case MESSAGE_BASEDATA_CARBREAD_SUCCESS:

					break;
				case MESSAGE_BASEDATA_CARBREAD_FAIL:

					break;
				case MESSAGE_BASEDATA_CARTYPE_FAIL:

					break;
				case MESSAGE_BASEDATA_CARTYPE_SUCCESS:

					break;
			}
			// Runs after every message, including those whose case does nothing, so any progress
			// dialog current in mDialog is stopped.
			if (mDialog != null) {
				mDialog.stop();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rz_car);

		// The four fetches run on their own threads, so they finish in no fixed order. init must
		// run before queryCarInfo because it reads select_car from the intent, and the query
		// thread uses that value.
		queryCarType();
		queryLength();
		queryCarBread();
		init();
		queryCarInfo();
	}

	public void init() {

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		tv_car_province = (TextView) findViewById(R.id.tv_car_province);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("信息修改");
		select_car = getIntent().getStringExtra("car_number");
		tv_car_length = (TextView) findViewById(R.id.tv_car_length);
		tv_car_length.setOnClickListener(this);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_type.setOnClickListener(this);
		tv_car_pp = (TextView) findViewById(R.id.tv_car_pp);
		tv_car_pp.setOnClickListener(this);

		imge_driver_ls = (ImageView) findViewById(R.id.imge_driver_ls);
		rl_driver_ls = (RelativeLayout) findViewById(R.id.rl_driver_ls);
		rl_driver_ls.setOnClickListener(this);
		ed_car_no = (EditText) findViewById(R.id.ed_car_no);
		// Example: "鲁A12345" gives province "鲁" and field text "A12345".
		if (!TextUtils.isEmpty(select_car)) {
			select_province = select_car.substring(0, 1);
			tv_car_province.setText(select_province);
			ed_car_no.setText(select_car.substring(1));
		}
		// The plate field is read-only, so only the province and the other attributes can change
		// the value sent.
		ed_car_no.setEnabled(false);

		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setText("保存");
		btn_save.setOnClickListener(this);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}

	/**
	 * Requires carInfo to be set and its car number to have at least one character; otherwise
	 * substring throws on the main thread.
	 */
	public void setData() {
		tv_car_province.setText(carInfo.getCarNumber().substring(0, 1));
		ed_car_no.setText(carInfo.getCarNumber().substring(1));
		tv_car_length.setText(carInfo.getCar_length_name() == null ? "" : carInfo.getCar_length_name());
		tv_car_type.setText(carInfo.getCar_type_name() == null ? "" : carInfo.getCar_type_name());
		tv_car_pp.setText(carInfo.getCar_brand_name() == null ? "" : carInfo.getCar_brand_name());

		select_province = carInfo.getCarNumber().substring(0, 1);
		// The type id is copied as is, so it may be null, whereas the length and brand fall back
		// to "".
		select_car_type = carInfo.getCarType();
		select_car_length = carInfo.getCarLength() == null ? "" : carInfo.getCarLength();
		select_car_bread = carInfo.getCar_brand() == null ? "" : carInfo.getCar_brand();

		// The image is only loaded for a non-empty URL; Picasso shows no_photo until the download
		// finishes.
		if (carInfo.getCar_photo() != null && !"".equals(carInfo.getCar_photo())) {
			Picasso.with(this).load(carInfo.getCar_photo()).placeholder(R.drawable.no_photo).into(imge_driver_ls);
		}

		car_photo_name = carInfo.getCar_photo_name();

	}


	/**
	 * 选择省份
	 */
	public void showProvinceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择省份");
		builder.setItems(prinvces, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_car_province.setText(prinvces[which]);
				select_province = prinvces[which];
				// Dismissed through the field that holds the dialog this builder just created.
				privcesDialog.dismiss();
			}
		});
		privcesDialog = builder.create();
		privcesDialog.show();
	}



	/**
	 * 选择车辆类型
	 */
	public void showCarTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("车辆类型");
		builder.setItems(carTypes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_car_type.setText(carTypes[which]);
				// which indexes both carTypes and carTypeList because both were filled in the same
				// loop; the text is shown and the id is stored for save().
				select_car_type = carTypeList.get(which).getId();
				carTypeDialog.dismiss();
			}
		});
		carTypeDialog = builder.create();
		carTypeDialog.show();
	}

	/**
	 * 选择车长
	 */
	public void showCarLengthDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("车长");
		builder.setItems(carLengths, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_car_length.setText(carLengths[which]);
				// Length choices come from carModelList, which queryLength fills.
				select_car_length = carModelList.get(which).getId();
				carLengthDialog.dismiss();
			}
		});
		carLengthDialog = builder.create();
		carLengthDialog.show();
	}

	/**
	 * 选择车辆品牌
	 */
	public void showcarBreadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("车辆品牌");
		builder.setItems(carBreads, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_car_pp.setText(carBreads[which]);
				// The brand id comes from carBreadList, which queryCarBread fills.
				select_car_bread = carBreadList.get(which).getId();
				carBreadDialog.dismiss();
			}
		});
		carBreadDialog = builder.create();
		carBreadDialog.show();
	}

	/**
	 * msg is the request code for the camera and pickMesg the one for the gallery; the choice is
	 * made by comparing the tapped label.
	 */
	private void showType(final int msg, final int pickMesg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialog);
		final String[] devices = {"拍照", "相册"};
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

	private void cameraXc(int msg) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, msg);
	}

	private void cameraPhoto(int type) {
		// The camera path needs mounted external storage, because the output file is created
		// there.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// 创建文件夹
				File cf = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
				if (!cf.exists()) {
					cf.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				DateFormat df = new DateFormat();
				// The file name is built from the current date and time to the second, plus
				// ".jpg".
				localTempImageFileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				File file = new File(cf, localTempImageFileName);
				// The authority, package name plus ".fileprovider", must match a provider declared
				// in the manifest; the content Uri is what allows the camera app to write to the
				// file.
				Uri imageUri = FileProvider.getUriForFile(EditCarActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
				intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// The camera writes to EXTRA_OUTPUT, so the result intent carries no image and
				// onActivityResult rebuilds the path.
				startActivityForResult(intent, type);
			} catch (ActivityNotFoundException e) {
				showToast("没有找到储存目录");
			}
		} else {
			showToast("没有储存卡");
		}
	}


	/**
	 * Posts the key "car_model". A reply containing "ERROR1" is a network error; an empty reply,
	 * or one containing "error", is a failure; anything else is parsed as a BaseData array.
	 */
	private void queryCarType() {
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					List<String> input = new LinkedList<String>();
					input.add("car_model");
					String reShow = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getSystemData", input);
					if (reShow.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (!reShow.equals("") && !reShow.contains("error")) {
						final List<BaseData> typeList = JSON.parseArray(reShow, BaseData.class);
						if (typeList != null && typeList.size() > 0) {
							final String[] types = new String[typeList.size()];
							for (int i = 0; i < typeList.size(); i++) {
								types[i] = typeList.get(i).getText();
							}
							// Both fields are assigned in one main-thread post, so a dialog never
							// sees a list and an array from different loads. The success message
							// is queued after this post.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									carTypeList = typeList;
									carTypes = types;
								}
							});
							myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_SUCCESS);
						} else {
							myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
						}
					} else {
						myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Same reply handling as queryCarType, but with the key "car_type"; it fills carModelList and
	 * carLengths, which back the length dialog.
	 */
	private void queryLength() {
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					List<String> input = new LinkedList<String>();
					input.add("car_type");
					String reShow = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getSystemData", input);
					if (reShow.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (!reShow.equals("") && !reShow.contains("error")) {
						final List<BaseData> lengthList = JSON.parseArray(reShow, BaseData.class);
						if (lengthList != null && lengthList.size() > 0) {
							final String[] lengths = new String[lengthList.size()];
							for (int i = 0; i < lengthList.size(); i++) {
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
						} else {
							myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
						}
					} else {
						myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
				}
			}

		}).start();
	}

	/**
	 * Same reply handling with the key "car_brand"; it fills carBreadList and carBreads.
	 */
	private void queryCarBread() {
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					List<String> input = new LinkedList<String>();
					input.add("car_brand");
					String reShow = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getSystemData", input);
					if (reShow.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (!reShow.equals("") && !reShow.contains("error")) {
						final List<BaseData> breadList = JSON.parseArray(reShow, BaseData.class);
						if (breadList != null && breadList.size() > 0) {
							final String[] breads = new String[breadList.size()];
							for (int i = 0; i < breadList.size(); i++) {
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
						} else {
							myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
						}
					} else {
						myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
				}
			}
		}).start();

	}

	private void queryCarInfo() {
		// Created on the main thread before the worker starts; MyHandler stops it on whichever
		// message arrives next.
		mDialog = new CustomProgressDialog(EditCarActivity.this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					List<String> input = new LinkedList<String>();
					input.add(select_car);
					String reShow = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getCarDetail", input);
					if (reShow.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (!reShow.equals("") && !reShow.contains("error")) {
						JsonCar jsonShow = JSON.parseObject(reShow, JsonCar.class);
						// The code is compared as the string "200", and only the first entry of
						// data is used; an empty list throws inside the try and ends as
						// MESSAGE_QUERY_FAIL.
						if ("200".equals(jsonShow.getCode())) {
							carInfo = jsonShow.getData().get(0);
							myHandler.sendEmptyMessage(MESSAGE_QUERY_SUCCESS);
						} else {
							myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
						}
					} else {
						myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
				}
			}

		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btBack:
				finish();
				break;
			case R.id.btn_save:// 保存
				save();
				break;
			case R.id.rl_driver_ls:
				showType(RESCODE_TX_PZ, RESCODE_TX_XC);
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch is on the result code and the inner one on the request code; a
		// cancelled pick does nothing.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					// 调用相机拍照
					case RESCODE_TX_PZ:
						// 照片的原始资源地址
						String s = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImageFileName;
						filePath_tx = s;
						CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);

						break;
					// 相册
					case RESCODE_TX_XC:
						// The gallery Uri is turned into a file path through Compression64,
						// because Luban is loaded by path here.
						if (data != null) {
							Uri uri = data.getData();
							if (uri != null) {
								filePath_tx = Compression64.getRealFilePath(this, uri);
								CompressImage(this, filePath_tx, Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
							}
						}
						break;
					default:
						break;
				}
				break;
			case RESULT_CANCELED:
				break;
		}
	}

	// 压缩图片
	public void CompressImage(Context context, String filePath, String targetDir) {
		// Luban leaves files under 100 KB uncompressed and writes its output into targetDir. The
		// filter excludes empty paths and GIFs from compression.
		Luban.with(context).load(filePath)
				.ignoreBy(100)
				.setTargetDir(targetDir)
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						// Example: "a.GIF" lowercases to "a.gif", so apply returns false and the
						// file is not compressed.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				})
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						// Replaces mDialog with a new dialog; the stop after MyHandler's switch
						// ends it once the success or failure message arrives.
						mDialog = new CustomProgressDialog(EditCarActivity.this);
						mDialog.start("处理中");
					}

					@Override
					public void onSuccess(File file) {
						Uri imageUri = Uri.fromFile(file);
						try {
							// The full decoded bitmap stays in memory until save() encodes it.
							photo_tx = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
							return;
						}
						myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_SUCCESS);
					}

					@Override
					public void onError(Throwable e) {
						showToast(e.toString());
						myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
					}
				}).launch();
	}

	/**
	 * Checks run in order: empty plate, then plate format, then empty type text; the first one
	 * that fails shows a toast and stops.
	 */
	private void save() {
		if (ed_car_no.getText().toString().isEmpty()) {
			showToast("车牌号不能为空");
			return;
		}

		// The format check runs on the field text only, without the province character.
		if (!TextCheckUtil.isPlateNo(ed_car_no.getText().toString())) {
			showToast("请录入正确的车牌");
			return;
		}

		if (tv_car_type.getText().toString().isEmpty()) {
			showToast("车型不能为空");
			return;
		}

		mDialog = new CustomProgressDialog(EditCarActivity.this);
		mDialog.start("操作中...");
		new Thread(new Runnable() {
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				// The user id comes from the "userInfo" preferences, or "" when it is absent.
				params.put("hy_id", sp.getString("userID", ""));
				// Example: "鲁" + "A12345" is sent as "鲁A12345".
				params.put("car_number", select_province + ed_car_no.getText().toString());
				params.put("car_length", select_car_length);
				params.put("car_type", select_car_type);
				params.put("car_brand", select_car_bread);
				// A photo is only sent when a new one was picked in this session; otherwise an
				// empty string is sent.
				params.put("car_photo", photo_tx == null ? "" : Compression64.getImageToBase64(photo_tx));

				String ResourcePath = "https://www.freight.example/api/hy/editCarInfo";
				String result = HttpServerUtil.sendDataPostFrom(ResourcePath, params);

				Message msg = Message.obtain();
				try {
					// "" or "ERROR1" gives 4; result "ok" gives 6; "img_error" gives 1; a raw
					// reply containing "rz_repeat" gives -1001; anything else gives 4. A missing
					// "result" key or bad JSON throws and also ends as 4.
					if (result.equals("") || result.contains("ERROR1")) {
						msg.what = 4;
					} else {
						JSONObject ab = new JSONObject(result);
						if (ab.getString("result").equals("ok")) {
							msg.what = 6;// 成功
						} else if (ab.getString("result").equals("img_error")) {
							msg.what = 1;// 照片上传失败
						} else if (result.contains("rz_repeat")) {
							msg.what = -1001;// 重复认证
						} else {
							msg.what = 4;// 其他异常
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 4;// 异常
				}
				// Exactly one message goes back for each save attempt, whatever branch was taken.
				myHandler.sendMessage(msg);
			}
		}).start();
	}

}
