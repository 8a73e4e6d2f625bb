/*
 * Walks every network interface, and each interface's addresses, in the order the system lists
 * them, and returns the first IPv4 address that is not loopback as its text form.
 */
package com.taltavik.rvs.viewer.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtil {

	/**
	 * 本机第一个非回环的 IPv4 地址；没有网络时返回 ""
	 */
	public static String getLocalIp() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A failure while listing interfaces is only logged, so the method falls through to
			// the empty-string result.
			e.printStackTrace();
		}
		return "";
	}
}
