/*
 * Lets a shipper fill in and submit a freight waybill. The form is either prefilled from an
 * earlier waybill so it can be repeated, or built from the addresses, coordinates and order type
 * passed in the starting intent. Goods are kept in myList and shown in two aligned lists: row
 * numbers in mLeft and item columns in mData. Every add, edit or delete recomputes the total
 * weight into now_zzl. Network calls run on background threads that only post result codes to
 * MyHandler, which updates the UI on the main thread. After a normal order is sent, a timing
 * dialog waits for an "accepted" broadcast, and its timeout or cancel button cancels the order.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.TimingDialog;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.ydItemDataAdapter;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.ResultData;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.AddGoodsDialog;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDatePicker;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.EditGoodsDialog;
import com.belteren.whllcz.utils.NoscrollListView;
import com.belteren.whllcz.utils.SyncHorizontalScrollView;
import com.belteren.whllcz.utils.TextCheckUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FdActivity extends BaseActivity implements View.OnClickListener {

    private NoscrollListView mLeft;
    private NoscrollListView mData;
    private SyncHorizontalScrollView mHeaderHorizontal;
    private SyncHorizontalScrollView mDataHorizontal;
    /**
     * Row labels for LeftAdapter. Its size must track myList so that the number column and the
     * data column have the same row count and line up.
     */
    private List<String> mListData;
    private LeftAdapter mLeftAdapter;
    /**
     * The waybill being built. getData copies the form into it, and sendOrder or sendJjOrder
     * serialize it to JSON as the request body.
     */
    private YDEntity mydInfo;
    private SharedPreferences sp;
    private MyHandler mHandler;
    /**
     * Position of the last long-pressed goods row. The edit dialog's callbacks read it after the
     * dialog closes, so it must stay set while the dialog is open.
     */
    int selectIndex;
    private Button btn_set_save;
    private Button btn_add_goods;
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    //返回
    private ImageButton ibBack;
    private TextView tv_receive_address;
    private TextView tv_goods_send_date;
    private EditText ed_goods_receiver;
    private TextView tv_send_address;
    private EditText ed_goods_sender;
    private TextView tv_car_type;
    private EditText tv_yjyf;
    private TextView tv_tj;
    //数据适配器
    private ydItemDataAdapter mDataAdapter;
    /**
     * Goods rows shown by mDataAdapter. The adapter receives this list in init, so changes only
     * appear after notifyDataSetChanged.
     */
    List<GoodsInfo> myList = null;
    private YDEntity ydInfo = null;
    /**
     * Goods categories passed to the add and edit dialogs. It starts empty, and queryCarType
     * replaces it on a background thread, so a dialog opened before the query returns is given the
     * empty list.
     */
    List<BaseData> goods_types = new ArrayList<BaseData>();
    private LinearLayout ll_send_time;
    private EditText ed_goods_sender_tel;
    private EditText ed_goods_receiver_tel;
    private TimingDialog timingDialog;
    private CustomProgressDialog mDialog = null;
    /**
     * Waybill number returned by the server. An empty value means no order exists yet, so the
     * timing dialog's timeout and cancel just close the dialog instead of calling the cancel
     * endpoint. sendOrder's thread writes it, and the main thread reads it.
     */
    String dd_num = "";
    /**
     * Result codes posted by checkHyRz and consumed by MyHandler.
     */
    private static final int MESSAGE_HAS_RZ_SUCCESS = 1012;
    private static final int MESSAGE_HAS_RZ_FAIL = -1012;
    private static final int MESSAGE_HAS_RZ_ERROR = -1013;
    AddGoodsDialog maddGoodsDialog=null;
    EditGoodsDialog meditGoodsDialog=null;
    /**
     * Total goods weight in kg, kept by mxTj. getData sends it as the waybill weight.
     */
    double now_zzl=0;
    /**
     * Result codes for a bidding waybill submitted by sendJjOrder.
     */
    private static final int MESSAGE_SEND_JJ_SUCCESS = 1011;
    private static final int MESSAGE_SEND_JJ_FAIL = -1011;
    //发货时间选择器
    private CustomDatePicker customDatePicker1;
    /**
     * Estimated freight filled from the "ygfy" key of getYgfy's response.
     */
    String ygfy="";
    /**
     * Result codes posted by queryCarType. MyHandler has no case for them, so they only reach its
     * mDialog.stop() call.
     */
    private static final int MESSAGE_BASEDATA_GOODSTYPE_SUCCCESS  = 5;
    private static final int MESSAGE_BASEDATA_GOODSTYPE_FAIL = -5;
    /**
     * "1" when an existing waybill is being repeated. It makes sendOrder post to the repeat
     * endpoint instead of the new-waybill endpoint.
     */
    private String do_type="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fd);
        // init must run first: it creates mHandler, which queryCarType's thread posts to.
        // getMessage builds the receiver that onResume registers later.
        init();
        queryCarType();
        getMessage();
    }

    public void init() {
        // Shared preferences file supplying userID and rz_status to the requests and the
        // verification check.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mHandler = new MyHandler();

        ed_goods_sender = (EditText) findViewById(R.id.ed_goods_sender);//发货人
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);//到货地点
        ed_goods_receiver = (EditText) findViewById(R.id.ed_goods_receiver);//收货人
        tv_goods_send_date = (TextView) findViewById(R.id.tv_goods_send_date);//发货时间
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);//发货地址
        ll_send_time = (LinearLayout) findViewById(R.id.ll_send_time);//发货时间
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);//车辆类型
        tv_yjyf = (EditText) findViewById(R.id.tv_yjyf);//运费
        tv_tj = (TextView) findViewById(R.id.tv_tj);//统计
        ed_goods_sender_tel = (EditText) findViewById(R.id.ed_goods_sender_tel);//发货人电话
        ed_goods_receiver_tel = (EditText) findViewById(R.id.ed_goods_receiver_tel);//收货人电话

        Intent intent = getIntent();
        mydInfo=new YDEntity();
        String dotype=intent.getStringExtra("dotype");
        //复单类型逻辑
        if("1".equals(dotype)){
            mydInfo=(YDEntity) intent.getSerializableExtra("ydInfo");
            do_type="1";
            if(mydInfo.getChild()!=null){
                myList =mydInfo.getChild();
                // Totals the weight of the copied goods so tv_tj and now_zzl are correct before
                // the user edits anything.
                mxTj();
            }
            ed_goods_sender_tel.setText(mydInfo.getYd_sender_tel()==null?"":mydInfo.getYd_sender_tel());
            ed_goods_receiver_tel.setText(mydInfo.getYd_receiver_tel()==null?"":mydInfo.getYd_receiver_tel());
            tv_yjyf.setText(mydInfo.getYd_yjyj()==null?"":mydInfo.getYd_yjyj());
            ed_goods_sender.setText(mydInfo.getGoods_sender());
            ed_goods_receiver.setText(mydInfo.getGoods_receiver());
            tv_goods_send_date.setText(mydInfo.getYd_order_time()==null?"":mydInfo.getYd_order_time());
            // Keeps the earlier waybill's number so that a timeout or cancel can address it.
            dd_num=mydInfo.getYd_number();
        }else{
            mydInfo.setSend_address(intent.getStringExtra("send_address"));
            mydInfo.setReceive_address(intent.getStringExtra("receive_address"));
            mydInfo.setSend_address_lat(intent.getStringExtra("send_address_lat"));
            mydInfo.setSend_address_lat(String.valueOf(intent.getDoubleExtra("str_lat",0)));
            mydInfo.setSend_address_lng(String.valueOf(intent.getDoubleExtra("str_lng",0)));
            mydInfo.setReceiver_address_lat(String.valueOf(intent.getDoubleExtra("end_lat",0)));
            mydInfo.setReceiver_address_lng(String.valueOf(intent.getDoubleExtra("end_lng",0)));
            mydInfo.setLx_distances(String.valueOf(intent.getDoubleExtra("lx_distances",0)));
            mydInfo.setYd_time_type(intent.getStringExtra("yd_time_type"));
            mydInfo.setYd_order_time(intent.getStringExtra("yd_order_time"));
            mydInfo.setYd_car_type(intent.getStringExtra("select_car_type"));
            mydInfo.setYd_car_type_name(intent.getStringExtra("select_car_type_name"));
            mydInfo.setSend_address_city(intent.getStringExtra("send_address_city"));
            mydInfo.setReceive_address_city(intent.getStringExtra("receive_address_city"));
        }
        tv_receive_address.setText(mydInfo.getReceive_address());
        tv_goods_send_date.setText(mydInfo.getYd_order_time()==null?"":mydInfo.getYd_order_time());
        tv_send_address.setText(mydInfo.getSend_address());
        ll_send_time.setOnClickListener(this);
        // Car type is chosen on the previous screen, so it is only displayed here.
        tv_car_type.setText(mydInfo.getYd_car_type_name());

        btn_add_goods = (Button) findViewById(R.id.btn_add_goods);
        btn_add_goods.setOnClickListener(this);

        btn_set_save = (Button) findViewById(R.id.btn_set_save);
        btn_set_save.setOnClickListener(this);

        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);


        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);

        /**
         * 数据item长按
         */
        mData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Saves the position so that doDel can fetch the same item after the dialog
                // closes.
                selectIndex=position;
                meditGoodsDialog = new EditGoodsDialog(FdActivity.this, "货物信息", myList.get(position),goods_types);
                meditGoodsDialog.setClicklistener(new EditGoodsDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        GoodsInfo goodsInfo=new GoodsInfo();
                        goodsInfo.setGoods_name(meditGoodsDialog.getGoods_name());
                        goodsInfo.setGoods_volume(meditGoodsDialog.getGods_volume());
                        goodsInfo.setGoods_type_name(meditGoodsDialog.getSelect_goods_type());
                        goodsInfo.setGoods_type(meditGoodsDialog.getSelect_type_id());
                        goodsInfo.setGoods_weight(meditGoodsDialog.getGoods_weight());
                        goodsInfo.setGoods_temperature(meditGoodsDialog.getGoods_temperature());
                        goodsInfo.setGoods_bz(meditGoodsDialog.getGoods_bz());
                        // Replaces the row at selectIndex with a freshly built GoodsInfo, so only
                        // the fields set above exist on the new item.
                        ModifyXx(goodsInfo);
                        meditGoodsDialog.dismiss();
                    }
                    @Override
                    public void doDel() {
                        // DelXx matches by object reference, so exactly the long-pressed item is
                        // removed.
                        DelXx(myList.get(selectIndex));
                        meditGoodsDialog.dismiss();
                    }
                    @Override
                    public void doCancel() {
                        meditGoodsDialog.dismiss();
                    }
                });
                meditGoodsDialog.show();
                // Returning true consumes the long press so that no normal item click follows it.
                return true;
            }
        });

        // Both lists scroll to their last row when rows are added. Both are configured the same
        // way so the number column stays aligned with the data rows.
        mData.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mData.setStackFromBottom(true);
        mLeft.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);




        mLeft.setStackFromBottom(true);
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        // Each scroll view is given the other, so scrolling the header horizontally also moves the
        // data columns, and the reverse.
        mDataHorizontal.setScrollView(mHeaderHorizontal);
        mHeaderHorizontal.setScrollView(mDataHorizontal);

        // In new-order mode nothing has set myList yet. It must be non-null before the adapters
        // and mxTj use it.
        if (myList == null) {
            myList = new ArrayList<GoodsInfo>();
        }

        // One label per existing row: three goods give "1", "2" and "3".
        mListData = new ArrayList<String>();
        for (int i = 1; i <= myList.size(); i++) {
            mListData.add("" + i);
        }

        mLeftAdapter = new LeftAdapter();
        mLeft.setAdapter(mLeftAdapter);

        mDataAdapter = new ydItemDataAdapter(FdActivity.this, myList);
        mData.setAdapter(mDataAdapter);

        // Runs after tv_goods_send_date is bound, because the picker's callback writes into it.
        initDatePicker();

    }

    public void getMessage(){
        // Only builds the filter and receiver. Registration happens in onResume and removal in
        // onPause.
        mFilter = new IntentFilter("com.belteren.message.getorder");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int msg_type=intent.getIntExtra("msg_type", 0);
                //订单状态码104
                if(msg_type==104){
                    if(timingDialog!=null){
                        timingDialog.stopTiming();
                    }
                    // This local dd_num shadows the field, which keeps its previous value.
                    String dd_num=intent.getStringExtra("dd_num");
                    int dd_time_type=intent.getIntExtra("dd_time_type", 0);
                    // dd_time_type picks the next screen: 0 opens the trip view for this waybill
                    // number, 1 the order list, 2 the bidding waybill list. Each of these closes
                    // this screen, and any other value does nothing.
                    if(dd_time_type==0){
                        Intent waitintent=new Intent(FdActivity.this, MyCkXcActivity.class);
                        waitintent.putExtra("dd_num", dd_num);
                        startActivity(waitintent);
                        finish();
                    }else if(dd_time_type==1){
                        showToast("发布成功");
                        intent2Activity(MyDdListActivity.class);
                        finish();
                    }else if(dd_time_type==2){
                        showToast("发布成功,可在竞价运单中查看");
                        intent2Activity(MyYdListActivity.class);
                        finish();
                    }
                }else if(msg_type==107){
                    Toast.makeText(FdActivity.this,"派单失败请重新打车",Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void initDatePicker() {

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        // The picker range runs from now to the same minute tomorrow. For example, at 09:30 the
        // choices span 09:30 today to 09:30 the next day.
        c.add(Calendar.DATE, 1);
        String date = sDateFormat.format(new java.util.Date());
        String received_data= sDateFormat.format(c.getTime());

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_goods_send_date.setText(time);
            }
        }, date, received_data); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能精确到分钟。
        customDatePicker1.showSpecificTime(true); // 显示时和分
        customDatePicker1.setIsLoop(false);
    }

    /**
     * 数据检查接口
     */
    public  boolean getData(){
        // Checks run in a fixed order, and the first failure shows its toast and returns false.
        // Only when every check passes are the form values copied into mydInfo, so a failed check
        // leaves mydInfo unchanged.
        boolean flag=false;
        if(tv_send_address.getText().toString().isEmpty()){
            showToast("填写发货地址");
        }else if(tv_receive_address.getText().toString().isEmpty()){
            showToast("填写收货地址");
        }else if(ed_goods_sender.getText().toString().isEmpty()){
            showToast("填写发货人");
        }else if(ed_goods_sender_tel.getText().toString().isEmpty()){
            showToast("发货人电话不能为空");
        }else if(!TextCheckUtil.isPhoneNumberValid(ed_goods_sender_tel.getText().toString())){
            showToast("请填写正确格式的发货人电话");
        }else if(ed_goods_receiver.getText().toString().isEmpty()){
            showToast("填写收货人");
        }else if(ed_goods_receiver_tel.getText().toString().isEmpty()){
            showToast("收货人电话不能为空");
        }else if(!TextCheckUtil.isPhoneNumberValid(ed_goods_receiver_tel.getText().toString())){
            showToast("请填写正确格式的收货人电话");
        }else if(myList==null||myList.size()<=0){
            showToast("请填写货物");
        }else if(tv_yjyf.getText().toString().isEmpty()||tv_yjyf.getText().toString().contains("预估失败")){
            showToast("运费金额不能为空");
        }else if(tv_goods_send_date.getText().toString().isEmpty()){
            showToast("请填写发货时间");
        }else{
            if("1".equals(mydInfo.getYd_time_type())){
                if(tv_goods_send_date.getText().toString().isEmpty()){
                    showToast("发货时间不能为空！");
                    return false;
                }
            }
            mydInfo.setSend_address(tv_send_address.getText().toString());
            mydInfo.setReceive_address(tv_receive_address.getText().toString());
            // Uses the total from the last mxTj run, which every change to the goods list updates.
            mydInfo.setGoods_wight(String.valueOf(now_zzl));
            mydInfo.setYd_order_time(tv_goods_send_date.getText().toString());
            mydInfo.setGoods_sender(ed_goods_sender.getText().toString());
            mydInfo.setGoods_receiver(ed_goods_receiver.getText().toString());
            mydInfo.setYd_yjyj(tv_yjyf.getText().toString());
            mydInfo.setYd_sender_tel(ed_goods_sender_tel.getText().toString());
            mydInfo.setYd_receiver_tel(ed_goods_receiver_tel.getText().toString());
            // Attaches the goods rows, so they are serialized with the waybill.
            mydInfo.setData(myList);
            flag=true;
        }
        return flag;
    }


    public void setTiming(){
        // A new dialog is created on each call, and the field then points only to the latest one.
        timingDialog = new TimingDialog(this, "等待接单");
        //设置超时事件
        timingDialog.setClicklistener(new TimingDialog.ClickListenerInterface() {
            @Override
            public void timeOut() {
                //订单取消,向服务器传入单号，查询接口
                if (!"".equals(dd_num)) {
                    canelOrder();
                } else {
                    timingDialog.dismiss();
                }
            }
            @Override
            public void doCancel() {
                if (!"".equals(dd_num)) {
                    canelOrder();
                } else {
                    timingDialog.dismiss();
                }
            }
            @Override
            public void doConfirm() {

            }
        });
        timingDialog.show();
    }

    public void changeList(){
        // Called after myList.add, so myList.size() is the new row's 1-based number. After adding
        // a third item it appends "3".
        mDataAdapter.notifyDataSetChanged();
        mListData.add("" + myList.size());
        mLeftAdapter.notifyDataSetChanged();
        mxTj();
    }

    //修改信息
    public void ModifyXx(GoodsInfo goodsInfo){
        // The loop only locates selectIndex. If that index is no longer in the list, nothing is
        // replaced. The row count does not change, so only the data adapter is refreshed.
        for(int i=0;i<myList.size();i++){
            if(i==selectIndex){
                myList.set(i,goodsInfo);
                break;
            }
        }
        mDataAdapter.notifyDataSetChanged();
        mxTj();
    }

    public void update(){
        mDataAdapter.notifyDataSetChanged();
        mLeftAdapter.notifyDataSetChanged();
        mxTj();
    }

    public void del(){
        mDataAdapter.notifyDataSetChanged();
        mLeftAdapter.notifyDataSetChanged();
        mxTj();
    }

    public void DelXx(GoodsInfo goodsInfo){
        for(int i=0;i<myList.size();i++){
            // Reference comparison, not equals. Removing the same index from mListData keeps both
            // lists the same length, and LeftAdapter renumbers from positions, so the remaining
            // rows still read 1..n.
            if(goodsInfo==myList.get(i)){
                myList.remove(i);
                mListData.remove(i);
                break;
            }
        }
        mLeftAdapter.notifyDataSetChanged();
        mDataAdapter.notifyDataSetChanged();
        mxTj();
    }

    public void mxTj() {
        // Sums goods weights parsed as doubles. Weights "1.5" and "2" give "总重量：3.5 kg", and an
        // empty list gives 0.0. A weight that is not a number makes parseDouble throw before tv_tj
        // or now_zzl is updated.
        double tj_zl=0;
        for(GoodsInfo gi:myList){
            tj_zl+=Double.parseDouble(gi.getGoods_weight());
        }
        tv_tj.setText("总重量："+(tj_zl)+" kg");
        now_zzl=tj_zl;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btn_add_goods://添加货物
                // A new add dialog is built each time with no item and the current goods_types
                // list.
                maddGoodsDialog = new AddGoodsDialog(this, "货物信息", null,goods_types);
                maddGoodsDialog.setClicklistener(new AddGoodsDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        GoodsInfo goodsInfo=new GoodsInfo();
                        goodsInfo.setGoods_name(maddGoodsDialog.getGoods_name());
                        goodsInfo.setGoods_type_name(maddGoodsDialog.getSelect_goods_type());
                        goodsInfo.setGoods_type(maddGoodsDialog.getSelect_type_id());
                        goodsInfo.setGoods_volume(maddGoodsDialog.getGods_volume());
                        goodsInfo.setGoods_weight(maddGoodsDialog.getGoods_weight());
                        goodsInfo.setGoods_temperature(maddGoodsDialog.getGoods_temperature());
                        goodsInfo.setGoods_bz(maddGoodsDialog.getGoods_bz());
                        // The item is appended before changeList, which relies on the new size to
                        // label the row.
                        myList.add(goodsInfo);
                        changeList();
                        maddGoodsDialog.dismiss();
                    }
                    @Override
                    public void doCancel() {
                        maddGoodsDialog.dismiss();
                    }
                });
                maddGoodsDialog.show();
                break;
            case R.id.btn_set_save://下单
                //检查认证状态
                if("2".equals(sp.getString("rz_status", "-1"))){
                    if("2".equals(mydInfo.getYd_time_type())){
                        sendJjOrder();
                    }else{
                        sendOrder();
                    }
                }else{
                    showToast("检查认证状态");
                    // The server check runs asynchronously. On success, MyHandler resumes the same
                    // send branch chosen here.
                    checkHyRz();
                }
                break;
            case R.id.ll_send_time:
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String date = sDateFormat.format(new Date());
                // The picker opens positioned at the current time.
                customDatePicker1.show(date); //回显当前时间

                break;
        }
    }

    /**
     * 物流下单
     */
    private void sendOrder() {
        // getData both validates the form and fills mydInfo, so nothing is sent while any check
        // fails.
        if(getData()){
            if(mydInfo!=null){
                mDialog = new CustomProgressDialog(this);
                // MyHandler stops this dialog when the thread's result message arrives.
                mDialog.start("发单中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        try {
                            HashMap ydmap = new HashMap<>();
                            // The request body is one form field, ydJson, holding the whole
                            // waybill serialized by fastjson.
                            ydmap.put("ydJson", JSON.toJSONString(mydInfo));
                            String submitMsg="";
                            if("1".equals(do_type)){
                                submitMsg= HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/ddgl/repetYdInfo/"+sp.getString("userID", "-1"), ydmap);
                            }else{
                                submitMsg= HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/ddgl/sendYdInfo/"+sp.getString("userID", "-1"), ydmap);
                            }
                            // Mapping: "ERROR1" gives -1 (network toast), empty gives -101 with a
                            // fixed message, code 200 gives 101, code 404 gives -404, and any
                            // other code gives -101 with the server message. Any exception,
                            // including a JSON parse failure, gives -4.
                            if (submitMsg.contains("ERROR1")) {
                                msg.what = -1;
                            } else if(submitMsg.equals("")){
                                msg.obj="出现异常";
                                msg.what=-101;
                            }else {
                                ResultData resultData = JSON.parseObject(submitMsg,ResultData.class);
                                if("200".equals(resultData.getCode())){
                                    List ydlist= resultData.getData();
                                    if(ydlist!=null&&ydlist.size()>0){
                                        // Only the first returned row's yd_number is kept. The
                                        // timing dialog needs it to cancel this waybill.
                                        dd_num=((HashMap) ydlist.get(0)).get("yd_number").toString();
                                    }
                                    msg.what = 101;
                                }else if("404".equals(resultData.getCode())){
                                    msg.obj=resultData.getMessage();
                                    List ydlist= resultData.getData();
                                    if(ydlist!=null&&ydlist.size()>0){
                                        // A 404 reply may still carry a waybill number. The -404
                                        // branch of MyHandler opens the timing dialog, which can
                                        // then cancel it.
                                        dd_num=((HashMap) ydlist.get(0)).get("yd_number").toString();
                                    }
                                    msg.what = -404;
                                }else{
                                    msg.obj=resultData.getMessage();
                                    msg.what = -101;
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = -4;
                        }
                        mHandler.sendMessage(msg);
                    }
                }).start();

            }else{
                showToast("数据不能为空");
            }
        }
    }

    /**
     *评估预估运费
     */
    private void getYgfy() {
        // Asks the server for an estimated fare using positional parameters: userID, route
        // distance, and the current total weight, sent twice.
        if(mydInfo!=null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    try {
                        LinkedList<String> data = new LinkedList<String>();
                        data.add(sp.getString("userID", "-1"));
                        data.add(mydInfo.getLx_distances());
                        data.add(String.valueOf(now_zzl));// 重量
                        data.add(String.valueOf(now_zzl));// 货物总重量
                        String resultJson = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/getYgfy/",data);
                        // "ERROR1" gives -1. A reply of "error" or empty gives -102, and -102
                        // makes MyHandler write the failure text into the fare field. A reply
                        // containing "ok" is parsed for "ygfy" and gives 102. Anything else, or an
                        // exception, gives -102.
                        if (resultJson.contains("ERROR1")) {
                            msg.what = -1;
                        } else if (resultJson.equals("error")||resultJson.equals("")) {
                            msg.what = -102;
                        } else if (resultJson.contains("ok")) {
                            JSONObject jo = new JSONObject(resultJson);
                            ygfy = jo.getString("ygfy");
                            msg.what = 102;
                        }else{
                            msg.what=-102;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -102;
                    }
                    mHandler.sendMessage(msg);
                }
            }).start();
        }else{
            showToast("数据不能为空");
        }
    }


    /**
     * 添加的竞价运单
     */
    private void sendJjOrder() {
        // Same validation and JSON body as sendOrder. No waybill number is kept, because a bidding
        // order never opens the timing dialog.
        if(getData()){
            if(mydInfo!=null){
                mDialog = new CustomProgressDialog(this);
                mDialog.start("发单中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        try {
                            HashMap ydmap = new HashMap<>();
                            ydmap.put("ydJson", JSON.toJSONString(mydInfo));
                            String submitMsg= HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/ddgl/sendJjYd/"
                                    +sp.getString("userID", "-1"), ydmap);
                            // "ERROR1" gives -1. An empty reply, a code other than 200, or an
                            // exception all give MESSAGE_SEND_JJ_FAIL. Only the exception case
                            // leaves msg.obj unset.
                            if (submitMsg.contains("ERROR1")) {
                                msg.what = -1;
                            } else if(submitMsg.equals("")){
                                msg.obj="出现异常请重试";
                                msg.what=MESSAGE_SEND_JJ_FAIL;
                            }else {
                                ResultData resultData = JSON.parseObject(submitMsg,ResultData.class);
                                if("200".equals(resultData.getCode())){
                                    msg.what = MESSAGE_SEND_JJ_SUCCESS;
                                }else{
                                    msg.obj=resultData.getMessage();
                                    msg.what = MESSAGE_SEND_JJ_FAIL;
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = MESSAGE_SEND_JJ_FAIL;
                        }
                        mHandler.sendMessage(msg);
                    }
                }).start();

            }else{
                showToast("数据不能为空");
            }
        }
    }

    /***
     * 查询基础数据
     */
    private void   queryCarType(){
        // Fetches the "goods_type" category list. A reply containing "ERROR1" gives -1, and an
        // empty reply or one containing "error" gives the fail code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> data = new LinkedList<String>();
                    data.add("goods_type");
                    String base_data_result = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getSystemData",data);
                    if (base_data_result.contains("ERROR1")) {
                        mHandler.sendEmptyMessage(-1);
                    } else if("".equals(base_data_result)||base_data_result.contains("error")){
                        mHandler.sendEmptyMessage(MESSAGE_BASEDATA_GOODSTYPE_FAIL);
                    }else {
                        // Replaces the list reference from the background thread. Dialogs created
                        // afterwards receive the new list.
                        goods_types = JSON.parseArray(base_data_result,BaseData.class);
                        mHandler.sendEmptyMessage(MESSAGE_BASEDATA_GOODSTYPE_SUCCCESS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    mHandler.sendEmptyMessage(MESSAGE_BASEDATA_GOODSTYPE_FAIL);
                }
            }
        }).start();
    }

    /***
     * 检查是否认证
     */
    private void   checkHyRz(){
        // Asks the server whether this userID is verified. Any reply containing "true" counts as
        // verified. "ERROR1" gives -1, an exception gives MESSAGE_HAS_RZ_ERROR, and anything else
        // gives MESSAGE_HAS_RZ_FAIL.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> data = new LinkedList<String>();
                    data.add(sp.getString("userID", "-1"));
                    String base_data_result = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/checkHyRz",data);
                    if (base_data_result.contains("ERROR1")) {
                        mHandler.sendEmptyMessage(-1);
                    } else if("".equals(base_data_result)){
                        mHandler.sendEmptyMessage(MESSAGE_HAS_RZ_FAIL);
                    }else if(base_data_result.contains("true")){
                        mHandler.sendEmptyMessage(MESSAGE_HAS_RZ_SUCCESS);
                    }else{
                        mHandler.sendEmptyMessage(MESSAGE_HAS_RZ_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    mHandler.sendEmptyMessage(MESSAGE_HAS_RZ_ERROR);
                }
            }
        }).start();
    }

    /*
    * 取消订单
    * */
    private void canelOrder(){
        // Cancels the waybill in dd_num. The progress dialog stays up until MyHandler receives the
        // result.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("处理中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    LinkedList<String> data = new LinkedList<String>();
                    // Positional parameters: waybill number first, then userID.
                    data.add(dd_num);
                    data.add(sp.getString("userID", "-1"));
                    String resultStr = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/cancelOrderBeforeReceive", data);
                    // "false" is checked before "ok", so a reply containing both counts as a
                    // failure. A reply matching neither leaves what at Message.obtain's default of
                    // 0.
                    if (resultStr.contains("ERROR1")) {
                        msg.what = -1;
                    } else if(resultStr.equals("") || resultStr.contains("false")){
                        msg.what=-104;
                    } else if (resultStr.contains("ok")) {
                        msg.what = 104;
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
     * Created in init on the main thread, so handleMessage runs there and may touch views that the
     * worker threads must not. Every message first stops mDialog, so the stop calls inside
     * individual cases repeat it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mDialog != null) {
                mDialog.stop();
            }
            switch (msg.what) {
                // Verification failed: offer a dialog leading to the verification screen.
                // Cancelling it does nothing.
                case MESSAGE_HAS_RZ_FAIL:
                    AlertDialog.Builder builder = new AlertDialog.Builder(FdActivity.this);
                    builder.setMessage("会员未认证，请先认证");
                    builder.setCancelable(true);
                    builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                intent2Activity(PersonRzActivity.class);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                    break;
                case MESSAGE_HAS_RZ_ERROR:
                    showToast("异常请重试");
                    break;
                // Verification passed: continue the submission that onClick deferred.
                case MESSAGE_HAS_RZ_SUCCESS:
                    if("2".equals(mydInfo.getYd_time_type())){
                        sendJjOrder();
                    }else{
                        sendOrder();
                    }
                    break;
                case 0:
                    if (ydInfo != null) {
                        String car_num = ydInfo.getYd_read_text();
                        if (!"".equals(car_num)) {
                        }
                    }
                    break;
                case -101:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    String msgstr=(String) msg.obj;
                    showToast(msgstr);
                    break;
                case 101:

                    // Closes any earlier timing dialog before a new one may be opened.
                    if(timingDialog!=null){
                        timingDialog.dismiss();
                    }
                    // Type "0" waits for a driver in the timing dialog. Any other type closes the
                    // screen at once.
                    if("0".equals(mydInfo.getYd_time_type())){
                        showToast("订单已发出");
                        setTiming();
                    }else{
                        showToast("订单已发出,可在我的运单中查询");
                        finish();
                    }

                    break;
                case -404:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    // The server refused but may have returned a waybill number, so the timing
                    // dialog is opened to allow waiting or cancelling.
                    setTiming();
                    break;
                case -1:
                    showToast("请检查网络");
                    break;
                case -4:
                    if(timingDialog!=null){
                        timingDialog.dismiss();
                    }
                    showToast("出现异常");
                    break;
                case -102:
                    // The failure text makes getData reject the fare until it is re-entered.
                    tv_yjyf.setText("预估失败");
                    break;
                case -104:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showToast("操作失败");
                    break;
                // Cancellation succeeded: only the timing dialog closes, and the form stays open
                // for another attempt.
                case 104:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    if(timingDialog!=null){
                        timingDialog.dismiss();
                    }
                    showToast("取消成功");
                    break;
                case MESSAGE_SEND_JJ_SUCCESS:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showToast("发单成功，在竞价运单中查询");
                    // A bidding order opens the waybill list and closes this screen.
                    intent2Activity(MyYdListActivity.class);
                    finish();
                    break;
                case MESSAGE_SEND_JJ_FAIL:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    msgstr = (String) msg.obj;
                    showToast(msgstr);
                    break;
            }
        }
    }

    /**
     * Draws the row-number column. The count comes from mListData, but each label is computed from
     * its position, so the numbers are always 1..n even after deletions.
     */
    class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int i) {
            return mListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and caches the TextView in a
            // ViewHolder tag to avoid repeated lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(FdActivity.this).inflate(
                        R.layout.item_left, null);
                holder.tvLeft = (TextView) view.findViewById(R.id.tv_left);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvLeft.setText((i + 1) + "");
            return view;
        }

        class ViewHolder {
            TextView tvLeft;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registers for push on every resume, with the stored userID as the account.
        registerXg();
        // From API 33, a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 与onResume中的注册配对，避免重复注册和泄漏
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs after onPause has unregistered the receiver. Stopping mDialog ends a progress
        // dialog still showing when the screen closes.
        mReceiver = null;
        mFilter = null;
        if (mDialog != null) {
            mDialog.stop();
        }
        super.onDestroy();
    }

    public void registerXg(){
        // Binds this device to the userID account with the push service, using "" when no userID
        // is stored. The callbacks only log the result, so a failure does not affect the form.
        XGPushManager.registerPush(FdActivity.this,sp.getString("userID", ""),new XGIOperateCallback()
        {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush","注册成功，设备token为："+data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush","注册失败，错误码："+errCode+",错误信息："+msg);
            }
        });
    }
}
