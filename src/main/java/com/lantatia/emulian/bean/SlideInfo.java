/*
 * Scrolling ad entry that serves as an ActionItem; the type id and value pass straight through.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.action.ActionItem;

/**
 * 封装滚动的广告
 */
public class SlideInfo implements ActionItem {
	public int aid;
	public int typeid;
	public String value;
	public String title;
	public String url;
	public String image_url;
	public int isTitleBar;
	public String image_set;
	public String image_src1;
	public String image_src;

	@Override
	public int getTypeId() {
		return typeid;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public boolean showToolbar() {
		// Only 0 shows the toolbar; 1 or any other value hides it.
		return isTitleBar == 0;
	}
}
