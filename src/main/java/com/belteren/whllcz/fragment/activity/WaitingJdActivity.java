/*
 * Shows a screen of sample driver entries in a refreshable list, with a drop-down action menu and
 * a collapsible waybill summary popup. init builds ten CyEntity records in memory and feeds them
 * to showList, then builds the menu and the PopYd popup from fixed values; nothing is loaded over
 * the network. onClick either opens the menu under the more icon or toggles the popup under the
 * receive-address text. When it toggles the popup, it keeps is_open in step and swaps the arrow
 * icon beside the text.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belteren.util.ui.PopMoreMenu;
import com.belteren.util.ui.PopYd;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.WaitJdAdapter;
import com.belteren.whllcz.entity.CyEntity;
import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.List;

public class WaitingJdActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {

    /**
     * Holds one icon per entry of myMenuInfo, filled in setMenus in the same order as the labels.
     */
    Drawable drawables[]=new Drawable[3];
    PopMoreMenu myMenu;
    PopYd myYdPop;
    List<CyEntity> dataList;
    private LoadListView ls_car_rs;
    private ImageView imge_more;
    private TextView tv_receive_address;
    private WaitJdAdapter adapter;
    private SharedPreferences sp;
    private String[] myMenuInfo = {"重新发布", "一键呼救", "取消行程"};

    /**
     * True while myYdPop is shown from the address text. Only onClick changes it.
     */
    private boolean is_open=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_waiting_jd);
        init();

    }

    public void init() {
        sp = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        ls_car_rs = (LoadListView) findViewById(R.id.ls_car_rs);
        imge_more= (ImageView) findViewById(R.id.imge_more);
        imge_more.setOnClickListener(this);
        tv_receive_address= (TextView) findViewById(R.id.tv_receive_address);
        tv_receive_address.setOnClickListener(this);


        dataList = new ArrayList<CyEntity>();
        // Builds ten entries numbered 0 to 9. The index goes into the driver name, type and plate,
        // so i = 3 ends the plate in 003.
        for (int i = 0; i < 10; i++) {
            CyEntity c = new CyEntity();
            c.setCar_length("3.5m");
            c.setSj_name("司机" + i);
            c.setCar_type("类型" + i);
            c.setStart_address("山东省青岛市市北");
            c.setEnd_address("威海市环翠区家家悦");
            c.setSj_lx_tel("123456");
            c.setGoff_time("今天17:00");
            c.setCar_number("鲁BA00" + i);
            dataList.add(c);
        }
        showList();
        setMenus();
        setMyYdPop();
    }
    /**
     * Builds one YDEntity with three GoodsInfo children, indexed 0 to 2 in name, temperature and
     * volume, and wraps it in the popup that tv_receive_address toggles. It must run before any
     * address click, because onClick uses myYdPop.
     */
    public void setMyYdPop(){
        YDEntity y=new YDEntity();
        y.setGoods_sender("张三");
        y.setGoods_receiver("李四");
        y.setSend_address("山东省青岛市市北区");
        y.setReceive_address("威海市环翠区家家悦");
        y.setYd_yjyj("1000");
        List<GoodsInfo> list=new ArrayList<GoodsInfo>();
        for (int i=0;i<3;i++){
            GoodsInfo g=new GoodsInfo();
            g.setGoods_name("货品"+i);
            g.setGoods_temperature(i+"℃");
            g.setGoods_volume(i+"");
            g.setGoods_bz("11");
            list.add(g);
        }
        y.setChild(list);
        myYdPop=new PopYd(this,y);
    }
    /**
     * Pairs myMenuInfo with drawables by index, so the first label gets icon_menu_news and the
     * last gets icon_close_x. Positions 0, 1 and 2 each show a toast for their label, and every
     * click then dismisses the menu.
     */
    public void setMenus() {
        myMenu = new PopMoreMenu(this);
        Resources res = getResources();
        drawables[0] = res.getDrawable(R.drawable.icon_menu_news);
        drawables[1] = res.getDrawable(R.drawable.icon_menu_qd);
        drawables[2] = res.getDrawable(R.drawable.icon_close_x);
        myMenu.addItems(myMenuInfo, drawables);
        myMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 0) {
                    showToast("重新弄发布");
                } else if (position == 1) {
                    showToast("一键呼救");
                } else if (position == 2) {
                    showToast("取消行程");
                }
                myMenu.dismiss();

            }
        });
    }

    /**
     * Acts only when dataList has entries. The first call registers this activity as the list's
     * refresh and load listener and creates WaitJdAdapter. Later calls hand dataList to that
     * adapter. The item click listener is set again on each non-empty call.
     */
    private void showList() {
            if (dataList.size()>0)
        {
            ls_car_rs.setVisibility(View.VISIBLE);
            if (adapter == null) {
                ls_car_rs.setInterface(this, this);
                adapter = new WaitJdAdapter(this, dataList);
                ls_car_rs.setAdapter(adapter);
            }
            else {
                adapter.onDataChange(dataList);// 刷新 下拉刷新或者上拉加载的时候
            }
           ls_car_rs.setOnItemClickListener(this);
        }

    }

    @Override
    public void onReflash() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imge_more:
                // Places the menu below the icon, shifted 10 pixels right and 5 pixels down.
                myMenu.showAsDropDown(imge_more, 10, 5);
                break;
            case R.id.tv_receive_address:
                Resources res = getResources();
                // When open, dismiss the popup, clear the flag and show the tree_ex arrow. When
                // closed, show the popup below the text, switch to tree_exup and set the flag.
                if (is_open){
                    myYdPop.dismiss();
                    is_open=false;
                    Drawable drawable = res.getDrawable(R.drawable.tree_ex);
                    // setCompoundDrawables draws nothing without bounds, so the bounds are first
                    // set to the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_receive_address.setCompoundDrawables( null, null, drawable,null);
                    tv_receive_address.setCompoundDrawablePadding(2);
                }else {
                    myYdPop.showAsDropDown(tv_receive_address);
                    Drawable drawable = res.getDrawable(R.drawable.tree_exup);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_receive_address.setCompoundDrawables( null, null, drawable,null);
                    tv_receive_address.setCompoundDrawablePadding(2);
                    is_open=true;
                }
                break;
        }
    }
}
