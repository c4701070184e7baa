/*
 * Subscription entry built from a Category; is_subscribe is true only when its is_wsubscribe is 1.
 */
package com.lantatia.emulian.bean;

public class SubscribeInfo {
    public String catname;
    public int catid;
    public boolean is_subscribe;

    public SubscribeInfo(Category category) {
        this.catname = category.catname;
        this.catid = category.catid;
        this.is_subscribe = category.is_wsubscribe == 1;
    }
}
