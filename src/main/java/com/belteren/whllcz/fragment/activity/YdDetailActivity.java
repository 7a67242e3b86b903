/*
 * Loads one waybill, chosen by the "dd_num" intent extra, and shows it. onCreate binds the views
 * in init, then getLastYd fetches the record on a worker thread and posts a status code to
 * MyHandler. On the success code the handler calls setData, which copies the first returned entity
 * into the header fields and fills two lists side by side: row numbers on the left and goods rows
 * on the right. The fields myList, ydInfo and msg are written by the worker thread and read on the
 * main thread, so setData must run only after the success message.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.ydItemDataAdapter;
import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.entity.YDRsData;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.NoscrollListView;
import com.belteren.whllcz.utils.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class YdDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_dd_read_text,
            tv_goods_sender,
            tv_receive_address,
            tv_goods_receiver,
            tv_goods_end_date,
            tv_close,
            tv_send_address;
    private TextView tv_yjyf;
    private TextView tv_time;
    private TextView tv_car_type;
    private EditText ed_goods_sender_tel;
    private EditText ed_goods_receiver_tel;
    /**
     * Created in init on the main thread, so with the no-argument Handler constructor
     * handleMessage runs on the main looper, where the views may be touched.
     */
    private MyHandler mHandler;
    private NoscrollListView mLeft;
    private List<String> mListData;
    private NoscrollListView mData;
    private SyncHorizontalScrollView mHeaderHorizontal;
    private SyncHorizontalScrollView mDataHorizontal;
    private ydItemDataAdapter mDataAdapter;
    private LeftAdapter mLeftAdapter;
    /**
     * Both codes close the screen; the handler matches their literal values, 104 and -104.
     */
    private static final int MSG_NO_CARE_SUCCESS = 104;
    private static final int MSG_NO_CARE_FAIL = -104;
    /**
     * Set with Message.obtain on each request thread and then handed to mHandler; it is a field,
     * not a local.
     */
    Message msg;
    List<GoodsInfo> myList = null;
    private Button btn_set_save;
    /**
     * Cancelled, if set, whenever the handler receives any message.
     */
    CountDownTimer timer;
    private SharedPreferences sp;
    private YDEntity ydInfo = null;
    private String choseYdNum = "";
    private CustomProgressDialog mDialog = null;
    /**
     * Sent as the second request parameter and passed on to MyXcActivity; getStringExtra yields
     * null when the extra is missing.
     */
    String dd_num = "";
    /**
     * For this code, msg.obj carries the server's message text.
     */
    private static final int MSG_NO_DATA = -1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yd_detail);
        // init must run first, because the request thread reads sp, dd_num and mHandler.
        init();
        getLastYd();
    }

    public void init() {
        // Private preferences whose "userID" entry becomes the first request parameter.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        dd_num = getIntent().getStringExtra("dd_num");
        mHandler = new MyHandler();
        tv_dd_read_text = (TextView) this.findViewById(R.id.tv_dd_read_text);
        tv_goods_sender = (TextView) this.findViewById(R.id.tv_goods_sender);
        tv_receive_address = (TextView) this.findViewById(R.id.tv_receive_address);
        tv_goods_receiver = (TextView) this.findViewById(R.id.tv_goods_receiver);
        tv_goods_end_date = (TextView) this.findViewById(R.id.tv_goods_end_date);
        tv_send_address = (TextView) this.findViewById(R.id.tv_send_address);
        tv_yjyf = (TextView) this.findViewById(R.id.tv_yjyf);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_car_type = (TextView) this.findViewById(R.id.tv_car_type);
        ed_goods_sender_tel = (EditText) this.findViewById(R.id.ed_goods_sender_tel);
        ed_goods_receiver_tel = (EditText) this.findViewById(R.id.ed_goods_receiver_tel);
        btn_set_save = (Button) this.findViewById(R.id.btn_set_save);
        btn_set_save.setOnClickListener(this);
        tv_close = (TextView) this.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);
        // Both lists use the same transcript mode and bottom stacking, so the number column and
        // the data rows scroll and align the same way.
        mData.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mData.setStackFromBottom(true);
        mLeft.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mLeft.setStackFromBottom(true);
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        // The two horizontal views are registered with each other in both directions.
        mDataHorizontal.setScrollView(mHeaderHorizontal);
        mHeaderHorizontal.setScrollView(mDataHorizontal);
        // Empty lists give the adapters and the numbering loop non-null lists before any reply
        // arrives.
        myList = new ArrayList<>();
        mListData = new ArrayList<>();

    }

    /**
     * Called only from the success branch of the handler, after ydInfo and myList have been set.
     */
    public void setData() {
        tv_dd_read_text.setText(ydInfo.getYd_read_text());//标题
        tv_goods_sender.setText(ydInfo.getGoods_sender());//发货人
        tv_send_address.setText(ydInfo.getSend_address());//出发地
        tv_receive_address.setText(ydInfo.getReceive_address());//目的地
        tv_goods_receiver.setText(ydInfo.getGoods_receiver());//收货人
        tv_goods_end_date.setText(ydInfo.getYd_date());//运单时间
        tv_car_type.setText(ydInfo.getYd_car_type_name() == null ? "" : ydInfo.getYd_car_type_name());//到货车型
        ed_goods_sender_tel.setText(ydInfo.getYd_sender_tel() == null ? "" : ydInfo.getYd_sender_tel());//发货人联系电话
        ed_goods_receiver_tel.setText(ydInfo.getYd_receiver_tel() == null ? "" : ydInfo.getYd_receiver_tel());//收货人联系电话
        tv_yjyf.setText(ydInfo.getYd_yjyj() + "元");//运费
        // Appends one label per goods row, counting from 1, so three rows add "1", "2" and "3" to
        // mListData.
        for (int i = 1; i <= myList.size(); i++) {
            mListData.add(i + "");
        }
        // New adapters are created on each call, bound to the current mListData and myList.
        mLeftAdapter = new LeftAdapter();
        mLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new ydItemDataAdapter(YdDetailActivity.this, myList);
        mData.setAdapter(mDataAdapter);
    }

    private void getLastYd() {
        mDialog = new CustomProgressDialog(this);
        // The dialog stays up until the handler stops it, whatever code comes back.
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                msg = Message.obtain();
                try {
                    LinkedList<String> names = new LinkedList<>();
                    // "-1" is sent when no user ID has been stored.
                    names.add(sp.getString("userID", "-1"));
                    names.add(dd_num);
                    // Parameters are positional: user ID first, then the waybill number.
                    String rsStr = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/getOrderByNum", names);
                    // Codes sent to the handler: -1 when the reply contains "ERROR1", -4 for an
                    // empty reply, an empty data list or any exception, MSG_NO_DATA with the server message when the
                    // code is not "200", and 0 on success.
                    if (rsStr.contains("ERROR1")) {
                        msg.what = -1;
                    } else if (rsStr.equals("")) {
                        msg.what = -4;
                    } else {
                        // fastjson maps the reply onto YDRsData, which supplies the code, message
                        // and data list.
                        YDRsData obj = JSON.parseObject(rsStr, YDRsData.class);
                        if ("200".equals(obj.getCode())) {
                            List<YDEntity> mData = obj.getData();
                            // Only the first entry is used. Its child list becomes the goods rows
                            // and the entry itself fills the header fields. The message is set to
                            // 0 only when the list had entries, and to -4 otherwise.
                            if (mData != null && mData.size() > 0) {
                                myList = mData.get(0).getChild();
                                ydInfo = mData.get(0);
                                msg.what = 0;
                            } else {
                                msg.what = -4;
                            }
                        } else {
                            // The handler later calls toString on this value to build its toast.
                            msg.obj = obj.getMessage();
                            msg.what = MSG_NO_DATA;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -4;
                }
                // Every path through run ends here, including exceptions caught in the try, so the
                // dialog is always stopped.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
            case R.id.tv_close:
                finish();
                break;
            case R.id.btn_set_save:
                break;
        }
    }

    /**
     * Each message first stops the progress dialog and cancels the timer, then is dispatched by
     * its what code.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mDialog != null) {
                mDialog.stop();
            }
            if (timer != null) {
                timer.cancel();
            }
            switch (msg.what) {
                case MSG_NO_DATA:
                    // Shows the server message stored in msg.obj by the request thread.
                    showToast(msg.obj.toString());
                    break;
                case 0:
                    setData();
                    break;
                case -1:
                    showToast("请检查网络");
                    break;
                case -4:
                    showToast("出现异常");
                    break;
                case -104:
                    finish();
                    break;
                case 104:
                    finish();
                    break;
                case -101:
                    // Expects msg.obj to be a String; it is cast before being shown.
                    String obj = (String) msg.obj;
                    showToast(obj);
                    finish();
                    break;

                // Shows a toast first. If obj reads "1" it shows a second toast, otherwise it
                // opens MyXcActivity with dd_num. The final finish runs in every case, including a
                // null obj.
                case 101: {
                    showToast("抢单成功");
                    if (msg.obj != null) {

                        if ("1".equals(String.valueOf(msg.obj))) {
                            showToast("接单成功可在我的行程中查看");
                            finish();
                        } else {
                            Intent mIntent = new Intent(YdDetailActivity.this, MyXcActivity.class);
                            mIntent.putExtra("dd_num", dd_num);
                            startActivity(mIntent);
                        }
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Supplies the left column of row numbers; its count follows mListData, which setData fills.
     */
    class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hold;
            View v;
            // Reuses a recycled row and its holder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                hold = new ViewHolder();
                // Inflated with a null parent, so it is not attached to the list yet.
                v = LayoutInflater.from(YdDetailActivity.this).inflate(R.layout.item_left, null);
                hold.tvLeft = (TextView) v.findViewById(R.id.tv_left);
                v.setTag(hold);
            } else {
                v = convertView;
                hold = (ViewHolder) v.getTag();
            }
            // The label is taken from position + 1 rather than from mListData, so row n shows n.
            hold.tvLeft.setText((position + 1) + "");
            return v;
        }

        class ViewHolder {
            TextView tvLeft;
        }
    }
}
