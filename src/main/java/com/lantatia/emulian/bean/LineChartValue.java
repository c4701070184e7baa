/*
 * Pairs a label text with a background colour int; the constructor sets both fields and does
 * nothing else.
 */
package com.lantatia.emulian.bean;

/**
 * 说明或价格曲线图
 *
 */
public class LineChartValue {

  /**
   * 标签信息
   */
  public String info;

  /**
   * 背景颜色
   */
  public int bgColor;

  public LineChartValue(String info, int bgColor) {
    this.info = info;
    this.bgColor = bgColor;
  }
}
