/*
 * Holds one node of an area tree for an expandable list: getChildList returns the next level down,
 * and getText gives the shown label. Every node field is a String, including flags such as
 * is_leaf.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.view.expandlist.IExpandListBean;

import java.util.List;

/**
 * 地区节点，children 为下级地区
 */
public class MapAreaInfo implements IExpandListBean<MapAreaInfo> {

  public String id_mn;
  public String parent_node;
  public String true_name;
  public String is_required;
  public String input_mode;
  public String mark;
  public String name;
  public String is_leaf;
  public String is_multi_select;
  public String is_display;
  public String add_time;
  public String edit_time;
  public String platforms;
  public List<MapAreaInfo> children;


  /**
   * Returns the children list itself rather than a copy; it is null unless children was set.
   */
  @Override
  public List<MapAreaInfo> getChildList() {
    return children;
  }

  /**
   * The shown label is name, not true_name.
   */
  @Override
  public String getText() {
    return name;
  }
}
