package com.lantatia.emulian.event;

/**
 * 认证结果的消息
 */

public class AuthResultEvent {
}
