/*
 * Wrappers over HttpServerUtil for the app's server calls. Request methods either pass an ordered
 * list of values to sendRestData or fill a field map and post it through submitPostData, returning
 * the response text as HttpServerUtil gives it. Every url goes through path, so callers can give a
 * path under ApkConstant.BASE_PATH or a full address.
 */
package com.belteren.whllcz.utils;

import android.content.Context;

import com.belteren.net.HttpServerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 与服务器的数据交互：相对路径接在 ApkConstant.BASE_PATH 之后
 */
public class HttpSendDataServer {

	private static String path(String url) {
		// Anything starting with http is used as is, while api/car/getCar becomes BASE_PATH +
		// "/api/car/getCar".
		return url.startsWith("http") ? url : ApkConstant.BASE_PATH + "/" + url;
	}

	/**
	 * Values are passed in list order, so the order of the arguments is part of each request.
	 */
	public static String sendRestData(String url, List<String> params) {
		return HttpServerUtil.sendRestData(path(url), params);
	}

	public static String getOne(Context context, String url, String key) {
		// Wraps the one value in a single-element list.
		return sendRestData(url, Collections.singletonList(key));
	}

	public static String addPostData(Context context, Map<String, String> params, String url, String encoding) {
		// The argument order differs from submitPostData: params, then url, then encoding.
		return submitPostData(params, encoding, url);
	}

	public static String submitPostData(Map<String, String> params, String encoding, String url) {
		return HttpServerUtil.sendDataPostFrom(path(url), params, encoding);
	}

	/** 访问统计(登录后)，返回 {"result":"ok"} */
	public static String AddVisiterTj(Context context, String userID, String ip) {
		// LinkedHashMap keeps the fields in insertion order, whereas a HashMap sends them in no
		// fixed order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("hy_id", userID);
		params.put("ip", ip);
		// terminal_type is always 2 for this call.
		params.put("terminal_type", "2");
		return submitPostData(params, "utf-8", ApkConstant.SERVER_URL_SYSTEM_USER_VISIT);
	}

	/** 车辆档案：用户的车辆 */
	public static String getCar(Context context, String userId) {
		return sendRestData("api/car/getCar", java.util.Arrays.asList(userId));
	}

	/** 添加车辆(旧表单)，车辆类型为所选项的序号 */
	public static String AddCar(Context context, String userId, String carNum, int type, String brand,
			String color, String length, String weight, String model) {
		Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("hy_id", userId);
		params.put("car_number", carNum);
		// type is sent as its decimal text, so option index 2 becomes "2".
		params.put("car_type", String.valueOf(type));
		params.put("car_brand", brand);
		params.put("car_color", color);
		params.put("car_length", length);
		params.put("car_load", weight);
		params.put("car_model", model);
		return submitPostData(params, "utf-8", "api/car/addCar");
	}

	/** 车辆认证资料(行车证、车辆照片)上传 */
	public static String CarUpload(Context context, String userId, Map<String, String> params, String encoding) {
		// The user id goes into the path, not the fields; the caller builds all the fields.
		return submitPostData(params, encoding, "api/car/carUpload/" + userId);
	}

	public static String delCar(Context context, String id) {
		return sendRestData("api/car/delCar", java.util.Arrays.asList(id));
	}

	/** 最近一次保养 */
	public static String getMaintenance(Context context, String userId, String carNo) {
		// User id first, then plate number.
		return sendRestData("api/car/getMaintenance", java.util.Arrays.asList(userId, carNo));
	}

	/** 保养记录 */
	public static String Mymaintence(Context context, String userId, String carNo) {
		return sendRestData("api/car/myMaintenance", java.util.Arrays.asList(userId, carNo));
	}

	public static String AddMaintenance(Context context, String userId, String time, Integer mileage,
			String place, String nextTime, Double je, Integer nextMileage, String bz, String carNo, String yjTime) {
		Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("hy_id", userId);
		params.put("car_no", carNo);
		params.put("bcby_date", time);
		// String.valueOf turns a null Integer or Double into the text "null". A mileage of 12000
		// becomes "12000", and an amount of 350.0 becomes "350.0".
		params.put("bcby_lc", String.valueOf(mileage));
		params.put("bcby_je", String.valueOf(je));
		params.put("by_address", place);
		params.put("xcby_date", nextTime);
		params.put("xcby_lc", String.valueOf(nextMileage));
		params.put("byd_bz", bz);
		params.put("yj_date", yjTime);
		return submitPostData(params, "utf-8", "api/car/addMaintenance");
	}

