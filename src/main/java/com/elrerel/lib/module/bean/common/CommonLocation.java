/*
 * Latitude and longitude as doubles, plus a free-text address; data only.
 */
package com.elrerel.lib.module.bean.common;

/**
 * 定位信息 (sent with an apply)
 */
public class CommonLocation {

    public double latitude;
    public double longitude;
    public String address;
}
