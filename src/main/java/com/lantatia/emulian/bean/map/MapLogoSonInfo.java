/*
 * Logo record holding its address, key, numeric percent and ids, and status.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;

/**
 * logo
 */
@SuppressWarnings("unused")
public class MapLogoSonInfo implements Serializable {
    public String url;
    public String key;
    public int percent;
    public int pid;
    public int uid;
    public String status;
}
