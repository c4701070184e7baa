/*
 * Gives the androidx PagerAdapter a name in this package and adds nothing to it.
 */
package com.lantatia.emulian.view.verticaViewPager;
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter { }
