/*
 * Shows a single-choice dialog listing every child category with its parent and reports the chosen
 * pair to the listener. A null or empty category list shows a no-data toast instead, and the
 * listener is not called.
 */
package com.lantatia.emulian.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布货源与发布求购共用的品种选择：列出所有大类下的品种（“大类 - 品种”），选中后交给监听者
 */
public final class CategoryPicker {

    public interface OnPickedListener {
        void onPicked(Category parent, Category child);
    }

    private CategoryPicker() {
    }

    public static void show(BaseActivity activity, List<Category> categories, final OnPickedListener listener) {
        if (categories == null || categories.isEmpty()) {
            activity.toast(activity.getString(R.string.no_data));
            return;
        }
        // The three lists share an index, so the position clicked in the dialog picks the matching
        // parent and child directly.
        final List<Category> parents = new ArrayList<>();
        final List<Category> children = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Category parent : categories) {
            // A parent without children adds no rows; a parent with three children adds three
            // rows.
            if (parent.child == null) continue;
            for (Category child : parent.child) {
                parents.add(parent);
                children.add(child);
                labels.add(parent.catname + " - " + child.catname);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择品种")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPicked(parents.get(which), children.get(which));
                    }
                })
                .show();
    }
}
