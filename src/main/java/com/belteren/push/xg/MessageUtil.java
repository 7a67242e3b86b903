/*
 * Constants shared by the push receiver: JSON keys read from a pushed message's custom content and
 * reused as Intent extra names, the numeric msg_type codes it switches on, and the pay_result
 * states.
 */
package com.belteren.push.xg;

public class MessageUtil {
	
	public static final String MESSAGE_TAG="tag_type";
	public static final String MESSAGE_PAY_RESULT="pay_result";//支付结果0:待支付 1:支付成功 -1:支付失败 
	
	//主动推送json格式中必带参数，用来标识消息类型
	public static final String MESSAGE_TAG_TYPE="msg_type";
	
	public static final String MESSAGE_TAG_DD_NUM="dd_num";//订单编号
	public static final String MESSAGE_TAG_CAR_NUM="car_num";//车牌号
	public static final String MESSAGE_TAG_DD_STATUS="dd_status";//当前订单状态
	public static final String MESSAGE_TAG_DD_TIME_TYPE="dd_time_type";//订单时间类型
	public static final String MESSAGE_TAG_SJ_ID="sj_id";//司机标识
	public static final String MESSAGE_TAG_XC_TIME="xc_time";//行程时长
	public static final String MESSAGE_TAG_XC_ZLC="xc_zlc";//行程总里程
	public static final String MESSAGE_TAG_XC_ZFY="xc_zfy";//行程总费用
	public static final String MESSAGE_TAG_XC_END_TIME="xc_end_time";//行程结束时间
	
	/**
	 * Shares the value 111 with MSG_TYPE_DD_STATUS, so a switch on msg_type reaches the same case
	 * for both names.
	 */
	public static final int MSG_TYPE_DEVICE_OUTLINE=111;
	public static final int MSG_TYPE_DD_STATUS=111;//订单状态变更
	public static final int MSG_TYPE_DD_YS=112;//司机订单预约时效
	public static final int MSG_ORDER_PAY_SUCCESS=105;//支付成功
	public static final int MSG_TYPE_CANCEL_ORDER=103;//订单取消
	
	public static final int MSG_TYPE_CANCEL_ORDER_CK = 121;//订单取消，客户推送
	
	public static final int MSG_ORDER_PAY_WAIT=110;//待支付
	
	public static final int MSG_MATCH_SUCCESS=101;//匹配结果成功
	public static final int MSG_ORDER_PAY=102;//通知司机去支付
	
	public static final int MSG_ORDER_RECEIVED=104;//司机接单
	public static final int MSG_RECEIVE_ORDER=106;//接收预约
	public static final int MSG_ORDER_NO_RECEIVED=107;//预约未接单
	/**
	 * These three are pay_result states, but the receiver puts the msg_type code itself (110, 103
	 * or 111) into the pay_result extra.
	 */
	public static final int MSG_ORDER_PAY_DZF=0;//待支付
	public static final int MSG_ORDER_PAY_R_SUCCESS=1;//支付成功
	public static final int MSG_ORDER_PAY_R_FAIL=-1;//支付失败

}
