/*
 * Edits an existing invoice billing record (taxpayer name and number, address and phone, bank and
 * account), reusing the add layout under a new title. getData fills the fields and the record id
 * from the launching intent. add checks the fields, then a background thread packs them into an
 * FpglEntity and posts its map to the edit path with the id appended. The outcome goes to handler:
 * ok reopens the invoice list and closes this screen, and anything else shows a failure toast.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belteren.whllcz.entity.FpglEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModifyTtActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tvTime, tvAccount, tvType, tvPatment, tvTitle;
	/**
	 * Relative edit path; the record id is appended per request, so id 15 gives
	 * api/fpgl/edit_fp/15.
	 */
	private String url = "api/fpgl/edit_fp/";
	private static int ACCOUT_QUERY_ERROR = -1;
	private String address, bankAccount;

	private ImageButton ibBack;
	private EditText etnsrName, etnsrSbh, etAddress, etbank;
	private String nsrName, nsrSbh;
	private Button btAdd;
	private int fs;
	private Double jq;
	private int hb;
	private String[] bank;
	private List<BankEntity> list;
	private SharedPreferences sp;
	private CustomProgressDialog mDialog = null;
	private String id;
	private FpglEntity pay;
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Success: open the invoice list, close this screen, then stop the progress dialog if
			// one was started.
			if (msg.what == 6)
			{
				intent2Activity(FpglActivity.class);
				showToast("保存成功");
				finish();
				if (mDialog != null)
					mDialog.stop();
			} else
			{
				showToast("操作失败");
				if (mDialog != null)
					mDialog.stop();
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfp);
		init();
		getData();
	}


	private void init()
	{
		etnsrName = (EditText) findViewById(R.id.etnsrName);
		etnsrSbh = (EditText) findViewById(R.id.etnsrSbh);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etbank = (EditText) findViewById(R.id.etbank);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("修改开票信息");
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
	}

	private void getData() {
		Intent intent = getIntent();
		etnsrName.setText(intent.getStringExtra("nsr_name"));
		etnsrSbh.setText(intent.getStringExtra("nsr_sbh"));
		etAddress.setText(intent.getStringExtra("kp_address_tel"));
		etbank.setText(intent.getStringExtra("kp_bank_account"));
		// Used both in the request path and as the entity id; it is never shown in the form.
		id = intent.getStringExtra("id");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btAdd:
			{
				add();
				break;
			}
			case R.id.ibBack:
			{
				finish();
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private void add()
	{
		nsrName = etnsrName.getText().toString();
		nsrSbh = etnsrSbh.getText().toString();
		address = etAddress.getText().toString();
		bankAccount = etbank.getText().toString();
		// Fields are checked in form order; the first empty one is reported and nothing is sent.
		if (nsrName.isEmpty())
		{
			showToast("纳税人姓名不能为空");
		} else if (nsrSbh.isEmpty())
		{
			showToast("纳税人识别号不能为空");
		} else if (address.isEmpty())
		{
			showToast("地址电话不能为空");
		} else if (bankAccount.isEmpty())
		{
			showToast("开户行账号不能为空");
		} else
		{
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// comboEntity reads the four strings add stored just before starting this
					// thread, so they must be set first.
					pay = comboEntity();
					Map m = pay.toMap(pay);
					sp = getSharedPreferences("login", MODE_PRIVATE);
					sp.getString("userID", null);
					String data = HttpSendDataServer.addPostData(ModifyTtActivity.this,
							m, url + id, "utf-8");
					Message msg = Message.obtain();
					// A null or non-JSON reply, or one without result, throws and is reported as
					// 0, the same as a result other than ok.
					try
					{
						if (new JSONObject(data).getString("result").equals("ok"))
						{
							msg.what = 6;
						} else
						{
							msg.what = 0;
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private FpglEntity comboEntity()
	{
		// A new entity is built on each save and kept in pay, replacing the previous one.
		pay = new FpglEntity();
		pay.setId(id);
		pay.setNsr_name(nsrName);
		pay.setNsr_sbh(nsrSbh);
		pay.setKp_address_tel(address);
		pay.setKp_bank_account(bankAccount);
		return pay;
	}
}
