/*
 * Shows a form for certifying a vehicle: it loads three pick-lists (vehicle type, length, brand)
 * and the stored record for the plate passed in the launching Intent, each on its own background
 * thread, and each thread reports back by sending a message code to MyHandler on the UI thread.
 * The selection dialogs write the chosen text into the visible fields and the matching entry's id
 * into the select_* fields. The photo is taken by camera or picked from the gallery, compressed
 * with Luban and kept as a Bitmap in photo_tx. save() validates the form, posts plate, ids and
 * Base64 photo from another thread, and maps the reply to a handler code that shows a toast or
 * finishes with RESULT_OK.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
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

public class RzCarActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_car_no;
	private TextView tv_car_province;
	private ImageView imge_driver_ls;
	private Button btn_save;
	private AlertDialog privcesDialog;
	private RelativeLayout rl_driver_ls;
	/** 缩略图 */
	private Bitmap photo_tx;
	/**
	 * Path of the image handed to compression, set in onActivityResult for both the camera and the
	 * gallery case.
	 */
	private String filePath_tx;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult: 1110
	 * means camera, 1113 means gallery.
	 */
	public final int RESCODE_TX_PZ = 1110;
	public final int RESCODE_TX_XC = 1113;
	private TextView tv_car_length;
	private TextView tv_car_type;
	private TextView tv_car_pp;
	private AlertDialog carLengthDialog;
	private AlertDialog carTypeDialog;
	private AlertDialog carBreadDialog;
	private SharedPreferences sp;
	private ProgressDialog pd;
	/**
	 * Folder relative to the external storage root; cameraPhoto writes into it and
	 * onActivityResult rebuilds the same path, so the camera result relies on
	 * localTempImageFileName still holding the name set before the capture.
	 */
	private String localTempImgDir = "Whllcz/pictures";
	private String localTempImageFileName = "";
	/**
	 * Array order defines the index the province dialog returns, so which = 5 selects "蒙".
	 */
	private String[] prinvces = new String[] { "京", "津", "冀", "鲁", "晋",
			"蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "豫", "鄂",
			"湘", "粤", "桂", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "琼",
			"新", "港", "澳", "台", "宁" };
	private MyHandler myHandler = new MyHandler();
	/**
	 * Each list is index-aligned with its String array below: carTypes[i] is the text of
	 * carTypeList.get(i), which lets a dialog index be turned back into the entry's id.
	 */
	List<BaseData> carTypeList = new ArrayList<BaseData>();
	List<BaseData> carModelList = new ArrayList<BaseData>();
	List<BaseData> carBreadList = new ArrayList<BaseData>();
	/**
	 * Empty until the matching query succeeds, so a dialog opened earlier shows no items.
	 */
	private String[] carTypes = new String[] {};
	private String[] carLengths = new String[] {};
	private String[] carBreads = new String[] {};
	/**
	 * Default province when the Intent carries no plate.
	 */
	private String select_province = "鲁";
	private String select_car_type = "";
	private String select_car_length = "";
	private String select_car_bread = "";
	private ImageButton btBack;
	/**
	 * Plate from the Intent extra "car_number"; its first character is the province and the rest
	 * the number, and it is also the key sent to the detail query.
	 */
	private String select_car = "";
	private CustomProgressDialog mDialog;
	/**
	 * Written by the detail-query thread and read by setData only after MESSAGE_QUERY_SUCCESS
	 * arrives.
	 */
	private CarEntity carInfo;
	//信息查询成功
	private static final int MESSAGE_QUERY_SUCCESS = 101;
	//信息查询失败
	private static final int MESSAGE_QUERY_FAIL = -101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rz_car);
		// The three list queries and the detail query run concurrently; init must run before
		// queryCarInfo because the detail request sends select_car, which init reads from the
		// Intent.
		queryCarType();
		queryLength();
		queryCarBread();
		init();
		queryCarInfo();
	}

	//初始化控件

	public void init() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		tv_car_province = (TextView) findViewById(R.id.tv_car_province);

		select_car = getIntent().getStringExtra("car_number");

		tv_car_length = (TextView) findViewById(R.id.tv_car_length);
		tv_car_length.setOnClickListener(this);

		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_type.setOnClickListener(this);

		tv_car_pp = (TextView) findViewById(R.id.tv_car_pp);
		tv_car_pp.setOnClickListener(this);
		
		imge_driver_ls = (ImageView) findViewById(R.id.imge_driver_ls);
		rl_driver_ls   = (RelativeLayout) findViewById(R.id.rl_driver_ls);
		rl_driver_ls.setOnClickListener(this);
		
		ed_car_no      = (EditText) findViewById(R.id.ed_car_no);
		if (!TextUtils.isEmpty(select_car)) {
			// Splits the plate, e.g. "鲁A12345" gives province "鲁" and number "A12345".
			select_province = select_car.substring(0, 1);
			tv_car_province.setText(select_province);
			ed_car_no.setText(select_car.substring(1));
		}
		// The number field is read-only, so the plate comes only from the Intent or the fetched
		// record.
		ed_car_no.setEnabled(false);
		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}

	public void setData(){
		// Splits the stored plate the same way init splits the Intent value.
		tv_car_province.setText(carInfo.getCarNumber().substring(0, 1));//选择车牌省简
		ed_car_no.setText(carInfo.getCarNumber().substring(1));//车牌号
		// Null names are shown as empty text, which save() treats as a missing type or length.
		tv_car_length.setText(carInfo.getCar_length_name() == null ? "" : carInfo.getCar_length_name());//车长
		tv_car_type.setText(carInfo.getCar_type_name() == null ? "" : carInfo.getCar_type_name());//车型
		tv_car_pp.setText(carInfo.getCar_brand_name() == null ? "" : carInfo.getCar_brand_name());//车辆品牌

		// The select_* fields hold ids, not the display names set above, because save() posts
		// these values.
		select_province = carInfo.getCarNumber().substring(0, 1);//选择车牌省简
		select_car_type = carInfo.getCarType();//车型
		select_car_length = carInfo.getCarLength() == null ? "" : carInfo.getCarLength();//车长
		select_car_bread = carInfo.getCar_brand() == null ? "" : carInfo.getCar_brand();//车辆品牌

		// A stored photo URL is loaded into the ImageView with a placeholder; either leaves a
		// drawable in the view, which satisfies save()'s photo check even though photo_tx stays
		// null.
		if (carInfo.getCar_photo() != null && !"".equals(carInfo.getCar_photo())) {
			Picasso.with(this)
					.load(carInfo.getCar_photo())
					.placeholder(R.drawable.no_photo).into(imge_driver_ls);
		}
	}

	public void showProvinceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择省份");
		builder.setItems(prinvces, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes straight into prinvces; privcesDialog is already assigned when the
				// user can click.
				tv_car_province.setText(prinvces[which]);
				select_province = prinvces[which];
				privcesDialog.dismiss();
			}
		});
		privcesDialog = builder.create();
		privcesDialog.show();
	}

	public void showCarTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("车辆类型");
		builder.setItems(carTypes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_car_type.setText(carTypes[which]);
				// The display text and the id come from the same index of carTypes and
				// carTypeList.
				select_car_type = carTypeList.get(which).getId();
				carTypeDialog.dismiss();
			}
		});
		carTypeDialog = builder.create();
		carTypeDialog.show();
	}

	public void showCarLengthDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("车长");
		builder.setItems(carLengths, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_car_length.setText(carLengths[which]);
				// The length list was loaded with the key "car_type" and stored in carModelList,
				// and its id goes into select_car_length.
				select_car_length = carModelList.get(which).getId();
				carLengthDialog.dismiss();
			}
		});
		carLengthDialog = builder.create();
		carLengthDialog.show();
	}

	public void showcarBreadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("车辆品牌");
		builder.setItems(carBreads, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_car_pp.setText(carBreads[which]);
				select_car_bread = carBreadList.get(which).getId();
				carBreadDialog.dismiss();
			}
		});
		carBreadDialog = builder.create();
		carBreadDialog.show();
	}

	/**
	 * msg is the camera request code and pickMesg the gallery one; the choice is made by comparing
	 * the tapped label.
	 */
	private void showType(final int msg, final int pickMesg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialog);
		final String[] devices = new String[] { "拍照", "相册" };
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

	private void cameraXc(int pickMesg) {
		// An ACTION_PICK result returns the chosen image as a Uri in the result Intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK); // 打开相册
		intent.setType("image/*");
		startActivityForResult(intent, pickMesg);
	}

	private void cameraPhoto(int msg) {
		// Without mounted external storage no file can be prepared, so only a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				String path = Environment.getExternalStorageDirectory() + "/"
						+ localTempImgDir;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				DateFormat dateFormat = new DateFormat();
				// The name comes from the current time to the second, giving one new file per
				// capture.
				localTempImageFileName = dateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				File f = new File(dir, localTempImageFileName);
				// The authority is packageName + ".fileprovider" and must match a FileProvider the
				// app declares, or getUriForFile throws.
				Uri u = FileProvider.getUriForFile(RzCarActivity.this,
						getApplicationContext().getPackageName() + ".fileprovider", f);
				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to that file, so
				// onActivityResult reads the file path instead of the result Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, msg);
			} catch (ActivityNotFoundException e) {
				showToast("没有找到储存目录");
			}
		} else {
			showToast("没有储存卡");
		}
	}

	/**
	 * Failures use negative codes and successes positive ones; the six base-data codes are
	 * excluded from the dialog stop at the end of handleMessage.
	 */
	private static final int MESSAGE_NET_ERROR = -1;
	private static final int MESSAGE_SYS_ERROR = -2;
	private static final int MESSAGE_BASEDATA_CARTYPE_SUCCESS = 12;
	private static final int MESSAGE_BASEDATA_CARTYPE_FAIL = -12;
	private static final int MESSAGE_BASEDATA_CARLENGTH_SUCCESS = 7;
	private static final int MESSAGE_BASEDATA_CARLENGTH_FAIL = -7;
	private static final int MESSAGE_BASEDATA_CARBREAD_SUCCESS = 8;
	private static final int MESSAGE_BASEDATA_CARBREAD_FAIL = -8;
	private static final int MESSAGE_YS_IMAGE_BEGIN = 9;
	private static final int MESSAGE_YS_IMAGE_SUCCESS = 10;
	private static final int MESSAGE_YS_IMAGE_FAIL = -10;

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Several codes only break here; the post-switch step below still stops mDialog for
			// them.
			switch (msg.what) {
			case MESSAGE_BASEDATA_CARLENGTH_SUCCESS:
				break;
			
			// Stops the loading dialog, then fills the form from carInfo.
			case MESSAGE_QUERY_SUCCESS://车辆信息查询成功
				if(mDialog != null) {
					mDialog.stop();
				}
				setData();
				break;
			case MESSAGE_QUERY_FAIL://车辆信息查询失败
				if(mDialog != null) {
					mDialog.stop();
				}
				showToast("查询失败！");
				break;
			case MESSAGE_BASEDATA_CARLENGTH_FAIL:
				break;
			case MESSAGE_YS_IMAGE_BEGIN:
				break;
			case MESSAGE_YS_IMAGE_SUCCESS:
				if(mDialog != null) {
					mDialog.stop();

				}
				// Clears the background so only the compressed bitmap shows.
				imge_driver_ls.setBackground(null);
				imge_driver_ls.setImageBitmap(photo_tx);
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
			case MESSAGE_YS_IMAGE_FAIL:
				break;
			// Codes 4, 6, -1001 and 1 come from save()'s reply mapping.
			case 4:
				showToast("出现异常");
				break;
			case 6:
				showToast("提交成功");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				// Returns RESULT_OK with an empty Intent to the caller.
				finish();
				break;
			case -1001:
				showToast("已认证，请勿重复操作");
				break;
			case 1:
				showToast("图片上传异常");
				break;
			default:
				break;
			}
			// Base-data replies can arrive while the detail load, compression or a save is
			// running, so they must not close that shared dialog; every other code stops it again
			// after the switch.
			boolean baseData = msg.what == MESSAGE_BASEDATA_CARTYPE_SUCCESS || msg.what == MESSAGE_BASEDATA_CARTYPE_FAIL
					|| msg.what == MESSAGE_BASEDATA_CARLENGTH_SUCCESS || msg.what == MESSAGE_BASEDATA_CARLENGTH_FAIL
					|| msg.what == MESSAGE_BASEDATA_CARBREAD_SUCCESS || msg.what == MESSAGE_BASEDATA_CARBREAD_FAIL;
			if (mDialog != null && !baseData){
				mDialog.stop();
			}
		}
	}

	private void queryCarType() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LinkedList<String> keys = new LinkedList<>();
					keys.add("car_model");
					// The type list is requested with the key "car_model"; the length and brand
					// queries send "car_type" and "car_brand".
					String carType = HttpServerUtil.sendRestData(
							"https://www.freight-app.example/api/hy/getSystemData", keys);
					// "ERROR1" is tested first because the later contains("error") is
					// case-sensitive and would not match it; an empty reply or one containing
					// "error" counts as failure.
					if (carType.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if ("".equals(carType) || carType.contains("error")) {
						myHandler
								.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
					} else {
						// 如果有数据
						carTypeList = JSON.parseArray(carType, BaseData.class);
						if (carTypeList != null && carTypeList.size() > 0) {
							carTypes = new String[carTypeList.size()];
							for (int i = 0; i < carTypeList.size(); i++) {
								carTypes[i] = carTypeList.get(i).getText();
							}
							myHandler
									.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_SUCCESS);
						} else {
							myHandler
									.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
				}
			}
		}).start();
	}

	private void queryLength() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedList<String> keys = new LinkedList<>();
					keys.add("car_type");
					String carLength = HttpServerUtil.sendRestData(
							"https://www.freight-app.example/api/hy/getSystemData", keys);
					// Same reply checks as the type query, reporting length codes.
					if (carLength.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if ("".equals(carLength)
							|| carLength.contains("error")) {
						myHandler
								.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
					} else {
						// 如果有数据
						carModelList = JSON.parseArray(carLength,
								BaseData.class);
						if (carModelList != null && carModelList.size() > 0) {
							carLengths = new String[carModelList.size()];
							for (int i = 0; i < carModelList.size(); i++) {
								carLengths[i] = carModelList.get(i).getText();
							}
							myHandler
									.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_SUCCESS);
						} else {
							myHandler
									.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
				}
			}
		}).start();
	}

	private void queryCarBread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LinkedList<String> keys = new LinkedList<>();
					keys.add("car_brand");
					String carBreadResult = HttpServerUtil.sendRestData(
							"https://www.freight-app.example/api/hy/getSystemData", keys);
					// Same reply checks as the type query, reporting brand codes.
					if (carBreadResult.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if ("".equals(carBreadResult)
							|| carBreadResult.contains("error")) {
						myHandler
								.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
					} else {
						// 如果有数据
						carBreadList = JSON.parseArray(carBreadResult,
								BaseData.class);
						if (carBreadList != null && carBreadList.size() > 0) {
							carBreads = new String[carBreadList.size()];
							for (int i = 0; i < carBreadList.size(); i++) {
								carBreads[i] = carBreadList.get(i).getText();
							}
							myHandler
									.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_SUCCESS);
						} else {
							myHandler
									.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARBREAD_FAIL);
				}
			}
		}).start();
	}

	private void queryCarInfo() {
		// The dialog starts on the UI thread before the request; the handler stops it on success,
		// failure or a network error.
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					LinkedList<String> keys = new LinkedList<>();
					// The only key is the plate read from the Intent in init.
					keys.add(select_car);
					// 发送请求
					String result = HttpServerUtil.sendRestData("https://www.freight-app.example/api/hy/getCarDetail",keys);
					if (result.contains("ERROR1")){
						// 服务器错误 返回ERROR1
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if ("".equals(result) || result.contains("error")) {
						myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
					} else {
						JsonCar jsonCar = (JsonCar) JSON.parseObject(result,JsonCar.class);
						// The code is compared as a string, and only the first entry of data is
						// used; an empty list throws and is reported as a failed query by the
						// catch.
						if ("200".equals(jsonCar.getCode())){
							carInfo = (CarEntity) jsonCar.getData().get(0);
							myHandler.sendEmptyMessage(MESSAGE_QUERY_SUCCESS); //查询成功
						} else {
							myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
						}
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
		case R.id.tv_car_province:
			showProvinceDialog();
			break;
		case R.id.rl_driver_ls:
			showType(RESCODE_TX_PZ, RESCODE_TX_XC);
			break;
		case R.id.tv_car_pp:
			showcarBreadDialog();
			break;
		case R.id.tv_car_length:
			showCarLengthDialog();
			break;
		case R.id.tv_car_type:
			showCarTypeDialog();
			break;
		case R.id.btn_save:
			save();
			break;
		// finish() falls through to default, which only breaks.
		case R.id.btBack://返回按钮
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery returns here and leaves the current photo in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		if (requestCode == RESCODE_TX_PZ) {
			// 相机
			filePath_tx = Environment.getExternalStorageDirectory() + "/"
					+ localTempImgDir + "/" + localTempImageFileName;
			// Compressed output goes into the same folder as the capture.
			CompressImage(this,filePath_tx,Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
		}else if (requestCode == RESCODE_TX_XC) {
			// 相册
			if (data == null) {
				return;
			}
			uri = data.getData();
			if (uri != null) {
				// The file path returned for the Uri is what Luban loads.
				filePath_tx =Compression64.getRealFilePath(this,uri);
				CompressImage(this,filePath_tx,Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
			}
		}
	}
	public void CompressImage(Context context,String filePath,String targetDir) {
		// ignoreBy(100) leaves images of at most 100 KB uncompressed.
		Luban.with(context)
				.load(filePath)
				// 传人要压缩的图片列表
				.ignoreBy(100)
				// 忽略不压缩图片的大小
				.setTargetDir(targetDir)
				// 设置压缩后文件存储位置
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {

						// Returns false for an empty path or a .gif file (checked in lower case,
						// so "a.GIF" counts), so those are not compressed.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				})
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						// Replaces mDialog with a new one; the handler stops whichever dialog the
						// field then refers to.
						mDialog = new CustomProgressDialog(RzCarActivity.this);
						mDialog.start("处理中");
					// 压缩开始前调用，可以在方法内启动 loading UI
					}

					@Override
					public void onSuccess(File file) {

						Uri uri = Uri.fromFile(file);
						try {
							// Decodes the whole compressed file into photo_tx, which save() later
							// encodes as Base64.
							photo_tx = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
							return;
						}
						// Sent only after photo_tx is set, because the handler shows that bitmap.
						myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_SUCCESS);
					}

					@Override
					public void onError(Throwable e) {
						// 当压缩过程出现问题时调用
						showToast(e.toString());
						// The failure code has no case of its own, but the handler's post-switch
						// step still stops the dialog.
						myHandler.sendEmptyMessage(MESSAGE_YS_IMAGE_FAIL);
					}
				}).launch();
	}
	// 提交认证 <carNo><carLength><hy_id><car_type>
	private void save() {
		// The checks run in order and the first one that fails shows its toast and stops the save.
		if (ed_car_no.getText().toString().isEmpty()) {
			showToast("车牌号不能为空");
		} else if (!TextCheckUtil.isPlateNo(ed_car_no.getText().toString())) {
			showToast("请录入正确的车牌");
		} else if (tv_car_type.getText().toString().isEmpty()) {
			showToast("车型不能为空");
		} else if (tv_car_length.getText().toString().isEmpty()) {
			showToast("车长不能为空");
		} else if (imge_driver_ls.getDrawable() == null) {
			showToast("请上传照片");
		} else {
			mDialog = new CustomProgressDialog(this);
			mDialog.start("操作中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<>();
					// User id from the "userInfo" preferences, or "" when none is stored.
					params.put("hy_id", sp.getString("userID", "")); // user_id
					params.put("car_number",
							select_province + ed_car_no.getText().toString()); // 车牌号
					params.put("car_length", select_car_length); // 车长
					params.put("car_type", select_car_type); // 车型

								params.put("car_brand", select_car_bread); // 车辆品牌
							// Without a newly taken or picked photo, car_photo is sent as "".
							params.put("car_photo", null == photo_tx ? "" : Compression64.getImageToBase64(photo_tx)); // 车辆照片

					String result = HttpServerUtil.sendDataPostFrom(
							"https://www.freight-app.example/api/hy/carIdentification", params);
					Message msg = Message.obtain();
					try {
						// Empty or "ERROR1" replies become code 4; a null reply makes contains
						// throw and also ends as 4 in the catch.
						if ("".equals(result) || result.contains("ERROR1")) {
							msg.what = 4; // 上传异常
						} else {
							JSONObject json = new JSONObject(result);
							// "ok" maps to 6 and "img_error" to 1; "rz_repeat" is searched in the
							// whole body and maps to -1001; anything else is 4.
							if (json.getString("result").equals("ok")) {
								msg.what = 6; // msg_ok
							} else if (json.getString("result").equals(
									"img_error")) {
								msg.what = 1;
							}else if(result.contains("rz_repeat")){
								msg.what = -1001;
							} else {
								msg.what = 4; // 异常
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						msg.what = 4;
					}
					// The handler shows the matching toast, and its post-switch step stops the
					// "操作中..." dialog.
					myHandler.sendMessage(msg);
				}
			}).start();
		}
	}

}
