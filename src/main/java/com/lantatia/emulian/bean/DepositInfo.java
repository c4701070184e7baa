/*
 * Holds one deposit option: amount, display text, item id and listorder value.
 */
package com.lantatia.emulian.bean;

/**
 * 保证金
 */
public class DepositInfo {

    public String depositeAmount;
    public String depositeDisplay;
    public int itemid;
    public int listorder;
}
