/*
 * Holds one configuration entry as a name, key, icon and description string, and implements
 * Serializable so it can be put into an Intent or Bundle. The fields are public, and the getters
 * and setters read and write them directly with no checks, so both ways of access see the same
 * values.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * 采购订单进入到更多属性里的信息的bean
 */

public class PurchaseOrderBusinessType implements Serializable{
    public String config_name;
    public String config_key;
    public String config_icon;
    public String config_disc;

    public String getConfig_disc() {
        return config_disc;
    }

    public void setConfig_disc(String config_disc) {
        this.config_disc = config_disc;
    }

    public String getConfig_name() {
        return config_name;
    }

    public void setConfig_name(String config_name) {
        this.config_name = config_name;
    }

    public String getConfig_key() {
        return config_key;
    }

    public void setConfig_key(String config_key) {
        this.config_key = config_key;
    }

    public String getConfig_icon() {
        return config_icon;
    }

    public void setConfig_icon(String config_icon) {
        this.config_icon = config_icon;
    }

}
