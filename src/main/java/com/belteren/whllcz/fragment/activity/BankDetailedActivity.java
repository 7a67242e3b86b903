/*
 * Shows one bank card and lets the user delete it. setcontent reads the BankEntity from the intent
 * extras when the action is "GOODSDETAIL", the action BankActivity sets. writeView then shows the
 * holder, bank and card number. The delete button asks for confirmation in a CustomDialog;
 * confirming runs delCard, which posts the card id on a background thread. The thread sends code 6
 * when the reply's "result" is "ok", and 0 otherwise or on any exception. The handler reopens the
 * list on 6 or shows a failure toast on 0.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BankEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDialog;

import java.util.LinkedList;

import org.json.JSONObject;

/** 银行卡详情页 */
public class BankDetailedActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton btBack;
	private TextView tvName,tvBank,tvBankCard;
	private BankEntity bankEntity;
	private Button btDel;
	private Bundle extras;
	private CustomDialog.Builder builder;
	private Message msg;

	/**
	 * Runs on the main thread and takes only the codes 6 and 0 that delCard sends.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message mg) {
			super.handleMessage(mg);
			switch (mg.what) {
			case 6://银行卡删除成功
				// A new BankActivity runs card() in its onCreate, so the list reflects the
				// deletion; finishing this screen then removes the detail page.
				intent2Activity(BankActivity.class);
				finish();
				showToast("删除成功");
				break;
			case 0://银行卡删除失败
				showToast("银行卡删除失败");
				break;
			}

		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bankdetailed);
		init();
		setcontent();
	}
	
	private void init() {
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		btDel = (Button) findViewById(R.id.btDel);
		btDel.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvBank = (TextView) findViewById(R.id.tvBank);
		tvBankCard = (TextView) findViewById(R.id.tvBankCard);
	}

	private void setcontent() {
		Intent intent = getIntent();
		String type = intent.getAction();
		// Only an intent with this action carries the entity; bankEntity is read from the
		// "BankEntity" extra put by BankActivity.onItemClick.
		if ("GOODSDETAIL".equals(type)) {
			extras = intent.getExtras();
			bankEntity = (BankEntity) extras.get("BankEntity");
			
		}
		writeView(bankEntity);
	}
	
	private void wText(TextView tv, String s) {
		tv.setText(s);
	}
	
	/**
	 * Copies the entity's holder, bank and card number into the three labels.
	 */
	private void writeView(BankEntity table) {
		wText(tvName, table.getCard_user());
		wText(tvBank, table.getCard_bank());
		wText(tvBankCard, table.getCard_no());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btDel://删除
			builder = new CustomDialog.Builder(this);
			builder.setMessage("确定删除银行卡？"); 
			builder.setTitle("提示"); 
			builder.setPositiveButton("确定", 
					new android.content.DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is dismissed before delCard starts the request, so the
							// user sees the screen while the thread runs.
							dialog.dismiss(); 
							delCard();
						} 
					});  
			builder.setNegativeButton("取消",  
					new android.content.DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); 
						} 
					}); 
			builder.create().show(); 

			break;
		}

	}
	
	private void delCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedList<String> params = new LinkedList<String>();
					// The delete request carries only the id of the entity loaded in setcontent.
					params.add(bankEntity.getId());
					String result = HttpServerUtil.sendRestData("https://www.freight.example/api/card/delete", params);
					JSONObject json = new JSONObject(result);
					// A fresh Message is made for each delete, so no earlier message is reused.
					msg = new Message();
					// A reply that is not JSON or lacks "result" throws and is reported as a
					// failure.
					if (json.getString("result").equals("ok")) {
						msg.what = 6;
					}else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a failed request, is reported to the handler as
					// code 0.
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

}
