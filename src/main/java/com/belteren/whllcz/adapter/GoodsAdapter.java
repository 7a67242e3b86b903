/*
 * Binds GoodsEntity rows into the adapter_goods layout. Each row shows a shipping and a receiving
 * address, a time, the goods name, a quantity, a unit, a car-type label and a contact with a dial
 * button. getView reuses a tagged Holder, rewrites every field on each bind, and attaches a fresh
 * dial listener that carries that row's phone number.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.GoodsEntity;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    private List<GoodsEntity> list;
    private LayoutInflater inflater;
    private List<Boolean> boolList;
    private Holder holder;
    private GoodsEntity gs;
    private Context context;
    /**
     * Scratch array, reused for both address splits in getView.
     */
    private String[] region;

    public GoodsAdapter(Context context, List<GoodsEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public GoodsAdapter(List<GoodsEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
    }

    public void onDataChange(List<GoodsEntity> list) {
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
            view = inflater.inflate(R.layout.adapter_goods, null);
            holder.tvFH = (TextView) view.findViewById(R.id.tvFH);
            holder.tvSH = (TextView) view.findViewById(R.id.tvSH);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvHW = (TextView) view.findViewById(R.id.tvHW);
            holder.tvZL = (TextView) view.findViewById(R.id.tvZL);
            holder.tvDW = (TextView) view.findViewById(R.id.tvDW);
            holder.tvCx = (TextView) view.findViewById(R.id.tvCx);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
            holder.ibTel = (ImageButton) view.findViewById(R.id.ibTel);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        gs = list.get(i);
        // Splits on a literal pipe, escaped because split takes a regex, and skips the first
        // segment. For example, "a|b|c" shows "bc", "a|b" shows "b", and "a" or "" shows nothing.
        // Split drops trailing empty segments, so "a|b|" also counts as two and shows "b".
        region = gs.getGoods_fh_address().split("\\|");
        if (region.length >= 3) {
            holder.tvFH.setText(region[1] + region[2]);
        } else if (region.length == 2) {
            holder.tvFH.setText(region[1]);
        } else {
            holder.tvFH.setText("");
        }

        region = gs.getGoods_sh_address().split("\\|");
        if (region.length >= 3) {
            holder.tvSH.setText(region[1] + region[2]);
        } else if (region.length == 2) {
            holder.tvSH.setText(region[1]);
        } else {
            holder.tvSH.setText("");
        }
        holder.tvTime.setText(gs.getGoods_fh_time());
        holder.tvHW.setText(gs.getGoods_name());
        // The address, quantity and car-type getters are dereferenced without null checks, so each
        // must return a non-null string or binding throws.
        holder.tvZL.setText(gs.getGoods_sl().trim());
        holder.tvDW.setText(gs.getDw_sl());

        String type = "";
        // Car-type codes 0 to 3 map to fixed labels. Any other code, including an empty one,
        // leaves the label blank.
        if (gs.getYs_car_type().equals("0")) {
            type = "A+96M";
        } else if (gs.getYs_car_type().equals("1")) {
            type = "B+96M";
        } else if (gs.getYs_car_type().equals("2")) {
            type = "C+96M";
        } else if (gs.getYs_car_type().equals("3")) {
            type = "D+96M";
        }
        holder.tvCx.setText(type);

        holder.tvName.setText(gs.getGoods_lxr());
        // 绑定当前行的电话，避免拨打最后绑定的行
        final String tel = gs.getGoods_lx_tel();
        holder.ibTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the inflated row to have an Activity-based context.
                Activity act = (Activity) view.getContext();
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                act.startActivity(intent);
            }
        });
        return view;
    }

    private class Holder {
        TextView tvFH, tvSH, tvTime, tvHW, tvZL, tvDW, tvCx, tvNum, tvName;
        ImageView ivHead;
        ImageButton ibTel;
    }
}
