/*
 * Drives the purchase cart through its screens and checks them against the records of
 * TestApplication.server. addToCart opens a goods detail and taps its cart button, openCart
 * reaches the cart from the business hub, and layOut and row read bound list rows. The test adds
 * one goods and checks the row texts and the chosen sum. It then changes the quantity through the
 * count dialog, tries a zero quantity and deletes the goods, checking both the screen and the
 * cartwgoods records after each step. Row lookups need a laid-out list, so layOut runs before them
 * and again after each change.
 */
package com.lantatia.emulian.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.MyBusinessManageActivity;
import com.lantatia.emulian.activity.PurchaseOrdersActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods go into the purchase cart from their detail; the cart (from the business hub) changes quantities and removes goods. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCartTest {

    /** Adds goods (of seller 1002) to the cart from its detail, as the detail's cart button does. */
    static void addToCart(int catId, int wgoodsId) {
        SourceDetailActivity.startByGoods(RuntimeEnvironment.getApplication(), catId, wgoodsId);
        SourceDetailActivity detail = Screens.follow();
        // The price text turning non-empty shows the detail's data has loaded, so the cart tap
        // acts on loaded goods.
        assertTrue(Ui.await(() -> ((TextView) detail.findViewById(R.id.price_tv)).getText().length() > 0));
        // The count is taken first so the check below holds whatever the cart already had: one tap
        // must add exactly one record.
        int before = TestApplication.server.records("cartwgoods").size();
        Ui.idle(850);
        detail.findViewById(R.id.cart_tv).performClick();
        assertTrue(Ui.await(() -> TestApplication.server.records("cartwgoods").size() == before + 1));
    }

    /** The cart screen with its list loaded and laid out. */
    static PurchaseOrdersActivity openCart() {
        // setup() takes the hub through create, start and resume, so its cart button is ready
        // before the tap.
        MyBusinessManageActivity hub = Robolectric.buildActivity(MyBusinessManageActivity.class).setup().get();
        Ui.idle(850);
        hub.findViewById(R.id.to_my_cart_btn).performClick();
        PurchaseOrdersActivity cart = Screens.follow();
        // The goods block turning visible shows the cart list has arrived; only then is the list
        // laid out.
        assertTrue(Ui.await(() -> cart.findViewById(R.id.goods_info_ll).getVisibility() == View.VISIBLE));
        layOut(cart);
        return cart;
    }

    /**
     * Measures and lays the list out at a fixed 1080×1920. Without a layout pass the RecyclerView
     * binds no rows, and findViewHolderForAdapterPosition returns null. Callers run it again after
     * any change that rebinds the list.
     */
    static void layOut(PurchaseOrdersActivity cart) {
        RecyclerView list = cart.findViewById(R.id.refresh_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The view of a row of the cart list (0 = the first seller, 1 = its first goods). */
    static View row(PurchaseOrdersActivity cart, int position, int id) {
        RecyclerView list = cart.findViewById(R.id.refresh_view);
        // Throws NullPointerException if the position has no bound holder, as when the list was
        // not laid out or the row lies below the laid-out height.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void cartChangesQuantitiesAndRemovesGoods() {
        Screens.logIn("13800000001", "123456");
        addToCart(1821, 3);
        PurchaseOrdersActivity cart = openCart();
        assertEquals("13800000002", text(row(cart, 0, R.id.user_info_tv)));
        assertEquals("原木 桉木原木", text(row(cart, 1, R.id.name_tv)));
        assertEquals("860.00元/", text(row(cart, 1, R.id.price_tv)));
        assertEquals("10.00", text(row(cart, 1, R.id.child_count_tv)));

        // choose the goods: the sum shows
        ((android.widget.CheckBox) row(cart, 1, R.id.cb_child)).performClick();
        Ui.idle(200);
        // The sum is price times quantity: 860.00 × 10 = 8600.00.
        assertEquals("8600.00", text(cart.findViewById(R.id.purchase_order_total_price)));

        // quantity 25
        row(cart, 1, R.id.child_count_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.type((EditText) dialog.findViewById(R.id.count_content), "25");
        dialog.findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> "25".equals(TestApplication.server.records("cartwgoods").get(0).get("quantity"))));
        // The test first waits for the saved quantity and then for the recomputed sum, 860.00 × 25
        // = 21500.00.
        assertTrue(Ui.await(() -> "21500.00".equals(text(cart.findViewById(R.id.purchase_order_total_price)))));

        // a quantity of zero is refused and the cart keeps 25
        layOut(cart);
        // The list was laid out again just above because the quantity change rebinds its rows.
        // Each tap opens a new dialog, so the latest one is the one filled in.
        row(cart, 1, R.id.child_count_tv).performClick();
        Dialog zero = ShadowDialog.getLatestDialog();
        Ui.type((EditText) zero.findViewById(R.id.count_content), "0");
        zero.findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> "购买数量必须大于0".equals(ShadowToast.getTextOfLatestToast())));
        // The record still reads 25, so the refused zero never reached the server.
        assertEquals("25", TestApplication.server.records("cartwgoods").get(0).get("quantity"));

        // removed after the question
        layOut(cart);
        // The delete button opens a confirmation dialog, and the goods is removed only through its
        // ok button.
        row(cart, 1, R.id.delete_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok_tv).performClick();
        assertTrue(Ui.await(() -> TestApplication.server.records("cartwgoods").isEmpty()));
        // Once the last goods is gone, the cart shows its empty layout.
        assertTrue(Ui.await(() -> cart.findViewById(R.id.purchase_order_no_source_ll).getVisibility() == View.VISIBLE));
    }
}
