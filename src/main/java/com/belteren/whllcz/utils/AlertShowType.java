package com.belteren.whllcz.utils;

/**
 * 对话框显示类型
 *
 */
public enum AlertShowType {
    /**
     * Only Show_Sys shows the message; the other two only vibrate.
     */
    Show_Sys, // 系统提供一个信息框
    Show_Worn_Long, // 设置长时间的震动
    Show_Worn_Short, // 设置短时间的震动
}
