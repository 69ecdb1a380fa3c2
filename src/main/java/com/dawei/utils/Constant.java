/*
 * Mutable statics shared across screens and threads: the last fetched balances, the DianJin
 * switch, and the ROM and BIOS paths.
 */
package com.dawei.utils;

public class Constant {

	/**
	 * M-coin balance last fetched from DianJin.
	 */
	public static int customer_balance = 0;
	/**
	 * Points balance of the WP wall.
	 */
	public static int customer_balance_wp = 0;
	/**
	 * DianJin switch; MainActivity compares it to "ON", so it is never null.
	 */
	public static String dj_switch_str = "ON";
	/**
	 * Path of the unpacked ROM; null until an unpack succeeds.
	 */
	public static String ROMPATH;
	public static String BIOSPATH;
}
