/*
 * Displays a YDEntity in a dialog: addresses, sender and receiver, car type, time and price, plus
 * a two-part table of its child GoodsInfo rows. Both phone numbers are shown in full only when the
 * shared preference is_vip equals "1"; otherwise they go through SystemUtil.setStrStarts. Taps on
 * tv_yjsc, tv_yjbj and tv_make_call are passed to a ClickListenerInterface, while the close icon
 * dismisses the dialog directly. The constructor that is chosen sets dtype or isShowBj, and init
 * reads them to set the tv_yjsc label and the rl_yjbj visibility.
 */
package com.belteren.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.ydItemDataAdapter;
import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.NoscrollListView;
import com.belteren.whllcz.utils.SyncHorizontalScrollView;
import com.belteren.whllcz.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoDialog extends Dialog {
	private ImageView img_close;
	private ImageView image_plus_pic;
	private ImageView image_add_pic;
	private ClickListenerInterface clickListenerInterface;
	private TextView tv_make_call,tv_receiver,tv_yjsc,tv_send_address,tv_sender_name,tv_sender_tel,tv_car_type,tv_car_length,
			tv_usecar_time,tv_goods_receiver,tv_goods_receiver_tel,tv_order_price,tv_yjbj;
	private Context context;
	private YDEntity ydEntity;
	private SharedPreferences sp;
	private RelativeLayout rl_yjbj;

	private List<String> mListData;
	private SyncHorizontalScrollView mHeaderHorizontal;
	private SyncHorizontalScrollView mDataHorizontal;
	private NoscrollListView mLeft;
	private NoscrollListView mData;
	private LeftAdapter mLeftAdapter;
	private ydItemDataAdapter mDataAdapter;
    /**
     * Child rows of the entity; the number column gets one entry per element.
     */
    List<GoodsInfo> myList = null;
	/**
	 * When 1, setDtype replaces the tv_yjsc text with "取消收藏" after init has set it from is_foucs.
	 */
	private int dtype = 0;
	/**
	 * Read once in init to show or hide rl_yjbj; setBtnBj can change the visibility later.
	 */
	private boolean isShowBj = false;


	public GoodsInfoDialog(Context context,YDEntity ydEntity) {
		super(context, R.style.adv_dialog);
		this.context = context;
		this.ydEntity = ydEntity;
		// The "userInfo" preferences are read in init for the is_vip flag.
		sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
	}
	public GoodsInfoDialog(Context context,YDEntity ydEntity,int dtype) {
		super(context, R.style.adv_dialog);
		this.context = context;
		this.ydEntity = ydEntity;
		this.dtype = dtype;
		sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
	}
	public GoodsInfoDialog(Context context,YDEntity ydEntity,boolean isShowBj) {
		super(context, R.style.adv_dialog);
		this.context = context;
		this.ydEntity = ydEntity;
		this.isShowBj = isShowBj;
		sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
	}

	/**
	 * Works only after init, because rl_yjbj is null until the dialog has been created.
	 */
	public void setBtnBj(boolean isShow){
		if(isShow){
			rl_yjbj.setVisibility(View.VISIBLE);
		}else{
			rl_yjbj.setVisibility(View.GONE);
		}
	}

	/**
	 * A value of 1 selects "已收藏" with icon_sc; any other value selects "一键收藏" with icon_sc_kx.
	 * Like setBtnBj, it needs init to have run, and it does not reapply the dtype text.
	 */
	public void setScButton(int isSc){
		if(isSc==1){
			tv_yjsc.setText("已收藏");
			Drawable drawble=context.getResources().getDrawable(R.drawable.icon_sc);
			tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawble,null,null,null);
		}else{
			tv_yjsc.setText("一键收藏");
			Drawable drawble=context.getResources().getDrawable(R.drawable.icon_sc_kx);
			tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawble,null,null,null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.goodsinfo_dialog, null);
		setContentView(view);
		img_close = (ImageView) view.findViewById(R.id.img_close);
		img_close.setOnClickListener(new clickListener());
		tv_send_address = (TextView) view.findViewById(R.id.tv_send_address);
		// Null entity values are replaced by an empty string before setText.
		tv_send_address.setText(ydEntity.getSend_address()==null?"":ydEntity.getSend_address());
		tv_sender_name = (TextView) view.findViewById(R.id.tv_sender_name);
		tv_sender_name.setText(ydEntity.getGoods_sender()==null?"":ydEntity.getGoods_sender());
		tv_sender_tel = (TextView) view.findViewById(R.id.tv_sender_tel);
		tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
		tv_car_type.setText(ydEntity.getYd_car_type_name()==null?"":ydEntity.getYd_car_type_name());
		tv_car_length = (TextView) view.findViewById(R.id.tv_car_length);
		tv_usecar_time = (TextView) view.findViewById(R.id.tv_usecar_time);
		tv_usecar_time.setText(ydEntity.getYd_order_time()==null?"":ydEntity.getYd_order_time());
		tv_goods_receiver = (TextView) view.findViewById(R.id.tv_goods_receiver);

		tv_goods_receiver.setText(ydEntity.getGoods_receiver()==null?"":ydEntity.getGoods_receiver());
		tv_goods_receiver_tel = (TextView) view.findViewById(R.id.tv_goods_receiver_tel);

		tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
		tv_receiver.setText(ydEntity.getGoods_receiver()==null?"":ydEntity.getGoods_receiver());

		tv_order_price = (TextView) view.findViewById(R.id.tv_order_price);
		// The price falls back to "未知" rather than an empty string.
		tv_order_price.setText(ydEntity.getYd_yjyj()==null?"未知":ydEntity.getYd_yjyj());

		// Only the exact string "1" counts here. A missing key reads as "" and takes the else
		// branch, where each number, or "" if null, is passed with 3 to SystemUtil.setStrStarts.
		if("1".equals(sp.getString("is_vip",""))){
			tv_sender_tel.setText(ydEntity.getYd_sender_tel()==null?"":ydEntity.getYd_sender_tel());
			tv_goods_receiver_tel.setText(ydEntity.getYd_receiver_tel()==null?"":ydEntity.getYd_receiver_tel());
		}else {
			tv_goods_receiver_tel.setText(SystemUtil.setStrStarts(ydEntity.getYd_receiver_tel() == null ? "" : ydEntity.getYd_receiver_tel(), 3));
			tv_sender_tel.setText(SystemUtil.setStrStarts(ydEntity.getYd_sender_tel() == null ? "" : ydEntity.getYd_sender_tel(), 3));
		}

		rl_yjbj = (RelativeLayout) view.findViewById(R.id.rl_yjbj);
		if(isShowBj){
			rl_yjbj.setVisibility(View.VISIBLE);
		}else{
			rl_yjbj.setVisibility(View.GONE);
		}
		tv_yjsc = (TextView) view.findViewById(R.id.tv_yjsc);
		// The null check comes first, so a missing is_foucs shows "一键收藏" with icon_sc_kx.
		if(ydEntity.getIs_foucs()!=null&&ydEntity.getIs_foucs().equals("1")){
			tv_yjsc.setText("已收藏");
			Drawable drawble=context.getResources().getDrawable(R.drawable.icon_sc);
			tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawble,null,null,null);
		}else{
			tv_yjsc.setText("一键收藏");
			Drawable drawble=context.getResources().getDrawable(R.drawable.icon_sc_kx);
			tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawble,null,null,null);
		}
		tv_yjsc.setOnClickListener(new clickListener());
		tv_make_call = (TextView) view.findViewById(R.id.tv_make_call);
		tv_make_call.setOnClickListener(new clickListener());
		tv_yjbj = (TextView) view.findViewById(R.id.tv_yjbj);
		tv_yjbj.setOnClickListener(new clickListener());
        // These lookups go through the dialog rather than through view; they work because
        // setContentView has already attached view.
        mLeft = (NoscrollListView) findViewById(R.id.lv_left);
        mData = (NoscrollListView) findViewById(R.id.lv_data);
		// Both lists get the same transcript and stack settings, so the number column and the data
		// column are laid out from the same end.
		mData.setTranscriptMode(NoscrollListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mData.setStackFromBottom(true);
		mLeft.setTranscriptMode(NoscrollListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mLeft.setStackFromBottom(true);
        mDataHorizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        mHeaderHorizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        // Each horizontal scroll view is registered with the other, linking header and data in
        // both directions.
        mDataHorizontal.setScrollView(mHeaderHorizontal);
        mHeaderHorizontal.setScrollView(mDataHorizontal);
        myList = ydEntity.getChild();
        mListData = new ArrayList<>();
		// Adapters are attached only when there is at least one child row; with none, both lists
		// stay without an adapter. For three children, mListData becomes "1", "2", "3".
		if(myList!=null&&myList.size()>0){
			for(int i=1;i<=myList.size();i++){
				mListData.add(i+"");
			}
			mLeftAdapter = new LeftAdapter();
			mLeft.setAdapter(mLeftAdapter);
			//数据部分
			mDataAdapter = new ydItemDataAdapter(context,myList);
			mData.setAdapter(mDataAdapter);
		}
		// Must come after the is_foucs branch above, so that dtype 1 overrides the text that
		// branch set.
		setDtype();

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int)(d.widthPixels * 0.92); // 宽度为屏幕尺寸的百分比
		// On a 1080x1920 display this gives a window of 993 by 1574 pixels.
		lp.height = (int)(d.heightPixels * 0.82); // 高度为屏幕尺寸的百分比
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Changes only the text; the icon chosen in init stays.
	 */
	public void setDtype(){
		if(dtype==1){
			tv_yjsc.setText("取消收藏");
		}
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * Dispatches by view id. img_close dismisses without using the interface, while the other
	 * three ids call it, so setClicklistener must be called before those views are tapped.
	 */
	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
				case R.id.img_close:
					dismiss();
					break;
				case R.id.tv_yjsc:
					clickListenerInterface.sc();
					break;
				case R.id.tv_yjbj:
					clickListenerInterface.bj();
					break;
				case R.id.tv_make_call:
					clickListenerInterface.call();
					break;
			}
		}
	}

	public interface ClickListenerInterface {
		public void sc();
		public void bj();
		public void call();
	}

	/**
	 * Feeds the number column: getCount follows mListData, while getView writes position + 1,
	 * which matches the values stored there.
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
			ViewHolder holder;
			View view;
			// Reuses convertView and its ViewHolder when one is given, and inflates item_left only
			// for a new row.
			if (null == convertView) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_left, null);
				holder.tvLeft = (TextView) view.findViewById(R.id.tv_left);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tvLeft.setText(position + 1 + "");
			return view;
		}

		class ViewHolder {
			TextView tvLeft;
		}
	}

}
