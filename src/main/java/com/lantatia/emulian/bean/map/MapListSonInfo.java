/*
 * Pairs a title with a list of values of any type T; serializing it needs serializable T elements.
 */
package com.lantatia.emulian.bean.map;

import java.io.Serializable;
import java.util.List;

/**
 * 子items
 */
@SuppressWarnings("unused")
public class MapListSonInfo<T> implements Serializable {
    public String title;
    public List<T> value;
}
