/*
 * Holds the constants shared across the SDK: the broadcast action and extra keys read by the
 * install receiver, the preferences file and its keys, image storage paths, banner tags, and ad
 * placement IDs. Most entries are compile-time strings. The directory paths are built once, when
 * the class is first loaded, and the ad IDs are mutable statics.
 */
package com.jallerel.mysdk;

import android.os.Environment;

public class Config {
	// 服务器配置地址
	public final static String JSON_URL = "http://203.0.113.50/app/china"+".json";
	
	public final static String RECEIVER_ACTION = "com.jallerel.appinstalled";
	
	public final static String CUSTOM_AD = "custom_ad";

	// broadcast TAGs
	public static final String KEY_FROM_PKG = "from_package";
	public static final String KEY_TARGET_PKG = "target_package";
	public static  String KEY_TARGET_APPNAME = "target_appname";
	
	
	public static final String KEY_USE_TIME = "key_use_time";

	/**
	 * Every key below that names a preference is stored in this one private preferences file.
	 */
	public static final String SHARE_FILE = "mysdk_recored";

	public static final String SERVER_ADDR = "server_addr";

	// 文件相关
	public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/gameimg/";
	public static final String IMAGE_PRE = IMAGE_DIR + "image";
	public static final String CONFIG_FILE = "config.json";
	public static final String FIELD_ZIPFILE = "zipfile";

	// banner TAGs
	public static final String myHalfBannerTag = "myhalfbanner";
	public static final String myBannerTag = "mybanner";
	public static final String myFullBannerTag = "myfullbanner";

	// KEYs
	public static final String KEY_INSTALL_TIME = "installTime";
	
	public final static String KEY_DENY_TIME = "key_deny_time";
	/**
	 * Set to true after the first install event is recorded, and checked before any later one.
	 */
	public static final String KEY_RECEIVE_NOTIRY = "receive_notify";

	//CSJ
	public static String CSJ_APP_ID = "";
	public static String CSJ_SPLASH_ID = "";
	public static String CSJ_BANNER_ID = "";
	public static String CSJ_INTER_ID = "";
	public static String CSJ_REWARD_ID = "";
	//GDT
	public static String GDT_APP_ID = "";
	public static String GDT_SPLASH_ID = "";
	public static String GDT_BANNER_ID = "";
	public static String GDT_INTER_ID = "";
	public static String GDT_REWARD_ID = "";
}
