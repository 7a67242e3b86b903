/*
 * Lists used cars from a REST endpoint, filtered by a car-type code, a brand code and a price sort
 * order, which are sent as three request headers. Three header tabs choose which filter row is
 * shown, and choosing one resets all filters and reloads. Each load runs on a worker thread and
 * posts its outcome to MyHandler tagged with a sequence number; the handler applies only the
 * newest request's reply. A separate background fetch loads the car-category tree, which feeds
 * both the brand list and the type-picking tree dialog.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.TreeDialog;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.AdapterEsc;
import com.belteren.whllcz.adapter.MyTreeListViewAdapter;
import com.belteren.whllcz.entity.EscEntity;
import com.belteren.whllcz.entity.JsonEsc;
import com.belteren.whllcz.entity.TreeData;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.city.SelectCityActivity;
import com.belteren.whllcz.utils.tree.MyNodeBean;
import com.belteren.whllcz.utils.tree.Node;
import com.belteren.whllcz.utils.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/***
 * 二手车管理
 */
public class MyEscGlActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener{
    // Setting up the handler to return results
    private final static int MESSAGE_NET_ERROR = -1;
    private final static int MESSAGE_SYS_ERROR = -2;
    /**
     * These are the msg.what codes that MyHandler switches on, after it has checked the request
     * sequence.
     */
    private final static int MESSAGE_GET_DATA_INFO = 100;//查询数据
    private final static int MESSAGE_GET_DATA_FAIL = -100;//查询数据
    private MyHandler myHandler = new MyHandler();
    /**
     * Each getDataList call increments this on the main thread. The handler compares it with
     * msg.arg1 and drops any reply from an older request.
     */
    private int dataRequestSeq = 0;
    private CustomProgressDialog mDialog;
    private ImageButton btBack;
    private LoadListView lv_data_rs;
    private List<EscEntity> dataList;
    private AdapterEsc adapter;
    private RelativeLayout rl_refresh;
    private Button btn_refresh;
    private RelativeLayout rl_car_type,rl_car_brand,rl_car_price;
    private View line_car_type,line_car_brand,line_car_price;
    private SharedPreferences sp;
    private TextView tv_title;
    private static final int RECODE_QD = 1001;//选择城市
    private LinearLayout ll_search_car_type,ll_search_car_brand,ll_search_car_price;
    private TextView tv_car_type_select,tv_car_brand_select,tv_car_price_select;
    private MyTreeListViewAdapter<MyNodeBean> adapterTree;
    private TreeDialog myTreeDialog;
    private ListView treeLv;
    private List<TreeData>carFlTreeList;
    private Button checkSwitchBtn;
    private int query_type = -1;//0:类型 1：品牌 2：价格
    /**
     * Sent in this order as headers on every list request. intParams restores these same starting
     * values.
     */
    private String select_car_type_code = "-1",select_car_brand_code = "-1",select_car_price_type = "0";
    /**
     * Holds the tree nodes for the type dialog. It stays empty until queryCarSelect succeeds, then
     * is filled on the main thread through myHandler.post.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * car_brands and carBrandList are rebuilt together in ShowChoiseBrand, so one dialog index
     * picks both the shown name and the matching id.
     */
    private String[] car_brands = new String[]{};
    private List<TreeData> carBrandList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏手机自带的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_esc_gl);

        //初始化界面
        initView();
    }

    /**
     * 初始化界面控件
     */
    public void initView(){
        sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        lv_data_rs = (LoadListView) findViewById(R.id.ls_data_rs);
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
        rl_car_type = (RelativeLayout) findViewById(R.id.rl_car_type);//车类型
        rl_car_type.setOnClickListener(this);
        rl_car_brand = (RelativeLayout) findViewById(R.id.rl_car_brand);//车品牌
        rl_car_brand.setOnClickListener(this);
        rl_car_price = (RelativeLayout) findViewById(R.id.rl_car_price);//车价格
        rl_car_price.setOnClickListener(this);
        line_car_type = findViewById(R.id.line_car_type);
        line_car_brand = findViewById(R.id.line_car_brand);
        line_car_price = findViewById(R.id.line_car_price);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        // Shows the city stored under "now_city" in the "userInfo" preferences, or a placeholder
        // label when none is saved.
        tv_title.setText(sp.getString("now_city","当前城市"));
        ll_search_car_type = (LinearLayout) findViewById(R.id.ll_search_car_type);
        ll_search_car_type.setOnClickListener(this);
        ll_search_car_brand = (LinearLayout) findViewById(R.id.ll_search_car_brand);
        ll_search_car_brand.setOnClickListener(this);
        ll_search_car_price = (LinearLayout) findViewById(R.id.ll_search_car_price);
        ll_search_car_price.setOnClickListener(this);
        tv_car_type_select = (TextView) findViewById(R.id.tv_car_type_select);
        tv_car_brand_select = (TextView) findViewById(R.id.tv_car_brand_select);
        tv_car_price_select = (TextView) findViewById(R.id.tv_car_price_select);

        // The dialog holds the tree ListView, and showTreeDialog attaches an adapter to it later.
        myTreeDialog = new TreeDialog(this);
        treeLv = (ListView) myTreeDialog.getCustomView().findViewById(R.id.tree_lv);

        // The category fetch and the first list fetch both start here and run at the same time on
        // separate threads.
        queryCarSelect();
        getDataList();
    }


    /**
     * 获取解析数据
     */
    public void getDataList(){
        // Each call creates and starts a new progress dialog. MyHandler stops whichever one
        // mDialog holds when the current request's reply arrives.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        // Captured as final so the worker tags its message with this request's number. For
        // example, after two quick calls the counter is 2, and the reply tagged 1 is ignored.
        final int requestSeq = ++dataRequestSeq;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = requestSeq;

                try {
                    // The filter fields are read when the thread runs, so a filter changed just
                    // before then is already included.
                    LinkedList<String> headers = new LinkedList<String>();
                    headers.add(select_car_type_code);
                    headers.add(select_car_brand_code);
                    headers.add(select_car_price_type);

                    String result = HttpServerUtil.sendRestData("https://www.freight-service.example/api/hy/getUsedCar",headers);

                    // If the result were null, this contains call would throw, and the catch would
                    // turn it into MESSAGE_GET_DATA_FAIL.
                    if (result.contains("ERROR1")) {//网络异常
                        msg.what = MESSAGE_NET_ERROR;
                    } else if ("".equals(result)) {
                        msg.what = MESSAGE_GET_DATA_FAIL;
                        msg.obj = "出现异常请重试";
                    } else {
                        // Only code "200" counts as success. Any other code passes the server's
                        // message to the handler to show as a toast.
                        JsonEsc dataListJson = JSON.parseObject(result, JsonEsc.class);

                        if("200".equals(dataListJson.getCode())){
                            // Handed to the main thread with the message and assigned
                            // there.
                            msg.obj = dataListJson.getData();

                            msg.what = MESSAGE_GET_DATA_INFO;
                        }else{
                            msg.obj = dataListJson.getMessage();
                            msg.what = MESSAGE_GET_DATA_FAIL;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj = "出现异常请重试";

                    msg.what = MESSAGE_GET_DATA_FAIL;
                }
                // Every path sends exactly one message, so the latest request always gets a reply
                // that stops its dialog and ends the list's refresh and load states.
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 绑定数据到listview
     */
    private void showDataList(){
        // A null or empty list hides the ListView and shows the refresh panel, whose button calls
        // getDataList again.
        if (null != dataList && dataList.size() > 0) {
            lv_data_rs.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            // The adapter and the load and refresh listeners are set up only on the first
            // non-empty result. Later results go to the same adapter through onDataChange.
            if (adapter == null) {
                lv_data_rs.setInterface(this,this);
                adapter = new AdapterEsc(this, dataList);
                adapter.setOnInnerItemOnClickListener(new AdapterEsc.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        // The clicked view's tag is read as its position in dataList.
                        int position = (Integer) v.getTag();
                        // 要做的事情
                        if(v.getId() == R.id.rl_tel){
                            // Missing or empty numbers are ignored. ACTION_DIAL only opens the
                            // dialer with the number filled in and does not place the call.
                            if(null!=dataList.get(position).getCar_person_phone() && !"".equals(dataList.get(position).getCar_person_phone())){
                                //点击拨打电话，跳转到拨打电话界面
                                Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+dataList.get(position).getCar_person_phone().trim()));
                                startActivity(dialIntent);
                            }
                        }
                    }
                });

                lv_data_rs.setAdapter(adapter);

            } else {
                adapter.onDataChange(dataList);
            }
        } else {
            lv_data_rs.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }


    private void ShowChoiseBrand(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialog);

        // Brands are the category entries whose pid is "0". The list stays empty if the category
        // fetch has not finished or did not succeed.
        carBrandList.clear();
        if (carFlTreeList != null) {
            for(TreeData treeData : carFlTreeList){
                if("0".equals(treeData.getPid())){
                    carBrandList.add(treeData);
                }
            }
        }

        car_brands = new String[carBrandList.size()];
        for(int i=0;i<carBrandList.size();i++){
            car_brands[i] = carBrandList.get(i).getText();
        }
        builder.setItems(car_brands,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        //将状态选项的内容显示到状态栏
                        tv_car_brand_select.setText(car_brands[which]);
                        // which indexes car_brands and carBrandList, which were built in the same
                        // order, so the shown label and the stored id match.
                        select_car_brand_code = carBrandList.get(which).getId();

                        getDataList();
                    }

                });
        builder.show();
    }
    private void ShowChoisePrice(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialog);
        final String [] price_type  = {"从低到高","从高到低"};
        builder.setItems(price_type,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Any choice other than "从低到高" maps to "1", the other sort order.
                        if("从低到高".equals(price_type[which])){
                            select_car_price_type = "0";
                        }else{
                            select_car_price_type = "1";
                        }
                        //将状态选项的内容显示到状态栏
                        tv_car_price_select.setText(price_type[which]);

                        getDataList();
                    }

                });
        builder.show();
    }
