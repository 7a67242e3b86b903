/*
 * Lets the user edit an existing payment record. The launching intent's extras fill the form, and
 * saving sends the edited values to the server on a background thread. writeView turns the stored
 * currency and payment-method codes into labels, and the pickers change those labels. modify then
 * turns the labels back into indexes of the currency and type arrays before sending. The worker
 * threads never touch views; they post a Message to handler, which runs on the main thread and
 * acts on its what code (6 saved, 99 bank cards loaded, anything else a failure).
 */
package com.belteren.whllcz.fragment.activity;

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

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BankEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.PublicControls;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改付款
 * 
 */

public class ModifyPaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etAmount, etProject, etName, etAgent, etEntry, etAudit;
	private TextView tvNum, tvType, tvPatment, tvTime, tvAccount;
	private Button btModify;
	private ImageButton ibBack;
	private Intent intent;
	/**
	 * Indexes into currency (hb) and type (fs), sent to the server as the currency and
	 * payment-method codes.
	 */
	private int hb, fs;
	/**
	 * Amount parsed from etAmount by modify; 0.0 when the box is empty or holds the text null.
	 */
	private Double jq;
	private String jbr, je, xm, shr, lrr, bz, Name, Type, Time, account,
			hb1, fs1;
	private SharedPreferences sp;
	private List<BankEntity> list;
	private String[] bank;
	private CustomProgressDialog mDialog = null;
	/**
	 * Order matters because an entry's index is the code sent for it, so 转账 goes out as 2 and 美元
	 * as 1. The same order decodes the incoming extras in writeView.
	 */
	private String[] type = { "现金", "支票", "转账" };
	private String[] currency = { "人民币", "美元" };

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Save succeeded: open the payment list, close this screen, then hide the progress
			// dialog.
			if (msg.what == 6) {
				Intent intent = new Intent(ModifyPaymentActivity.this,
						PaymentActivity.class);
				startActivity(intent);
				showToast("修改成功");
				finish();
				mDialog.stop();
			} else if (msg.what == 99) {
				list = JsonDataAnalysis
						.QueryBank((String) msg.obj);
				bank = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					bank[i] = list.get(i).getCard_no();
				}
				PublicControls.actionAlertDialog(
						ModifyPaymentActivity.this, bank, tvAccount);
			} else {
				showToast("修改失败");
				if (mDialog != null)
					mDialog.stop();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifypayment);
		init();
	}

	private void init() {
		etAmount = (EditText) findViewById(R.id.etAmount);
		etProject = (EditText) findViewById(R.id.etProject);
		etName = (EditText) findViewById(R.id.etName);
		etAgent = (EditText) findViewById(R.id.etAgent);
		etEntry = (EditText) findViewById(R.id.etEntry);
		etAudit = (EditText) findViewById(R.id.etAudit);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvType = (TextView) findViewById(R.id.tvType);
		tvType.setOnClickListener(this);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvAccount.setOnClickListener(this);
		tvPatment = (TextView) findViewById(R.id.tvPatment);
		tvPatment.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTime.setOnClickListener(this);
		btModify = (Button) findViewById(R.id.btModify);
		btModify.setOnClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
		writeView();
	}

	private void wText(TextView tx, String s) {
		tx.setText(s);
	}

	/** 读取付款信息 **/
	private void writeView() {
		intent = getIntent();
		// Code 0 maps to 人民币 and 1 to 美元; any other code leaves hb1 as it was.
		if (intent.getStringExtra("bz").equals("0")) {
			hb1 = "人民币";
		} else if (intent.getStringExtra("bz").equals("1")) {
			hb1 = "美元";
		}
		if (intent.getStringExtra("type").equals("0")) {
			fs1 = "现金";
		} else if (intent.getStringExtra("type").equals("1")) {
			fs1 = "支票";
		} else if (intent.getStringExtra("type").equals("2")) {
			fs1 = "转账";
		}
		wText(etAmount, String.valueOf(intent.getStringExtra("je")));
		wText(etProject, intent.getStringExtra("xm"));
		wText(etName, intent.getStringExtra("name"));
		wText(etAgent, intent.getStringExtra("jbr"));
		wText(etEntry, intent.getStringExtra("lrr"));
		wText(etAudit, intent.getStringExtra("shr"));

		wText(tvType, hb1);
		wText(tvPatment, fs1);
		
		wText(tvTime, intent.getStringExtra("time"));
		wText(tvAccount, intent.getStringExtra("account"));
		wText(tvNum, intent.getStringExtra("number"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btModify:// 修改
			modify();
			break;
		case R.id.ibBack:// 返回
			finish();
			break;
		case R.id.tvAccount:// 账号
			setBank();
			break;
		case R.id.tvPatment:// 付款方式
			// The picker's return value is stored, but modify recomputes fs and hb from the label
			// text, so the label is what decides the sent code.
			fs = PublicControls.actionAlertDialog(this, type, tvPatment);
			break;
		case R.id.tvTime:// 时间选择
			PublicControls.time(this, tvTime);
			break;
		case R.id.tvType:// 币种
			hb = PublicControls.actionAlertDialog(this, currency, tvType);
			break;
		default:
			break;
		}
	}

	/** 修改 **/
	private void modify() {
		shr = etAudit.getText().toString();
		lrr = etEntry.getText().toString();
		jbr = etAgent.getText().toString();
		je = etAmount.getText().toString();
		// An empty box or the literal text null counts as 0.0. Otherwise a value such as 12.5 is
		// parsed, and text like 12a stops the save with a format toast.
		if (!"".equals(etAmount.getText().toString())
				&& !"null".equals(etAmount.getText().toString())) {
			try {
				jq = Double.valueOf(etAmount.getText().toString());
			} catch (NumberFormatException e) {
				showToast("付款金额格式不正确");
				return;
			}
		} else {
			jq = 0.0;
		}
		xm = etProject.getText().toString();
		Name = etName.getText().toString();
		
		bz = tvType.getText().toString();
		Type = tvPatment.getText().toString();
		Time = tvTime.getText().toString();
		account = tvAccount.getText().toString();
		// indexOf yields the code sent to the server: the label 支票 gives 1, and a label not in the
		// array gives -1.
		fs = Arrays.asList(type).indexOf(Type);
		hb = Arrays.asList(currency).indexOf(bz);
		// Fields are checked in this order and only the first empty one is reported; the request
		// goes out only when all are filled.
		if (je.isEmpty()) {
			showToast("请填写付款金额");
		} else if (xm.isEmpty()) {
			showToast("请填写付款项目");
		} else if (Name.isEmpty()) {
			showToast("请填写姓名");
		} else if (bz.isEmpty()) {
			showToast("请选择货币类型");
		} else if (Type.isEmpty()) {
			showToast("请选择付款方式");
		} else if (Time.isEmpty()) {
			showToast("请选择付款时间");
		} else if (account.isEmpty()) {
			showToast("请选择付款账户");
		} else {
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			// The HTTP call runs off the main thread, reads the values modify just stored in
			// fields, and reports back only through handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					String id = intent.getStringExtra("id");
					String data = HttpSendDataServer.ModifyPayment(ModifyPaymentActivity.this,
							id, Name, xm, Time, account, jq, fs,
							hb, jbr, shr, lrr);
					// A reply that is not JSON with a result key throws here; what then stays at
					// the 0 from Message.obtain, which the handler treats as failure.
					try {
						if (new JSONObject(data).getString("result").equals(
								"ok")) {
							msg.what = 6;
						} else {
							msg.what = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/** 取得银行账号 **/
	private void setBank() {
		sp = getSharedPreferences("userInfo",

		MODE_PRIVATE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					LinkedList<String> list = new LinkedList<String>();
					// The phone number saved in userInfo is the only parameter of the card query;
					// an empty string is sent if none is saved.
					list.add(sp.getString("hy_phone_no", ""));
					String data = HttpServerUtil
							.sendRestData("https://www.host.example/api/card/index",
									list);
					// An empty array, or a reply that mentions error, leaves what at 0, so no
					// picker opens.
					if (data == null || data.equals("[]")
							|| data.contains("error")) {
						msg.obj = 1;
					} else {
						msg.obj = data;
						msg.what = 99;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Failures and exceptions send nothing, so a failed lookup shows neither a picker
				// nor a message.
				if (msg.what == 99) {
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
