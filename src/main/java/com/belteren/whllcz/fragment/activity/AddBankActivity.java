/*
 * Binds a bank card to the user's account. Tapping the bank field fetches the cn_bank option list
 * on a worker thread and posts the bank names as what = 7. The handler then shows a picker whose
 * choice is written into tvBank. The bind button validates the name, bank and card, then posts a
 * form with the phone from userInfo, the bank, the card number and the name to the card add
 * endpoint. A JSON result of "ok" leads to what = 6; any other result or an exception leads to 0.
 * The shared list field links the fetched entities to the picker's row positions.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.belteren.whllcz.entity.BanksEntity;
import com.belteren.whllcz.utils.BankCardUtil;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 绑定银行卡界面
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton btBack;// 返回
	private EditText etName,etBankCard;// 用户姓名，银行卡卡号
	private TextView tvBank;// 银行
	private Button btBind;// 绑定
	private String name,bank,card,phone;
	private List<BanksEntity> list;
	private SharedPreferences sp;
	private Message msg;// 全局消息
	private CustomProgressDialog mDialog = null;// 加载框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Case 6 opens BankActivity and closes this screen, and case 0 stops the dialog behind
			// a null check. Case 7 comes from the bank-list fetch, which starts no dialog, so
			// nothing is stopped there.
			switch (msg.what) {
			case 6: 
				intent2Activity(BankActivity.class);
				showToast("绑定成功");
				finish();
				mDialog.stop();
				break;
			case 0:
				showToast("添加银行卡失败");
				if (mDialog != null) {
					mDialog.stop();
				}
				break;
			case 7:
				actionAlertDialog((String[]) msg.obj);
				break;
			}
			
		}

	};

	
	//创建Activity
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addbank);
		init();
	}
	
	
	// 加载控件
	private void init(){
		tvBank = (TextView)findViewById(R.id.tvBank);
		tvBank.setOnClickListener(this);
		btBack = (ImageButton)findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		etName = (EditText)findViewById(R.id.etName);
		etBankCard = (EditText)findViewById(R.id.etBankCard);
		btBind = (Button)findViewById(R.id.btBind);
		btBind.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
			
		case R.id.tvBank:
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//网络请求数据返回
						LinkedList<String> linkedList = new LinkedList<String>(); 
						linkedList.add("cn_bank");
						String value = "https://www.freight.example/api/querySelectData";
						String ls =HttpServerUtil.sendRestData(value, linkedList);
						// The list field is kept, not just the names, because the picker's click
						// handler reads the chosen entry back from it by position.
						list = JsonDataAnalysis.QueryBankName(ls);
						String[] bank = new String[list.size()];
						// Names are copied in list order, so array position i matches list.get(i).
						for (int i = 0; i < list.size(); i++) {
							bank[i] = list.get(i).getName();
						}
						msg = new Message();
						msg.what = 7;
						msg.obj = bank;
						handler.sendMessage(msg);
					} catch (Exception e) {
						// Any exception here is only logged; no message is sent, so no picker
						// appears.
						e.printStackTrace();
					}
				}
			}).start();
			
			break;
			
		case R.id.btBind:
			bind();
			break;
			
		default:
			break;
		}
	}
	
	protected void actionAlertDialog(String[] data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择银行");
		builder.setItems(data, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row, and it indexes list because the array was built from
				// list in the same order.
				tvBank.setText(list.get(which).getName());
			}
		});
		builder.create().show();
	}
	
	private void bind(){
		sp = getSharedPreferences("userInfo", 0);
		// The account key falls back to an empty string when no phone number is stored.
		phone = sp.getString("hy_phone_no", "");
		name = etName.getText().toString();
		bank = tvBank.getText().toString();
		card = etBankCard.getText().toString();
		// The checks run in order and stop at the first failure, so each tap shows at most one
		// toast.
		if(name.isEmpty()){
			showToast("请输入您的名字");
		}else if (bank.isEmpty()) {
			showToast("请选择您要绑定的银行银行");
		}else if (card.isEmpty()) {
			showToast("请输入您的银行卡号");
		}else if(card.length() > 19 || card.length() < 16){
			showToast("请输入16-19位卡号");
		}else if (BankCardUtil.checkBankCard(card) != true) {
			showToast("请输入有效银行卡");
		}else{
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> hashMap = new HashMap<String,String>();
					hashMap.put("hy_account",phone);
					hashMap.put("card_bank",bank);
					hashMap.put("card_no", card);
					hashMap.put("card_user", name);
					String value = "https://www.freight.example/api/card/add";
					// The card fields go as a form post, keyed by the names the endpoint reads.
					String ls = HttpServerUtil.sendDataPostFrom(value, hashMap);
					try {
						Message message = Message.obtain();
						JSONObject jsonObject = new JSONObject(ls);
						String result = jsonObject.getString("result");
						if (result.equals("ok")) {
							message.what = 6;
						} else {
							message.what = 0;
						}
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						// Failures to parse the reply or to find a result key still send 0, so the
						// handler stops the dialog and reports the failure.
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

}
