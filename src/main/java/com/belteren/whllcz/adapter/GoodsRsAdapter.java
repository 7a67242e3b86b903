/*
 * Binds YDEntity rows into adapter_goods_new and forwards taps on three parts of each row to an
 * outside listener. The adapter itself handles clicks on the info area, the dial button and the
 * location button. Each of these views is tagged with the row position on every bind, so the
 * receiver of itemClick can read the position back from v.getTag(). Null text fields show as
 * empty, child goods names are joined with commas, and the avatar is loaded through Picasso.
 * setOnInnerItemOnClickListener must be called before any of those views is tapped, because
 * onClick calls the listener without a null check.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GoodsRsAdapter extends BaseAdapter implements View.OnClickListener {
    private SharedPreferences sp;
    private List<YDEntity> list;
    private LayoutInflater inflater;
    private List<Boolean> boolList;
    private Holder holder;
    private YDEntity gs;
    private Context context;
    private String[] region;

    public GoodsRsAdapter(Context context, List<YDEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Takes the context from the inflater, so Picasso and the preferences lookup have a context
     * when this constructor is used.
     */
    public GoodsRsAdapter(List<YDEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
        this.context = inflater.getContext();
        sp = this.context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public void onDataChange(List<YDEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.adapter_goods_new, null);
            holder.tvFH = (TextView) view.findViewById(R.id.tvFH);
            holder.tvSH = (TextView) view.findViewById(R.id.tvSH);
            holder.tvHW = (TextView) view.findViewById(R.id.tvHW);
            holder.tvZL = (TextView) view.findViewById(R.id.tvZL);
            holder.tvDW = (TextView) view.findViewById(R.id.tvDW);
            holder.tvCx = (TextView) view.findViewById(R.id.tvCx);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.image_vip = (ImageView) view.findViewById(R.id.image_vip);
            holder.sj_touxiang = (RoundImageView) view.findViewById(R.id.sj_touxiang);
            holder.ibTel = (ImageButton) view.findViewById(R.id.ibTel);
            holder.rl_goods_info = (RelativeLayout) view.findViewById(R.id.rl_goods_info);
            // These two listeners are set only once, at inflation, because they just forward to
            // this adapter. The position they report comes from the tag refreshed on each bind.
            holder.rl_goods_info.setOnClickListener(this);
            holder.ibLoc = (ImageButton) view.findViewById(R.id.ibLoc);
            holder.ibLoc.setOnClickListener(this);
            holder.loc_text = (TextView) view.findViewById(R.id.loc_text);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Tags must be rewritten on every bind; otherwise a recycled row would report the position
        // it was first created for.
        holder.rl_goods_info.setTag(i);
        holder.ibTel.setTag(i);
        holder.ibLoc.setTag(i);
        gs = list.get(i);
        holder.tvFH.setText((gs.getSend_address() == null ? "" : gs.getSend_address()));
        holder.tvSH.setText((gs.getReceive_address() == null ? "" : gs.getReceive_address()));
        holder.tvName.setText((gs.getHy_name() == null ? "" : gs.getHy_name()));
        // create_time is passed to DateUtil.fomatTime only when it is present.
        holder.tv_time.setText((gs.getCreate_time() == null ? "" : DateUtil.fomatTime(gs.getCreate_time())));
        holder.tvZL.setText((gs.getGoods_wight() == null ? "" : gs.getGoods_wight()));
        holder.tvCx.setText((gs.getYd_car_type_name() == null ? "" : gs.getYd_car_type_name()));
        // Builds a comma list of child goods names. For example, names "rice" and "salt" first
        // build "rice,salt,", and cutting the trailing comma gives "rice,salt".
        if (gs.getChild() != null && gs.getChild().size() > 0) {
            String objx = "";
            for (GoodsInfo obj : gs.getChild()) {
                objx += obj.getGoods_name() + ",";
            }
            if (!"".equals(objx)) {
                objx = objx.substring(0, objx.length() - 1);
            }
            holder.tvHW.setText(objx);
        } else {
            holder.tvHW.setText("");
        }
        if (gs.getHy_tx_url() != null && gs.getHy_tx_url().length() > 0) {
            // The no_photo image shows while the avatar loads.
            Picasso.with(context).load(gs.getHy_tx_url()).placeholder(R.drawable.no_photo).into(holder.sj_touxiang);
        } else {
            // Cancelling matters for recycled rows: a load still pending from an earlier row's
            // avatar would otherwise replace the placeholder set next.
            Picasso.with(context).cancelRequest(holder.sj_touxiang);
            holder.sj_touxiang.setImageResource(R.drawable.no_photo);
        }
        // 状态为"0"时隐藏定位入口
        if ("0".equals(gs.getYd_status())) {
            holder.ibLoc.setVisibility(View.GONE);
            holder.loc_text.setVisibility(View.GONE);
        } else {
            holder.ibLoc.setVisibility(View.VISIBLE);
            holder.loc_text.setVisibility(View.VISIBLE);
        }

        holder.ibTel.setOnClickListener(this);
        return view;
    }

    private class Holder {
        private RelativeLayout rl_goods_info;
        ImageButton ibLoc;
        TextView tvFH, tvSH, tvTime, tvHW, tvZL, tvDW, tvCx, tvNum, tvName, loc_text, tv_time;
        ImageView image_vip;
        RoundImageView sj_touxiang;
        ImageButton ibTel;
    }

    @Override
    public void onClick(View v) {
        // 将点击事件回调给外部监听
        mListener.itemClick(v);

    }

    /**
     * 内部点击事件接口
     */
    public interface InnerItemOnclickListener {

        /**
         * Receives the tapped view; its tag is the Integer row position set in getView.
         */
        void itemClick(View v);
    }

    private InnerItemOnclickListener mListener;

    /**
     * 设置内部点击事件监听
     */
    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {

        // Only one listener is kept; a later call replaces the earlier one.
        this.mListener = listener;
    }


}
