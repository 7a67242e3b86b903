/*
 * Carries one tree entry's id, parent id and name; it has no getters, so its fields are reached by
 * reflection.
 */
package com.belteren.whllcz.utils.tree;

/**
 * 树形列表的数据：id、父 id(pid)与名称，TreeListViewAdapter 按字段名读取
 */
public class MyNodeBean {
	private String id;
	private String pid;
	private String name;

	public MyNodeBean(String id, String pid, String name) {
		this.id = id;
		this.pid = pid;
		this.name = name;
	}
}
