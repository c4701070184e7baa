/*
 * Key-information node for business items. It holds its schema attributes as strings along with a
 * local selection flag.
 */
package com.lantatia.emulian.bean;

/**
 * 商情 -- 关键信息
 */
public class BOLocationInfo {

    public String id_mn;
    public String parent_node;
    public String is_leaf;
    public String mark;
    public String name;
    public String is_required;
    public String is_multi_select;
    public String is_display;
    public String input_mode;
    public String platforms;
    public String add_time;
    public String edit_time;

    /**
     * Client-side state only. Unlike most sibling models, this class is not Serializable.
     */
    public boolean selected; //是否选中的状态
}
