package com.belteren.whllcz.utils;

import android.content.Context;

import com.belteren.net.HttpServerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与服务器的数据交互：相对路径接在 ApkConstant.BASE_PATH 之后
 */
public class HttpSendDataServer {

	private static String path(String url) {
		return url.startsWith("http") ? url : ApkConstant.BASE_PATH + "/" + url;
	}

	public static String sendRestData(String url, List<String> params) {
		return HttpServerUtil.sendRestData(path(url), params);
	}

	public static String getOne(Context context, String url, String key) {
		return sendRestData(url, Collections.singletonList(key));
	}

	public static String addPostData(Context context, Map<String, String> params, String url, String encoding) {
		return submitPostData(params, encoding, url);
	}

	public static String submitPostData(Map<String, String> params, String encoding, String url) {
		return HttpServerUtil.sendDataPostFrom(path(url), params, encoding);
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
		return addPostData(context, params, "api/line/addLinePost", "utf-8");
	}

	/** 删除常用线路，返回 {"result":"ok"} */
	public static String delLine(Context context, String id) {
		return getOne(context, "api/line/delMyLine", id);
	}
}
