/*
 * Handles a category chosen from the purchase page's dropdown by comparing its catid with the
 * fragment's current catId.
 */
package com.lantatia.emulian.fragment.market;

import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.view.expandlist.ExpandListView;

/**
 * 选择采购分类：关闭下拉菜单；只有换了分类才更新标题并重新加载
 */
class PurchaseCategorySelectListener implements ExpandListView.OnItemSelectListener<Category> {
    final MarketPurchaseFragment fragment;

    PurchaseCategorySelectListener(MarketPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelect(Category item) {
        fragment.categoryList.dismiss();
        // Picking the current category again only closes the dropdown and skips reloadList.
        if (fragment.catId != item.catid) {
            fragment.catId = item.catid;
            // A child "All" entry carries its parent's name as alias.
            fragment.setCategoryText(item.getAlias());
            fragment.reloadList();
        }
    }
}
