package com.lantatia.emulian.event;

/**
 * 提现成功的通知
 */

public class WithdrawSucEvent {
}
