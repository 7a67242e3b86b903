/*
 * Lists cars for browsing, with owner name, length, type, a row of stars, a GPS icon, busy or idle
 * status and the owner's avatar. The plate is shown in full only when the "userInfo" preferences
 * hold is_vip "1"; otherwise it goes through SystemUtil.setStrStarts with 3. The phone button,
 * location button and info area share one click handler, this adapter's onClick. It passes the
 * view to a listener of GoodsRsAdapter's interface type, and each view's tag holds the row
 * position. addViewXypf fills the star row through the shared holder field, so it works only while
 * getView is binding a row.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.utils.SystemUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarInfoAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private List<CarEntity> list;
	private Holder holder;
	private Context context;
	private CarEntity carEntity;
	private SharedPreferences sp;

	public CarInfoAdapter(Context context, List<CarEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The preferences object is opened once, but is_vip is read on every bind, so a change
		// shows on the next refresh.
		sp=context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
	}
	private  String[] region;

	/**
	 * 构造
	 * 
	 * @param list
	 *            已经从服务器解析好的数据
	 * @param inflater
	 *            了解android的同学应该知道，没有这个玩意，代表不能把个性化的view加载回来
	 * @param boolList
	 *            里面存放是否被选中的boolean值。
	 */
	public CarInfoAdapter(List<CarEntity> list, LayoutInflater inflater,
			List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
		// Context is taken from the inflater so this constructor can still open the same
		// preferences file.
		this.context = inflater.getContext();
		sp=context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
	}

	/**
	 * 刷新listview用 下面为刷新显示数据所必须的
	 * 
	 * @param list
	 */
	public void onDataChange(List<CarEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 列表项内子view的单击监听接口
	 */
	public static interface InnerItemOnclickListener {
		public void itemClick(View v);
	}

	/**
	 * The listener uses GoodsRsAdapter's interface type, so callers pass a
	 * GoodsRsAdapter.InnerItemOnclickListener to the setter.
	 */
	private GoodsRsAdapter.InnerItemOnclickListener mListener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//若视图为空
		if(null == convertView){
			//准备好Holder
			holder = new Holder();
			//加载个性化的view，并且将view的子控件对象填入holder

			convertView = inflater.inflate(R.layout.adapter_car_new2, null);

			holder.tv_car_status = (TextView) convertView.findViewById(R.id.tv_car_status);
			holder.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
			holder.tv_car_length = (TextView) convertView.findViewById(R.id.tv_car_length);
			holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.tv_hyd = (TextView) convertView.findViewById(R.id.tv_hyd);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.image_vip = (ImageView) convertView.findViewById(R.id.image_vip);
			holder.image_gps = (ImageView) convertView.findViewById(R.id.image_gps);
			holder.sj_touxiang = (RoundImageView) convertView.findViewById(R.id.sj_touxiang);
			holder.ibTel= (ImageButton) convertView.findViewById(R.id.ibTel);
			// Click listeners are attached only when a row is inflated, because the same adapter
			// handles every row; the row is identified by the tags set on each bind.
			holder.ibTel.setOnClickListener(this);
			holder.ll_starts = (LinearLayout) convertView.findViewById(R.id.ll_starts);
			holder.rl_tel = (RelativeLayout) convertView.findViewById(R.id.rl_tel);
			// The phone area is hidden when the row is created, and getView never makes it visible
			// again.
			holder.rl_tel.setVisibility(View.GONE);
			holder.im_loc = (ImageButton) convertView.findViewById(R.id.im_loc);
			holder.im_loc.setOnClickListener(this);
			holder.rl_goods_info = (RelativeLayout) convertView.findViewById(R.id.rl_goods_info);
			holder.rl_goods_info.setOnClickListener(this);
			//这两句代码需要解释下：setTag的应用,使用setTag(Object),吧view与对应的Data绑定,
			// 这样看来 paramHolder是null，但是通过setTag作用把convertView与paramHolder
			//绑定后,在getTag()作用取到paramHolderde对应的Object（在本代码中为paramHodler）,
			// 所以实际上是paramHolder=paramHolder.每次getTag()获得特定view的Object;
			//避免重复产生，导致页面卡的效果
			convertView.setTag(holder);

		}else{
//			view若不为空，则意味着之前的图像已经产生过了且数据对象已经绑到view上面了
			//取出关联的HOLDER即可。
			holder=(Holder)convertView.getTag();
		}
		// Tags are refreshed on every bind because a reused view may now stand for a different
		// position.
		holder.rl_goods_info.setTag(position);
		holder.ibTel.setTag(position);
		carEntity=list.get(position);
		holder.tv_car_length.setText(carEntity.getCar_length_name()==null?"":carEntity.getCar_length_name());
		holder.tv_car_type.setText(carEntity.getCar_type_name()==null?"":carEntity.getCar_type_name());
		// Must come after holder is set for this row, since addViewXypf writes into
		// holder.ll_starts.
		addViewXypf(carEntity.getCheck_num());
		holder.tvName.setText(carEntity.getCz_name()==null?"":carEntity.getCz_name());

		// Only is_gps "1" shows the location icon; otherwise the drawable is cleared so a reused
		// row loses the previous car's icon.
		if ("1".equals(carEntity.getIs_gps())){
			holder.image_gps.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_loc));
		}else {
			holder.image_gps.setImageDrawable(null);

		}
		if ("1".equals(sp.getString("is_vip",""))){
			holder.image_vip.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hy_rz));
			holder.tv_car_no.setText(carEntity.getCarNumber()==null?"":carEntity.getCarNumber());
		}else {
			holder.image_vip.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hy_rz_no));
			// Non-VIP viewers get the plate through setStrStarts with 3; the exact masked form is
			// decided there.
			holder.tv_car_no.setText(SystemUtil.setStrStarts(carEntity.getCarNumber(),3));
		}
		// Only is_bs 1 shows the in-transit label; any other value shows idle.
		if (carEntity.getIs_bs()==1){
			holder.tv_car_status.setText("运输中");
		}else {
			holder.tv_car_status.setText("空闲中");
		}

		if (carEntity.getHy_tx_url()!=null&&carEntity.getHy_tx_url().length()>0){

			Picasso.with(context).load(carEntity.getHy_tx_url()).placeholder(R.drawable.no_photo).into(holder.sj_touxiang);
		}else {
			// Cancelling the pending load stops an avatar requested for a previous row from
			// replacing no_photo.
			Picasso.with(context).cancelRequest(holder.sj_touxiang);
			holder.sj_touxiang.setImageResource(R.drawable.no_photo);
		}

		holder.ibTel.setTag(position);
		holder.im_loc.setTag(position);
		holder.rl_goods_info.setTag(position);
		return convertView;
	}

	/**
	 * Clears the star row and inflates one start_item per count, e.g. 3 gives three stars; a count
	 * of 0 or less leaves the row empty.
	 */
	public  void addViewXypf(int count){
		holder.ll_starts.removeAllViews();
		View infalte;
		for (int i=0;i<count;i++){
			infalte = View.inflate(context,R.layout.start_item, null);
			holder.ll_starts.addView(infalte);
		}

	}

	@Override
	public void onClick(View v) {
		//直接把事件交给外部设置的监听
		mListener.itemClick(v);
	}

	public void setOnInnerItemOnClickListener(GoodsRsAdapter.InnerItemOnclickListener listener){
		this.mListener  = listener;
	}
	/**
	 * 界面配置类<p>
	 * 
	 */
	private class Holder {
		TextView tvName,tv_car_type,tv_car_length,tv_hyd,tv_car_no,tv_car_status;
		ImageButton ibTel,im_loc;
		RoundImageView sj_touxiang;
		ImageView image_vip,image_gps;
		LinearLayout ll_starts;

		RelativeLayout rl_tel,rl_goods_info;
	}
	private List<Boolean> boolList;

}
