/*
 * Collects a new receipt record from a form, validates it, and submits it on a background thread.
 * Results return as Message codes to a main-thread Handler, which shows a toast and, on success,
 * opens CollectionActivity and closes this screen. Tapping the account field fetches the user's
 * card list in the background, and the Handler turns that list into a choice dialog that writes
 * the picked card number into tvAccount. Currency, payment method and time are picked through
 * PublicControls dialogs into text views. add() reads every value back from the views, so the text
 * on screen is what gets sent.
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
import com.belteren.whllcz.entity.CollectionEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.PublicControls;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AddCollectionActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Built while the activity is constructed, so it runs on the main thread. Codes: 6 means the
	 * save worked, 99 carries the card-list JSON in obj, ACCOUT_QUERY_ERROR means no usable card
	 * list, and any other value means the save failed.
	 */
	private Handler				handler	      = new Handler()
	                                          {
		                                          @Override
		                                          public void handleMessage(
		                                          		Message msg)
		                                          {
			                                          super.handleMessage(msg);
			                                          // setBank() only sends 99 or ACCOUT_QUERY_ERROR, and
			                                          // add() only sends 6 or 0. So the success and
			                                          // fallback branches are reached only after add() has
			                                          // created and started mDialog.
			                                          if (msg.what == 6)
			                                          {
				                                          Intent intent = new Intent(
				                                          		AddCollectionActivity.this,
				                                          		CollectionActivity.class);
				                                          startActivity(intent);
				                                          showToast("保存成功");
				                                          finish();
				                                          mDialog.stop();
			                                          }
			                                          else if (msg.what == 99)
			                                          {
			                                          	// Card numbers are copied in list order, so the
			                                          	// position chosen in the dialog matches the same
			                                          	// position in list.
			                                          	list = JsonDataAnalysis.QueryBank((String) msg.obj);
	                                                      bank =  new String[list.size()];
	                                                      for(int i=0;i<list.size();i++)
	                                                      {
	                                                      	bank[i] =  list.get(i).getCard_no();
	                                                      }
	                                                      PublicControls.actionAlertDialog(AddCollectionActivity.this, bank, tvAccount);
			                                          }
			                                          else if (msg.what == ACCOUT_QUERY_ERROR)
			                                          {
				                                          showToast("未关联账号");
			                                          }
			                                          else
			                                          {
				                                          showToast("保存失败");
				                                          mDialog.stop();
			                                          }

		                                          }
	                                          };
	private String				Name;
	private String				Time;
	private String				Type;
	private String				bz;
	private String				account;
	private Double				jq;
	private CollectionEntity	ce;
	private String				je;
	private EditText			etAudit;
	private EditText			etName;
	private String				xm;
	private EditText			etProject;
	private String				lrr;
	private SharedPreferences	sp;
	private EditText			etEntry;
	private String				jbr;
	private EditText			etAgent;
	private String				shr;
	private EditText			etAmount;
	private ImageButton			ibBack;
	private TextView			tvTitle;
	private TextView			tvType;
	private int					hb;
	private TextView			tvPatment;
	private TextView			tvTime;
	private TextView			tvAccount;
	private Button				btAdd;
	private int					fs;
	private CustomProgressDialog	mDialog	          = null;
	/**
	 * Sent by setBank() when the card query returns "[]", empty text, the marker "ERROR1", or
	 * throws an exception.
	 */
	private static int ACCOUT_QUERY_ERROR = -1;
	private List<BankEntity>       list;
	private String[]               bank;
	/**
	 * The position of a label here is the value sent as fs or hb. add() maps the shown text back
	 * with indexOf, so "转账" becomes fs 2 and "美元" becomes hb 1.
	 */
	private String[]	payType	          = new String[] { "现金", "支票", "转账" };
	private String[]	homBi	          = new String[] { "人民币", "美元" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addsk);
		init();
	}

	private void init()
	{
		etAmount = (EditText) findViewById(R.id.etAmount);
		etProject = (EditText) findViewById(R.id.etProject);
		etName = (EditText) findViewById(R.id.etName);
		etAgent = (EditText) findViewById(R.id.etAgent);
		etEntry = (EditText) findViewById(R.id.etEntry);
		etAudit = (EditText) findViewById(R.id.etAudit);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("新增收款单");
		tvType = (TextView) findViewById(R.id.tvType);
		tvType.setOnClickListener(this);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvAccount.setOnClickListener(this);
		tvPatment = (TextView) findViewById(R.id.tvPatment);
		tvPatment.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTime.setOnClickListener(this);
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
			case R.id.tvAccount:
				setBank();
				break;
			case R.id.tvPatment:
				// The index stored here is overwritten in add(), which recomputes fs from
				// tvPatment's current text.
				fs = PublicControls.actionAlertDialog(this, payType, tvPatment);
				break;
			case R.id.tvTime:
				PublicControls.time(this, tvTime);
				break;
			case R.id.tvType:
				hb = PublicControls.actionAlertDialog(this, homBi, tvType);
				break;
		}
	}

	private void setBank()
	{
		// sp is loaded on the UI thread before the worker thread reads from it.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				final Message msg = Message.obtain();
				try
				{
					LinkedList<String> params = new LinkedList<String>();
					// The query's only parameter is the stored phone number, or an empty string if
					// none was saved.
					params.add(sp.getString("hy_phone_no", ""));
					String resultData = HttpServerUtil.sendRestData("https://www.freight.example/api/card/index", params);
					// Only a non-empty reply other than the empty JSON array and "ERROR1" counts
					// as a card list. Everything else leads to the "no linked account" toast.
					if (!resultData.equals("[]") && !("").equals(resultData)
							&& !("ERROR1").equals(resultData))
					{
						msg.obj = resultData;
						msg.what = 99;
					}
					else
					{
						msg.what = ACCOUT_QUERY_ERROR;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					msg.what = ACCOUT_QUERY_ERROR;
				}
				// Exactly one message is sent per tap, whether the query succeeded, returned
				// nothing usable, or threw an exception.
				handler.sendMessage(msg);

			}
		}).start();
	}

	private void add()
	{
		shr = etAudit.getText().toString();
		lrr = etEntry.getText().toString();
		jbr = etAgent.getText().toString();
		je = etAmount.getText().toString();
		// A non-empty amount must parse as a Double. "12.5" gives jq 12.5, while "12,5" shows the
		// format toast and returns before any other field is read. An empty amount sets jq to 0.0,
		// but the je check below then stops the submission anyway.
		if (etAmount.getText() != null
				&& !"".equals(etAmount.getText().toString()))
		{
			try
			{
				jq = Double.valueOf(etAmount.getText().toString());
			}
			catch (NumberFormatException e)
			{
				showToast("收款金额格式不正确");
				return;
			}
		}
		else
		{
			jq = 0.0;
		}
		xm = etProject.getText().toString();
		Name = etName.getText().toString();
		bz = tvType.getText().toString();
		Type = tvPatment.getText().toString();
		Time = tvTime.getText().toString();
		account = tvAccount.getText().toString();
		// indexOf returns -1 when the view's text matches no label, for example when no choice has
		// been made yet.
		fs = Arrays.asList(payType).indexOf(Type);
		hb = Arrays.asList(homBi).indexOf(bz);
		// The checks run in this order, and only the first missing field is reported. Nothing is
		// sent until every check passes.
		if (je.isEmpty())
		{
			showToast("请填写收款金额");
		}
		else if (xm.isEmpty())
		{
			showToast("请填写收款项目");
		}
		else if (Name.isEmpty())
		{
			showToast("请填写姓名");
		}
		else if (bz.isEmpty())
		{
			showToast("请选择货币类型");
		}
		else if (Type.isEmpty())
		{
			showToast("请选择收款方式");
		} 
		else if (Time.isEmpty())
		{
			showToast("请选择收款时间");
		}
		else if (account.isEmpty())
		{
			showToast("请选择收款账户");
		}		
		else
		{
			// The handler stops this dialog when the save result arrives.
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					// If no user id is stored, id is null and is passed on unchanged.
					String id = sp.getString("userID", null);
					String resultData = HttpSendDataServer.AddCollection(
							AddCollectionActivity.this, id, Name, xm, Time,
							account, jq, fs, hb, jbr, shr, lrr);
					final Message msg = Message.obtain();
					// If the reply is not JSON or has no "result" key, the exception is caught.
					// msg.what then stays at 0 from Message.obtain(), so the handler reports a
					// failed save.
					try
					{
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
					}
					handler.sendMessage(msg);

				}
			}).start();
		}
	}

	/**
	 * Builds the entity from the values add() read last. Double.valueOf(je) throws
	 * NumberFormatException if je is empty or not numeric, so je must have been validated first.
	 * bz and Type go in as label text, not as indexes.
	 */
	private CollectionEntity comboEntity()
	{
		ce = new CollectionEntity();
		ce.setSk_time(Time);
		ce.setSk_account(account);
		ce.setSk_jbr(jbr);
		ce.setSk_je(Double.valueOf(je));
		ce.setSk_kh_name(Name);
		ce.setSk_lrr(lrr);
		ce.setSk_shr(shr);
		ce.setSk_xm(xm);
		ce.setPay_bz(bz);
		ce.setPay_type(Type);
		return ce;
	}
}
