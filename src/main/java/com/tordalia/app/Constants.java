/*
 * Holds app-wide constants and a static table of server endpoint arrays keyed by environment (DEV,
 * BETA, RELEASE). getConfig reads one slot of that table, and MyApplication picks an environment
 * and copies slots 0 to 7 into its URL fields when it loads. The static block also turns logging
 * on in Logs before any config is read.
 */
package com.tordalia.app;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	public static final String MAPTYPE = "google";
	public static final String APPNAME = "JiaXingRenBaoAPP";
	public static final String version = "1.5.3";
	// 默认演示账户
	public static final String DEMONAME = "13800000000";
	public static final String productVersion = "3.6";
	public static final int loginuserVersion = 200;
	public static final int messagedb_version = 200;
	public static final String pinganpecc = "http://www.pingan.com/ebusiness/auto/mobile/upingan/peccancyIndex.html";
	/**
	 * Each array has ten slots: 0 is the API base, 1 the city query and 2 the version query; slots
	 * 3 to 9 are null in all three environments.
	 */
	public static Map<Integer, String[]> CONFIG = new HashMap<Integer, String[]>();
	public static final Integer DEV = 0;
	public static final Integer BETA = 1;
	public static final Integer RELEASE = 2;
	static {
		// Set inside the static block, so logging is on from the moment Constants is first loaded.
		Logs.mLogout = true;
		CONFIG.put(RELEASE, new String[] { "https://saasapis.insurer.example/saasapi",
		        "https://peccs.insurer.example/peccancy/city",
		        "https://peccs.insurer.example/peccancy/version", null, null, null, null, null, null, null });
		CONFIG.put(BETA, new String[] { "https://gstest.vendor.example/vxxdcw/saasapi", "http://192.168.1.31:7999/peccancy/city",
		        "http://192.168.1.31:7999/peccancy/version", null, null, null, null, null, null, null });
		CONFIG.put(DEV, new String[] { "http://192.168.1.99:19080/saasapi", "http://203.0.113.35:7999/peccancy/city",
		        "http://203.0.113.35:7999/peccancy/version", null, null, null, null, null, null, null });
	}

	// 配置服务器列表
	public static String getConfig(int config, int key) {
		// An environment key never put into CONFIG makes get return null and throws
		// NullPointerException; a key outside 0 to 9 throws ArrayIndexOutOfBoundsException; keys 3
		// to 9 return null.
		return CONFIG.get(config)[key];
	}

	// 分页信息
	public static int OnePageNum = 20;
	public static int PageNum = 40;

	// 数据库配置
	public static String PROVIDE_ROSTER = "com.ixmerio.jiaxingrenbaoapp.professional.provider.Roster";
	public static String PROVIDE_CHAT = "com.ixmerio.jiaxingrenbaoapp.professional.provider.Chats";
	
   public final static LatLng CHINA_CENTER=new LatLng(35.646841,104.953676);// 中国地理中心
}
