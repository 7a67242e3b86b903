/*
 * Lists a user's cars with plate, brand, length, type, photo and a certification label, and can
 * show a checkbox per row for selecting cars. The public flage field switches the checkboxes on or
 * off for all rows; it takes effect on the next getView. Checkbox taps write to each CarEntity's
 * is_check, so the selection lives in the data list and survives row reuse. Taps on the
 * certification area go to this adapter's onClick, which hands the view to the listener set
 * through setOnInnerItemOnClickListener. That view's tag holds the row position.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 车辆界面加载
 */
public class CarAdapterCheck extends BaseAdapter implements View.OnClickListener{
    private static final int RESULT_RZ = 1010;

    private Context context;
    private LayoutInflater inflater;
    private List<CarEntity> dataList;
    private Holder holder;
    private InnerItemOnclickListener mListener;
    private CarEntity dataInfo;
    /**
     * Read on every getView; after changing it, call notifyDataSetChanged or onDataChange so the
     * visible rows pick it up.
     */
    public boolean flage = false;

    public CarAdapterCheck(Context context, List<CarEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新listview用  下面为刷新显示数据所必须的
     *
     * @param dataList
     */
    public void onDataChange(List<CarEntity> dataList) {
        // Only the reference is replaced; the new list's is_check flags decide which boxes appear
        // checked.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //若视图为空
        if(null == convertView){
            //准备好Holder
            holder = new Holder();
            //加载个性化的view，并且将view的子控件对象填入holder
            convertView = inflater.inflate(R.layout.adapter_my_car, null);
            holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.tv_carNumber = (TextView) convertView.findViewById(R.id.tv_carNumber);
            holder.tv_car_brand = (TextView) convertView.findViewById(R.id.tv_car_brand);
            holder.tv_car_length = (TextView) convertView.findViewById(R.id.tv_car_length);
            holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            holder.tv_is_rz = (TextView) convertView.findViewById(R.id.tv_is_rz);
            holder.image_car = (ImageView) convertView.findViewById(R.id.image_car);
            holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.rl_rz = (RelativeLayout) convertView.findViewById(R.id.rl_rz);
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
        // Null text fields are shown as empty strings.
        dataInfo=dataList.get(position);
        holder.tv_carNumber.setText(dataInfo.getCarNumber()==null?"":dataInfo.getCarNumber());
        holder.tv_car_brand.setText(dataInfo.getCar_brand_name()==null?"":dataInfo.getCar_brand_name());
        holder.tv_car_length.setText(dataInfo.getCar_length_name()==null?"":dataInfo.getCar_length_name());
        holder.tv_car_type.setText(dataInfo.getCar_type_name()==null?"":dataInfo.getCar_type_name());
        // Status "0" and "1" get red labels and "2" a green one; values other than these three
        // leave the label text and colour unchanged.
        if ("0".equals(dataInfo.getRengzheng_status())){//车辆认证状态
            holder.tv_is_rz.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_is_rz.setText("去认证");
        }else if ("1".equals(dataInfo.getRengzheng_status())){
            holder.tv_is_rz.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_is_rz.setText("待审核");

        }else if ("2".equals(dataInfo.getRengzheng_status())){
            holder.tv_is_rz.setTextColor(context.getResources().getColor(R.color.green));
            holder.tv_is_rz.setText("已认证");

        }
        // The adapter itself is the listener for every row; the position tag set next lets the
        // outside listener tell which car was tapped.
        holder.rl_rz.setOnClickListener(this);
        holder.rl_rz.setTag(position);
        // A null or empty photo URL skips loading and shows no_photo, as a new row does.
        if (dataInfo.getCar_photo()!=null&&!"".equals(dataInfo.getCar_photo())){
            Picasso.with(context).load(dataInfo.getCar_photo()).placeholder(R.drawable.no_photo).into(holder.image_car);
        }else {
            // Cancelling any pending Picasso load for this ImageView keeps a request made for a
            // previous row from later replacing the no_photo image.
            Picasso.with(context).cancelRequest(holder.image_car);
            holder.image_car.setImageResource(R.drawable.no_photo);
        }

        if (flage){
            holder.item_cb.setVisibility(View.VISIBLE);
        }else {
            holder.item_cb.setVisibility(View.GONE);

        }
        // The box is set from the entity on every bind, because a reused row may have shown
        // another car.
        holder.item_cb.setChecked(dataInfo.isIs_check());
        // The listener captures this bind's position and flips that entity's is_check. The
        // CheckBox toggles its own display on click, so the box and the flag stay in step.
        holder.item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarEntity item = dataList.get(position);
                if (item.isIs_check()){
                    item.setIs_check(false);
                }else {
                    item.setIs_check(true);
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every tap is passed on unchanged, so setOnInnerItemOnClickListener must be called before
        // rows can be tapped.
        mListener.itemClick(v);
    }
    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener){
        this.mListener  = listener;
    }
    private class Holder {
        CheckBox item_cb;
        TextView tv_carNumber,tv_car_brand,tv_car_length,tv_car_type,tv_is_rz;
        RelativeLayout rl_rz;
        ImageView image_car;
    }
    /**
     * Implemented by the screen using this adapter; it receives the tapped view, whose tag is the
     * row position.
     */
    public interface InnerItemOnclickListener{
        void itemClick(View v);
    }

}
