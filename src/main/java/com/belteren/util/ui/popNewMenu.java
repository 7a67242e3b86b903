/*
 * Builds a bubble-style dropdown popup with a user header and a list of caller-supplied menu
 * items. The header shows the avatar, account name, VIP badge and verification statuses, and its
 * tappable rows open the verification, car list, driver, recharge and settings screens. The
 * constructor inflates the layout, fills the header from the UserEntity and wires the window.
 * Callers then add items with addItems or addItem, attach an item listener and call
 * showAsDropDown. setHeight sizes the window from measured rows. The expand toggle re-shows the
 * window under the anchor saved by showAsDropDown, so the menu must have been shown once before
 * that button is tapped.
 */
package com.belteren.util.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.UserEntity;
import com.belteren.whllcz.fragment.activity.DriverActivity;
import com.belteren.whllcz.fragment.activity.MyCarListActivity;
import com.belteren.whllcz.fragment.activity.MySettingActivity;
import com.belteren.whllcz.fragment.activity.Pay_chargeActivity;
import com.belteren.whllcz.fragment.activity.PersonRzActivity;
import com.squareup.picasso.Picasso;
import com.yuyh.library.BubblePopupWindow;

import java.util.ArrayList;

/**
 * Acts as the click listener for the header rows and the avatar; onClick tells them apart by view
 * id.
 */
public class popNewMenu implements View.OnClickListener {
    private Context context;

    private UserEntity userInfo;

    LayoutInflater inflater;

    public PopAdapter popAdapter;

    private ArrayList<String> itemList;

    // icon 数组列表
    private ArrayList<Drawable> drawableList;

    private Drawable drawbleItem;

    private LinearLayout ll_user_rz,ll_car_rz,ll_sj_rz,ll_hy_cz;

    private RoundImageView sj_touxiang;

    private TextView tv_user_name,tv_user_rz_status,tv_car_rz_status,tv_sj_rz_status;

    private ImageView image_is_rz;

    /**
     * Window height from setHeight: the summed row heights plus 140. It is applied only when the
     * expand toggle re-shows the window.
     */
    private int mHight;

    private Button btn_reset;
    private Button btn_comfire;
    private GridView mGridView;
    private MyClickListener choseListener;
    /**
     * Anchor from the last showAsDropDown call, reused by the expand toggle to re-show the window
     * in the same place.
     */
    View mparent;
    boolean isChose = false;
    /**
     * True while the list is expanded to 12 rows. It starts false, matching the 6-row height that
     * addItems sets.
     */
    private boolean is_open = false;
    /**
     * Only set and read through its accessors; nothing in this class writes or reads it otherwise.
     */
    private String selected_items = "";

    private ImageButton ib_is_open;

    private ListView listView;

    RelativeLayout rl_is_open;

    public String getSelected_items() {
        return selected_items;
    }

    public void setSelected_items(String selected_items) {
        this.selected_items = selected_items;
    }

    BubblePopupWindow rightTopWindow;

    public MyClickListener getChoseListener() {
        return choseListener;
    }

    public void setChoseListener(MyClickListener choseListener) {
        this.choseListener = choseListener;
    }

