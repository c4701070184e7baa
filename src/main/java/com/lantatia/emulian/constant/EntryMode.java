/*
 * Two bare constants, SEARCH and FOCUS, with no fields or methods.
 */
package com.lantatia.emulian.constant;

/**
 * 列表进入方式
 *
 */
public enum EntryMode {
    SEARCH, FOCUS
}
