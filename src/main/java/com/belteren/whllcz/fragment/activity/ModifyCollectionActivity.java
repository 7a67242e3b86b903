/*
 * Edits an existing collection record. writeView prefills the form from intent extras, turning the
 * currency code "bz" and the method code "type" into labels from currency and type. onClick opens
 * pickers, a date chooser, the bank-card list (setBank) or the save (modify). Both background
 * threads report through the shared handler: what 6 means saved, 99 means card numbers arrived,
 * anything else means the save failed.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ModifyCollectionActivity extends BaseActivity implements
		OnClickListener {
	private CustomProgressDialog mDialog = null;
	/**
	 * Obtained in init. The save thread and the bank-list thread each fill their own local
	 * Message.
	 */
	private EditText etAmount, etProject, etName, etAgent, etEntry, etAudit;
	private TextView tvType, tvAccount, tvPatment, tvTime, tvNum;
	private Button btModify;
	private ImageButton ibBack;
	/**
	 * Position is the method code: index 0, 1 and 2 match the "type" extra values "0", "1" and "2"
	 * in writeView, and modify sends indexOf of the shown label.
	 */
	private String[] type = { "现金", "支票", "转账" };
	private SharedPreferences sp;
	/**
	 * Position is the currency code, matching the "bz" extra values "0" and "1".
	 */
	private String[] currency = { "人民币", "美元" };
	private String[] bank;
	private Double jq;
	private String Name, je, xm, bz, Type, Time, account, shr, lrr, jbr;
	private int hb, fs;
	private Intent intent;
	private String hb1, fs1;
	private List<BankEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifysk);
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

	private void wText(TextView tv, String txt) {
		tv.setText(txt);
	}

	private void writeView() {
		intent = getIntent();
		// For a code other than "0" or "1", hb1 keeps its previous value, which is null on the
		// first call.
		if ((intent.getStringExtra("bz")).equals("0")) {
			hb1 = "人民币";
		} else if ((intent.getStringExtra("bz")).equals("1")) {
			hb1 = "美元";
		}
		if ((intent.getStringExtra("type")).equals("0")) {
			fs1 = "现金";
		} else if ((intent.getStringExtra("type")).equals("1")) {
			fs1 = "支票";
		} else if ((intent.getStringExtra("type")).equals("2")) {
			fs1 = "转账";
		}
		wText(etAmount, intent.getStringExtra("je"));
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.tvType:
			// This returned index is overwritten in modify by indexOf of the displayed label, so
			// what tvType shows decides the code sent.
			hb = PublicControls.actionAlertDialog(this, currency, tvType);
			break;
		case R.id.tvAccount:
			setBank();
			break;
		case R.id.tvPatment:
			fs = PublicControls.actionAlertDialog(this, type, tvPatment);
			break;
		case R.id.tvTime:
			PublicControls.time(this, tvTime);
			break;
		case R.id.btModify:
			modify();
			break;
		default:
			break;
		}
	}

	private void modify() {
		shr = etAudit.getText().toString();
		lrr = etEntry.getText().toString();
		jbr = etAgent.getText().toString();
		je = etAmount.getText().toString();
		// An empty amount yields 0.0 here, but the je.isEmpty check below still stops the save.
		// Text such as "12.5" gives 12.5, while "abc" shows the format toast and returns before
		// any other check.
		if ((etAmount.getText() == null)
				|| ("".equals(etAmount.getText().toString()))) {
			jq = Double.valueOf("0.0");
		} else {
			try {
				jq = Double.valueOf(etAmount.getText().toString());
			} catch (NumberFormatException e) {
				showToast("收款金额格式不正确");
				return;
			}
		}
		xm = etProject.getText().toString();
		Name = etName.getText().toString();
		bz = tvType.getText().toString();
		Type = tvPatment.getText().toString();
		Time = tvTime.getText().toString();
		account = tvAccount.getText().toString();
		// indexOf gives -1 when the shown label is not one of the array entries, for example when
		// writeView found no matching code and nothing was picked.
		fs = Arrays.asList(type).indexOf(Type);
		hb = Arrays.asList(currency).indexOf(bz);
		// Checks run in order, so only the first empty field is reported and nothing is sent.
		if (je.isEmpty()) {
			showToast("请填写收款金额");
		} else if (xm.isEmpty()) {
			showToast("请填写收款项目");
		} else if (Name.isEmpty()) {
			showToast("请填写姓名");
		} else if (bz.isEmpty()) {
			showToast("请选择货币类型");
		} else if (Type.isEmpty()) {
			showToast("请选择收款方式");
		} else if (Time.isEmpty()) {
			showToast("请选择收款时间");
		} else if (account.isEmpty()) {
			showToast("请选择收款账户");
		} else {
			// The progress dialog stays up until handler stops it after the save reply.
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// a sent message is recycled after handling, so take a fresh one
					Message msg = Message.obtain();
					String id = intent.getStringExtra("id");
					String response = HttpSendDataServer.ModifyCollection(
							ModifyCollectionActivity.this, id, Name, xm, Time,
							account, jq, fs, hb, jbr, shr, lrr);
					// A reply that is not JSON or has no "result" key throws here, which leaves
					// what at 0 and counts as failure.
					try {
						if (new JSONObject(response).getString("result")
								.equals("ok")) {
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Success opens CollectionActivity, closes this screen and then stops the dialog.
			if (msg.what == 6) {
				Intent i1 = new Intent(ModifyCollectionActivity.this,
						CollectionActivity.class);
				startActivity(i1);
				showToast("保存成功");
				finish();
				mDialog.stop();
			} else if (msg.what == 99) {
				// what 99 comes only from setBank. The card numbers are copied into bank in list
				// order, and the picker writes the chosen one into tvAccount.
				list = JsonDataAnalysis.QueryBank((String) msg.obj);
				bank = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					bank[i] = list.get(i).getCard_no();
				}
				PublicControls.actionAlertDialog(ModifyCollectionActivity.this,
						bank, tvAccount);
			} else {
				showToast("保存失败");
				if (mDialog != null) {
					mDialog.stop();
				}
			}
		}
	};

	private void setBank() {
		sp = getSharedPreferences("userInfo", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					String path = "https://www.freight.example/api/card/index";
					LinkedList<String> parm = new LinkedList<String>();
					// The account owner's phone comes from the "userInfo" preferences, with an
					// empty string if it is absent.
					parm.add(sp.getString("hy_phone_no", ""));
					String obj = HttpServerUtil.sendRestData(path, parm);
					// A null reply, "[]" or any text containing "error" means no usable cards.
					if ((obj == null) || (obj.equals("[]"))
							|| (obj.contains("error"))) {
						msg.obj = 1;
					} else {
						msg.obj = obj;
						msg.what = 99;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a successful card query is posted, so an empty list or an exception shows
				// nothing to the user.
				if (msg.what == 99) {
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
