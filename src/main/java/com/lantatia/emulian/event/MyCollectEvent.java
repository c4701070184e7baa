package com.lantatia.emulian.event;

/**
 * 我的收藏通知
 */

public class MyCollectEvent {
}
