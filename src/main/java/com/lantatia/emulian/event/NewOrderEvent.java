package com.lantatia.emulian.event;

/**
 * 新订单的通知
 */

public class NewOrderEvent {
}
