/*
 * Display metadata for a credit-profile section: a title, button text and parallel key and value
 * string lists.
 */
package com.lantatia.emulian.bean.xmcredit;

import java.util.List;

/**
 * 信用档案元数据
 */

public class CreMetaInfo {
    public String title;
    public String actionText;//按钮文案
    public List<String> keyList;
    public List<String> keyValue;
}
