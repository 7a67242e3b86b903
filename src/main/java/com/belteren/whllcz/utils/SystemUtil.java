/*
 * Two helpers: masking all but the first n characters of a string, and finding the device's first
 * non-loopback IPv4 address.
 */
package com.belteren.whllcz.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 系统工具
 */
public class SystemUtil {

	/**
	 * 保留前 n 个字符，其余以 * 代替(非会员看到的电话、车牌)
	 */
	public static String setStrStarts(String text, int n) {
		if (text == null || text.length() <= n) {
			return text;
		}
		// Example: "13812345678" with n 3 gives "138********", one star per hidden character.
		StringBuilder sb = new StringBuilder(text.substring(0, n));
		for (int i = n; i < text.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/**
	 * 本机的 IPv4 地址，没有网络时为空
	 */
	public static String getIPAddress(Context context) {
		try {
			// Returns the first match in interface enumeration order; the result is "" when none
			// is found or the lookup throws.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
