/*
 * Collects a vehicle's length, load, volume, licence number, brand and type, plus three photos,
 * then checks them and posts them to the server. Each photo button opens an action sheet that
 * starts the camera or the gallery with a request code. onActivityResult maps that code to photo1,
 * photo2 or photo3 and the matching image view. Tapping the type label fetches the choices on a
 * worker thread and shows them in a dialog, and the user's pick sets subscript. upload copies the
 * form into fields, then a worker thread builds the entity and sends it; every background result
 * reaches the UI only as a Message to handler.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.TypeEntity;
import com.belteren.whllcz.utils.ActionSheetDialog;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.Compression64;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CarActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText etCarLong,etLoad,etVolume,etLicense,etBrand;
	private ImageView ivPositive,ivReverse,ivVehicle;
	private Button btAdd,btReverse,btPositive,btUpload;
	private RelativeLayout rlLicense;
	private TextView tvQualification;
	private Spinner spQualification;
	private ImageButton btBack;
	
	/**
	 * Assigned only inside comboEntity, which the upload worker calls before it reads userID from
	 * this.
	 */
	private SharedPreferences sp;
	
	private CarEntity ce;
	/**
	 * Copies of the text fields. upload fills them on the UI thread before the worker thread reads
	 * them in comboEntity.
	 */
	private String CarLong,Load,Volume,License,Brand;
	/**
	 * photo1 is the front shot, photo2 the back shot and photo3 the licence photo. Each stays null
	 * until onActivityResult fills it.
	 */
	private Bitmap photo1,photo2,photo3; 
	/**
	 * Position of the chosen entry in the car-type dialog. It stays -1 until the user picks one.
	 */
	private int subscript = -1;
	private String carType;
	private String results;
	private CustomProgressDialog mDialog;
	private String filePath;//照片路径
	private String url="api/querySelectData/";
	/**
	 * Types parsed by the last successful query. Only their names reach the dialog.
	 */
	private List<TypeEntity> list;
	
	private static final int PHOTO_REQUEST_CAREMA = 1;//相机
	private  String localTempImgDir = "Zqwlsj/pictures/";
	/**
	 * Set each time the camera starts and read back in onActivityResult to rebuild the path of the
	 * shot, so it must not change between the two calls.
	 */
	private  String localTempImageFileName;
	private static final int PHOTO_REQUEST_GALLERY = 2;//相册
	
	private String[] car_types = {};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去除activity标题
		setContentView(R.layout.activity_car);
		init();
	}
	
	private void init(){
		etCarLong = (EditText) findViewById(R.id.etCarLong);
		etLoad = (EditText) findViewById(R.id.etLoad);
		etVolume = (EditText) findViewById(R.id.etVolume);
		etLicense = (EditText) findViewById(R.id.etLicense);
		etBrand = (EditText) findViewById(R.id.etBrand);
		
		ivPositive = (ImageView) findViewById(R.id.ivPositive);
		ivReverse = (ImageView) findViewById(R.id.ivReverse);
		ivVehicle = (ImageView) findViewById(R.id.ivVehicle);
		
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		btReverse = (Button) findViewById(R.id.btReverse);
		btReverse.setOnClickListener(this);
		btPositive = (Button) findViewById(R.id.btPositive);
		btPositive.setOnClickListener(this);
		
		
		rlLicense = (RelativeLayout) findViewById(R.id.rlLicense);
		rlLicense.setOnClickListener(this);
		
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		btUpload = (Button) findViewById(R.id.btUpload);
		btUpload.setOnClickListener(this);
		tvQualification = (TextView) findViewById(R.id.tvQualification);
		tvQualification.setOnClickListener(this);
	}
	
	/**
	 * A pick stores its position in subscript and shows its name in tvQualification. Dismissing
	 * the dialog leaves both unchanged.
	 */
	private void ShowChoise(final String[] items){
		AlertDialog.Builder b = new AlertDialog.Builder(this,android.R.style.Theme_Holo_Light_Dialog);
		b.setTitle("选择一个车型");
		b.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				subscript=which;
				tvQualification.setText(items[which]);
			}
		});
		b.show();
	}

	@Override
	public void onClick(View v) {
		// Each photo target passes a camera code and a gallery code: licence 1110/1115, front
		// 1111/1113, back 1112/1114. btAdd and rlLicense both target the licence photo.
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btAdd:
			showType(1110,1115);
			break;
		case R.id.btUpload:
			upload();
			break;
		case R.id.btReverse:
			showType(1112,1114);
			break;
		case R.id.btPositive:
			showType(1111,1113);
			break;
		case R.id.rlLicense:
			showType(1110,1115);
			break;
		case R.id.tvQualification:
			type("car_type");
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Both codes are passed on unchanged. This lets onActivityResult tell which image view to fill
	 * and whether to read the saved camera file or the returned gallery uri.
	 */
	private void showType(final int requestCode,final int pickRequestCode){
		new ActionSheetDialog(CarActivity.this).builder()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("调用相机", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					cameraPhoto(requestCode);
				}
			})
			.addSheetItem("调用相册", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					cameraXc(pickRequestCode);
				}
			}).show();
	}
	
	/**
	 * 调用服务器查询可选数据
	 */
	private void type(final String type){
		// The network call runs off the UI thread. Only the handler touches views. If an exception
		// is thrown, -1 is sent.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result = HttpSendDataServer.getOne(CarActivity.this,url, type);
					Message msg = new Message();
					// A null result, an empty JSON array, or any text containing "error" all count
					// as failure.
					if(result!=null&&!"[]".equals(result)&&!result.contains("error")){
						list=JsonDataAnalysis.QueryType(result);
						String[] items=new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							items[i]=list.get(i).getName();
						}
						// The names are built here, so the handler needs only msg.obj to open the
						// dialog.
						msg.obj=items;
						msg.what=99;
					}else {
						msg.what=-1;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
	
	private void upload(){
		CarLong = etCarLong.getText().toString();
		Load = etLoad.getText().toString();
		Volume = etVolume.getText().toString();
		License = etLicense.getText().toString();
		Brand = etBrand.getText().toString();
		
		// carType stays empty until a type is picked, so the carType check below catches it.
		// The value sent is the list position, not an id.
		carType = subscript < 0 ? "" : String.valueOf(subscript);
		
		// Checks run in this order, and only the first empty field or missing image gets a toast.
		// A photo counts as present once its ImageView holds any drawable.
		if(CarLong.isEmpty()){
			this.showToast("车长不能为空");
		}else if(Load.isEmpty()){
			this.showToast("载重不能为空");
		}else if(Brand.isEmpty()){
			this.showToast("品牌不能为空");
		}else if(License.isEmpty()){
			this.showToast("行车证号不能为空");
		}else if(ivVehicle.getDrawable()==null){
			this.showToast("请添加行车证照片");
		}else if(ivPositive.getDrawable()==null){
			this.showToast("请添加车辆正面照");
		}else if(ivReverse.getDrawable()==null){
			this.showToast("请添加车辆反面照");
		}else if(carType==null||carType.isEmpty()){
			this.showToast("车辆类型不能为空");
		}else{
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This must run before the upload call below reads sp, because comboEntity is
					// where sp is assigned.
					ce=comboEntity();
					HashMap<String, String> map = ce.tomap(ce);
					
					results = HttpSendDataServer.CarUpload(CarActivity.this,sp.getString("userID", null), map, "utf-8");
										
					Message msg=Message.obtain();
					try {
						JSONObject object=new JSONObject(results);
						// "ok" maps to 6, the image-error text maps to 1, and any other result
						// maps to 4. If parsing throws, it also maps to 4.
						if(object.getString("result").equals("ok")){
							msg.what=6;
							
						}else if(object.getString("result").equals("图片上传错误")){
							msg.what=1;
						}else {
							msg.what=4;
							
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what=4;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Codes: -1 means the query failed, 99 means type names are ready, 6 means the upload
			// succeeded, 1 means an image error, 4 means any other upload outcome. Only the upload
			// codes stop the progress dialog started in upload.
			int flag = msg.what;
			switch (flag) {
			case -1:
				showToast("查询失败");
				break;
			case 1:
				showToast("图片上传失败");
				mDialog.stop();
				break;
			case 99:
				String[] items=(String[]) msg.obj;
				ShowChoise(items);
				break;
			case 6:
				showToast("信息上传成功");
				mDialog.stop();
				// The screen closes only after success, so after a failure the form stays filled
				// for another try.
				finish();
				break;
			case 4:
				showToast("信息上传异常");
				mDialog.stop();
				break;
			default:
				break;
			}
		}
	};
	
	private CarEntity comboEntity(){
		sp= getSharedPreferences("userInfo", MODE_PRIVATE);
		ce =new CarEntity();
		ce.setCarLength(CarLong);
		ce.setCarLoad(Load);
		ce.setCarVolume(Volume);
		ce.setXingchezheng(License);
		ce.setCarType(carType);
		ce.setCarBrand(Brand);
		// Compression64 turns each photo into Base64 text so the entity can be sent as a string
		// map.
		ce.setCarPhoto1(Compression64.getImageToBase64(photo1));
		ce.setCarPhoto2(Compression64.getImageToBase64(photo2));
		ce.setXingchezhengPhoto(Compression64.getImageToBase64(photo3));
		return ce;
	}
	
	/**
	 * 调用系统相机
	 */
	private void cameraPhoto(int fre) {
		String state = android.os.Environment.getExternalStorageState();
		// Without mounted external storage, no camera intent is sent, only a toast.
		if(state.equals(android.os.Environment.MEDIA_MOUNTED)){
			try {
				File file = new File(Environment.getExternalStorageDirectory()+"/"+localTempImgDir);
				if(!file.exists()){
					file.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				DateFormat dateFormat = new DateFormat();
				// The file name is the launch time in yyyyMMdd_hhmmss form plus .jpg. It is kept
				// in localTempImageFileName for the result.
				CharSequence format = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
				localTempImageFileName =format.toString()+ ".jpg"; 
				Uri uri = Uri.fromFile(new File(file,localTempImageFileName));
				intent.putExtra("orientation", 0);//横向照相
				// EXTRA_OUTPUT makes the camera write the image to this file rather than return it
				// in the Intent. That is why the camera branches of onActivityResult read the file
				// and ignore data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
				startActivityForResult(intent, fre);
			} catch (ActivityNotFoundException e) {
				showToast("没有找到储存目录");
			}
		}else {
			showToast("没有储存卡");
		}
	}
	
	private void cameraXc(int fre){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, fre);
	}
	
	/**
	 * 处理相机或相册返回的照片，显示并隐藏对应的添加按钮
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks return here, so the add button and any earlier image stay as they were.
		if(resultCode!= RESULT_OK)return;
		// Camera codes 1110 to 1112 rebuild the path from the saved file name, and the matching
		// add button is hidden before the image is decoded.
		if(requestCode==1110){
			btAdd.setVisibility(View.GONE);
			filePath=Environment.getExternalStorageDirectory()+"/"+localTempImgDir+"/"+localTempImageFileName;
			photo3=Compression64.getimage(filePath);
			ivVehicle.setImageBitmap(photo3);
		}else if(requestCode==1111){
			btPositive.setVisibility(View.GONE);
			filePath=Environment.getExternalStorageDirectory()+"/"+localTempImgDir+"/"+localTempImageFileName;
			photo1=Compression64.getimage(filePath);
			ivPositive.setImageBitmap(photo1);
		}else if(requestCode==1112){
			btReverse.setVisibility(View.GONE);
			filePath=Environment.getExternalStorageDirectory()+"/"+localTempImgDir+"/"+localTempImageFileName;
			photo2=Compression64.getimage(filePath);
			ivReverse.setImageBitmap(photo2);
		}else if (requestCode==1113){
			if(data!=null){
				Uri uri = data.getData();
				if(uri!=null){
					btPositive.setVisibility(View.GONE);
					filePath=getRealFilePath(this, uri);
					photo1=Compression64.getimage(filePath);
					ivPositive.setImageBitmap(photo1);
				}
			}
		}else if (requestCode==1114){
			if(data!=null){
				Uri uri = data.getData();
				if(uri!=null){
					btReverse.setVisibility(View.GONE);
					filePath=getRealFilePath(this, uri);
					photo2=Compression64.getimage(filePath);
					ivReverse.setImageBitmap(photo2);
				}
			}
		}else if (requestCode==1115){
			if(data!=null){
				Uri uri = data.getData();
				if(uri!=null){
					btAdd.setVisibility(View.GONE);
					filePath=getRealFilePath(this, uri);
					photo3=Compression64.getimage(filePath);
					ivVehicle.setImageBitmap(photo3);
				}
			}
		}
		
	}
	
	/**
	 * 通过uri获取文件的绝对路径
	 */
	public static String getRealFilePath(final Context context, final Uri uri){
		// A null uri, or any scheme other than none, file or content, returns null.
		if(null==uri)return null;
		final String scheme = uri.getScheme();
		String data = null;
		if(scheme ==null){
			data = uri.getPath();
		}else if(ContentResolver.SCHEME_FILE.equals(scheme)){
			data = uri.getPath();
		}else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
			// Content uris are resolved by querying the media DATA column. An empty cursor or a
			// missing column leaves data null, and the cursor is closed either way.
			Cursor cursor = context.getContentResolver().query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if(null!=cursor){
				if(cursor.moveToFirst()){
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if(index>-1){
						data=cursor.getString(index);
					}
				}
				cursor.close();
			}
		} 
		return data;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
