/*
 * Builds a tree from arbitrary data objects and shows it in a ListView. The constructor reads each
 * object's id, pid and name fields by reflection, links the nodes by pid and stores every node in
 * pre-order in mAllNodes. It then derives mNodes, the rows whose ancestors are all expanded. A row
 * click on a branch flips its expand flag and recomputes mNodes, while a check-box click flips the
 * node's check state and reports every checked node. Subclasses supply the row view through
 * getConvertView, and getView indents that view by the node's level.
 */
package com.belteren.whllcz.utils.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belteren.whllcz.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表：按数据的 id、pid、name 字段建树，点击有子节点的行展开或收起，并告诉监听者
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** 全部节点，按树的先序排列 */
	protected List<Node> mAllNodes = new ArrayList<Node>();
	/** 当前显示的节点 */
	protected List<Node> mNodes;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);

		void onCheckChange(Node node, int position, List<Node> checkList);
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel, boolean isShow) throws IllegalArgumentException,
			IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// LinkedHashMap keeps input order, which becomes the order of roots and of siblings. A
		// repeated id replaces the earlier node but keeps the first one's position.
		Map<String, Node> byId = new LinkedHashMap<String, Node>();
		for (T data : datas) {
			Node node = new Node(field(data, "id"), field(data, "pid"), field(data, "name"));
			node.setHideChecked(!isShow);
			byId.put(node.getId(), node);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : byId.values()) {
			Node parent = byId.get(node.getPid());
			// A pid that matches no id, including a null pid, makes the node a root.
			if (parent == null) {
				roots.add(node);
			} else {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		// With defaultExpandLevel 1, roots start expanded and level-1 nodes start collapsed, so
		// the roots and their direct children are shown.
		addAll(roots, defaultExpandLevel);
		mNodes = visibleNodes();

		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the visible list mNodes, not mAllNodes. Leaves are not toggled
				// but still reach the listener.
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					mNodes = visibleNodes();
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	/**
	 * getDeclaredField sees the fields of the object's own class, not inherited ones. A missing
	 * field becomes an IllegalArgumentException, and non-null values are turned into strings with
	 * toString.
	 */
	private static String field(Object data, String name) throws IllegalAccessException {
		try {
			Field f = data.getClass().getDeclaredField(name);
			f.setAccessible(true);
			Object value = f.get(data);
			return value == null ? null : value.toString();
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(data.getClass().getName() + " has no field " + name);
		}
	}

	private void addAll(List<Node> nodes, int expandLevel) {
		for (Node node : nodes) {
			node.setExpand(node.getLevel() < expandLevel);
			mAllNodes.add(node);
			addAll(node.getChildren(), expandLevel);
		}
	}

	private List<Node> visibleNodes() {
		List<Node> visible = new ArrayList<Node>();
		for (Node node : mAllNodes) {
			Node p = node.getParent();
			// Climbs the chain while each ancestor is expanded; reaching null means no ancestor is
			// collapsed, so the node is visible.
			while (p != null && p.isExpand()) {
				p = p.getParent();
			}
			if (p == null) {
				visible.add(node);
			}
		}
		return visible;
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Indents 30 pixels per level, for example 60 pixels for a root's grandchild.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		convertView.findViewById(R.id.id_treeNode_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				node.setChecked(!node.isChecked());
				notifyDataSetChanged();
				if (onTreeNodeClickListener != null) {
					List<Node> checked = new ArrayList<Node>();
					// Scans mAllNodes, so checked nodes under collapsed branches are reported too,
					// in pre-order.
					for (Node n : mAllNodes) {
						if (n.isChecked()) {
							checked.add(n);
						}
					}
					onTreeNodeClickListener.onCheckChange(node, position, checked);
				}
			}
		});
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
