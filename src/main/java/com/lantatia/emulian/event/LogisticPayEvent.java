package com.lantatia.emulian.event;

/**
 * 物流支付的通知
 */

public class LogisticPayEvent {
}
