package com.lantatia.emulian.event;

/**
 * 发布供应成功的通知
 */

public class SourceSucEvent {
}
