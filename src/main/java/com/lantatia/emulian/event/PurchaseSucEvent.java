package com.lantatia.emulian.event;

/**
 * 采购下单成功的通知
 */
public class PurchaseSucEvent {
}
