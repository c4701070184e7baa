/*
 * Describes one logistics carrier. Unlike most models here, its fields are private, with getters
 * and setters.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * 使用的物流公司
 */
public class CarrierInfo implements Serializable {

    /**
     * 返回接口的参数名
     */
    public static final String ID_CARRIER = "id_carrier";
    /**
     * Compare with getActive and getIs_free. No other values are defined here.
     */
    public static final int ACTIVE_TRUE = 1;
    public static final int IS_FREE = 1; // 免费物流

    private int id_carrier; // 运送公司的ID
    private String name; // 名称
    private String url; // 网址
    private int active;
    private int is_free;
    private String delay; // 描述

    /**
     * The getters return the stored values directly. The setters overwrite them without any
     * checks.
     */
    public int getActive() {
        return active;
    }

    public String getDelay() {
        return delay;
    }

    public int getId_carrier() {
        return id_carrier;
    }

    public int getIs_free() {
        return is_free;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setId_carrier(int id_carrier) {
        this.id_carrier = id_carrier;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
