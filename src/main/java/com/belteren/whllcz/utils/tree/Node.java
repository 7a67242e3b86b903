/*
 * A tree node linked in both directions: the adapter sets its parent and appends to its children
 * list. Level, leaf status and icon are computed from those links rather than stored.
 */
package com.belteren.whllcz.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点：层级、展开与勾选状态、父节点与子节点
 */
public class Node {
	private String id;
	private String pid;
	private String name;
	private boolean isExpand;
	private boolean isChecked;
	private boolean isHideChecked;
	private Node parent;
	/**
	 * getChildren returns this list itself, so children are added through it, and a node with an
	 * empty list counts as a leaf.
	 */
	private List<Node> children = new ArrayList<Node>();

	public Node(String id, String pid, String name) {
		this.id = id;
		this.pid = pid;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * Counts ancestors recursively: a root is level 0, its child is level 1 and a grandchild is
	 * level 2.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/** 展开或收起的箭头，叶子没有(-1) */
	public int getIcon() {
		if (isLeaf()) {
			return -1;
		}
		// These are framework drawables: a down arrow when the node is expanded, the play triangle
		// when it is collapsed.
		return isExpand ? android.R.drawable.arrow_down_float : android.R.drawable.ic_media_play;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isHideChecked() {
		return isHideChecked;
	}

	public void setHideChecked(boolean isHideChecked) {
		this.isHideChecked = isHideChecked;
	}
}