/**
 * Restores all three filters to their defaults. Tab switches call it so a filter chosen under one
 * tab does not carry into the next query.
 */
public void intParams(){
    select_car_brand_code= "-1";
    select_car_price_type  = "0";
    select_car_type_code = "-1";
}
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btBack:
                finish();
                break;
            // Each tab case shows its own underline and search row, hides the other two, records
            // query_type, and reloads with the filters reset.
            case R.id.rl_car_type:
                line_car_type.setVisibility(View.VISIBLE);
                line_car_brand.setVisibility(View.GONE);
                line_car_price.setVisibility(View.GONE);
                ll_search_car_type.setVisibility(View.VISIBLE);
                ll_search_car_brand.setVisibility(View.GONE);
                ll_search_car_price.setVisibility(View.GONE);
                query_type =0;
                intParams();
                getDataList();
                break;
            case R.id.rl_car_brand:
                line_car_type.setVisibility(View.GONE);
                line_car_brand.setVisibility(View.VISIBLE);
                line_car_price.setVisibility(View.GONE);
                ll_search_car_type.setVisibility(View.GONE);
                ll_search_car_brand.setVisibility(View.VISIBLE);
                ll_search_car_price.setVisibility(View.GONE);
                query_type =1;
                intParams();
                getDataList();
                break;
            case R.id.rl_car_price:
                line_car_type.setVisibility(View.GONE);
                line_car_brand.setVisibility(View.GONE);
                line_car_price.setVisibility(View.VISIBLE);
                ll_search_car_type.setVisibility(View.GONE);
                ll_search_car_brand.setVisibility(View.GONE);
                ll_search_car_price.setVisibility(View.VISIBLE);
                query_type =2;
                intParams();
                getDataList();
                break;
            case R.id.btn_refresh:
                getDataList();
                break;
            case R.id.tv_title:
                Intent intent_city = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent_city, RECODE_QD);
                break;
            case R.id.ll_search_car_type://选择车类型
                ShowChoiseCarFl();
                break;
            case R.id.ll_search_car_brand://选择车品牌
                ShowChoiseBrand();
                break;
            case R.id.ll_search_car_price://选择车价格排序
                ShowChoisePrice();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result is not RESULT_OK, the title and list stay unchanged and data is never
        // read.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case RECODE_QD:
                // The chosen city only replaces the title text; the reload sends the same three
                // filter headers as before.
                String selectedCity = data.getStringExtra("selected_city");
                tv_title.setText(selectedCity);

                getDataList();
                break;
        }
    }

    /**
     * 查询车类型
     */
    private void queryCarSelect(){
        // Fetches the whole category list with a single "-1" header. On success it turns each
        // entry into a MyNodeBean built from its id, pid and text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> headers = new LinkedList<String>();
                    headers.add("-1");

                    String result = HttpServerUtil.sendRestData("https://www.freight-service.example/api/hy/getUsedCarFl",headers);
                    // Responses that are empty or contain "ERROR1" or "error" are skipped with no
                    // message, leaving carFlTreeList and mDatas as they were.
                    if (!result.contains("ERROR1") && !"".equals(result) && !result.contains("error")) {
                        carFlTreeList = JSON.parseArray(result,TreeData.class);
                        if(null!=carFlTreeList && carFlTreeList.size()>0){
                            final List<MyNodeBean> nodes = new ArrayList<>();
                            for(int i=0;i< carFlTreeList.size();i++){
                                nodes.add(new MyNodeBean( carFlTreeList.get(i).getId(),  carFlTreeList.get(i).getPid(),  carFlTreeList.get(i).getText()));
                            }
                            // The nodes are built on this worker thread but added to mDatas
                            // through the handler, so mDatas is only changed on the main thread.
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mDatas.addAll(nodes);
                                }
                            });
                        }else{
                            carFlTreeList = new ArrayList<TreeData>();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 显示选择
     */
    private void ShowChoiseCarFl(){
        // Until the category data has arrived, a toast is shown instead of the dialog.
        if(null!=mDatas && mDatas.size()>0){
            showTreeDialog();
            myTreeDialog.show();
        }else{
            showToast("无相关数据");
        }
    }
    /**
     * Builds a new tree adapter over mDatas each time the dialog opens and attaches it to the
     * dialog's ListView.
     */
    public void showTreeDialog() {
        try {
            adapterTree = new MyTreeListViewAdapter<MyNodeBean>(treeLv,
                    this, mDatas, 10,true);

            adapterTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {

                    // Only a leaf node sets the type filter; clicks on other nodes change nothing
                    // here.
                    if (node.isLeaf()) {
                        select_car_type_code = node.getId();
                        // The label joins the grandparent, parent and leaf names as "A-B-C", so
                        // the leaf must sit at least two levels below a root.
                        tv_car_type_select.setText(node.getParent().getParent().getName()+"-"+node.getParent().getName()+"-"+node.getName());

                        // The tree dialog is dismissed before the reload starts its progress
                        // dialog.
                        myTreeDialog.dismiss();

                        getDataList();
                    }

                }

                @Override
                public void onCheckChange(Node node, int position,List<Node> checkList) {
                    StringBuffer sb = new StringBuffer();
                    for (Node n : checkList) {
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        treeLv.setAdapter(adapterTree);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Load-more and pull-to-refresh both rerun the same full query with the current filters; no
     * page offset is sent.
     */
    @Override
    public void onLoad() {
        getDataList();
    }

    @Override
    public void onReflash() {
        getDataList();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * views.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A reply whose arg1 differs from the current dataRequestSeq is dropped entirely,
            // including its dialog and list-state handling.
            if (null != msg && msg.arg1 == dataRequestSeq) {
                switch (msg.what) {
                    case MESSAGE_NET_ERROR:
                        if (mDialog != null) mDialog.stop();
                        lv_data_rs.reflashComplete();
                        lv_data_rs.loadComplete();

                        showToast("网络异常请重试");
                        break;
                    case MESSAGE_GET_DATA_INFO:
                        if (mDialog != null) mDialog.stop();
                        lv_data_rs.reflashComplete();
                        lv_data_rs.loadComplete();

                        // The list from JsonEsc.getData() replaces dataList as a whole.
                        dataList = (List<EscEntity>) msg.obj;
                        showDataList();
                        break;
                    case MESSAGE_GET_DATA_FAIL:
                        if (mDialog != null) mDialog.stop();
                        lv_data_rs.reflashComplete();
                        lv_data_rs.loadComplete();

                        // 显示错误信息
                        showToast(String.valueOf(msg.obj));
                        //加载空适配器
                        dataList = new ArrayList<EscEntity>();
                        // An empty list makes showDataList show the refresh panel in place of the
                        // old rows.
                        showDataList();
                        break;
                }
            }
        }
    }

}
