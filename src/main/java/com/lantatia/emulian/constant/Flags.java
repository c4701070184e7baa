/*
 * Five int constants, STATE_0 to STATE_4, each equal to its own suffix.
 */
package com.lantatia.emulian.constant;

/**
 * 标志位
 *
 */
public interface Flags
{
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
}