    /**
     * 构造函数
     * 
     * @param context
     *            UI 上下文
     */
    public popNewMenu(Context context, UserEntity userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        popAdapter = new PopAdapter();
        this.itemList = new ArrayList<>(5);
        this.drawableList = new ArrayList<>(5);

        // Inflated with no parent; this view becomes the bubble's content when the constructor
        // ends.
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        ll_user_rz = (LinearLayout) view.findViewById(R.id.ll_user_rz);
        ll_user_rz.setOnClickListener(this);
        ll_car_rz = (LinearLayout) view.findViewById(R.id.ll_car_rz);
        ll_car_rz.setOnClickListener(this);
        ll_sj_rz = (LinearLayout) view.findViewById(R.id.ll_sj_rz);
        ll_sj_rz.setOnClickListener(this);
        ll_hy_cz = (LinearLayout) view.findViewById(R.id.ll_hy_cz);
        ll_hy_cz.setOnClickListener(this);
        sj_touxiang = (RoundImageView) view.findViewById(R.id.sj_touxiang);
        sj_touxiang.setOnClickListener(this);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_rz_status = (TextView) view.findViewById(R.id.tv_user_rz_status);
        tv_car_rz_status = (TextView) view.findViewById(R.id.tv_car_rz_status);
        tv_sj_rz_status = (TextView) view.findViewById(R.id.tv_sj_rz_status);
        image_is_rz = (ImageView) view.findViewById(R.id.image_is_rz);

        // With a null userInfo the header keeps whatever the layout itself defines.
        if (userInfo != null) {
            // The avatar is loaded only for a non-empty URL, with no_photo shown as the
            // placeholder while it loads.
            if (userInfo.getHy_tx_url() != null && !"".equals(userInfo.getHy_tx_url())) {
                Picasso.with(context).load(userInfo.getHy_tx_url()).placeholder(R.drawable.no_photo).into(sj_touxiang);

            }
            tv_user_name.setText(userInfo.getHy_account());
            // Only "1" selects the VIP badge; any other value, null included, shows the non-VIP
            // icon.
            if ("1".equals(userInfo.getIs_vip())) {
                image_is_rz.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hy_rz));
            } else {
                image_is_rz.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hy_rz_no));
            }
            // Status codes: "2" shows verified in green, "1" shows under review in red, and
            // anything else, null included, shows unverified in red. The block at 144 applies the
            // same mapping to the member status.
            if ("2".equals(userInfo.getDriver_rz_status())) {
                tv_sj_rz_status.setText("已认证");
                tv_sj_rz_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if ("1".equals(userInfo.getDriver_rz_status())) {
                tv_sj_rz_status.setText("审核中");
                tv_sj_rz_status.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                tv_sj_rz_status.setText("未认证");
                tv_sj_rz_status.setTextColor(context.getResources().getColor(R.color.red));
            }
            if ("2".equals(userInfo.getHy_rz_status())) {
                tv_user_rz_status.setText("已认证");
                tv_user_rz_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if ("1".equals(userInfo.getHy_rz_status())) {
                tv_user_rz_status.setText("审核中");
                tv_user_rz_status.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                tv_user_rz_status.setText("未认证");
                tv_user_rz_status.setTextColor(context.getResources().getColor(R.color.red));
            }
        }


        ib_is_open = (ImageButton)view.findViewById(R.id.ib_is_open);
        rl_is_open = (RelativeLayout)view.findViewById(R.id.rl_is_open);
        // Visible by default; addItems hides it when there are 10 or fewer items.
        rl_is_open.setVisibility(View.VISIBLE);
        // Flips between 6 and 12 visible rows. For example, with 15 items a collapsed list becomes
        // 12 rows tall, and the next tap shrinks it back to 6.
        ib_is_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_open){
                    ib_is_open.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_close));
                    setHeight(6);
                    is_open = false;
                }else{
                    ib_is_open.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_open));
                    setHeight(12);
                    is_open = true;
                }
                // The window is dismissed and re-shown because its size is applied through
                // setParam before show. The width here is 380, not the 650 set at construction.
                dismiss();
                rightTopWindow.setParam(380, mHight);
                showAsDropDown(mparent);
            }
        });

        listView = (ListView) view.findViewById(R.id.menu_listview);

        listView.setAdapter(popAdapter);

        rightTopWindow = new BubblePopupWindow(context);
        // The initial size is 650 wide and wraps its content in height. mHight is only used after
        // the first toggle.
        rightTopWindow.setParam(650, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTopWindow.setBubbleView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_rz:
                Intent intent = new Intent(context, PersonRzActivity.class);
                context.startActivity(intent);
                break;
            case R.id.ll_car_rz:
                Intent intent2 = new Intent(context, MyCarListActivity.class);
                context.startActivity(intent2);
                break;
            case R.id.ll_sj_rz:
                Intent intent3 = new Intent(context, DriverActivity.class);
                context.startActivity(intent3);
                break;
            case R.id.ll_hy_cz:
                Intent intent4 = new Intent(context, Pay_chargeActivity.class);
                context.startActivity(intent4);
                break;
            case R.id.sj_touxiang:
                Intent intent5 = new Intent(context, MySettingActivity.class);
                context.startActivity(intent5);
                break;
            default:
                break;
        }
    }


    /**
     * Measures up to num rows, capped at the item count, with measure(0, 0), so each row gets its
     * unconstrained natural size. Every row is freshly inflated through getView. For example, with
     * 8 items of 60px each and num 6, the list height becomes 360 and mHight becomes 500. With 3
     * items, num drops to 3.
     */
    public void setHeight(int num) {
        if (num > popAdapter.getCount()) {
            num = popAdapter.getCount();
        }
        int totalHeight = 0;
        for (int i = 0; i < num; i++) {
            View Item = popAdapter.getView(i, null, listView);
            Item.measure(0, 0);
            totalHeight += Item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
        // The extra 140 goes only into the window height; the list itself gets just the summed row
        // heights.
        totalHeight = totalHeight + 140;
        mHight = totalHeight;
    }

    /**
     * Positions passed to the listener index itemList.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);

    }


    /**
     * 添加菜单项
     *
     * @param items 菜单名
     * @param cIcons 菜单图标
     */
    public void addItems(String[] items, Drawable[] cIcons) {
        // cIcons must be at least as long as items, or indexing throws; any extra icons are
        // ignored. Items are appended after existing ones.
        for (int i = 0; i < items.length; i++) {
            itemList.add(items[i]);
            drawableList.add(cIcons[i]);
        }
        // An empty array leaves the current height untouched.
        if (items.length > 0)
            setHeight(6);
        // For example, 10 items hide the expand toggle, while 11 show it.
        if(items.length <= 10){
            rl_is_open.setVisibility(View.GONE);
        }else {
            rl_is_open.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加单个菜单项
     *
     * @param item 菜单名
     * @param d    菜单图标
     */
    public void addItem(String item, Drawable d) {
        // Only grows the two lists. The height and toggle visibility stay as addItems last set
        // them.
        itemList.add(item);
        drawableList.add(d);
    }

    /**
     * 显示菜单
     *
     * @param parent 显示到组件下面
     */
    public void showAsDropDown(View parent) {
        // Saved so the expand toggle can re-show the window under the same view.
        mparent = parent;
        rightTopWindow.show(parent, Gravity.BOTTOM, 0.0F);
        rightTopWindow.update();
    }

    public void dismiss() {
        rightTopWindow.dismiss();
    }

    /**
     * PopupWindow 适配器
     */
    private final class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder is attached as the tag on first inflation so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_item2, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView.findViewById(R.id.menu_name);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupItem.setText(itemList.get(position));
            // Bounds are set to the icon's minimum size because setCompoundDrawables draws only
            // within bounds already set on the drawable. A null icon throws here.
            drawbleItem = drawableList.get(position);
            drawbleItem.setBounds(0, 0, drawbleItem.getMinimumWidth(), drawbleItem.getMinimumHeight());
            holder.groupItem.setCompoundDrawables(drawbleItem, null, null, null);
            return convertView;
        }

        private final class ViewHolder {
            TextView groupItem;
        }
    }

    /**
     * Stored through setChoseListener but never invoked inside this class.
     */
    public interface MyClickListener {
        void onClick(View v);
    }

}
