package com.elrerel.lib.module.bean.detail;

/**
 * The app market a search task is done in (downloaded first when missing).
 */
public class AppMarketInfo extends AppInfo {
}
