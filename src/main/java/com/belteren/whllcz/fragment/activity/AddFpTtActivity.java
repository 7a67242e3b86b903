/*
 * Collects invoice-title details (taxpayer name, identification number, address and telephone,
 * bank account) and requires each one to be non-empty. It then posts them as a form, together with
 * the stored user id, on a background thread. The worker maps the JSON reply to a Message code for
 * the main-thread Handler: 6 for success, ERROR_REPEAT when the reply contains "error001", and 0
 * otherwise. On success the Handler opens FpglActivity and finishes this screen. Otherwise it
 * stops the progress dialog, shows a toast, and leaves the form open for editing.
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

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BankEntity;
import com.belteren.whllcz.entity.FpglEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddFpTtActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Created during activity construction, so messages from the worker thread are handled on the
	 * main thread.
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
				                                          intent2Activity(FpglActivity.class);
				                                          showToast("保存成功");
				                                          finish();
				                                          // finish() only schedules the close, so the dialog
				                                          // can still be stopped after it is called.
				                                          if(mDialog != null){
					                                          
					                                          mDialog.stop();
				                                          }
			                                          }
			                                          else if (msg.what  == ERROR_REPEAT)
			                                          {
			                                        	  if(mDialog != null){
			                                        		  
			                                        		  mDialog.stop();
			                                        	  }
		                                                  showToast("开票信息已存在");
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
	private String				nsrName;
	private String				nsrSbh;
	private String				address;
	private String				bankAccount;
	private EditText			etnsrName;
	private EditText			etnsrSbh;
	private EditText			etAddress;
	private FpglEntity			pay;
	private String				url	          = "api/fpgl/add_fp/";
	private EditText			etbank;
	private Button				btAdd;
	private ImageButton			ibBack;
	private TextView			tvType;
	private int					hb;
	private TextView			tvPatment;
	private TextView			tvTime;
	private TextView			tvAccount;
	private int					fs;
	private Double				jq;
	private CustomProgressDialog	mDialog	          = null;
	/**
	 * The worker sends this code for a reply whose result is not "ok" but whose text contains
	 * "error001".
	 */
	private static final int	ERROR_REPEAT	          = -2;
	private SharedPreferences	sp;
	private static int ACCOUT_QUERY_ERROR = -1;
	private List<BankEntity>       list;
	private String[]               bank;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfp);
		init();
	}
	
	// 控件绑定初始化
	private void init()
	{
		etnsrName = (EditText) findViewById(R.id.etnsrName);
		etnsrSbh = (EditText) findViewById(R.id.etnsrSbh);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etbank = (EditText) findViewById(R.id.etbank);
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
		nsrName = etnsrName.getText().toString();
		nsrSbh = etnsrSbh.getText().toString();
		address = etAddress.getText().toString();
		bankAccount = etbank.getText().toString();
		
		// Fields are checked in form order, and only the first empty one is reported. No request
		// is made until all four are filled.
		if (nsrName.isEmpty())
		{
			showToast("纳税人姓名不能为空");
		}
		else if (nsrSbh.isEmpty())
		{
			showToast("纳税人识别号不能为空");
		}
		else if (address.isEmpty())
		{
			showToast("地址电话不能为空");
		}
		else if (bankAccount.isEmpty())
		{
			showToast("开户行账号不能为空");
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
					sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					// When no user id is stored, "-1" is sent both as hy_id and in the request
					// path.
					String id = sp.getString("userID", "-1");
					HashMap<String,String>	paramsMap	= new HashMap<String,String>();
					paramsMap.put("hy_id", id);
					paramsMap.put("nsr_name", nsrName);
					paramsMap.put("nsr_sbh", nsrSbh);
					paramsMap.put("kp_address_tel", address);
					paramsMap.put("kp_bank_account", bankAccount);
					// The user id goes into the path and also into the form body as hy_id.
					String resultData = HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/fpgl/add_fp/" + id, paramsMap);
					Message msg = Message.obtain();
					try
					{
						JSONObject jsonObj = new JSONObject(resultData);
						if (jsonObj.getString("result").equals("ok"))
						{
							msg.what = 6;
						}
						else
						{
							// Only a valid JSON reply without "ok" is searched for "error001". A
							// reply that is not JSON, or has no "result", falls into the catch and
							// is reported as a general failure.
							if(resultData.contains("error001"))
							{
								msg.what = ERROR_REPEAT;
							}
							else
							{
								msg.what = 0;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						msg.what = 0;
					}
					// Exactly one message is sent per submission, and the handler stops the dialog
					// for every code.
					handler.sendMessage(msg);

				}
			}).start();
		}
	}
}