	/** 最近一次年检 */
	public static String getAnnual(Context context, String userId, String carNo) {
		return sendRestData("api/car/getAnnual", java.util.Arrays.asList(userId, carNo));
	}

	/** 年检记录 */
	public static String MyAnnual(Context context, String userId, String carNo) {
		return sendRestData("api/car/myAnnual", java.util.Arrays.asList(userId, carNo));
	}

	public static String AddAnnual(Context context, String userId, String time, String place,
			String nextTime, String bz, String carNo) {
		Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("hy_id", userId);
		params.put("car_no", carNo);
		// bc_ is this inspection and xc_ the next; both dates are sent as given.
		params.put("bc_nj_date", time);
		params.put("nj_address", place);
		params.put("xc_nj_date", nextTime);
		params.put("njd_bz", bz);
		return submitPostData(params, "utf-8", "api/car/addAnnual");
	}

	/** 我的常用线路：JSON 数组(id、begin_address、end_address、is_default) */
	public static String getMyLine(Context context, String userID) {
		return getOne(context, "api/line/getMyLine", userID);
	}

	/** 添加常用线路(发货地、收货地)，返回 {"result":"ok"} */
	public static String addLinePost(Context context, String begin_address, String end_address, String userID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hy_id", userID);
		params.put("begin_address", begin_address);
		params.put("end_address", end_address);
		// Posts through addPostData, which ends in the same submitPostData call.
		return addPostData(context, params, "api/line/addLinePost", "utf-8");
	}

	/** 删除常用线路，返回 {"result":"ok"} */
	public static String delLine(Context context, String id) {
		return getOne(context, "api/line/delMyLine", id);
	}

	/** 可报价的最新运单：JSON 数组 */
	public static String getYD(Context context, String userID) {
		return getOne(context, "api/yd/getYD", userID);
	}

	/** 不参与运单报价，返回 {"result":"ok"} */
	public static String NotBJ(Context context, String ydNumber, String userID) {
		// Waybill number first, then user id.
		return sendRestData("api/yd/notBJ", java.util.Arrays.asList(ydNumber, userID));
	}

