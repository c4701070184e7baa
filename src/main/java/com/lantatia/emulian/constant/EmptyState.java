/*
 * Bundles, for each kind of list, a string resource for its empty-state text and a drawable
 * resource for its icon, which callers read through the two getters. Many constants share
 * icon_no_transactions. BO_SEARCH_MY_PUBLISH and BO_SEARCH_MERCHANT_LIST point at the same string
 * resource, so they show the same text.
 */
package com.lantatia.emulian.constant;

import com.lantatia.emulian.R;

/**
 * 列表中的空状态对应的文字和图标
 *
 */
public enum EmptyState {
    EMPTY(R.string.loading_no_data_empty, R.drawable.icon_no_transactions),
    ORDER(R.string.loading_no_data_order, R.drawable.icon_no_order),
    /**
     * BANK_CARD passes 0 for its icon, which is not a valid Android resource ID, so this state has
     * no icon to load.
     */
    BANK_CARD(R.string.loading_no_data_bank_card, 0),
    NEWS(R.string.loading_no_data_news, R.drawable.icon_no_message),
    COUPON(R.string.loading_no_data_coupon, R.drawable.icon_no_coupon),
    ASSESS(R.string.loading_no_data_assess, R.drawable.icon_no_evaluation),
    SEARCH(R.string.loading_no_data_search, R.drawable.icon_no_search),
    MY_PURCHASE(R.string.loading_no_data_my_purchase, R.drawable.icon_no_my_purchase_or_supply),
    /**
     * MY_SUPPLY_ and MY_SUPPLY are separate constants with different text and icon resources, so
     * pick between them by exact name.
     */
    MY_SUPPLY_(R.string.loading_no_data_my_supply, R.drawable.icon_no_my_purchase_or_supply),
    MY_SUPPLY(R.string.loading_no_data_supply, R.drawable.icon_no_supply),
    PURCHASE_LIST(R.string.loading_no_data_purchase_list, R.drawable.icon_no_transactions),
    SOURCE_LIST(R.string.loading_no_data_source_list, R.drawable.icon_no_transactions),
    TRANSACTION_LIST(R.string.loading_no_data_transaction_list, R.drawable.icon_no_transactions),
    COLLECT_PURCHASE_LIST(R.string.loading_no_data_collect_purchase_list, R.drawable.icon_no_transactions),
    COLLECT_SOURCE_LIST(R.string.loading_no_data_collect_source_list, R.drawable.icon_no_transactions),
    COLLECT_COMPANY_LIST(R.string.loading_no_data_collect_company_list, R.drawable.icon_no_transactions),
    COLLECT_BO_LIST(R.string.loading_no_data_collect_bo_list, R.drawable.icon_no_transactions),
    BO_DETAIL_INFO(R.string.loading_no_data_bo_detail_info, R.drawable.icon_no_bo_info),
    BO_SEARCH_INFO(R.string.loading_no_data_bo_search_info, R.drawable.icon_no_transactions),
    BO_MY_PUBLISH(R.string.loading_no_data_bo_my_publish, R.drawable.icon_no_transactions),
    BO_SEARCH_MY_PUBLISH(R.string.loading_no_data_bo_search_merchant_list_info, R.drawable.icon_no_transactions),
    BO_MERCHANT_LIST(R.string.loading_no_data_bo_merchant_list_info, R.drawable.icon_no_transactions),
    BO_SEARCH_MERCHANT_LIST(R.string.loading_no_data_bo_search_merchant_list_info, R.drawable.icon_no_transactions),
    BO_LIST_INFO(R.string.loading_no_data_bo_list_info,R.drawable.icon_no_transactions),
    BO_ANAYLISI_RECOMMED_INFO(R.string.bo_analysis_recommend_no_data,R.drawable.icon_no_bo_info),
    MAP_SEARCH_RESULT_LIST(R.string.loading_no_data_map_search_result,R.drawable.icon_no_map_search);

    private int textRes;
    private int iconRes;

    /**
     * The first argument is stored as textRes and the second as iconRes; both are resource IDs the
     * caller resolves, not strings or images.
     */
    EmptyState(int resId, int iconRes) {
        this.textRes = resId;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
