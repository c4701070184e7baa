package com.lantatia.emulian.fragment;

import static com.lantatia.emulian.Taps.tap;
import static com.lantatia.emulian.Taps.texts;
import static com.lantatia.emulian.fragment.BoHomeFragmentTest.next;
import static com.lantatia.emulian.fragment.BoHomeFragmentTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Taps;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.myhomebutton.ui.MenuManageActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's "更多" opens the menu manager, where the shortcuts are changed and saved. */
@RunWith(RobolectricTestRunner.class)
public class MenuManageTest {

    @Test
    public void shortcutsAreRearrangedAndSaved() {
        View menu = homeMenu();
        MenuManageActivity manage = openManager(menu);
        View mine = manage.findViewById(R.id.gridview);
        for (String shortcut : new String[] {"发布求购", "身份认证", "信用额度", "商家名录"}) {
            iconBeside(Taps.find(mine, shortcut)).performClick(); // its delete corner
            Ui.idle(200);
        }
        View all = manage.findViewById(R.id.expandableListView);
        iconBeside(Taps.find(all, "木材资讯")).performClick(); // its add corner
        Ui.idle(200);
        assertEquals(Arrays.asList("今日价格", "发布货源", "木材资讯"), texts(mine, R.id.name_tv).subList(0, 3));
        manage.findViewById(R.id.tv_complete).performClick();

        assertTrue(Ui.await(() -> "1,3,2".equals(savedShortcuts())));
        // the home tab reloads its menu in the saved order
        assertTrue(Ui.await(() -> Arrays.asList("今日价格", "发布货源", "木材资讯", "更多")
                .equals(texts(menu, R.id.tv_gridview))));
    }

    /** The toolbar's back arrow while editing cancels the edits: editing again shows the shortcuts as they were. */
    @Test
    public void backWhileEditingKeepsTheShortcuts() {
        MenuManageActivity manage = openManager(homeMenu());
        View mine = manage.findViewById(R.id.gridview);
        List<String> shortcuts = texts(mine, R.id.name_tv);
        iconBeside(Taps.find(mine, "发布求购")).performClick(); // its delete corner
        Ui.idle(200);
        Toolbar toolbar = manage.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        Ui.idle(200);
        manage.findViewById(R.id.tv_edit).performClick();
        Ui.idle(200);
        assertEquals(shortcuts, texts(mine, R.id.name_tv));
    }

    /** The home tab's shortcut grid, logged in as 1001, once its "更多" is there. */
    private static View homeMenu() {
        Ui.logIn("13800000001", "123456");
        View menu = openHome().getView().findViewById(R.id.grid_view);
        assertTrue(Ui.await(() -> Taps.find(menu, "更多") != null));
        return menu;
    }

    /** "更多" opens the menu manager, put in edit mode. */
    private static MenuManageActivity openManager(View menu) {
        tap(menu, "更多");
        MenuManageActivity manage = Robolectric.buildActivity(MenuManageActivity.class,
                next(MenuManageActivity.class)).setup().get();
        Ui.idle(300);
        manage.findViewById(R.id.tv_edit).performClick();
        Ui.idle(200);
        return manage;
    }

    /** The corner icon (delete or add) of the menu cell that shows this name. */
    private static View iconBeside(View name) {
        for (ViewParent cell = name.getParent(); cell instanceof View; cell = cell.getParent()) {
            View icon = ((View) cell).findViewById(R.id.delete_img);
            if (icon != null) {
                return icon;
            }
        }
        throw new AssertionError("no corner icon beside " + name);
    }

    private static String savedShortcuts() {
        synchronized (TestApplication.server) {
            for (Map<String, Object> saved : TestApplication.server.records("homebutton")) {
                if ("1001".equals(String.valueOf(saved.get("owner")))) {
                    return String.valueOf(saved.get("aidlist"));
                }
            }
        }
        return null;
    }
}
