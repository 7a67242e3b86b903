/*
 * Renders NewsEntity items in adapter_news rows with a type icon, title, formatted publish time,
 * unread badge and selection checkbox. The public flage field shows or hides every row's checkbox
 * and is read only in getView, so a change shows up only after a refresh such as onDataChange.
 * Tapping a box writes to that entity's is_check flag, so the selection lives in the data list and
 * survives row recycling.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.NewsEntity;
import com.belteren.whllcz.utils.DateUtil;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private NewsEntity newInfo;
	private List<NewsEntity> dataList;
	/**
	 * When true, every row's checkbox is visible on the next bind.
	 */
	public boolean flage = false;
	private Holder holder;

	public NewsAdapter(Context context, List<NewsEntity> list) {
		this.context = context;
		this.dataList = list;
		inflater = LayoutInflater.from(context);
	}

	public void onDataChange(List<NewsEntity> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_news, null);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.tv_new_title = (TextView) convertView
					.findViewById(R.id.tv_new_title);
			holder.tv_last_new_time = (TextView) convertView
					.findViewById(R.id.tv_last_new_time);
			holder.tv_news_content = (TextView) convertView
					.findViewById(R.id.tv_news_content);
			holder.tv_news_nums = (TextView) convertView
					.findViewById(R.id.tv_news_nums);
			holder.image_items = (ImageView) convertView
					.findViewById(R.id.image_items);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		newInfo = dataList.get(position);

		holder.tv_new_title.setText(newInfo.getGg_fw());

		// A null title or publish time becomes an empty string, so DateUtil.fomatTime receives ""
		// instead of null.
		holder.tv_news_content
				.setText(newInfo.getInfo_title() == null ? "" : newInfo
						.getInfo_title());
		holder.tv_last_new_time.setText(DateUtil.fomatTime(newInfo
				.getInfo_publish_time() == null ? "" : newInfo
				.getInfo_publish_time()));
		// Hides the badge when the count is null or equals "0"; any other value is shown, turned
		// into text by the + "".
		if (newInfo.getNot_read_count() == null||"0".equals(newInfo.getNot_read_count())) {
			holder.tv_news_nums.setVisibility(View.GONE);
		} else {
			holder.tv_news_nums.setVisibility(View.VISIBLE);
			holder.tv_news_nums.setText(newInfo.getNot_read_count() + "");
		}
		// Types 1 to 9 each pick a drawable. Any other type sets no icon, so a recycled row keeps
		// the icon of the row it showed before.
		if (newInfo.getInfo_type() == 1) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_zfxx));
		} else if (newInfo.getInfo_type() == 2) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_flfg));
		} else if (newInfo.getInfo_type() == 3) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_tqqk));
		} else if (newInfo.getInfo_type() == 4) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_hyxw));
		} else if (newInfo.getInfo_type() == 5) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_xxhy));
		} else if (newInfo.getInfo_type() == 6) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_htpx));
		} else if (newInfo.getInfo_type() == 7) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_new_set));
		} else if (newInfo.getInfo_type() == 8) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_esjy));
		} else if (newInfo.getInfo_type() == 9) {
			holder.image_items.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_zxzp));
		}
		if (flage) {
			holder.item_cb.setVisibility(View.VISIBLE);
		} else {
			holder.item_cb.setVisibility(View.GONE);
		}
		// The checked state comes from the entity on each bind, so a recycled box does not carry
		// over the previous row's tick.
		holder.item_cb.setChecked(newInfo.isIs_check());
		// the listener toggles the entity of this row, not the last one bound
		final NewsEntity rowInfo = newInfo;
		holder.item_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the entity's flag to match the toggle the CheckBox has already done on
				// click.
				if (rowInfo.isIs_check()) {
					rowInfo.setIs_check(false);
				} else {
					rowInfo.setIs_check(true);
				}
			}
		});
		return convertView;
	}

	private class Holder {
		TextView tv_new_title, tv_last_new_time, tv_news_content, tv_news_nums;
		ImageView image_items;
		CheckBox item_cb;
	}
}
