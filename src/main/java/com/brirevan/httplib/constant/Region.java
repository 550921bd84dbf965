/*
 * Groups region codes as string constants for callers to compare against; most are two-letter
 * uppercase ISO 3166 country codes such as CN, HK and US.
 */
package com.brirevan.httplib.constant;

/**
 * Description:地区代码
 */
public interface Region {
	public static final String China = "CN";
	public static final String Unknown = "";

	public static final String TaiWan = "TW";
	public static final String HongKong = "HK";

	public static final String Indonesia = "ID";
	public static final String Thailand = "TH";
	public static final String Malaysia = "MY";

	public static final String UnitedState = "US";
}
