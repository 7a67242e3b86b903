/*
 * Supplies the row view for each tree Node to the TreeListViewAdapter base, inflating list_item
 * through the base's mInflater and reusing rows through a ViewHolder tag. Each row shows the
 * node's icon and name, plus a checkbox unless the node hides it; the checkbox's checked state is
 * drawn as a background drawable.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.tree.Node;
import com.belteren.whllcz.utils.tree.TreeListViewAdapter;

import java.util.List;

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel, boolean isShow) throws IllegalArgumentException,
			IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel, isShow);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params without adding it yet.
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_name);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.id_treeNode_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An icon value of -1 means no icon. INVISIBLE rather than GONE keeps the icon's space, so
		// names stay aligned with other rows.
		if (node.getIcon() == -1) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}

		if (node.isHideChecked()) {
			viewHolder.checkBox.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			setCheckBoxBg(viewHolder.checkBox, node.isChecked());
		}
		viewHolder.label.setText(node.getName());


		return convertView;
	}

	/**
	 * Picks check_box_bg_check for a checked node and check_box_bg otherwise.
	 */
	private void setCheckBoxBg(CheckBox check, boolean ischeck) {

		if (ischeck)
		{
			check.setBackgroundResource(R.drawable.check_box_bg_check);
		}
		else
		{
			check.setBackgroundResource(R.drawable.check_box_bg);
		}


	}
	private final class ViewHolder {
		ImageView icon;
		TextView label;
		CheckBox checkBox;
	}


}
