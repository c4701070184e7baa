/*
 * Links a product id to a Date and an SPInfo record, with no behaviour.
 */
package com.lantatia.emulian.bean;

import java.util.Date;

public class History {
	public int id_product;
	public Date time;
    public SPInfo info;
}
