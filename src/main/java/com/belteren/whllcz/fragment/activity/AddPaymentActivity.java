/*
 * Builds a payment record from a form and submits it to the server. Picker dialogs fill the
 * currency, payment method and time fields, and the account field is filled from a card list
 * fetched on demand. Network calls run on background threads. Each thread reports back through one
 * handler using message codes: 6 means saved, 99 means cards loaded, -1 means the card query
 * failed, and any other code means the save failed. The form fields are read into instance fields
 * on the UI thread before the save thread reads them.
 */
package com.belteren.whllcz.fragment.activity;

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
import com.belteren.whllcz.entity.PaymentEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.PublicControls;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AddPaymentActivity extends BaseActivity implements
        OnClickListener {
    private ImageButton ibBack;
    private TextView tvType, tvAccount, tvPatment, tvTime;
    /**
     * The position of each label in these arrays is the index sent to the server, so reordering
     * them changes what is submitted. For example, "支票" is sent as payment method 1. The bank
     * array is rebuilt from each successful card query.
     */
    private String[] type = { "现金", "支票", "转账" }, currency = { "人民币", "美元" },
            bank;
    private List<BankEntity> list;
    private Button btAdd;
    private SharedPreferences sp;
    /**
     * The handler compares message codes against this value. It is distinct from 99 and 6, so it
     * gets its own toast instead of the save-failure branch.
     */
    private static int ACCOUT_QUERY_ERROR = -1;
    private EditText etName, etProject, etAgent, etAmount, etAudit, etEntry;
    private PaymentEntity pay;
    private CustomProgressDialog mDialog = null;
    private String entryPerson, Name, auditor, currencyType, Type, Time, account, agent,
            projectName, amountText;
    /**
     * These are set when a picker closes, but add() recomputes both from the displayed text before
     * submitting.
     */
    private int paymentMethod, currencyIndex;
    private Double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.activity_addpayment);
        init();
    }

    /**
     * 初始化各控件
     */
    private void init() {
        etAmount = (EditText) findViewById(R.id.etAmount);
        etProject = (EditText) findViewById(R.id.etProject);
        etName = (EditText) findViewById(R.id.etName);
        etAgent = (EditText) findViewById(R.id.etAgent);
        etEntry = (EditText) findViewById(R.id.etEntry);
        etAudit = (EditText) findViewById(R.id.etAudit);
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBack:
            finish();
            break;
        case R.id.tvType:// 币种
            // The stored index is overwritten by add(); only the text the dialog writes into
            // tvType matters for submission.
            currencyIndex = PublicControls.actionAlertDialog(this, currency, tvType);
            break;
        case R.id.tvAccount:
            setBank();
            break;
        case R.id.tvPatment:// 付款方式
            paymentMethod = PublicControls.actionAlertDialog(this, type, tvPatment);
            break;
        case R.id.tvTime:// 付款时间
            PublicControls.time(this, tvTime);
            break;
        case R.id.btAdd:
            add();
            break;
        }
    }

    // 查询银行卡接口
    private void setBank() {
        // The stored phone number is the only query parameter; a missing entry is sent as an empty
        // string.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 每次发送都使用新的消息，已发送的消息不能再次发送
                Message msg = Message.obtain();
                try {
                    LinkedList<String> parameters = new LinkedList<String>();
                    parameters.add(sp.getString("hy_phone_no", ""));
                    String jsonStr = HttpServerUtil.sendRestData(
                            "https://www.api-host.example/api/card/index",
                            parameters);
                    // A reply counts as a card list unless it is null, exactly "[]", or contains
                    // the text "error" anywhere.
                    if (jsonStr != null && !jsonStr.equals("[]")
                            && !jsonStr.contains("error")) {
                        msg.obj = jsonStr;
                        msg.what = 99;
                    } else {
                        msg.what = ACCOUT_QUERY_ERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = ACCOUT_QUERY_ERROR;
                }
                // A message is sent on every path, including exceptions, so the handler always
                // reports either the picker or "未关联账号".
                handler.sendMessage(msg);

            }
        }).start();
    }

    // 提交添加
    private void add() {
        auditor = etAudit.getText().toString();
        entryPerson = etEntry.getText().toString();
        agent = etAgent.getText().toString();
        amountText = etAmount.getText().toString();
        // An empty field gives amount 0, but the amountText check below still stops submission in
        // that case. Text that fails to parse aborts add() before any validation toast appears.
        if (etAmount.getText()==null||"".equals(etAmount.getText().toString())||"null".equals(etAmount.getText().toString())) {
            amount = 0d;
        } else {
            try {
                amount = Double.valueOf(etAmount.getText().toString());
            } catch (NumberFormatException e) {
                showToast("付款金额格式不正确");
                return;
            }
        }
        projectName = etProject.getText().toString();
        Name = etName.getText().toString();
        currencyType = tvType.getText().toString();
        Type = tvPatment.getText().toString();
        Time = tvTime.getText().toString();
        account = tvAccount.getText().toString();
        // indexOf maps the shown label back to its array position. For example, "转账" gives 2, and
        // text matching no label gives -1.
        paymentMethod = Arrays.asList(type).indexOf(Type);
        currencyIndex = Arrays.asList(currency).indexOf(currencyType);
        // The checks run in a fixed order, so only the first missing field is reported per tap.
        if (amountText.isEmpty()) {
            showToast("请填写付款金额");
        } else if (projectName.isEmpty()) {
            showToast("请填写付款项目");
        } else if (Name.isEmpty()) {
            showToast("请填写姓名");
        } else if (currencyType.isEmpty()) {
            showToast("请选择货币类型");
        } else if (Type.isEmpty()) {
            showToast("请选择付款方式");
        } else if (Time.isEmpty()) {
            showToast("请选择付款时间");
        } else if (account.isEmpty()) {
            showToast("请选择付款账户");
        } else {
            // The dialog is stopped only by the handler, in the success or save-failure branch.
            mDialog = new CustomProgressDialog(AddPaymentActivity.this);
            mDialog.start("加载中...");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // comboEntity reads fields captured on the UI thread above, so pay reflects
                    // the form as it was when the button was tapped.
                    pay = comboEntity();
                    pay.toMap(pay);
                    // 获取保存的数据
                    sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    String userID = sp.getString("userID", null);
                    String jsonStr = HttpSendDataServer.AddPayment(AddPaymentActivity.this,
                            userID, Name, projectName, Time, account, amount,
                            paymentMethod, currencyIndex, agent, auditor, entryPerson);

                    Message msg = Message.obtain();
                    JSONObject jsonObject;
                    // If parsing fails, msg.what keeps its default of 0, so the handler shows the
                    // save-failure toast and closes the dialog.
                    try {
                        jsonObject = new JSONObject(jsonStr);
                        if (jsonObject.getString("result").equals("ok")) {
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

    // 实体类对象
    private PaymentEntity comboEntity() {
        pay = new PaymentEntity();
        pay.setFk_time(Time);// 付款时间
        pay.setFk_account(account);
        pay.setFk_jbr(agent);
        // The amount is parsed again from the raw text rather than taken from the amount field
        // computed in add().
        pay.setFk_je(Double.valueOf(amountText));
        pay.setFk_kh_name(Name);
        pay.setFk_lrr(entryPerson);
        pay.setFk_shr(auditor);
        pay.setFk_xm(projectName);
        pay.setPay_bz(currencyType);
        pay.setPay_type(Type);
        return pay;
    }

    // 消息处理机制
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On success, PaymentActivity is opened and this screen finishes. The dialog is
            // stopped after finish(), which is still valid because the activity is not destroyed
            // until later.
            if (msg.what == 6) {
                intent2Activity(PaymentActivity.class);
                showToast("保存成功");
                finish();
                mDialog.stop();
            } else if (msg.what == 99) {
                list = JsonDataAnalysis.QueryBank((String) msg.obj);
                // The card numbers keep the order returned by QueryBank. The picker writes the
                // chosen one into tvAccount, and add() reads it from there.
                bank = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    bank[i] = list.get(i).getCard_no();
                }
                PublicControls.actionAlertDialog(AddPaymentActivity.this, bank,
                        tvAccount);

            } else if (msg.what == ACCOUT_QUERY_ERROR) {
                showToast("未关联账号");
            } else {
                showToast("保存失败");
                mDialog.stop();
            }
        }

    };
}
