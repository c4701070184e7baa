/*
 * Leaf holder pairing a name with a mark string.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;

/**
 * 孙items
 */
@SuppressWarnings("unused")
public class MapGrandSonInfo implements Serializable {
    public String name;
    public String mark;
}
