/*
 * Shows one freight order fetched by its number, reads the order text aloud with a speech
 * synthesizer, and lets the driver grab the order or let it lapse. The order number comes from the
 * launching intent, or from a clicked push notification in onResume. getLastYd, getOrder and
 * cacnelOrder each run a blocking HTTP call on a new thread and post an integer result code to
 * MyHandler, which updates the UI on the main thread. A successful load fills ydInfo and myList;
 * setData then binds them to the header fields and to a numbered left column beside the goods
 * rows. For an open order a 60-second countdown starts, and when it expires the order is declined
 * on the server and the screen closes.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.ydItemDataAdapter;
import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.ResultData;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.entity.YDRsData;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.DateUtil;
import com.belteren.whllcz.utils.MainApplication;
import com.belteren.whllcz.utils.NoscrollListView;
import com.belteren.whllcz.utils.SyncHorizontalScrollView;
import com.belteren.whllcz.utils.SystemUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QdActivity extends BaseActivity implements View.OnClickListener {
    public static final String PREFER_NAME = "com.iflytek.setting";
    /**
     * Opened on the "userInfo" preferences file; its userID is sent with every request, and "-1"
     * is sent when none is stored.
     */
    private SharedPreferences sp;
    private TextView tv_goods_sender, tv_receive_address, tv_goods_receiver, tv_goods_end_date,
            tv_send_address, tv_yjyf, tv_time, tv_car_type,tv_dd_read_text;
    private EditText  ed_goods_sender_tel, ed_goods_receiver_tel;
    private Button btn_set_save;
    private NoscrollListView mLeft;
    private NoscrollListView mData;

    private SyncHorizontalScrollView mHeaderHorizontal;
    private SyncHorizontalScrollView mDataHorizontal;
    private TextView tv_close;

    private ydItemDataAdapter mDataAdapter;
    private LeftAdapter mLeftAdapter;
    /**
     * Goods rows of the loaded order. The loader thread replaces this list only when the server
     * returns at least one order, and setData hands it to mDataAdapter.
     */
    List<GoodsInfo> myList = null;
    /**
     * Stays null until a load returns a non-empty order list. The handler and the close button
     * check it before reading any order field.
     */
    private YDEntity ydInfo = null;

    /**
     * Row labels "1".."n" for the left column, rebuilt in setData from the size of myList.
     */
    private List<String> mListData;
    private String choseYdNum = "";
    private CustomProgressDialog mDialog = null;
    private MyHandler mHandler;
    /**
     * Result codes of the decline request. The handler finishes the screen on either one, so a
     * decline never leaves the screen open.
     */
    private static final int MSG_NO_CARE_SUCCESS = 104;
    private static final int MSG_NO_CARE_FAIL = -104;
    private String voicer = "xiaoyan";// 默认发音人
    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;
    /**
     * Latest buffering and playback percentages from the synthesizer callbacks. Both are formatted
     * together on every progress event.
     */
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;
    private SpeechSynthesizer mTts;
    /**
     * Chooses the cloud branch of setParam, which applies the voice, speed, pitch and volume
     * settings.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;// 引擎类型
    /**
     * Order number sent by all three requests. It starts as the intent extra and can be replaced
     * from a push payload in onResume.
     */
    String dd_num = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The speech utility is set up before init() creates the synthesizer.
        SpeechUtility.createUtility(QdActivity.this, "appid=YOUR_APP_ID");
        setContentView(R.layout.activity_qd);
        init();
        // A load starts only when the intent carried a non-empty order number. Otherwise the
        // screen waits for onResume to supply one from a push.
        if (dd_num!=null&&!"".equals(dd_num)){
            getLastYd();
        }
    }

    /**
     * Reads the order number and preferences, creates the main-thread handler, and wires up the
     * views before any request can post a result.
     */
    public void init() {
        dd_num = getIntent().getStringExtra("dd_num");
        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mHandler = new MyHandler();
        tv_dd_read_text = (TextView) findViewById(R.id.tv_dd_read_text);
        tv_goods_sender = (TextView) findViewById(R.id.tv_goods_sender);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_goods_receiver = (TextView) findViewById(R.id.tv_goods_receiver);
        tv_goods_end_date = (TextView) findViewById(R.id.tv_goods_end_date);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        tv_yjyf = (TextView) findViewById(R.id.tv_yjyf);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        ed_goods_sender_tel = (EditText) findViewById(R.id.ed_goods_sender_tel);
        ed_goods_receiver_tel = (EditText) findViewById(R.id.ed_goods_receiver_tel);
        btn_set_save = (Button) findViewById(R.id.btn_set_save);
        btn_set_save.setOnClickListener(this);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);
        // Both lists get the same transcript and stack-from-bottom settings, so the number column
        // and the goods rows are laid out the same way and keep their last rows in view.
        mData.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mData.setStackFromBottom(true);
        mLeft.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mLeft.setStackFromBottom(true);
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        // Each scroller is handed the other as its partner, which pairs the header row with the
        // data rows.
        mDataHorizontal.setScrollView(mHeaderHorizontal);
        mHeaderHorizontal.setScrollView(mDataHorizontal);
        // The lists start out empty so the adapters have valid data before a load finishes.
        myList = new ArrayList<>();
        mListData  = new ArrayList<>();
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
    }

    public void setData() {
        // Expects ydInfo to be non-null; the handler only calls this after checking it.
        tv_dd_read_text.setText(ydInfo.getYd_read_text());
        tv_goods_sender.setText(ydInfo.getGoods_sender());
        tv_send_address.setText(ydInfo.getSend_address());
        tv_receive_address.setText(ydInfo.getReceive_address());
        // Both fields must parse as integers, so a null or non-numeric value throws here. The
        // receiver is shown in full only when the status is above zero and the time type is at
        // most 1. For example, status "1" with type "1" shows the real name and phone. Status "0",
        // or status "1" with type "2", sends them through setStrStarts with 1 for the name and 3
        // for the phone.
        if (Integer.parseInt(ydInfo.getYd_status())>0&&Integer.parseInt(ydInfo.getYd_time_type())<=1){
            tv_goods_receiver.setText(ydInfo.getGoods_receiver());
            ed_goods_receiver_tel.setText((ydInfo.getYd_receiver_tel() == null ? "" : ydInfo.getYd_receiver_tel()));
        }else {
            tv_goods_receiver.setText(SystemUtil.setStrStarts(ydInfo.getGoods_receiver(), 1));
            ed_goods_receiver_tel.setText(SystemUtil.setStrStarts((ydInfo.getYd_receiver_tel() == null ? "" : ydInfo.getYd_receiver_tel()), 3));
        }
        tv_goods_end_date.setText((ydInfo.getYd_order_time() == null ? "" : ydInfo.getYd_order_time()));
        tv_car_type.setText((ydInfo.getYd_car_type_name() == null ? "" : ydInfo.getYd_car_type_name()));
        ed_goods_sender_tel.setText((ydInfo.getYd_sender_tel() == null ? "" : ydInfo.getYd_sender_tel()));
        tv_yjyf.setText( ydInfo.getYd_yjyj() + "元");
        // Labels are rebuilt from scratch on each call. For example, three goods rows give "1",
        // "2", "3".
        mListData.clear();
        for (int i = 1; i <= myList.size(); i++) {
            mListData.add(i+ "");
        }
        // New adapters are built on every call, so a reload fully replaces what both lists show.
        mLeftAdapter = new LeftAdapter();
        mLeft.setAdapter(mLeftAdapter);
        mDataAdapter= new ydItemDataAdapter(QdActivity.this, myList);
        mData.setAdapter(mDataAdapter);
        // Time type "2" hides the button. Otherwise, status "0" (a string match) enables "grab
        // now", and any status that parses above zero shows "already grabbed" disabled. Every
        // other value, such as "-1" or "00", shows "cancelled" disabled.
        if ("2".equals(ydInfo.getYd_time_type())){
            btn_set_save.setVisibility(View.GONE);
        }else {
            btn_set_save.setVisibility(View.VISIBLE);
            if ("0".equals(ydInfo.getYd_status())) {
                btn_set_save.setEnabled(true);
                btn_set_save.setText("立即抢单");
            }else if (Integer.parseInt(ydInfo.getYd_status())>0){
                btn_set_save.setText("运单已被抢");
                btn_set_save.setBackgroundColor(getResources().getColor(R.color.text_qh));
                btn_set_save.setEnabled(false);
            }else {
                btn_set_save.setText("运单已取消");
                btn_set_save.setBackgroundColor(getResources().getColor(R.color.text_qh));
                btn_set_save.setEnabled(false);
            }
        }
    }

    /**
     * Logs a "tts_play" event, then reapplies the synthesizer settings before speaking, so each
     * playback uses the current voice.
     */
    public void playDdText() {
        FlowerCollector.onEvent(QdActivity.this, "tts_play");
        String ddText = ydInfo.getYd_read_text();
        // 设置参数
        setParam();
        mTts.startSpeaking(ddText, mTtsListener);
    }

    private void setParam() {
        // Clears every earlier parameter first, so each play starts from only the values set
        // below.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
            mTts.setParameter(SpeechConstant.SPEED, "50");
            mTts.setParameter(SpeechConstant.PITCH, "50");
            mTts.setParameter(SpeechConstant.VOLUME, "50");
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "true");
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The synthesized audio is also written as a wav file under external storage, and each
        // play overwrites the same path.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }
    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
    private void showTip(final String str) {
    }
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            mPercentForBuffering = percent;
            showTip(String.format(getString(R.string.tts_toast_format), mPercentForBuffering, mPercentForPlaying));
        }
        @Override
        public void onSpeakPaused() {
        }
        @Override
        public void onSpeakResumed() {
        }
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            mPercentForPlaying = percent;
            showTip(String.format(getString(R.string.tts_toast_format), mPercentForBuffering, mPercentForPlaying));
        }
        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the dialog, the countdown and the synthesizer, so no tick, decline request or
        // speech continues after the screen is gone.
        super.onDestroy();
        if(mDialog!=null){
            mDialog.stop();
        }
        if(timer!=null){
            timer.cancel();
        }
        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tv_close:
                // The countdown is cancelled first so its onFinish cannot start a second decline.
                // Only an open order (status "0", type not "2") is declined on the server before
                // closing, and the handler finishes the screen on either reply. Any other order
                // closes at once.
                if(timer!=null){
                    timer.cancel();
                }
                if (ydInfo!=null&&"0".equals(ydInfo.getYd_status())&&!"2".equals(ydInfo.getYd_time_type())){
                    cacnelOrder();
                }else {
                    finish();
                }
                break;
            case R.id.btn_set_save:
                getOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Posts -1 when the reply holds the network-error marker, -2 when it is empty, and -4 on a
     * non-200 code or any exception. It posts 0 on a 200 code even if the order list is empty, in
     * which case ydInfo keeps its earlier value.
     */
    private void getLastYd() {
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    LinkedList<String> linkedList = new LinkedList<String>();
                    // The server takes the user ID first and the order number second. cacnelOrder
                    // sends them in the reverse order.
                    linkedList.add(sp.getString("userID","-1"));
                    linkedList.add(dd_num);
                    String postResult = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/getOrderByNum", linkedList);
                    if (postResult.contains("ERROR1")) {
                        msg.what = -1;
                    } else {
                        if (postResult.equals("")) {
                            msg.what = -2;
                        } else {
                            YDRsData jsonData = (YDRsData) JSON.parseObject(postResult, YDRsData.class);
                            // The code is compared as the string "200". A reply without a code
                            // falls through to -4 with the server message.
                            if ("200".equals(jsonData.getCode())) {
                                List<YDEntity> list = jsonData.getData();
                                // Only the first returned order is used, and its child list
                                // becomes myList.
                                if (list!=null&&list.size()>0){
                                    myList=list.get(0).getChild();
                                    ydInfo = list.get(0);
                                }
                                msg.what = 0;
                            } else {
                                msg.obj = jsonData.getMessage();
                                msg.what = -4;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -4;
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Sends the grab request. On code "200" it posts 101 with yd_time_type from the first data
     * map. Any other code posts -101 with the server message. An empty reply maps to -4 here,
     * unlike -2 in getLastYd, and a missing or empty data list throws and is caught as -4.
     */
    private void getOrder(){
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    LinkedList<String> linkedList = new LinkedList<String>();
                    linkedList.add(sp.getString("userID","-1"));
                    linkedList.add(dd_num);
                    String postResult = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/getOrder", linkedList);
                    if (postResult.contains("ERROR1")) {
                        msg.what = -1;
                    } else {
                        if (postResult.equals("")) {
                            msg.what = -4;
                        } else {
                            ResultData jsonData = (ResultData) JSON.parseObject(postResult, ResultData.class);
                            if ("200".equals(jsonData.getCode())) {
                                msg.obj=((HashMap) jsonData.getData().get(0)).get("yd_time_type");
                                msg.what = 101;
                            } else {
                                msg.obj=jsonData.getMessage();
                                msg.what = -101;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -4;
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Declines the order on the server. Only a reply containing "ok" counts as success, and an
     * empty reply, the network-error marker or an exception all count as failure.
     */
    private void cacnelOrder() {
        mDialog = new CustomProgressDialog(this);
        mDialog.start("操作中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    LinkedList<String> linkedList = new LinkedList<String>();
                    linkedList.add(dd_num);
                    linkedList.add(sp.getString("userID", "-1"));
                    // The order number goes first here, then the user ID.
                    String postResult = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/sjNoCareDd", linkedList);
                    if (postResult.contains("ERROR1")) {
                        msg.what = MSG_NO_CARE_FAIL;
                    } else {
                        if (postResult.equals("")) {
                            msg.what = MSG_NO_CARE_FAIL;
                        } else {
                            if (postResult.contains("ok")) {
                                msg.what = MSG_NO_CARE_SUCCESS;
                            } else {
                                msg.what = MSG_NO_CARE_FAIL;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = MSG_NO_CARE_FAIL;
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String obj2 = click.getCustomContent();
            if (obj2 !=null&&!"".equals(obj2)){
                try {
                    JSONObject jsonObj = new JSONObject(obj2);
                    dd_num = jsonObj.getString("dd_num");
                    getLastYd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Shared by the handler, the close button and onDestroy. It stays null until the first
     * setTiming call.
     */
    CountDownTimer timer;
    /**
     * Created in init on the main thread, so the worker threads' messages are handled there. Each
     * message first closes the dialog and cancels any running countdown, and a later successful
     * load may start a new one.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(mDialog!=null){
                mDialog.stop();
            }
            if(timer!=null){
                timer.cancel();
            }
            switch (msg.what) {
                case -1:
                    showToast("请检查网络");
                    break;
                case 0:
                    if(mDialog!=null){
                        mDialog.stop();
                    }
                    if(ydInfo==null){
                        break;
                    }
                    // Speech starts before setData fills the views. Only an empty string skips
                    // playback.
                    if(ydInfo!=null&&!"".equals(ydInfo.getYd_read_text())){
                        playDdText();
                    }
                    setData();
                    // The countdown starts only for an open, non-type-2 order, the same condition
                    // under which the close button declines the order.
                    if ("0".equals(ydInfo.getYd_status())&&!"2".equals(ydInfo.getYd_time_type())){
                        setTiming();
                    }
                    break;
                case MSG_NO_CARE_FAIL:
                    QdActivity.this.finish();
                    break;
                case MSG_NO_CARE_SUCCESS:
                    QdActivity.this.finish();
                    break;
                // After a grab, "online_status" is set to "false" in the shared main info. A time
                // type of "1" only shows a hint, and any other non-null value opens MyXcActivity
                // with the same order number. Every path through this case ends by finishing.
                case 101:
                    showToast("抢单成功");
                    MainApplication.mainInfo.AddMainInfo("online_status","false");
                    if (msg.obj!=null){
                        if ("1".equals(String.valueOf(msg.obj))){
                            showToast("接单成功可在我的运单中查看");
                            finish();
                        }else {
                            Intent intent = new Intent(QdActivity.this, MyXcActivity.class);
                            intent.putExtra("dd_num", dd_num);
                            QdActivity.this.startActivity(intent);
                            finish();
                        }
                    }
                    finish();
                    break;
                case -101:
                    // Shows the server's message and closes the screen.
                    String ss = (String)msg.obj;
                    showToast(ss);
                    finish();
                    break;
                case -4:
                    // Used for exceptions, non-200 loads and empty grab replies. The screen stays
                    // open so the user can retry.
                    showToast("出现异常");
                    break;
                default:
                    break;
            }
        }

        /**
         * Counts down 60000 ms in 1000 ms ticks. Each tick formats the whole remaining seconds, so
         * 59500 ms shows 59. On expiry it shows a timeout toast and declines the order, and the
         * decline result closes the screen.
         */
        private void setTiming() {
            timer=new CountDownTimer(60000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_time.setText(DateUtil.FormatMiss(millisUntilFinished/1000));
                }
                @Override
                public void onFinish() {
                    showToast("接单超时，订单失效");
                    cacnelOrder();
                }
            };
            timer.start();
        }
    }
    /**
     * The row count comes from mListData, but each label is computed as position+1, which matches
     * the stored strings. Recycled rows reuse their ViewHolder to skip the view lookup.
     */
    class LeftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData.size();
        }
        @Override
        public Object getItem(int arg0) {
            return mListData.get(arg0);
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(QdActivity.this).inflate(R.layout.item_left, null);
                viewHolder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvLeft.setText(position+1 + "");
            return convertView;
        }
        class ViewHolder {
            TextView tvLeft;
        }
    }

}
