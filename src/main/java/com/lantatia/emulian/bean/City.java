package com.lantatia.emulian.bean;

/**
 * 省/市/区 一级地区: name and code read from the local city database.
 */
public class City {
    private String name;//名称
    private String code;//地区编码，下一级以它为 pcode

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
