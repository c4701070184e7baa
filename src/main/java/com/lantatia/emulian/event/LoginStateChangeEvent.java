package com.lantatia.emulian.event;

/**
 * 登录状态发生了改变的通知
 */

public class LoginStateChangeEvent {
}
