/*
 * Draws each BaseData as a button and lets the user pick at most one item at a time. The chosen
 * state lives in the entities' is_chose flags, not in the views, so callers read the choice back
 * from the list they passed in. Each bind paints the background from that flag. A tap either
 * clears the tapped item or selects it and clears all others.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BaseData;

import java.util.List;

public class BaseDataAdapter extends BaseAdapter {
    private Context context;
    private boolean is_checkbox = false;
    private Holder holder;
    private List<BaseData> itemList;

    public BaseDataAdapter(Context context, List<BaseData> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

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

    /**
     * Redraws rows without replacing the list; use it after changing is_chose or text on the
     * entities directly.
     */
    public void onDataChange() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chose_item, null);
            holder = new Holder();
            // Tagging before the lookup is fine because the tag holds the same Holder object that
            // is filled in on the next line.
            convertView.setTag(holder);
            holder.groupItem = (Button) convertView.findViewById(R.id.btn_chose_item);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.groupItem.setText(itemList.get(position).getText());
        // The button's tag carries its current position, set on every bind because a reused button
        // may now show a different item; the click handler reads the index from here.
        holder.groupItem.setTag(position);
        if (itemList.get(position).isIs_chose()) {
            holder.groupItem.setBackground(context.getResources()
                    .getDrawable(R.drawable.bg_btn_chosed));
        } else {
            holder.groupItem.setBackground(context.getResources()
                    .getDrawable(R.drawable.bg_btn_unchose));
        }

        // Tapping a chosen item only clears that item and repaints that button, since no other row
        // changes. Tapping an unchosen one sets it, clears every other item and calls
        // notifyDataSetChanged so their backgrounds repaint. For example, with item 2 chosen,
        // tapping item 4 sets 4 and clears 0–3 and 5 onward, so item 2 redraws unchosen.
        holder.groupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemList.get((int) view.getTag()).isIs_chose()) {

                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_unchose));
                    itemList.get((int) view.getTag()).setIs_chose(false);
                } else {
                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_chosed));
                    itemList.get((int) view.getTag()).setIs_chose(true);
                    for (int i = 0; i < itemList.size(); i++) {
                        if (i != (int) view.getTag()) {
                            itemList.get(i).setIs_chose(false);
                        }
                    }
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    public class Holder {
        private Button groupItem;

    }
}
