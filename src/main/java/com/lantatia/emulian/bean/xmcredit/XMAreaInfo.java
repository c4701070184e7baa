package com.lantatia.emulian.bean.xmcredit;

import java.util.List;

public class XMAreaInfo {
    public String areaCode;
    public String areaName;
    public String level;//层级
    public String parentId;
    /**
     * Each child holds its own childArea; null until assigned.
     */
    public List<XMAreaInfo> childArea;

    /**
     * Instantiates a new Xm area info.
     */
    public XMAreaInfo() {
    }

}
