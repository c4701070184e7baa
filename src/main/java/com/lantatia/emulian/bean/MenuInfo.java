/*
 * Holds three int resource ids for one menu entry (icon, name and category), set by the
 * constructor.
 */
package com.lantatia.emulian.bean;

/**
 * 菜单信息
 */
public class MenuInfo {

  /**
   * 图标
   */
  public int iconRes;

  /**
   * 名字
   */
  public int nameRes;

  /**
   * 归类
   */
  public int categoryRes;

  public MenuInfo(int iconRes, int nameRes, int categoryRes) {
    this.iconRes = iconRes;
    this.nameRes = nameRes;
    this.categoryRes = categoryRes;
  }
}
