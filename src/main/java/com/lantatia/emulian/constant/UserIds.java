/*
 * Holds fixed user identifiers as string constants, split into buyer and seller groups, alongside
 * int index constants; there are no methods.
 */
package com.lantatia.emulian.constant;

/**
 * 用户ID
 *
 */
public class UserIds {

	/**
	 * INDEX_0 through INDEX_8 each equal their own suffix.
	 */
	public static final int INDEX_0 = 0;
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;
	public static final int INDEX_4 = 4;

	public static final int INDEX_5 = 5;
	public static final int INDEX_6 = 6;
	public static final int INDEX_7 = 7;
	public static final int INDEX_8 = 8;
	/**
	 * 买家使用ID
	 */
	public static final String BUYER10_ID = "buyer10";
	public static final String BUYER12_ID = "buyer12";
	public static final String BUYER13_ID = "buyer13";
	public static final String BUYER33_ID = "buyer33";
	public static final String BUYER44_ID = "buyer44";
	/**
	 * 卖家使用ID
	 */
	public static final String SELLER12_ID = "seller12";
	public static final String SELLER13_ID = "seller13";
	public static final String SELLER33_ID = "seller33";
	public static final String SELLER44_ID = "seller44";

	/**
	 * The buyer and seller sets do not pair one to one: buyer10 and buyer66 have no seller ID with
	 * the same number, while every seller ID has a matching buyer ID.
	 */
	public static final String BUYER55_ID = "buyer55";
	public static final String BUYER66_ID = "buyer66";
	public static final String BUYER77_ID = "buyer77";
	public static final String BUYER88_ID = "buyer88";

	public static final String SELLER55_ID = "seller55";
	public static final String SELLER77_ID = "seller77";
	public static final String SELLER88_ID = "seller88";


}