	/** 提交报价，返回 {"result":"ok"} */
	public static String addPost(Context context, String ydNumber, String userID, String price) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("yd_number", ydNumber);
		// The bidding user's id is sent as cz_id.
		params.put("cz_id", userID);
		params.put("yd_bj", price);
		return addPostData(context, params, "api/price/addPost", "utf-8");
	}

	/** 用户认证信息(renzheng_status) */
	public static String getUser(Context context, String userID) {
		return getOne(context, "api/hy/getUser", userID);
	}

	/** 新增收款单，id 为用户 id */
	public static String AddCollection(Context context, String id, String name, String xm, String time,
			String account, Double je, int fs, int hb, String jbr, String shr, String lrr) {
		Map<String, String> params = bill("sk", name, xm, time, account, je, fs, hb, jbr, shr, lrr);
		// hy_id is added after the shared bill fields, so it comes last in the posted order.
		params.put("hy_id", id);
		return submitPostData(params, "utf-8", ApkConstant.SERVER_URL_ADD_SKD);
	}

	/** 修改收款单，id 为收款单 id */
	public static String ModifyCollection(Context context, String id, String name, String xm, String time,
			String account, Double je, int fs, int hb, String jbr, String shr, String lrr) {
		Map<String, String> params = bill("sk", name, xm, time, account, je, fs, hb, jbr, shr, lrr);
		// Here the id identifies the bill itself and is sent as id.
		params.put("id", id);
		return submitPostData(params, "utf-8", ApkConstant.SERVER_URL_MODIFY_SKD);
	}

	/** 新增付款单，id 为用户 id */
	public static String AddPayment(Context context, String id, String name, String xm, String time,
			String account, Double je, int fs, int hb, String jbr, String shr, String lrr) {
		Map<String, String> params = bill("fk", name, xm, time, account, je, fs, hb, jbr, shr, lrr);
		params.put("hy_id", id);
		return submitPostData(params, "utf-8", ApkConstant.SERVER_URL_ADD_FKD);
	}

	/** 修改付款单，id 为付款单 id */
	public static String ModifyPayment(Context context, String id, String name, String xm, String time,
			String account, Double je, int fs, int hb, String jbr, String shr, String lrr) {
		Map<String, String> params = bill("fk", name, xm, time, account, je, fs, hb, jbr, shr, lrr);
		params.put("id", id);
		return submitPostData(params, "utf-8", ApkConstant.SERVER_URL_MODIFY_FKD);
	}

	/** 修改密码：账号、原密码、新密码 */
	public static String ModifyPwd(Context context, String name, String pwd, String newPwd) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Account, old password and new password, in that order.
		params.put("hy_account", name);
		params.put("hy_password", pwd);
		params.put("new_password", newPwd);
		return submitPostData(params, "utf-8", ApkConstant.SERVER_URL_UPDATE_PASSWORD);
	}

	/** 收付款单的字段：prefix 为 sk(收款) 或 fk(付款)，方式和币种传下标 */
	private static Map<String, String> bill(String prefix, String name, String xm, String time, String account,
			Double je, int fs, int hb, String jbr, String shr, String lrr) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Keys are prefixed: with sk, the name goes as sk_kh_name and the amount as sk_je.
		params.put(prefix + "_kh_name", name);
		params.put(prefix + "_xm", xm);
		params.put(prefix + "_time", time);
		params.put(prefix + "_account", account);
		params.put(prefix + "_je", String.valueOf(je));
		// pay_type and pay_bz carry no prefix, so collections and payments share these two names.
		params.put("pay_type", String.valueOf(fs));
		params.put("pay_bz", String.valueOf(hb));
		params.put(prefix + "_jbr", jbr);
		params.put(prefix + "_shr", shr);
		params.put(prefix + "_lrr", lrr);
		return params;
	}

	/** 用户的运单(货主或司机)：type 1 在途，2 已完成；JSON 数组 */
	public static String getTransport(Context context, String userID, int type) {
		// type is sent as text, 1 or 2.
		return sendRestData("api/yd/getTransport", java.util.Arrays.asList(userID, String.valueOf(type)));
	}

	/** 运单详情(JSON 对象)，没有时为 [] */
	public static String getdetailedYDByHy(Context context, String yd_number, String userID) {
		return sendRestData("api/yd/getdetailedYDByHy", java.util.Arrays.asList(yd_number, userID));
	}

	/** 司机评价货主：货源真实、沟通时效、付款时效和评语，返回 ok / error / error1(已评价) */
	public static String SendPj(Context context, String userID, String hz_id, String yd_number, String hy_pj_score,
			String gt_pj_score, String fk_pj_score, String pj_text) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hy_id", userID);
		params.put("hz_id", hz_id);
		params.put("yd_number", yd_number);
		// The three scores go under the server's field names rather than the parameter names.
		params.put("source_goods", hy_pj_score);
		params.put("limitation_communication", gt_pj_score);
		params.put("time_payment", fk_pj_score);
		params.put("comment_content", pj_text);
		return submitPostData(params, "utf-8", "api/yd/sendPj");
	}

	/** 按发货地、收货地(省|市|县)和车型查货源，JSON 数组 */
	public static String getGoods(Context context, String startRegion, String endRegion, String typeCode, String userID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("begin_address", startRegion);
		params.put("end_address", endRegion);
		// typeCode is sent as ys_car_type, and the regions are sent as given.
		params.put("ys_car_type", typeCode);
		params.put("hy_id", userID);
		return submitPostData(params, "utf-8", "api/goods/getGoods");
	}

	/** 我的线路上的货源：起点、终点为空时查全部线路，JSON 数组 */
	public static String getSubscribe(Context context, String startAddress, String endAddress, String userID) {
		Map<String, String> params = new HashMap<String, String>();
		// Fields are sent as given, empty text included.
		params.put("begin_address", startAddress);
		params.put("end_address", endAddress);
		params.put("hy_id", userID);
		return submitPostData(params, "utf-8", "api/goods/getSubscribe");
	}
}
