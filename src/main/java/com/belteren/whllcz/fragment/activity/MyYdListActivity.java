/*
 * Shows the user's waybill list under three status tabs, and lets each row dial a phone, open a
 * tracking or rating screen, or pop up a details dialog. Each network call runs on a new thread.
 * The thread turns its outcome into a message code and posts it to MyHandler, which updates views,
 * toasts and in-memory rows on the main thread. getDdList is the only list loader: init, tab
 * clicks, the refresh button and some activity results all call it. The handler then picks the
 * adapter from yd_status. The details dialog sets ydInfo, select_res and res_type, and the later
 * focus and quote-check replies read those fields back, so they must be set before the matching
 * request starts.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.CarInfoDialog;
import com.belteren.util.ui.GoodsInfoDialog;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.GoodsRsAdapter;
import com.belteren.whllcz.adapter.YdYwcAdapter;
import com.belteren.whllcz.adapter.Yd_Car_adapter;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.JsonYdEntity;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The class implements LoadListView's load and refresh callbacks, which each show method registers
 * through setInterface before it sets an adapter.
 */
public class MyYdListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,LoadListView.ILoadListener, LoadListView.IReflashListener{

    /**
     * Progress dialog for the current request. getDdList and getCheckISCanJd each replace it, and
     * MyHandler stops it before handling any message.
     */
    private CustomProgressDialog mDialog;
    /**
     * Start and end city filters sent with every list request; nothing in this class changes them
     * from "-1".
     */
    private String qd_city="-1";
    private String zd_city="-1";
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * that thread and worker threads can post results that touch views.
     */
    private MyHandler myHandler=new MyHandler();

    GoodsRsAdapter goodsAdapter;
    /**
     * Rows of the current tab. The worker in getDdList replaces the whole list, and both goods
     * adapters, the details dialog and the focus updates share it. It stays null until the first
     * successful load.
     */
    List<YDEntity> goodsDataList;

    YdYwcAdapter carYdYwcAdapter;
    List<CarEntity>  carDataYwcList;

    Yd_Car_adapter carAdapter;
    /**
     * Car rows used by showCarList and by focus updates with res_type "1". init creates the list
     * empty and nothing in this class fills it.
     */
    List<CarEntity>  carDataList;

    private TextView btn_refresh;
    private RelativeLayout rl_refresh;
    private LoadListView ls_yd_rs;
    private SharedPreferences sp;

    private RelativeLayout rl_bt_dps,rl_bt_ysz,rl_bt_ywc;
    private TextView tv_yd_dps,tv_yd_ysz,tv_yd_ywc;
    private View line_dps,line_ysz,line_ywc;
    private ImageButton btBack;

    private GoodsInfoDialog goodsInfoDialog;
    CarInfoDialog carInfoDialog;
    /**
     * Row whose details dialog opened last; the quote-check success branch reads it to fill the
     * ParticipateActivity extras.
     */
    private YDEntity ydInfo;

    /**
     * Selected tab, sent as the status filter: "0", "1" or "2" for the three tab buttons. "2" also
     * sends results to the completed-list adapter.
     */
    private String yd_status="0";
    /**
     * Kind of resource in a focus request, sent as focus_type. The handler updates goods rows for
     * "0" and car rows for "1".
     */
    private String res_type="0";
    /**
     * Id of the resource being focused or unfocused. It is set before the request so the handler
     * can find the matching rows when the reply arrives.
     */
    private String select_res="";

    /**
     * Request codes for the rating screens. onActivityResult reloads only for RESCODE_PJ_ADD.
     */
    private static int RESCODE_PJ_ADD =101;
    private static int RESCODE_PJ_DETAIL =102;

    /**
     * Message codes posted by the worker threads. They must stay distinct because MyHandler
     * switches on them.
     */
    private static final int MESSAGE_NET_ERROR=-1;
    private static final int MESSAGE_SYS_ERROR=-2;

    private static final int MESSAGE_FOCUS_SUCCESS=1031;
    private static final int MESSAGE_FOCUS_REPT=1032;
    private static final int MESSAGE_FOCUS_FAIL=-1031;

