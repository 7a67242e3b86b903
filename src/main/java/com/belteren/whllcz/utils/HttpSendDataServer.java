package com.belteren.whllcz.utils;

import android.content.Context;

import com.belteren.net.HttpServerUtil;

import java.util.Collections;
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
}
