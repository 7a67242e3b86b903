/*
 * Receives pushed text messages, parses their custom content as JSON and turns each known msg_type
 * into a broadcast inside the app. onTextMessage reads msg_type and builds an Intent whose action
 * depends on the code. It copies the order number and other fields from the JSON into extras and
 * passes the Intent to sendAppBroadcast. Codes with no case are ignored, and the other push
 * callbacks are empty.
 */
package com.belteren.push.xg;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送消息接收、点击、注册结果等事件
 */
public class MyXgReceiver extends XGPushBaseReceiver {

	
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
       // Built before parsing and printed at the end whatever the JSON holds, so every text
       // message is logged even when nothing is broadcast.
       String content = "收到消息:" + message.toString();
       String jsonStr = message.getCustomContent();
       // A null or empty custom content skips parsing entirely; only the log line runs.
       if (jsonStr != null && jsonStr.length() != 0) {
    	   JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			//解析推送消息消息类型
			if (!jsonObj.isNull(MessageUtil.MESSAGE_TAG_TYPE)){
				int msgType=jsonObj.getInt(MessageUtil.MESSAGE_TAG_TYPE);
				switch (msgType) {
				//支付成功消息
				case MessageUtil.MSG_ORDER_PAY_SUCCESS:
					Intent payIntent = new Intent("com.belteren.message.paysuccess");
					sendAppBroadcast(context, payIntent);
					break;
				//待支付状态
				case MessageUtil.MSG_ORDER_PAY_WAIT:
					Intent statusIntent = new Intent("com.belteren.message.orderpay");
					// Here the pay_result extra holds the msg_type code 110, not one of the 0/1/-1
					// states, so listeners on this action tell cases apart by that value.
					statusIntent.putExtra(MessageUtil.MESSAGE_PAY_RESULT, MessageUtil.MSG_ORDER_PAY_WAIT);
					statusIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM));
					// All fields are read before sendAppBroadcast, so if dd_num, xc_time, xc_zlc
					// or xc_zfy is missing or cannot be converted, the getter throws JSONException
					// and no broadcast is sent.
					statusIntent.putExtra(MessageUtil.MESSAGE_TAG_XC_TIME, jsonObj.getLong(MessageUtil.MESSAGE_TAG_XC_TIME));
					statusIntent.putExtra(MessageUtil.MESSAGE_TAG_XC_ZLC, jsonObj.getDouble(MessageUtil.MESSAGE_TAG_XC_ZLC));
					statusIntent.putExtra(MessageUtil.MESSAGE_TAG_XC_ZFY, jsonObj.getDouble(MessageUtil.MESSAGE_TAG_XC_ZFY));
					sendAppBroadcast(context, statusIntent);
					break;
				//取消订单消息
				case MessageUtil.MSG_TYPE_CANCEL_ORDER:
					//订单编号
					Intent cancelIntent = new Intent("com.belteren.message.orderpay");
					String dd_num=jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM);
					// Shares the orderpay action with codes 110 and 111; pay_result holds 103 to
					// mark a cancellation.
					cancelIntent.putExtra(MessageUtil.MESSAGE_PAY_RESULT, MessageUtil.MSG_TYPE_CANCEL_ORDER);
					cancelIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, dd_num);
					sendAppBroadcast(context, cancelIntent);
					break;
					
					
				//订单取消，客户推送
				case MessageUtil.MSG_TYPE_CANCEL_ORDER_CK:
					//订单编号
					Intent callOrderIntent = new Intent("com.belteren.message.getorder");
					String dd_callorder = jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM);
					// Intents on the getorder action mark their kind with the msg_type extra (121,
					// 104, 107 or 112) rather than with pay_result.
					callOrderIntent.putExtra(MessageUtil.MESSAGE_TAG_TYPE, MessageUtil.MSG_TYPE_CANCEL_ORDER_CK);
					callOrderIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, dd_callorder);
					sendAppBroadcast(context, callOrderIntent);
					break;
					
				//司机接单推送订单编号过去
				case MessageUtil.MSG_ORDER_RECEIVED:
					//订单编号
					Intent receivedIntent = new Intent("com.belteren.message.getorder");
					String dd_num_s = jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM);
					receivedIntent.putExtra(MessageUtil.MESSAGE_TAG_TYPE, MessageUtil.MSG_ORDER_RECEIVED);
					receivedIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, dd_num_s);
					sendAppBroadcast(context, receivedIntent);
					break;
					
				case MessageUtil.MSG_ORDER_NO_RECEIVED:
					//订单编号
					Intent noReceiveIntent = new Intent("com.belteren.message.getorder");
					String dd_order = jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM);
					noReceiveIntent.putExtra(MessageUtil.MESSAGE_TAG_TYPE, MessageUtil.MSG_ORDER_NO_RECEIVED);
					noReceiveIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, dd_order);
					sendAppBroadcast(context, noReceiveIntent);
					break;
					
				//接收预约
				case MessageUtil.MSG_RECEIVE_ORDER:
					Intent receiveOrderIntent = new Intent("com.belteren.message.order");
					// Reads msg_type from the JSON again, which is 106 in this branch, and sends
					// it on the separate order action.
					receiveOrderIntent.putExtra(MessageUtil.MESSAGE_TAG_TYPE, jsonObj.getInt(MessageUtil.MESSAGE_TAG_TYPE));
					receiveOrderIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM));
					sendAppBroadcast(context, receiveOrderIntent);
					break;
				case MessageUtil.MSG_TYPE_DD_YS:
					String ye_ddnum = jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM);
					Intent intentYs = new Intent("com.belteren.message.getorder");
					intentYs.putExtra(MessageUtil.MESSAGE_TAG_TYPE, MessageUtil.MSG_TYPE_DD_YS);
					intentYs.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, ye_ddnum);
					sendAppBroadcast(context, intentYs);
					break;
				case MessageUtil.MSG_TYPE_DEVICE_OUTLINE:
					// Code 111 needs dd_status as an int as well as dd_num; a missing status
					// throws before the Intent is built.
					int dd_status=jsonObj.getInt(MessageUtil.MESSAGE_TAG_DD_STATUS);
					String ddnum = jsonObj.getString(MessageUtil.MESSAGE_TAG_DD_NUM);
					Intent allIntent=new Intent("com.belteren.message.orderpay");
					allIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_STATUS, dd_status);
					allIntent.putExtra(MessageUtil.MESSAGE_PAY_RESULT, MessageUtil.MSG_TYPE_DEVICE_OUTLINE);
					allIntent.putExtra(MessageUtil.MESSAGE_TAG_DD_NUM, ddnum);
					sendAppBroadcast(context, allIntent);
					
					break;
				default:
					break;
				}
				
			}
		} catch (JSONException e) {
			// Any missing or mistyped field lands here, so the whole message is dropped after the
			// stack trace is printed.
			e.printStackTrace();
		}
       }
       System.out.println(content);  
       
    }

	/**
	 * Setting the package limits delivery to receivers in this app's own package.
	 */
	private static void sendAppBroadcast(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * This and the remaining callbacks for tags, notification clicks and shows, registration and
	 * unregistration do nothing.
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
		
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
		
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
		
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		
	}
    

}
