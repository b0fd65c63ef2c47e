/*
 * Holds shared string constants: directory and path suffixes, the default charset, two preference
 * keys and an interface name.
 */
package com.bribevan.ecnsflutter;

public class Constant {

    public static final String LOG_DIR = "/log";
    public static final String IMG_DIR = "/img";
    public static final String CAMERA_DIR = "/scrapSpace";
    public static final String DB_DIR = "/db";
    public static final String OFFLINE_DIR = "/offline";
    public static final String IMAGE_DOWNLOAD_PATH = "/images/";
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String SHARE_WORD_SIZE = "wordSize";// 设置字体大小
    /**
     * ImagePagerFragment reads this key and treats it as false when it was never set.
     */
    public static final String SHARE_WIFI = "wifioadimage";// 无WiFi时是否不加载图片
    public static final String Js2JavaInterfaceName = "app_call";
}
