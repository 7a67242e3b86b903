/*
 * Collects a mailing address for invoices (recipient name, telephone, address) and validates it,
 * including a phone-number format check. On a background thread it builds an FpdzEntity and posts
 * its map to the url path with the stored user id appended. A reply whose result is "ok" becomes
 * code 6, and the main-thread Handler then opens FpdzActivity and finishes this screen. Any other
 * reply, or one that cannot be parsed, becomes 0 and shows a failure toast. The progress dialog is
 * stopped in both cases.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BankEntity;
import com.belteren.whllcz.entity.FpdzEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.TextCheckUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddFpdzActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Created during activity construction, so it runs on the main thread. It only tells code 6
	 * apart from everything else.
	 */
	private Handler				handler	      = new Handler()
	                                          {
		                                          @Override
		                                          public void handleMessage(
		                                          		Message msg)
		                                          {
			                                          super.handleMessage(msg);
			                                          if (msg.what == 6)
			                                          {
				                                          intent2Activity(FpdzActivity.class);
				                                          showToast("保存成功");
				                                          finish();
				                                          if(mDialog != null){
					                                          
					                                          mDialog.stop();
				                                          }
			                                          }
			                                          else
			                                          {
				                                          showToast("操作失败");
				                                          if(mDialog != null){
				                                        	  
				                                        	  mDialog.stop();  
				                                          }
				                                          
			                                          }

		                                          }
	                                          };
	private String				send_address;
	private String				send_tel;
	/**
	 * The path prefix that the stored user id is appended to for each submission.
	 */
	private String				url	          = "api/dzgl/add_dz/";
	private FpdzEntity			pay;
	private SharedPreferences	sp;
	private EditText			etSend_username;
	private EditText			etSend_tel;
	private EditText			etSend_address;
	private Button				btAdd;
	private String				send_username;
	private ImageButton			ibBack;
	private TextView			tvType;
	private int					hb;
	private TextView			tvPatment;
	private TextView			tvTime;
	private TextView			tvAccount;
	private int					fs;
	private Double				jq;
	private CustomProgressDialog	mDialog	          = null;
	private static int ACCOUT_QUERY_ERROR = -1;
	private List<BankEntity>       list;
	private String[]               bank;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfpdz);
		init();
	}
	
	// 控件绑定初始化
	private void init()
	{
		etSend_username = (EditText) findViewById(R.id.etSend_username);
		etSend_tel = (EditText) findViewById(R.id.etSend_tel);
		etSend_address = (EditText) findViewById(R.id.etSend_address);
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btAdd:
				add();
				break;
			case R.id.ibBack:
				finish();
				break;
		}
	}

	// 数据拼装,非空验证
	@SuppressLint("NewApi")
	private void add()
	{
		send_username = etSend_username.getText().toString();
		send_tel = etSend_tel.getText().toString();
		send_address = etSend_address.getText().toString();
		// Checks run in order: name, empty phone, phone format, address. Only the first failure is
		// shown, and nothing is sent.
		if (send_username.isEmpty())
		{
			showToast("姓名不能为空");
		}
		else if (send_tel.isEmpty())
		{
			showToast("电弧不能为空");
		}
		else if (!TextCheckUtil.isPhoneNumberValid(send_tel))
		{
			showToast("输入正确的电话");
		}
		else if (send_address.isEmpty())
		{
			showToast("地址不能为空");
		}
		else
		{
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// comboEntity() runs on the worker thread and reads the fields that add() set
					// on the UI thread just before the thread started.
					pay = comboEntity();
					Map<String, String> paramsMap = pay.toMap(pay);
					sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					// If no user id is stored, id is null, and string concatenation then turns the
					// path into "api/dzgl/add_dz/null".
					String id = sp.getString("userID", null);
					String resultData = HttpSendDataServer.addPostData(
							AddFpdzActivity.this, paramsMap, url+id,
							"utf-8");
					Message msg = Message.obtain();
					try
					{
						// A reply that is not JSON, or has no "result" key, is caught and gives
						// code 0, the same as a reply that is not "ok".
						JSONObject jsonObj = new JSONObject(resultData);
						if (jsonObj.getString("result").equals("ok"))
						{
							msg.what = 6;
						}
						else
						{
							msg.what = 0;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						msg.what = 0;
					}
					handler.sendMessage(msg);

				}
			}).start();
		}
	}
	
	// 数据拼装
	private FpdzEntity comboEntity()
	{
		// A new entity is created on every call and replaces the previous one in pay. Only the
		// three address fields are set on it.
		pay = new FpdzEntity();
		pay.setSend_address(send_address);
		pay.setSend_tel(send_tel);
		pay.setSend_username(send_username);
		return pay;
	}
}
