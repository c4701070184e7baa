package com.lantatia.emulian.event;

/**
 * 首页卡片更新的通知
 */

public class HomePageCardUpdEvent {
}
