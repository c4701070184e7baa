/*
 * Builds a TopMenuView under Robolectric from hand-made attributes, checks the label it inflates,
 * then checks that onSelected recolours that label to the app's main colour.
 */
package com.lantatia.emulian.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantatia.emulian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopMenuViewTest {

    /** The view inflates its layout and reads its attributes by index: the text and colour set in XML show. */
    @Test
    public void attributesAndSelectionShowOnTheMenu() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tmText, "Area")
                .addAttribute(R.attr.tmTextColor, "#FF0000")
                .build();
        TopMenuView view = new TopMenuView(context, attrs);
        TextView name = view.findViewById(R.id.name_tv);
        assertEquals("Area", name.getText().toString());
        // A six-digit colour string is parsed with full alpha, so "#FF0000" reads back as
        // 0xFFFF0000.
        assertEquals(0xFFFF0000, name.getCurrentTextColor());

        view.onSelected();
        // The expected colour is read from resources rather than written out, so the test still
        // holds if main_color changes.
        assertEquals(context.getResources().getColor(R.color.main_color), name.getCurrentTextColor());
    }
}
