/*
 * Wallet menu screen: each row opens a related screen, and the account total is fetched once on
 * creation. onCreate calls init, which binds the rows and loads the userInfo preferences, before
 * calling getMyaccount, which needs sp for the user ID. getMyaccount posts the server reply to
 * handler from a background thread. handler writes the total with a 元 suffix or shows a failure
 * toast, then stops the progress dialog.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements OnClickListener {
	private ImageButton btBack;
	private LinearLayout llBank, llPayment, llCollection, ll_charge,ll_skd,ll_fkd;
	private SharedPreferences sp;
	private TextView tvTopup,tv_account_ze;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏;
		setContentView(R.layout.activity_mywallet);
		init();
		// Must follow init, because the worker thread reads sp and the handler writes
		// tv_account_ze.
		getMyaccount();
	}

	private void init() {
		llBank = (LinearLayout) findViewById(R.id.llBank);
		llBank.setOnClickListener(this);
		llPayment = (LinearLayout) findViewById(R.id.llPayment);
		llPayment.setOnClickListener(this);
		llCollection = (LinearLayout) findViewById(R.id.llCollection);
		llCollection.setOnClickListener(this);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
		ll_charge.setOnClickListener(this);
		tvTopup = (TextView) findViewById(R.id.tvTopup);
		ll_skd=(LinearLayout)findViewById(R.id.ll_skd);
		ll_skd.setOnClickListener(this);
		ll_fkd=(LinearLayout)findViewById(R.id.ll_fkd);
		ll_fkd.setOnClickListener(this);
		tv_account_ze=(TextView)findViewById(R.id.tv_account_ze);
		sp = getSharedPreferences("userInfo",
			Context.MODE_PRIVATE);
	}
	private CustomProgressDialog mDialog= null;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:// 返回
			finish();
			break;
		case R.id.llBank:
			intent2Activity(BankActivity.class);
			break;
		case R.id.llPayment:
			intent2Activity(UnfinishedActivity.class);
			break;
		case R.id.llCollection:
			intent2Activity(AccountLsActivity.class);
			break;
		case R.id.ll_charge:
			intent2Activity(Pay_chargeActivity.class);
			// Unlike the other rows, the top-up row also closes the wallet, so going back from the
			// top-up screen does not return to this instance.
			finish();
			break;
		case R.id.ll_skd:
			intent2Activity(CollectionActivity.class);
			break;
		case R.id.ll_fkd:
			intent2Activity(PaymentActivity.class);
			break;
		default:
			break;
		}
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					// A null or missing account_zje shows 0.00元. Otherwise the string is shown as
					// it is, so 12.5 becomes 12.5元 with no reformatting.
					tv_account_ze.setText(object.isNull("account_zje")?"0.00元":object.getString("account_zje")+"元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				showToast("查询失败");
				break;
			default:
				break;
			}
			// Runs for every message code, so the dialog closes on both success and failure.
			if (mDialog != null) {
				mDialog.stop();
			}
		}
	};
	private void getMyaccount() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					LinkedList<String> list = new LinkedList<String>();
					// Falls back to an empty string when no userID is stored, and the request is
					// still sent with it.
					list.add(sp.getString("userID", ""));
					String ret = HttpServerUtil
							.sendRestData("https://www.freight.example/api/jygl/queryHyAccount",
									list);
					// An empty body, or one containing error or ERROR1, is a failure (what 1), as
					// is any exception. A "{}" body passes as success and then shows 0.00元,
					// because account_zje is missing.
					if (ret != null && !ret.equals("")
							&& !ret.contains("error") && !ret.contains("ERROR1")) {
						msg.obj = ret;
						msg.what = 6;
					} else {
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}

		}).start();
	}
}
