/*
 * Nodes are stored flat and point at their parent only through the pid string, so a node's
 * children are those whose pid equals its id.
 */
package com.belteren.whllcz.entity;

/**
 * 分类树的一个节点：pid 为 "0" 的是顶层
 */
public class TreeData {
    private String id;
    private String pid;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
