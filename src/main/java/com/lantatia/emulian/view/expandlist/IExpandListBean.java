/*
 * Tree node contract: display text plus a list of child nodes.
 */
package com.lantatia.emulian.view.expandlist;

import java.util.List;

public interface IExpandListBean<T> {
    public String getText();
    public List<T> getChildList();
}
