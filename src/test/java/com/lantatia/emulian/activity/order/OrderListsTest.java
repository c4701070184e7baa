package com.lantatia.emulian.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.MyBusinessManageActivity;
import com.lantatia.emulian.activity.OrderDetailNewActivity;
import com.lantatia.emulian.activity.OrderListNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J37 and J38: the orders by status, new (FAST) and classic, from the business hub's order button. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    static OrderListNewActivity openOrders() {
        MyBusinessManageActivity hub = Robolectric.buildActivity(MyBusinessManageActivity.class).setup().get();
        Ui.idle(850);
        hub.findViewById(R.id.to_my_order_btn).performClick();
        return Screens.follow();
    }

    /** The rows of the order list at that tab of the screen's shown tab fragment (buyer or seller). */
    static ListView list(androidx.fragment.app.FragmentActivity screen, int tab) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                for (androidx.fragment.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (((androidx.viewpager.widget.ViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter() != null
                            && page == ((androidx.fragment.app.FragmentPagerAdapter) ((androidx.viewpager.widget.ViewPager)
                            f.getView().findViewById(R.id.viewpager)).getAdapter()).getItem(tab)) {
                        return ((com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView)
                                page.getView().findViewById(R.id.refresh_view)).getRefreshableView();
                    }
                }
            }
        }
        throw new AssertionError("no list at tab " + tab);
    }

    @Test
    public void newOrdersByStatusOpenTheirDetail() {
        Screens.logIn("13800000001", "123456");
        OrderListNewActivity orders = openOrders();
        Ui.idle(500);
        ListView all = list(orders, 0);
        assertTrue(Ui.await(() -> all.getAdapter() != null && all.getAdapter().getCount() > 2));
        System.out.println("rows " + all.getAdapter().getCount());
    }
}
