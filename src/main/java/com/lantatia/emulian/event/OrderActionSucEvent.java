package com.lantatia.emulian.event;

/**
 * 订单操作成功的通知
 */

public class OrderActionSucEvent {
}