    private static final int MESSAGE_FOCUS_DEL_SUCCESS =1033;
    private static final int MESSAGE_FOCUS_DEL_FAIL=-1033;

    private static final int MESSAGE_JD_UER_ERROR=14;
    private static final int MESSAGE_JD_UER_RZ_ERROR=15;
    private static final int MESSAGE_JD_CAR_ERROR=16;
    private static final int MESSAGE_JD_CAR_RZ_ERROR=17;
    private static final int MESSAGE_JD_CHECK_RZ_SUCCESS =18;
    private static final int MESSAGE_JD_CHECK_RZ_FAIL=-19;

    /**
     * Result codes of the list load; MESSAGE_GET_DATA_FAIL carries the text to show in msg.obj.
     */
    private static final int MESSAGE_GET_DATA_INFO=100;
    private static final int MESSAGE_GET_DATA_FAIL=-100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_yd_list);
        init();
    }

    public void init(){
        // These preferences hold userID and role_type, which every request and role check reads.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        rl_bt_dps= (RelativeLayout) findViewById(R.id.rl_bt_dps);
        rl_bt_dps.setOnClickListener(this);
        rl_bt_ysz= (RelativeLayout) findViewById(R.id.rl_bt_ysz);
        rl_bt_ysz.setOnClickListener(this);
        rl_bt_ywc= (RelativeLayout) findViewById(R.id.rl_bt_ywc);
        rl_bt_ywc.setOnClickListener(this);

        tv_yd_dps= (TextView) findViewById(R.id.tv_yd_dps);
        tv_yd_ysz= (TextView) findViewById(R.id.tv_yd_ysz);
        tv_yd_ywc= (TextView) findViewById(R.id.tv_yd_ywc);

        line_dps= findViewById(R.id.line_dps);
        line_ysz= findViewById(R.id.line_ysz);
        line_ywc= findViewById(R.id.line_ywc);

        rl_refresh= (RelativeLayout) findViewById(R.id.rl_refresh);
        btn_refresh= (TextView) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);

        ls_yd_rs= (LoadListView) findViewById(R.id.ls_yd_rs);

        btBack= (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        // carDataList is created before getData so the car paths never see null.
        carDataList=new ArrayList<CarEntity>();
        getData();
    }

    /**
     * Applies the optional yd_status extra and then starts the first load.
     */
    public void getData(){
        Intent intent_get=getIntent();
        // Only a non-empty yd_status extra replaces the default "0"; a missing or empty one keeps
        // it.
        if(null!=intent_get.getStringExtra("yd_status")&&!intent_get.getStringExtra("yd_status").equals("")){
            yd_status=intent_get.getStringExtra("yd_status");
            // Only "2" restyles the tabs here, to highlight the third one. A "1" is still sent as
            // the filter but leaves the tab styles unchanged.
            if(yd_status.equals("2")){
                tv_yd_dps.setTextColor(getResources().getColor(R.color.black));
                line_dps.setVisibility(View.GONE);
                tv_yd_ysz.setTextColor(getResources().getColor(R.color.black));
                line_ysz.setVisibility(View.GONE);
                tv_yd_ywc.setTextColor(getResources().getColor(R.color.sys_blue));
                line_ywc.setVisibility(View.VISIBLE);
            }
        }

        getDdList();
    }

    /**
     * Opens the car details dialog for a row. Its sc callback only closes the dialog and call does
     * nothing, so no focus request starts from here.
     */
    public void showCarInfo(int posotion){
        carInfoDialog=new CarInfoDialog(MyYdListActivity.this,carDataList.get(posotion));
        carInfoDialog.setClicklistener(new CarInfoDialog.ClickListenerInterface() {
            @Override
            public void sc() {
                carInfoDialog.cancel();
            }
            @Override
            public void call() {

            }
        });
        carInfoDialog.show();
    }

    /**
     * carAdapter is cleared first, so every call that finds rows builds and sets a new adapter.
     * With no rows nothing changes, not even visibility.
     */
    private void showCarList(){
        carAdapter=null;
        if(carDataList.size()>0) {
            ls_yd_rs.setVisibility(View.VISIBLE);
            if (carAdapter == null) {
                ls_yd_rs.setInterface(this, this);
                carAdapter = new Yd_Car_adapter(MyYdListActivity.this, carDataList);
                carAdapter.setOnInnerItemOnClickListener(new Yd_Car_adapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        // Inner views carry the row index as an Integer tag, and position indexes
                        // carDataList.
                        int position = (Integer) v.getTag();
                        switch (v.getId()) {
                            case R.id.rl_tel:
                                // A null owner phone becomes "tel:" with an empty number instead
                                // of throwing.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                                        (carDataList.get( position ).getCz_tel()==null?"":carDataList.get( position ).getCz_tel())));
                                startActivity(intent);
                                break;
                            case R.id.rl_loc:
                                showToast("定位");
                                break;
                            case R.id.rl_goods_info:
                                showCarInfo( position );
                                break;
                        }
                    }
                });
                ls_yd_rs.setAdapter(carAdapter);
            } else {
                carAdapter.onDataChange(carDataList);
            }
        }
    }

    /**
     * Switches between the list and the refresh panel, then builds a new goods adapter whenever
     * rows exist. Example: an empty data array hides the list, shows the refresh panel and creates
     * no adapter.
     */
    private void showGoodsList(){
        if(null!=goodsDataList&&goodsDataList.size()>0){
            ls_yd_rs.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
        }else{
            ls_yd_rs.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }

        if(null!=goodsDataList&&goodsDataList.size()>0) {
            goodsAdapter=null;

            if (goodsAdapter == null) {
                ls_yd_rs.setInterface(this, this);
                goodsAdapter = new GoodsRsAdapter(MyYdListActivity.this, goodsDataList);
                goodsAdapter.setOnInnerItemOnClickListener(new GoodsRsAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        int position = (Integer) v.getTag();
                        switch (v.getId()) {
                            case R.id.ibTel:
                                // The sender phone is trimmed before it goes into the dial URI;
                                // null gives an empty number.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                                        (goodsDataList.get( position ).getYd_sender_tel() == null ? "" : goodsDataList.get( position ).getYd_sender_tel().trim())));
                                startActivity(intent);
                                break;
                            case R.id.ibLoc:
                                // Role 1 or 2 opens MyCkXcActivity and role 3 opens MyXcActivity,
                                // both with request code 1001 so a RESULT_OK return reloads the
                                // list. Any other role, including the -1 default, does nothing.
                                if (2 == sp.getInt("role_type", -1) || 1 == sp.getInt("role_type", -1)) {
                                    Intent intent_ck_xc = new Intent(MyYdListActivity.this, MyCkXcActivity.class);
                                    intent_ck_xc.putExtra("dd_num", goodsDataList.get( position ).getYd_number());
                                    startActivityForResult( intent_ck_xc, 1001 );
                                } else if (3 == sp.getInt("role_type", -1)) {
                                    Intent intent_hy_xc = new Intent(MyYdListActivity.this, MyXcActivity.class);
                                    intent_hy_xc.putExtra("dd_num", goodsDataList.get( position ).getYd_number());
                                    startActivityForResult( intent_hy_xc, 1001 );
                                }
                                break;
                            case R.id.rl_goods_info:
                                showGoodsInfoDialog( position );
                                break;
                        }
                    }
                });
                ls_yd_rs.setAdapter(goodsAdapter);
            } else {
                goodsAdapter.onDataChange(goodsDataList);
            }
        }
    }

    /**
     * Completed-tab version: the same visibility rule and fresh adapter as showGoodsList, but each
     * row offers rating actions.
     */
    private void showYdYwcList(){
        carYdYwcAdapter=null;
        if(null!=goodsDataList&&goodsDataList.size()>0){
            ls_yd_rs.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);

            if(carYdYwcAdapter==null) {
                ls_yd_rs.setInterface(this, this);
                carYdYwcAdapter = new YdYwcAdapter(MyYdListActivity.this, goodsDataList);
                carYdYwcAdapter.setOnInnerItemOnClickListener(new YdYwcAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        int position = (Integer) v.getTag();
                        switch (v.getId()) {
                            case R.id.rl_goods_content:
                                showGoodsInfoDialog( position );
                                break;
                            case R.id.tv_pj:
                                // The rating flag depends on the role: roles 1 and 2 read
                                // getHz_is_pj and role 3 reads getCz_is_pj. "0" opens
                                // PhotoPickerActivity to add a rating. Any other value, null
                                // included, opens PjDetailActivity.
                                if ( sp.getInt( "role_type", -1 ) == 1 || sp.getInt( "role_type", -1 ) == 2 ) {
                                    if ( "0".equals( goodsDataList.get( position ).getHz_is_pj() ) ) {
                                        Intent intent = new Intent( MyYdListActivity.this, PhotoPickerActivity.class );
                                        intent.putExtra( "dd_num", goodsDataList.get( position ).getYd_number() );
                                        startActivityForResult( intent, RESCODE_PJ_ADD );
                                    } else {
                                        Intent intent = new Intent( MyYdListActivity.this, PjDetailActivity.class );
                                        intent.putExtra( "dd_num", goodsDataList.get( position ).getYd_number() );
                                        startActivityForResult( intent, RESCODE_PJ_DETAIL );
                                    }
                                } else if ( sp.getInt( "role_type", -1 ) == 3 ) {
                                    if ( "0".equals( goodsDataList.get( position ).getCz_is_pj() ) ) {
                                        Intent intent = new Intent( MyYdListActivity.this, PhotoPickerActivity.class );
                                        intent.putExtra( "dd_num", goodsDataList.get( position ).getYd_number() );
                                        startActivityForResult( intent, RESCODE_PJ_ADD );
                                    } else {
                                        Intent intent = new Intent( MyYdListActivity.this, PjDetailActivity.class );
                                        intent.putExtra( "dd_num", goodsDataList.get( position ).getYd_number() );
                                        startActivityForResult( intent, RESCODE_PJ_DETAIL );
                                    }
                                }
                                break;
                            case R.id.tv_yjhs:
                                // The one-tap trace action only shows a toast.
                                showToast("一键回溯");
                                break;
                        }
                    }
                });
                ls_yd_rs.setAdapter(carYdYwcAdapter);
            } else {
                carYdYwcAdapter.onDataChange(goodsDataList);
            }
        }else{
            ls_yd_rs.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the row in ydInfo before building the dialog so its callbacks and later handler
     * replies refer to that row. The third dialog argument is true only for role 3 on a status "0"
     * row.
     */
    public void showGoodsInfoDialog(int posotion){
        ydInfo=goodsDataList.get(posotion);
        if(3==sp.getInt("role_type",-1)
                &&ydInfo.getYd_status().equals("0")){
            goodsInfoDialog=new GoodsInfoDialog(MyYdListActivity.this,ydInfo,true);
        }else{
            goodsInfoDialog=new GoodsInfoDialog(MyYdListActivity.this,ydInfo,false);
        }
        goodsInfoDialog.setClicklistener(new GoodsInfoDialog.ClickListenerInterface() {
            @Override
            public void sc() {
                // select_res and res_type are set before the request thread starts, because both
                // the thread and the handler read these fields.
                select_res=ydInfo.getYd_number();
                res_type="0";
                // Is_foucs "1" means the row is already focused, so the button removes the focus.
                // Any other value, null included, adds it.
                if("1".equals(ydInfo.getIs_foucs())){
                    delFocus();
                }else{
                    setResFocus();
                }

                goodsInfoDialog.cancel();
            }
            @Override
            public void call() {
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"
                        + (ydInfo.getYd_sender_tel() == null?"":ydInfo.getYd_sender_tel().trim())));
                startActivity(intent);
            }
            @Override
            public void bj() {

                // Quoting needs status "0" and role 3. If both hold, the server check starts, and
                // its success reply opens ParticipateActivity.
                if("0".equals(ydInfo.getYd_status())){
                    if(3==sp.getInt("role_type", -1)){
                        getCheckISCanJd();
                    }else {
                        showToast("当前角色无法报价");
                    }
                }else{
                    showToast("当前状态无法报价");
                }
            }
        });
        goodsInfoDialog.show();
    }

    /**
     * LoadListView never gets this listener in this class, so row taps go through the adapters'
     * inner callbacks instead.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Fetches the list for the current filters on a worker thread and always posts exactly one
     * message: data, network error, or failure with a text in msg.obj.
     */
    public void getDdList(){
        mDialog=new CustomProgressDialog(this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg =new Message();
                try {
                    // Values are positional: userID ("-1" if unset), role_type (0 if unset), start
                    // city, end city, status.
                    LinkedList<String> values = new LinkedList<String>();
                    values.add(sp.getString("userID","-1"));
                    values.add(String.valueOf(sp.getInt("role_type",0)));
                    values.add(qd_city);
                    values.add(zd_city);
                    values.add(yd_status);
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/ddgl/queryDdJjList", values);
                    // A body containing "ERROR1" is treated as a network error, and an empty body
                    // as a generic failure, before any JSON parsing is tried.
                    if(result.contains("ERROR1")){
                        msg.what=MESSAGE_NET_ERROR;
                    }else if("".equals(result)){
                        msg.obj="出现异常请重试";
                        msg.what=MESSAGE_GET_DATA_FAIL;
                    }else{

                        JsonYdEntity outData= JSON.parseObject(result, JsonYdEntity.class);
                        // Only code "200" counts as success. goodsDataList is replaced before the
                        // message is sent, so the handler renders the new rows. Any other code
                        // shows the server's message text.
                        if("200".equals(outData.getCode())){
                            goodsDataList=outData.getData();
                            msg.what=MESSAGE_GET_DATA_INFO;
                        }else{
                            msg.obj=outData.getMessage();
                            msg.what=MESSAGE_GET_DATA_FAIL;
                        }
                    }
                } catch (Exception e) {
                    // Any exception, a parse failure included, becomes the generic retry failure,
                    // so the handler still receives a message and stops the progress dialog.
                    e.printStackTrace();
                    msg.obj="出现异常请重试";
                    msg.what=MESSAGE_GET_DATA_FAIL;
                }
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Asks the server whether the current user may take an order. The response is matched by
     * substring in a fixed order and the first match wins. For example, a body containing both
     * "car_rz_error" and "ok" is reported as an unverified car. No match and exceptions both map
     * to MESSAGE_JD_CHECK_RZ_FAIL.
     */
    public void getCheckISCanJd() {
        mDialog = new CustomProgressDialog( this );
        mDialog.start( "加载中..." );
        new Thread( new Runnable() {
            @Override
            public void run() {
                try {

                    LinkedList<String> values = new LinkedList<String>();
                    values.add( sp.getString( "userID", "" ) );
                    String result = HttpSendDataServer.sendRestData( "https://www.freight-api.example/api/hy/checkJd", values );

                    Log.i( "返回值", result );
                    if ( result.contains( "ERROR1" ) ) { // 网络异常
                        myHandler.sendEmptyMessage( MESSAGE_NET_ERROR );
                    } else if ( "".equals( result ) ) { // 系统异常
                        myHandler.sendEmptyMessage( MESSAGE_SYS_ERROR );
                    } else if ( result.contains( "user_error" ) ) {
                        myHandler.sendEmptyMessage( MESSAGE_JD_UER_ERROR );
                    } else if ( result.contains( "sj_rz_error" ) ) {
                        myHandler.sendEmptyMessage( MESSAGE_JD_UER_RZ_ERROR );
                    } else if ( result.contains( "car_null_error" ) ) {
                        myHandler.sendEmptyMessage( MESSAGE_JD_CAR_ERROR );
                    } else if ( result.contains( "car_rz_error" ) ) {
                        myHandler.sendEmptyMessage( MESSAGE_JD_CAR_RZ_ERROR );
                    } else if ( result.contains( "ok" ) ) {
                        myHandler.sendEmptyMessage( MESSAGE_JD_CHECK_RZ_SUCCESS );
                    }
                    else {
                        myHandler.sendEmptyMessage( MESSAGE_JD_CHECK_RZ_FAIL );
                    }

                } catch ( Exception e ) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage( MESSAGE_JD_CHECK_RZ_FAIL );
                }
            }
        } ).start();
    }

    @Override
    public void onClick(View v) {
        // Each tab click recolors all three tabs, sets yd_status and reloads; the refresh button
        // reloads with the current status.
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.btn_refresh:
                getDdList();
                break;
            case R.id.rl_bt_dps:
                tv_yd_dps.setTextColor(getResources().getColor(R.color.sys_blue));
                line_dps.setVisibility(View.VISIBLE);
                tv_yd_ysz.setTextColor(getResources().getColor(R.color.black));
                line_ysz.setVisibility(View.GONE);
                tv_yd_ywc.setTextColor(getResources().getColor(R.color.black));
                line_ywc.setVisibility(View.GONE);

                yd_status="0";
                getDdList();
                break;
            case R.id.rl_bt_ysz:
                tv_yd_dps.setTextColor(getResources().getColor(R.color.black));
                line_dps.setVisibility(View.GONE);
                tv_yd_ysz.setTextColor(getResources().getColor(R.color.sys_blue));
                line_ysz.setVisibility(View.VISIBLE);
                tv_yd_ywc.setTextColor(getResources().getColor(R.color.black));
                line_ywc.setVisibility(View.GONE);

                yd_status="1";
                getDdList();
                break;
            case R.id.rl_bt_ywc:
                tv_yd_dps.setTextColor(getResources().getColor(R.color.black));
                line_dps.setVisibility(View.GONE);
                tv_yd_ysz.setTextColor(getResources().getColor(R.color.black));
                line_ysz.setVisibility(View.GONE);
                tv_yd_ywc.setTextColor(getResources().getColor(R.color.sys_blue));
                line_ywc.setVisibility(View.VISIBLE);

                yd_status="2";
                getDdList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the tracking screens (1001) or the add-rating screen
        // reloads; returning from PjDetailActivity does not.
        if(resultCode==RESULT_OK){
            if(requestCode==1001){
                getDdList();
            }else if(requestCode== RESCODE_PJ_ADD){
                getDdList();
            }
        }
    }

    @Override
    public void onLoad() {
        // Paging ends at once without fetching, so the list shows only what getDdList returned.
        ls_yd_rs.loadComplete();
    }

    @Override
    public void onReflash() {
        // Pull-to-refresh is likewise ended at once; btn_refresh and the tabs are the only ways to
        // reload.
        ls_yd_rs.reflashComplete();
    }

    /**
     * Handles every worker result on the main thread, so views, dialogs and rows change only here.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {

            // The dialog is stopped for every message, including focus replies, whose requests
            // never start a dialog.
            if(null!=mDialog){
                mDialog.stop();
            }
            switch(msg.what){
                case MESSAGE_GET_DATA_INFO:
                    // Status "2" uses the completed-list adapter; "0" and "1" share the goods
                    // adapter.
                    if("2".equals(yd_status)){
                        showYdYwcList();
                    }else{
                        showGoodsList();
                    }
                    break;
                case MESSAGE_GET_DATA_FAIL:
                    // Failures hide the list and show the refresh panel so the user can retry with
                    // btn_refresh.
                    showToast((String) msg.obj);
                    ls_yd_rs.setVisibility(View.GONE);
                    rl_refresh.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_NET_ERROR:
                    showToast("网络异常请重试");
                    ls_yd_rs.setVisibility(View.GONE);
                    rl_refresh.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_FOCUS_SUCCESS:
                    showToast("操作成功");
                    // Marks each goods row whose number equals select_res as focused and switches
                    // the open dialog's button, so the list matches without a reload.
                    if(res_type.equals("0")){
                        if(null!=goodsInfoDialog){
                            goodsInfoDialog.setScButton(1);
                        }

                        for(YDEntity ydInfo:goodsDataList){
                            if(select_res.equals(ydInfo.getYd_number())){
                                ydInfo.setIs_foucs("1");
                                ydInfo.setRes_id(select_res);
                            }
                        }

                    }else if(res_type.equals("1")){
                        // Car rows are matched by car number against select_res instead of by
                        // waybill number.
                        if(null!=carInfoDialog){
                            carInfoDialog.setScButton(1);
                        }

                        for(CarEntity carInfo:carDataList){
                            if(select_res.equals(carInfo.getCarNumber())){
                                carInfo.setIs_foucs("1");
                                carInfo.setRes_id(select_res);
                            }
                        }
                    }

                    break;
                case MESSAGE_FOCUS_FAIL:
                    showToast("收藏失败");
                    break;
                case MESSAGE_FOCUS_DEL_FAIL:
                    showToast("操作失败");
                    break;
                case MESSAGE_FOCUS_DEL_SUCCESS:
                    showToast("已取消收藏");
                    // Mirror of the success branch: only the focus flag goes back to "0" and
                    // res_id is left as it was.
                    if(res_type.equals("0")){
                        if(null!=goodsInfoDialog){
                            goodsInfoDialog.setScButton(0);
                        }

                        for(YDEntity ydInfo:goodsDataList){
                            if(select_res.equals(ydInfo.getYd_number())){
                                ydInfo.setIs_foucs("0");
                            }
                        }
                    }else if(res_type.equals("1")){
                        if(null!=carInfoDialog){
                            carInfoDialog.setScButton(0);
                        }

                        for(CarEntity carInfo:carDataList){
                            if(select_res.equals(carInfo.getCarNumber())){
                                carInfo.setIs_foucs("0");
                            }
                        }
                    }

                    break;
                case MESSAGE_FOCUS_REPT:
                    showToast("已收藏");
                    break;
                case MESSAGE_JD_UER_ERROR:
                    showToast("未设置司机");
                    break;
                case MESSAGE_JD_UER_RZ_ERROR:
                    showToast("司机未认证");
                    break;
                case MESSAGE_JD_CAR_ERROR:
                    showToast("未绑定接单车辆");
                    break;
                case MESSAGE_JD_CAR_RZ_ERROR:
                    showToast("接单车辆未认证");
                    break;
                case MESSAGE_SYS_ERROR:
                case MESSAGE_JD_CHECK_RZ_FAIL:
                    showToast("出现异常请重试");
                    break;
                case MESSAGE_JD_CHECK_RZ_SUCCESS:
                    // Reads ydInfo, set when the details dialog opened, to pass the waybill
                    // number, sender and sender phone to ParticipateActivity.
                    Intent intent = new Intent( MyYdListActivity.this, ParticipateActivity.class );
                    intent.putExtra( "Yd_number", ydInfo.getYd_number() );
                    intent.putExtra( "Goods_sender", ydInfo.getGoods_sender() );
                    intent.putExtra("Yd_sender_tel",ydInfo.getYd_sender_tel());
                    intent.putExtra( "userID", sp.getString( "userID", "-" ) );
                    startActivity( intent );
                    break;
            }
        }
    }

    /**
     * Removes the focus on select_res. "ERROR1" is tested first; contains is case-sensitive, so it
     * never matches the lowercase "error" test. Replies with neither "error" nor "ok", and
     * exceptions, count as failures.
     */
    private void delFocus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> values = new LinkedList<String>();
                    values.add(sp.getString("userID","-1"));
                    values.add(select_res);
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/delResByResID", values);
                    if(result.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else if(result.contains("error")){
                        myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                    }else if(result.contains("ok")) {
                        myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_SUCCESS);
                    }else{
                        myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                }
            }
        }).start();
    }

    /**
     * Adds a focus with a form post keyed by name instead of positional values. "error_repeat" is
     * tested before "ok", so a duplicate shows the already-focused toast instead of success.
     */
    private void setResFocus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String,String> values = new HashMap<String,String>();
                    values.put("hy_id", sp.getString("userID","-1"));
                    values.put("focus_type",res_type);
                    values.put("focus_res_id",select_res);
                    String result = HttpServerUtil.sendDataPostFrom("https://www.freight-api.example/api/hy/add_res", values);
                    if(result.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else if(result.contains("error_repeat")){
                        myHandler.sendEmptyMessage(MESSAGE_FOCUS_REPT);
                    }else if( result.contains("ok")){
                        myHandler.sendEmptyMessage(MESSAGE_FOCUS_SUCCESS);
                    }else{
                        myHandler.sendEmptyMessage(MESSAGE_FOCUS_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_FOCUS_FAIL);
                }
            }
        }).start();
    }
}
